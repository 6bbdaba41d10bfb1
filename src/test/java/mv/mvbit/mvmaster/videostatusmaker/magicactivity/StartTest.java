/*
 * Drives the app's start in Robolectric the way the device would. Each test starts the local
 * content server first. Most tests go through startFromLauncher, which resolves the launcher
 * activity from the manifest, lets the splash's 4 s delay run, builds the drawer from the intent
 * the splash started and grants its storage prompt. The tests then check the home fragment, the
 * server's categories, the update dialog, the home buttons, the offline path, recreation and the
 * double-back exit. Results are read through shadows: the next started activity, the latest toast
 * and the latest alert dialog.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltaza.magicActivity.MagicSelectSongsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.ads.support.AppStorage;
import contentserver.ContentServer;
import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicFragment.MagicHomeFragment;
import testsupport.FakeMediaStore;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() {
        ContentServer.start();
    }

    /**
     * The start as Android runs it: SplashActivity from the launcher intent, 4 s, then the drawer
     * it opens, with the storage permission granted at the drawer's prompt. (The storage paths
     * are static and each test has its own storage: they are set as a new process would.)
     */
    public static MagicDrawerActivity startFromLauncher() {
        FakeMediaStore.install();
        AppStorage.refresh();
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent through the package manager starts whatever activity the
        // manifest marks as launcher. setClassName then makes the intent explicit for
        // buildActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcherActivity = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, launcherActivity.activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // This advances the main looper's clock by 4 s so the splash's delayed start runs, and the
        // splash is expected to have finished itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());

        // The drawer is built from the intent the splash really started, so its component and
        // extras match a real launch.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MagicDrawerActivity drawer = Robolectric.buildActivity(MagicDrawerActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest prompt = shadowOf(drawer).getLastRequestedPermission();
        // The request code is checked here because the same code is handed back unchanged in the
        // result call below.
        assertEquals(200, prompt.requestCode);
        // This pops the activity the drawer started during setup, so later getNextStartedActivity
        // checks see only what the test's own clicks start.
        shadowOf(drawer).getNextStartedActivity();
        // The grant goes into the shadow before the result is delivered, so checkSelfPermission
        // agrees with the GRANTED result the drawer receives.
        shadowOf(app).grantPermissions(prompt.requestedPermissions);
        drawer.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[]{PERMISSION_GRANTED});
        // This runs the work the grant posted to the main looper before the drawer is handed to
        // the test.
        shadowOf(getMainLooper()).idle();
        return drawer;
    }

    @Test
    public void launcherOpensHomeWithTheServersCategoriesAndTheUpdateOffer() {
        MagicDrawerActivity drawer = startFromLauncher();

        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof MagicHomeFragment);
        RecyclerView categories = drawer.findViewById(R.id.rvBottom);
        // The adapter is set only after the categories request returns on a background thread.
        // Wait runs the looper while it polls.
        Wait.until(() -> categories.getAdapter() != null, 10000);
        // The extra 100 ms lets the RecyclerView lay out its rows, so getChildAt(0) exists.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Love", ((TextView) categories.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        assertEquals(3, categories.getAdapter().getItemCount());
        // Tapping the first category (Love, of the server's three) starts the view pager and
        // leaves its name and theme URL in MagicMainActivity2's static fields.
        categories.getChildAt(0).performClick();
        assertEquals(MagicViewPagerActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Love", MagicMainActivity2.selectedName);
        assertTrue(MagicMainActivity2.selectedUrl.endsWith("/magical/themes/2"));

        // The stand-in store page says 1.1, the manifest 1.0.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        // The dialog's Update and No Thanks texts identify it as the update offer rather than
        // another alert.
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", ((TextView) update.findViewById(R.id.txtUpdate)).getText().toString());
        assertEquals("No Thanks", ((TextView) update.findViewById(R.id.txtNoThanks)).getText().toString());

        // The first start also leaves watermark.png in the base storage folder and stores firstnew
        // as false. The default of true passed here is what a missing key would give.
        assertTrue(new File(AppStorage.baseDir, "watermark.png").isFile());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(drawer).getBoolean("firstnew", true));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MagicDrawerActivity drawer = startFromLauncher();
        // Buttons and screens are parallel arrays: the click on buttons[i] must start screens[i],
        // and each started intent is popped before the next click.
        int[] buttons = {R.id.cvLyrical, R.id.cvMagical, R.id.imgCreation};
        Class<?>[] screens = {MagicSelectSongsActivity.class, MagicMainActivity2.class, MagicMyCreationActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            drawer.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void offlineLyricalToastsAndOpensNothingWhileTheMoreMenuStaysWired() {
        // With a null active network, the app sees no connection from the start, before the drawer
        // is built.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MagicDrawerActivity drawer = startFromLauncher();

        // Offline, the latest dialog is the one with a retry view, and the more button still gets
        // its click listener.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtRetry).isShown());
        assertTrue(drawer.findViewById(R.id.ivMore).hasOnClickListeners());
        drawer.findViewById(R.id.cvLyrical).performClick();

        assertEquals("Please Connect to internet", ShadowToast.getTextOfLatestToast());
        // The lyrical tap only toasts, and the null next activity shows it started nothing.
        assertNull(shadowOf(drawer).getNextStartedActivity());
    }

    @Test
    public void recreatingTheDrawerKeepsOneHomeFragment() {
        FakeMediaStore.install();
        AppStorage.refresh();
        // Granting the permission up front takes the place of the prompt, so a bare setup works
        // without the launcher path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityController<MagicDrawerActivity> controller = Robolectric.buildActivity(MagicDrawerActivity.class).setup();

        // recreate destroys the activity and rebuilds it from saved state, which restores the home
        // fragment. Counting exactly one checks that onCreate adds no second fragment beside it.
        controller.recreate();

        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MagicHomeFragment).count());
    }

    @Test
    public void aStorePageWithoutTheVersionOffersNoUpdate() {
        // The wrapper changes only the package name the task is given, so the task looks up a
        // store page that carries no version.
        Context noVersion = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.example.noversion";
            }
        };
        // The activity is only built, not set up, because it is needed only as the outer instance
        // for the inner task. "1.0" is passed in as the installed version.
        MagicDrawerActivity.VersionCheckTask task = Robolectric.buildActivity(MagicDrawerActivity.class).get().new VersionCheckTask("1.0", noVersion);

        // Calling doInBackground directly on the test thread means storeVersion is set by the time
        // it returns, without the AsyncTask machinery.
        task.doInBackground(new Object[0]);

        assertNull(task.storeVersion);
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() {
        MagicDrawerActivity drawer = startFromLauncher();
        // The first press only toasts. The 3 s idle outlasts the 2 s window, so the next press
        // counts as a first press again. Only the press right after it, within the window,
        // finishes the activity.
        drawer.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(drawer.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        drawer.onBackPressed();
        assertFalse(drawer.isFinishing());
        drawer.onBackPressed();
        assertTrue(drawer.isFinishing());
    }
}
