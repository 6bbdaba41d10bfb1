// Stand-in for the old Google Mobile Ads com.google.android.gms.ads.formats.NativeAdOptions (play-services-ads is not served here).
package com.google.android.gms.ads.formats;

/**
 * The options of native ad requests (none are used here).
 */
public final class NativeAdOptions {

    NativeAdOptions() {
    }

    /** Builds the options. */
    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
