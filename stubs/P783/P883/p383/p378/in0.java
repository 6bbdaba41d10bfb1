// Stand-in for an internal of Google Mobile Ads (its utilities), which can't be had here.
package P783.P883.p383.p378;

/** The SDK's utilities; it carries no members of its own here. */
public class in0 {
}
