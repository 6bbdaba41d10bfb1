// Stand-in for the old Google Mobile Ads com.google.android.gms.ads.formats.UnifiedNativeAd (play-services-ads is not served here).
package com.google.android.gms.ads.formats;

/**
 * A loaded native ad's assets. The stand-in loader never loads one.
 */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    /** Receives a loaded native ad. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
