// Stand-in for an internal of Google Mobile Ads (a client handed to v72), which can't be had here.
package P783.P883.p383.p378;

/** A client; it carries no members of its own here. */
public class yt1 {
}
