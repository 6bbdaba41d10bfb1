// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAdListener (the SDK is not served here).
package com.facebook.ads;

/**
 * Callbacks of an InterstitialAd, delivered on the main thread.
 */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
