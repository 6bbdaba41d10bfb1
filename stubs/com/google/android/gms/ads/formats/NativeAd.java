// Stand-in for the old Google Mobile Ads com.google.android.gms.ads.formats.NativeAd (play-services-ads is not served here).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Holds the image type of native ads.
 */
public abstract class NativeAd {

    /** An image of a native ad, such as its icon. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
