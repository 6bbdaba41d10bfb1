// Stand-in for an internal of Google Mobile Ads (a config handed to t02), which can't be had here.
package P783.P883.p383.p378;

/** A config; it carries no members of its own here. */
public class pc3 {
}
