// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdListener (the SDK is not served here).
package com.facebook.ads;

/**
 * Callbacks of a native ad, delivered on the main thread.
 */
public interface NativeAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onMediaDownloaded(Ad ad);
}
