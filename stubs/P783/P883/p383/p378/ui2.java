// Stand-in for an internal of Google Mobile Ads (settings handed to s03), which can't be had here.
package P783.P883.p383.p378;

/** Settings; they carry no members of their own here. */
public class ui2 {
}
