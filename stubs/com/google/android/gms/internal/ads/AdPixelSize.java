// Stand-in for an internal of Google Mobile Ads (an ad size), which can't be had here.
package com.google.android.gms.internal.ads;

/** An ad's size in pixels. */
public class AdPixelSize {
    public int width;
    public int height;
}
