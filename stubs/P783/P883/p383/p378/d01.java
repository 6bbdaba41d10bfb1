// Stand-in for an internal of Google Mobile Ads (a holder of settings flags), which can't be had here.
package P783.P883.p383.p378;

/** Holds the flag that turns on the view-hierarchy signal; it is off by default. */
public final class d01 {
    public static final mz0<Boolean> a = mz0.a("view_hierarchy", false);
}
