/*
 * Checks, under Robolectric, the screen that lists the apps sent by the local content server. Each
 * test first starts the server and builds the activity. One test waits for the first three tiles
 * to show names and logos. It then taps each tile and reads which link the started activity
 * carries: the store link, the web listing when only a browser answers, and nothing plus a toast
 * when no app answers. The other test gives an empty JSON array straight to the list listener and
 * expects the not-found text.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.support.AppListListener;
import contentserver.ContentServer;
import mv.mvbit.mvmaster.videostatusmaker.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.OnlyHandler;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MagicMoreAppActivityTest {
    private MagicMoreAppActivity activity;

    @Before
    public void openTheList() {
        // Started before the activity is built, so the list the activity loads during setup has a
        // server to answer it.
        ContentServer.start();
        activity = Robolectric.buildActivity(MagicMoreAppActivity.class).setup().get();
    }

    /**
     * True only when every one of the first three tiles has its logo spinner GONE; VISIBLE or
     * INVISIBLE both count as still loading. It calls getChildAt(i) with no null check, so it must
     * only run once three children exist.
     */
    private boolean logosLoaded() {
        for (int i = 0; i < 3; i++) {
            if (activity.recyclerView.getChildAt(i).findViewById(R.id.progressBarLogo).getVisibility() != View.GONE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void listsTheServersAppsWithLogosAndATapOpensTheStoreOrElseTheWebListing() {
        // The && short-circuits, so logosLoaded runs only after the child count has reached 3 and
        // never reads a missing tile.
        Wait.until(() -> activity.recyclerView.getChildCount() == 3 && logosLoaded(), 10000);
        String[] names = {"Photo Frames", "Collage Maker", "Slideshow Studio"};
        for (int i = 0; i < 3; i++) {
            View tile = activity.recyclerView.getChildAt(i);
            assertEquals(names[i], ((TextView) tile.findViewById(R.id.txtName)).getText().toString());
            assertNotNull(((ImageView) tile.findViewById(R.id.imgLogo)).getDrawable());
        }

        activity.recyclerView.getChildAt(0).performClick();
        // With no handler restricted yet, the first tile's tap starts the market-scheme link for
        // its package.
        assertEquals("market://details?id=com.example.photoframes", shadowOf(activity).getNextStartedActivity().getDataString());

        // No store app: only a browser handles the listing's web address.
        String web = "http://play.google.com/store/apps/details?id=com.example.collagemaker";
        // Only the browser package resolves the web address, so the market link for this tile has
        // no handler and the tap must fall back to the web listing.
        OnlyHandler.forLink(web, "com.example.browser");
        activity.recyclerView.getChildAt(1).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
        // Nothing handles either link of this app: the tap says so and opens nothing.
        activity.recyclerView.getChildAt(2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No app can open the store page", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyListShowsTheNotFoundText() throws Exception {
        // Calls the listener directly with "[]", skipping the server, so the result comes only
        // from the listener's handling of an empty list.
        new AppListListener(activity).onResponse(new JSONArray("[]"));

        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNotFound).getVisibility());
    }
}
