package app.ads.support;

/**
 * Shows the loaded Facebook interstitial; showLoadedInterstitial posts it 2000 ms after it is
 * called. It leaves fbAdAllowed as it is.
 */
public class DelayedFbInterstitialShow implements Runnable {

    @Override
    public void run() {
        AdManager.fbInterstitial.show();
    }
}
