/*
 * Tests the template preview screen against the local content server. Each test opens the preview
 * as a user would: it builds the main screen, taps the first trending tile and launches the
 * activity from the intent that tap started. From there the tests loop the preview video, download
 * and unzip the template before the maker opens, save the mp4 into the public Download folder, and
 * share a copy that is already there. They also check that failed downloads and Cancel leave the
 * screen open. Results are read back through AppStorage statics and the MagicMyApplication
 * instance, which setUp prepares by choosing the Trending category and refreshing storage.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.support.AppStorage;
import contentserver.ContentServer;
import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MagicPreviewTest {
    /**
     * The server's own copies of the files, read here so a saved file can be compared byte for
     * byte.
     */
    private static final File SERVED = new File("stubs/server-data/media/themes");

    @Before
    public void setUp() {
        ContentServer.start();
        AppStorage.selectedCategory = "Trending";
        AppStorage.refresh();
        // As on a device, the public folders (Download) lie in the external storage (the host's part).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** Taps the first trending template (Pink Hearts) and opens the preview the tap starts. */
    private static MagicPreviewActivity openFirstTrendingPreview() {
        // Only the main screen is built; the preview comes from the intent its tile tap records,
        // so its extras match a real launch.
        MagicMainActivity2 main = Robolectric.buildActivity(MagicMainActivity2.class).setup().get();
        RecyclerView trending = main.findViewById(R.id.rvTrending);
        // Runs before getChildAt(0), which returns null while the recycler view has no laid-out
        // children.
        MagicBrowseTest.shownItems(trending);
        MagicBrowseTest.tapAndAnimate(trending.getChildAt(0).findViewById(R.id.flMain));
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MagicPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void previewPlaysTheTemplateVideoLoopedWithTheLoaderHidden() throws Exception {
        MagicPreviewActivity preview = openFirstTrendingPreview();
        long lastPosition = 0;
        boolean looped = false;
        // The 3 s preview ends and starts again within 4 s.
        for (int i = 0; i < 40 && !looped; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // A wrap is seen when the position drops below the last reading, for example 2900 then
            // 100. It must be compared before lastPosition is updated on the next line.
            looped = preview.player.getCurrentPosition() < lastPosition;
            lastPosition = preview.player.getCurrentPosition();
        }
        assertTrue(looped);
        assertEquals(Player.STATE_READY, preview.player.getPlaybackState());
        assertEquals(View.GONE, preview.findViewById(R.id.rlLoader).getVisibility());
    }

    @Test
    public void createDownloadsAndUnzipsTheTemplateThenOpensTheMaker() throws Exception {
        MagicPreviewActivity preview = openFirstTrendingPreview();
        MagicBrowseTest.tapAndAnimate(preview.findViewById(R.id.btnCreateVideo));
        // Finishing the preview is the sign that the download and unzip are done and the maker has
        // been started.
        Wait.until(preview::isFinishing, 10000);

        assertEquals(MagicMakerActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        File folder = new File(AppStorage.getBaseDir(preview) + "Trending/hearts");
        // The application's description holds the folder the template was unpacked into.
        assertEquals(folder.getAbsolutePath(), MagicMyApplication.instance.getDescription());
        for (String name : new String[]{"system_log.json", "music.mp3", "frame.png"}) {
            assertTrue(name, new File(folder, name).isFile());
        }
        // The zip must be gone from the zip folder once it has been unpacked.
        assertFalse(new File(AppStorage.zipFile, "hearts.zip").exists());
    }

    @Test
    public void downloadSavesThePreviewMp4WithItsExactSize() throws Exception {
        MagicPreviewActivity preview = openFirstTrendingPreview();
        MagicBrowseTest.tapAndAnimate(preview.findViewById(R.id.ivDownload));
        // The toast text is matched exactly, spelling included.
        Wait.until(() -> "Download sucessfully".equals(ShadowToast.getTextOfLatestToast()), 10000);

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "MagicalVideo/hearts.mp4");
        assertArrayEquals(Files.readAllBytes(new File(SERVED, "hearts.mp4").toPath()), Files.readAllBytes(saved.toPath()));
        // The application's position value is expected to hold the saved file's length in bytes.
        assertEquals(saved.length(), MagicMyApplication.instance.getPosition());
    }

    @Test
    public void shareUsesAnAlreadyDownloadedMp4AsItIsThroughTheFileProvider() throws Exception {
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "MagicalVideo/hearts.mp4");
        // A three-byte file is written before the preview opens. The check at the end that it is
        // still 3 bytes shows the share used this copy and did not download it again.
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[]{1, 2, 3});
        MagicPreviewActivity preview = openFirstTrendingPreview();
        MagicBrowseTest.tapAndAnimate(preview.findViewById(R.id.imgSharemagic));

        Intent chooser = shadowOf(preview).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The content Uri goes through the app's fileprovider authority and names the file under
        // the provider's external root.
        assertEquals("content://mv.mvbit.mvmaster.videostatusmaker.fileprovider/external/Download/MagicalVideo/hearts.mp4",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals(3, saved.length());
    }

    @Test
    public void failedDownloadsSaySoAndNeitherConfirmNorOpenTheMaker() {
        MagicPreviewActivity preview = openFirstTrendingPreview();
        // The server no longer has the template's files.
        String base = ContentServer.start();
        preview.videoUrl = base + "/media/themes/gone.mp4";
        // Points the template zip address held in the application at a missing file, so the Create
        // path fails as well.
        MagicMyApplication.instance.setName(base + "/media/themes/gone.zip");

        MagicBrowseTest.tapAndAnimate(preview.findViewById(R.id.ivDownload));
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

        MagicBrowseTest.tapAndAnimate(preview.findViewById(R.id.btnCreateVideo));
        // Waits for the second toast, because the first failure toast is still the latest one.
        Wait.until(() -> ShadowToast.shownToastCount() == 2, 10000);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(preview.downloadDialog.isShowing());
        assertFalse(preview.isFinishing());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void cancelStopsTheTemplateDownloadAndDeletesThePartialZip() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Background tasks are collected instead of run, so the template download starts only when
        // the test starts it itself.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MagicPreviewActivity preview = openFirstTrendingPreview();
        MagicBrowseTest.tapAndAnimate(preview.findViewById(R.id.btnCreateVideo));
        // The zip is written while the main looper waits, so Cancel comes before the task reports.
        Thread download = new Thread(background.get(0));
        download.start();
        // Joining makes sure the zip is fully written before Cancel is pressed.
        download.join();
        File zip = preview.tempFile;
        assertTrue(zip.exists());

        preview.dialogView.findViewById(R.id.txtCancel).performClick();
        // Runs the work that Cancel posts, including the task's report back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(zip.exists());
        assertFalse(preview.downloadDialog.isShowing());
        assertEquals(null, shadowOf(preview).getNextStartedActivity());
    }
}
