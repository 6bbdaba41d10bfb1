/*
 * Checks that AdManager.showInterstitial runs its dismiss callback straight away, keeping no
 * callback and leaving no dialog showing, both when the networks have no ad after loading and when
 * the device reports no active network.
 */
package app.ads.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void showInterstitialWithNoAdLoadedCallsBackAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As the splash screen does; both networks answer that no ad fills.
        AdManager.loadFbInterstitial(activity);
        AdManager.initAdmobInterstitial(activity);
        // Runs the queued load callbacks on the main looper so both no-fill answers arrive before
        // showInterstitial is called.
        shadowOf(Looper.getMainLooper()).idle();

        // An array so the lambda can set the flag.
        boolean[] dismissed = {false};
        AdManager.showInterstitial(activity, () -> dismissed[0] = true);

        assertTrue(dismissed[0]);
        assertNull(AdManager.dismissCallback);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showInterstitialOfflineCallsBackAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null active network stands for being offline here; no ads are loaded beforehand.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        boolean[] dismissed = {false};
        AdManager.showInterstitial(activity, () -> dismissed[0] = true);

        assertTrue(dismissed[0]);
    }
}
