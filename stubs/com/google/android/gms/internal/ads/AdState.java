// Stand-in for an internal of Google Mobile Ads (a state object built by a Dagger factory), which can't be had here.
package com.google.android.gms.internal.ads;

/** Built from a key with its store and settings; nothing here reads them, so none is kept. */
public class AdState {
    public AdState(String key, AdStateStore store, AdStateSettings settings) {
    }
}
