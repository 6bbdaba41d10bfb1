/*
 * Tests the share screen and the My Creations list on a real 3-second mp4 copied from the server
 * stubs. Before each test FileProvider's static root cache is cleared, storage paths are refreshed
 * and the video is saved in the output folder. share() then opens the share screen with that path
 * as EXTRA_TEXT. The tests check that playback follows pause and resume, that sharing sends a
 * FileProvider Uri to an installed package or toasts when the package is missing, and that My
 * Creations puts videos under tabs by folder and opens the share screen when one is tapped.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import app.ads.support.AppStorage;
import app.ads.support.MediaPaths;
import fm.jiecao.magicjcvideoplayer_lib.MagicJCVideoPlayerStandard;
import mv.mvbit.mvmaster.videostatusmaker.R;
import testsupport.FakeMediaStore;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File video;

    /**
     * FileProvider keeps the storage roots it first sees, while each test has its own storage:
     * forgotten before and after each test here.
     */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // The cache is a private static field, so it is reached through reflection and read with
        // get(null). Clearing it makes FileProvider work out its roots again from the current
        // test's storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void saveVideo() throws IOException {
        AppStorage.refresh();
        // Media paths are prepared after the refresh, and the video is saved last, under the
        // output folder those steps set up.
        MediaPaths.prepare();
        video = saved(new File(AppStorage.outputDirectory, "made.mp4"));
    }

    /** A real mp4 at that path, which the host's media player knows (3 s). */
    private static File saved(File file) throws IOException {
        file.getParentFile().mkdirs();
        // Files.copy without REPLACE_EXISTING throws if the target exists, so each path can be
        // saved only once per test.
        Files.copy(new File("stubs/server-data/media/themes/hearts.mp4").toPath(), file.toPath());
        // Registered under the absolute path, and the shadow player matches data sources by that
        // exact string.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    private ActivityController<MagicActivityShare> share() {
        Intent intent = new Intent(app, MagicActivityShare.class).putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath());
        return Robolectric.buildActivity(MagicActivityShare.class, intent).setup();
    }

    @Test
    public void shareScreenPlaysPausesWithTheScreenAndClearsTheCrops() throws IOException {
        // An empty crop file made before the screen opens; the test expects it deleted once the
        // screen has started.
        File crop = new File(AppStorage.baseDir, ".Crop/0.png");
        crop.getParentFile().mkdirs();
        crop.createNewFile();
        ActivityController<MagicActivityShare> controller = share();
        // Runs the start-up work the share screen posts to the main looper, including starting
        // playback.
        shadowOf(getMainLooper()).idle();

        assertFalse(crop.exists());
        assertEquals(MagicJCVideoPlayerStandard.CURRENT_STATE_PLAYING, controller.get().videoPlayer.currentState);
        controller.pause();
        assertEquals(MagicJCVideoPlayerStandard.CURRENT_STATE_PAUSE, controller.get().videoPlayer.currentState);
        controller.resume();
        assertEquals(MagicJCVideoPlayerStandard.CURRENT_STATE_PLAYING, controller.get().videoPlayer.currentState);
    }

    @Test
    public void shareToAnInstalledAppSendsTheVideoToThatPackage() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing the package lets the screen's check for that app succeed.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        MagicActivityShare share = share().get();

        share.findViewById(R.id.imgWhatsappmagic).performClick();
        // One second of looper time lets delayed click handling run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The started intent is a chooser that wraps the actual send intent in EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/MagiclyParticleVideo/made.mp4"));
    }

    @Test
    public void shareToAMissingAppToastsInstead() {
        MagicActivityShare share = share().get();

        // No package is installed for this button, so the tap must toast and start nothing.
        share.findViewById(R.id.imgInstamagic).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Please Install Instagram", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void myCreationsListsEachKindUnderItsTabClosesItsQueriesAndOpensTheShareScreen() throws IOException {
        // Installed before the rows below are inserted, so the creations screen queries the fake
        // store.
        FakeMediaStore.install();
        File lyrical = saved(new File(MediaPaths.outputPath, "song.mp4"));
        File crop = saved(new File(AppStorage.baseDir, ".Crop/piece.mp4"));
        for (File file : new File[]{video, lyrical, crop}) {
            FakeMediaStore.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", file.getAbsolutePath(),
                    "title", file.getName(), "duration", 3000, "datetaken", 1);
        }
        MagicMyCreationActivity creations = Robolectric.buildActivity(MagicMyCreationActivity.class).setup().get();
        RecyclerView magicalList = creations.findViewById(R.id.recyleViewMagical);
        RecyclerView lyricalList = creations.findViewById(R.id.recyleViewLyrical);
        assertEquals(1, magicalList.getAdapter().getItemCount());
        // Two of the cursors the screen opened must already be closed once it has loaded.
        assertEquals(2, FakeMediaStore.cursors.stream().filter(Cursor::isClosed).count());

        creations.findViewById(R.id.txtLyrical).performClick();
        assertEquals(View.GONE, magicalList.getVisibility());
        assertEquals(1, lyricalList.getAdapter().getItemCount());
        // The lyrical list has just been shown and has not been laid out yet, so it is measured
        // and laid out at 320x480 to create the child that is tapped.
        lyricalList.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        lyricalList.layout(0, 0, 320, 480);
        lyricalList.getChildAt(0).performClick();

        Intent open = shadowOf(creations).getNextStartedActivity();
        assertEquals(MagicActivityShare.class.getName(), open.getComponent().getClassName());
        assertEquals(lyrical.getAbsolutePath(), open.getStringExtra(Intent.EXTRA_TEXT));
        // The share screen is told it was opened from the gallery through this flag.
        assertTrue(open.getBooleanExtra("backFromGallery", false));
    }
}
