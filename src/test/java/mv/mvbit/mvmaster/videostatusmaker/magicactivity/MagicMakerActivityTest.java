/*
 * Robolectric tests of the photo-template maker. setUp starts the content server and fills
 * FakeMediaStore with two camera photos, 800 by 600, one red and one blue. It unzips the "hearts"
 * template into the base directory and sets the template folder, preview video and a span count of
 * 2 on the application. The full test opens the maker, picks both photos through the select and
 * crop screens, creates the video and checks the share screen's file with ffprobe. The other tests
 * cover a failed encode, Create with empty slots, and Done with too few photos.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.ads.support.AppStorage;
import app.ads.support.MediaPaths;
import contentserver.ContentServer;
import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magiccrop.MagicActivityCrop;
import testsupport.FakeMediaStore;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MagicMakerActivityTest {
    /**
     * The application instance is set in setUp and read by the tests for the template's path.
     */
    private MagicMyApplication app;

    /** The host's part: storage granted, two camera photos in the gallery, the "hearts" template unzipped. */
    @Before
    public void setUp() throws Exception {
        String base = ContentServer.start();
        FakeMediaStore.install();
        app = (MagicMyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppStorage.refresh();
        MediaPaths.prepare();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (int i = 0; i < 2; i++) {
            File photo = new File(camera, "photo" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            // Two different colours keep the two photos apart.
            bitmap.eraseColor(i == 0 ? 0xFFE53935 : 0xFF1E88E5);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // datetaken 0 and 1 and bucket id 7 put both photos in one Camera bucket.
            FakeMediaStore.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", photo.getPath(),
                    "bucket_display_name", "Camera", "bucket_id", "7", "datetaken", i);
        }
        File template = new File(AppStorage.getBaseDir(app) + "Trending/hearts");
        template.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File("stubs/server-data/media/themes/hearts.zip").toPath()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Copies only the current entry's bytes, because a ZipInputStream read stops at
                // the end of that entry.
                Files.copy(zip, new File(template, entry.getName()).toPath());
            }
        }
        app.setDescription(template.getPath());
        app.setPath(base + "/media/themes/hearts.mp4");
        // Span count 2 matches the two photo slots that openMaker waits for and the "Please Select
        // 2 Images" toast.
        app.setSpanCount(2);
    }

    /** Runs the main looper with time passing (the maker's result queue is drained every 250 ms). */
    private static void waitFor(BooleanSupplier condition, long timeoutMs) {
        Wait.until(() -> {
            // Each poll advances 300 ms, more than the 250 ms drain period, so every check follows
            // at least one drain.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    private static ActivityController<MagicMakerActivity> openMaker() {
        ActivityController<MagicMakerActivity> maker = Robolectric.buildActivity(MagicMakerActivity.class).setup();
        RecyclerView slots = maker.get().findViewById(R.id.recyclePhotos);
        // Waits for both slots to be laid out before a test touches them.
        waitFor(() -> slots.getChildCount() == 2, 10000);
        return maker;
    }

    @Test
    public void pickedAndCroppedPhotosMakeTheTemplateVideoAndOpenTheShareScreen() throws Exception {
        ActivityController<MagicMakerActivity> maker = openMaker();
        // The maker plays the template's preview video and starts playback at once.
        assertEquals(Uri.parse(app.getPath()), maker.get().player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(maker.get().player.getPlayWhenReady());
        RecyclerView slots = maker.get().findViewById(R.id.recyclePhotos);
        // Tapping slot 1 opens the photo picker.
        slots.getChildAt(1).performClick();
        Intent pick = shadowOf(maker.get()).getNextStartedActivity();
        assertEquals(MagicSelectPhotosActivity.class.getName(), pick.getComponent().getClassName());

        MagicSelectPhotosActivity picker = Robolectric.buildActivity(MagicSelectPhotosActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycleFolderRight);
        waitFor(() -> grid.getChildCount() == 2, 10000);
        for (int i = 0; i < 2; i++) {
            // Each photo tap starts a crop request; the crop activity is built separately, so its
            // Done result is delivered back to the picker by hand with receiveResult.
            grid.getChildAt(i).performClick();
            Intent cropRequest = shadowOf(picker).getNextStartedActivity();
            MagicActivityCrop crop = Robolectric.buildActivity(MagicActivityCrop.class, cropRequest).setup().get();
            crop.findViewById(R.id.btnDone).performClick();
            shadowOf(picker).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        }
        assertEquals("2", picker.totalText.getText().toString());
        picker.findViewById(R.id.imgDone).performClick();
        assertTrue(picker.isFinishing());

        // Pause and resume give the maker its resume pass after the picker closes.
        maker.pause().resume();
        maker.get().findViewById(R.id.imgCreateVideo).performClick();
        // Up to two minutes, because the video is really encoded before the share screen starts.
        waitFor(() -> shadowOf(maker.get()).peekNextStartedActivity() != null, 120000);
        // The progress text must have reached a positive whole percentage such as 37%.
        assertTrue(maker.get().progressText.getText().toString().matches("[1-9][0-9]*%"));
        Intent share = shadowOf(maker.get()).getNextStartedActivity();
        assertEquals(MagicActivityShare.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(AppStorage.outputDirectory, video.getParentFile());
        // Runs ffprobe from the PATH and prints each stream's codec, width and height as
        // comma-separated values.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height",
                "-of", "csv=p=0", video.getPath()).redirectErrorStream(true).start();
        String streams;
        try (InputStream in = probe.getInputStream()) {
            streams = new String(in.readAllBytes());
        }
        // ffprobe's exit code must be 0; its output is the failure message.
        assertEquals(streams, 0, probe.waitFor());
        // Expects an H.264 video stream of 360 by 640 and an AAC audio stream.
        assertTrue(streams, streams.contains("h264,360,640") && streams.contains("aac"));
    }

    @Test
    public void aFailedEncodeClosesTheProgressDialog() {
        ActivityController<MagicMakerActivity> maker = openMaker();
        // Both slots hold a photo that was deleted before Create, so FFmpeg fails.
        String gone = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/gone.jpg").getPath();
        // Both lists are filled so that every slot points at the missing file.
        Collections.fill(maker.get().imagePaths, gone);
        Collections.fill(maker.get().pathSlots, gone);
        maker.get().findViewById(R.id.imgCreateVideo).performClick();
        // The progress dialog is already showing right after the click.
        assertTrue(maker.get().createDialog.isShowing());
        waitFor(() -> !maker.get().createDialog.isShowing(), 30000);
        // After the failure no activity is started.
        assertNull(shadowOf(maker.get()).getNextStartedActivity());
    }

    @Test
    public void createWithAnEmptySlotOnlyAsksForTheImages() {
        ActivityController<MagicMakerActivity> maker = openMaker();
        maker.get().findViewById(R.id.imgCreateVideo).performClick();
        assertEquals("Please Select All Image First!", ShadowToast.getTextOfLatestToast());
        // outputPath stays null, which shows that creation never began.
        assertNull(maker.get().outputPath);
    }

    @Test
    public void doneWithTooFewPhotosToastsAndStays() {
        // The picker is built with no intent and no photo chosen.
        MagicSelectPhotosActivity picker = Robolectric.buildActivity(MagicSelectPhotosActivity.class).setup().get();
        picker.findViewById(R.id.imgDone).performClick();
        assertEquals("Please Select 2 Images", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        // The static selectionDone flag stays false when Done is refused.
        assertFalse(MagicSelectPhotosActivity.selectionDone);
    }
}
