// Stand-in for an internal of Google Mobile Ads (a store handed to s03), which can't be had here.
package P783.P883.p383.p378;

/** A store; it carries no members of its own here. */
public class mn3 {
}
