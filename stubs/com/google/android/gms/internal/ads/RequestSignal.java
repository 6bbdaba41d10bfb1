// Stand-in for an internal of Google Mobile Ads (a request signal), which can't be had here.
package com.google.android.gms.internal.ads;

/** A signal that adds its values to the request's signal bundle. */
public interface RequestSignal {
    void addTo(Object signalBundle);
}
