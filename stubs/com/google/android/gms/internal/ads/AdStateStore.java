// Stand-in for an internal of Google Mobile Ads (a store handed to AdState), which can't be had here.
package com.google.android.gms.internal.ads;

/** A store; it carries no members of its own here. */
public class AdStateStore {
}
