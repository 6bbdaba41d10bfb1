// Stand-in for an internal of Google Mobile Ads (a client handed to ClientExecutorPair), which can't be had here.
package com.google.android.gms.internal.ads;

/** A client; it carries no members of its own here. */
public class AdClient {
}
