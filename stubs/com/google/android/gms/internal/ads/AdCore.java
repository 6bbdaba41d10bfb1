// Stand-in for an internal of Google Mobile Ads (a core handed to AdCoreService), which can't be had here.
package com.google.android.gms.internal.ads;

/** A core; it carries no members of its own here. */
public class AdCore {
}
