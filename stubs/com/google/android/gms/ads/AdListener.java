// Stand-in for the old Google Mobile Ads com.google.android.gms.ads.AdListener (play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * Callbacks of an ad, delivered on the main thread; subclasses override the ones they need.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
