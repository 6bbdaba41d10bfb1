/*
 * Checks the language picker against the local content server. With no network, a tap on a
 * language only shows a toast and leaves both `MagicHomeFragment.language` and the stored
 * preference as they were. Once the network is back, the same tap stores the choice, starts the
 * song browser and finishes the screen.
 */
package com.taltaza.magicActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;
import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicFragment.MagicHomeFragment;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MagicLanguageActivityTest {

    @Test
    public void aTapOpensTheSongBrowserWhenNotChangingAndOfflineStoresNothing() {
        ContentServer.start();
        MagicHomeFragment.language = 2;
        MagicLanguageActivity activity = Robolectric.buildActivity(MagicLanguageActivity.class).setup().get();
        // The grid is filled asynchronously from the content server, so the test polls for up to
        // 10 s until all four languages are there before it taps anything.
        Wait.until(() -> activity.languageGrid.getCount() == 4, 10000);
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back later in the same test. Clearing the
        // active network and every registered network makes the activity see itself offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).clearAllNetworks();
        // Building the view for position 3 from the adapter and clicking it runs the same click
        // handler as a user tap, without the grid having to be laid out.
        activity.languageGrid.getAdapter().getView(3, null, activity.languageGrid).performClick();
        assertEquals("Please check your internet connection ...", ShadowToast.getTextOfLatestToast());
        assertEquals(2, MagicHomeFragment.language);
        assertFalse(app.getSharedPreferences("LanguageL", Context.MODE_PRIVATE).contains(app.getString(R.string.setlanguage)));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.languageGrid.getAdapter().getView(3, null, activity.languageGrid).performClick();
        // Grid position 3 is stored as language 4 under the `LanguageL` preferences. The -1
        // default can only come back if nothing was stored.
        assertEquals(4, app.getSharedPreferences("LanguageL", Context.MODE_PRIVATE).getInt(app.getString(R.string.setlanguage), -1));
        assertEquals(MagicSelectSongsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
