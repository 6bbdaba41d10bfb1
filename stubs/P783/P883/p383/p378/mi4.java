// Stand-in for an internal of Google Mobile Ads (an ad size), which can't be had here.
package P783.P883.p383.p378;

/** An ad's size in pixels: f is the width, c the height. */
public class mi4 {
    public int f;
    public int c;
}
