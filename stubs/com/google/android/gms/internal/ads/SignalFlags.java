// Stand-in for an internal of Google Mobile Ads (a holder of settings flags), which can't be had here.
package com.google.android.gms.internal.ads;

/** Holds the flag that turns on the view-hierarchy signal; it is off by default. */
public final class SignalFlags {
    public static final Flag<Boolean> VIEW_HIERARCHY = Flag.of("view_hierarchy", false);
}
