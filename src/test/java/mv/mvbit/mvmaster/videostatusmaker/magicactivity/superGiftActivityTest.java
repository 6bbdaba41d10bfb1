/*
 * Tests the gift list screen against the local content server. Setup sends the list request, Wait
 * polls until three rows with icons are laid out, and taps are judged by the intent they start or
 * the toast they show. The failure test points url at a missing path and then at a FixedAnswer
 * server, clears requestQueue and calls loadGifts again, and waits for the progress dialog to
 * close. The offline test checks that no queue or dialog is ever made.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import contentserver.ContentServer;
import mv.mvbit.mvmaster.videostatusmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import testsupport.FixedAnswer;
import testsupport.OnlyHandler;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class superGiftActivityTest {

    @Before
    public void startServer() {
        ContentServer.start();
    }

    /**
     * Returns true only when every laid-out row's icon has a drawable, and also for an empty list.
     * Icons load after the rows, so a row count alone is not enough to wait on.
     */
    private static boolean iconsShown(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.ivIcon)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void listsTheServersGiftsWithIconsAndATapOpensTheStorePage() {
        superGiftActivity activity = Robolectric.buildActivity(superGiftActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        Wait.until(() -> list.getChildCount() == 3 && iconsShown(list), 10000);

        String[] names = {"Sticker Maker", "Voice Changer", "Name Art"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tvname)).getText().toString());
        }
        // The progress dialog must be closed once the list is shown.
        assertFalse(activity.progressDialog.isShowing());

        // The second row's tap starts a VIEW intent for its package's web store page.
        list.getChildAt(1).findViewById(R.id.llMain).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.voicechanger", intent.getDataString());

        // No browser: only a store app handles its own link.
        String store = "market://details?id=com.example.nameart";
        // checkActivities makes an unresolvable start throw. From here on, only the third app's
        // market link resolves, so its tap starts that link instead of the web one.
        OnlyHandler.forLink(store, "com.example.store");
        list.getChildAt(2).findViewById(R.id.llMain).performClick();
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
        // Nothing handles either link of this app: the tap says so and opens nothing.
        list.getChildAt(0).findViewById(R.id.llMain).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No app can open the store page", ShadowToast.getTextOfLatestToast());

        // The toolbar's home item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedRequestOrAnUnreadableEntryClosesTheDialogAndShowsTheStatusText() throws Exception {
        superGiftActivity activity = Robolectric.buildActivity(superGiftActivity.class).setup().get();
        // The load from setup has to end first, or its answer could close the dialog the test
        // reopens for the next load.
        Wait.until(() -> !activity.progressDialog.isShowing(), 10000);
        // The same load from a server that has no such list.
        activity.url = ContentServer.start() + "/PackageBook/none.php";
        activity.requestQueue = null;
        // The dialog is shown again by hand so that its closing marks the end of the new request.
        activity.progressDialog.show();
        activity.loadGifts();

        Wait.until(() -> !activity.progressDialog.isShowing(), 10000);
        TextView status = activity.findViewById(R.id.tvConnection);
        // For the missing list only visibility is checked; the text is checked below for the
        // unreadable entry.
        assertEquals(View.VISIBLE, status.getVisibility());

        // A list whose second entry has no appImg.
        try (FixedAnswer gifts = new FixedAnswer(200, "[{\"appName\": \"Name Art\", \"appUrl\": \"com.example.nameart\", \"appImg\": \"\"},"
                + " {\"appName\": \"Voice Changer\", \"appUrl\": \"com.example.voicechanger\"}]")) {
            // Hiding the status first means VISIBLE below proves this second load showed it.
            status.setVisibility(View.GONE);
            activity.url = gifts.url();
            activity.requestQueue = null;
            activity.progressDialog.show();
            activity.loadGifts();

            Wait.until(() -> !activity.progressDialog.isShowing(), 10000);
            assertEquals(View.VISIBLE, status.getVisibility());
            assertEquals("Could not read the app list", status.getText().toString());
        }
    }

    @Test
    public void offlineShowsTheConnectionTextAndSendsNoRequest() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This offline case uses a network info in the DISCONNECTED state rather than a null one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        superGiftActivity activity = Robolectric.buildActivity(superGiftActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvConnection).getVisibility());
        // Both the queue and the dialog are null, which shows the screen decided it was offline
        // before making either, so no request was sent.
        assertNull(activity.requestQueue);
        assertNull(activity.progressDialog);
    }
}
