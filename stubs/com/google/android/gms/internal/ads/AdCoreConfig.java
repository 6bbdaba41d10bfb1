// Stand-in for an internal of Google Mobile Ads (a config handed to AdCoreService), which can't be had here.
package com.google.android.gms.internal.ads;

/** A config; it carries no members of its own here. */
public class AdCoreConfig {
}
