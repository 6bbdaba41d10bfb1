/*
 * Exercises the save screen from the name dialog to the encoded file. Once the name is accepted,
 * the activity captures frames as `Image-N.jpg` into `MediaPaths.lyricsVideoPath` and starts
 * `MagicBackgroundService`. The service runs ffmpeg and then opens the share screen with the
 * output path. Robolectric only records the service start, so the tests build the service from the
 * recorded intent themselves. Time is advanced with `pass` from `MagicVideoEditActivityTest`, and
 * the finished mp4 is checked with a real ffprobe process.
 */
package com.taltaza.magicActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.taltaza.magicActivity.MagicVideoEditActivityTest.pass;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;


import app.ads.support.MediaPaths;
import app.ads.support.RenderStatistics;
import app.ads.support.SubtitleViewBuilder;

import com.arthenica.mobileffmpeg.Config;

import com.taltaza.magicService.MagicBackgroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicActivityShare;
import testsupport.Wait;

/** The save screen: the name dialog, the frame capture and the encode by the background service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicSaveActivityTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        // Sets up the song shared with the video edit tests. `isBackgroundRunning` is static, so
        // it is reset to keep one test's encode from leaking into the next.
        MagicVideoEditActivityTest.prepareSong();
        app = RuntimeEnvironment.getApplication();
        MagicSaveActivity.isBackgroundRunning = false;
    }

    /**
     * Checks that the dialog suggests a name with the default prefix, replaces it with `name`, and
     * presses done. Returns the dialog for further checks.
     */
    Dialog nameDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.editText);
        assertTrue(field.getText().toString().startsWith("MyPic_Lyrical_"));
        field.setText(name);
        dialog.findViewById(R.id.llDone).performClick();
        return dialog;
    }

    /**
     * Returns the sibling placed just before `bar` in its parent. If `bar` were the first child,
     * the index would be -1 and `getChildAt` would return null.
     */
    static View above(View bar) {
        ViewGroup parent = (ViewGroup) bar.getParent();
        return parent.getChildAt(parent.indexOfChild(bar) - 1);
    }

    @Test
    public void doneCapturesTheFramesAndTheServiceEncodesAnMp4ForTheShareScreen() throws Exception {
        // A decimal-comma locale: the frame rate handed to ffmpeg must still read "29.63".
        Locale locale = Locale.getDefault();
        // The default locale is global; the `finally` below restores it for the other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            // A theme with the particle overlay; one page a 5 s tick gives about 40 s of frames.
            MagicVideoEditActivity.themeIndex = 6;
            Robolectric.buildActivity(MagicSaveActivity.class).setup();
            nameDialog("My Song");
            // 41 s of simulated time covers the roughly 40 s of frame capture.
            pass(41000);
            int frames = new File(MediaPaths.lyricsVideoPath).list().length;
            assertTrue("frames " + frames, frames > 850);
            // Frames are numbered from 0, so the last one is `Image-(count-1)`.
            assertTrue(new File(MediaPaths.lyricsVideoPath, "Image-" + (frames - 1) + ".jpg").exists());
            // The host's part: Robolectric records the service start, the test runs the service.
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(MagicBackgroundService.class.getName(), start.getComponent().getClassName());
            // `startCommand(0, 1)` delivers the recorded intent with no flags and start id 1, so
            // the encode begins.
            MagicBackgroundService service = Robolectric.buildService(MagicBackgroundService.class, start).create().startCommand(0, 1).get();
            assertEquals(app.getString(R.string.app_name), shadowOf(service).getLastForegroundNotification().getChannelId());
            // Each poll moves time on by 250 ms. The test gives up after 120 s of real time if the
            // share screen never starts.
            Wait.until(() -> {
                pass(250);
                return shadowOf(app).peekNextStartedActivity() != null;
            }, 120000);
            Intent share = shadowOf(app).getNextStartedActivity();
            File output = new File(MediaPaths.outputPath, "My Song.mp4");
            assertEquals(MagicActivityShare.class.getName(), share.getComponent().getClassName());
            assertEquals(output.getAbsolutePath(), share.getStringExtra(Intent.EXTRA_TEXT));
            // The extra defaults to true here, so the check only passes if the service set it to
            // false.
            assertFalse(share.getBooleanExtra("backFromGallery", true));
            assertFalse(MagicSaveActivity.isBackgroundRunning);
            // render progress: the share of the 30 s video written
            int rendered = Integer.parseInt(MagicSaveActivity.renderPercentText.getText().toString().replace("%", ""));
            assertTrue(rendered + "%", rendered >= 95 && rendered <= 100);
            // Each percentage stands just above the bar that moves with it.
            assertSame(MagicSaveActivity.effectsPercentText.getParent(), above(MagicSaveActivity.mainProgressBar));
            assertSame(MagicSaveActivity.renderPercentText.getParent(), above(MagicSaveActivity.secondProgressBar));
            String probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name:format=duration", "-of", "csv=p=0", output.getAbsolutePath());
            assertTrue(probe, probe.contains("h264,video") && probe.contains("audio"));
            // With `csv=p=0` the stream lines come first and the format duration is the last line,
            // parsed as seconds and expected within 1 s of 30.
            double seconds = Double.parseDouble(probe.trim().substring(probe.trim().lastIndexOf('\n') + 1));
            assertEquals(30, seconds, 1);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void anEmptyNameShowsTheErrorAndCapturesNothing() {
        Robolectric.buildActivity(MagicSaveActivity.class).setup();
        Dialog dialog = nameDialog("");
        pass(6000);
        assertEquals("Enter Files Name ", ((EditText) dialog.findViewById(R.id.editText)).getError().toString());
        assertTrue(dialog.isShowing());
        // A rejected name keeps the dialog open, and no frame file is written.
        assertEquals(0, new File(MediaPaths.lyricsVideoPath).list().length);
    }

    @Test
    public void renderProgressShowsAndAFailedEncodeStopsTheService() {
        Robolectric.buildActivity(MagicSaveActivity.class).setup();
        RenderStatistics statistics = new RenderStatistics();
        statistics.frameNumber = 450;
        // 15 000 ms is half of the 30 s video, so the render text must read 50% once the posted
        // update has run.
        statistics.time = 15000;
        // The callback is invoked directly, in the place of ffmpeg reporting progress.
        Config.statisticsCallback.apply(statistics);
        pass(300);
        assertEquals("50%", MagicSaveActivity.renderPercentText.getText().toString());
        // The song is gone: ffmpeg fails, and the service must not stay in the foreground.
        Intent start = new Intent(app, MagicBackgroundService.class).putExtra("OutputPath", new File(MediaPaths.outputPath, "Failed.mp4"))
                .putExtra("audiopath", MediaPaths.storagePath + "/mp3/missing.mp3").putExtra("setSave", true);
        MagicBackgroundService service = Robolectric.buildService(MagicBackgroundService.class, start).create().startCommand(0, 1).get();
        Wait.until(() -> {
            pass(250);
            return shadowOf(service).isStoppedBySelf();
        }, 30000);
        // After a failure the service must leave the foreground and stop itself, and it must clear
        // the running flag.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(MagicSaveActivity.isBackgroundRunning);
    }

    @Test
    public void aBlankLyricLineInTheTypingThemeKeepsTheCaptureGoing() {
        // The leading newline makes the first lyric line empty.
        SubtitleViewBuilder.rawText = "\n" + MagicVideoEditActivityTest.LYRICS;
        MagicVideoEditActivity.themeIndex = 9;
        Robolectric.buildActivity(MagicSaveActivity.class).setup();
        nameDialog("Blank line");
        pass(5200);
        // Reaching `(25%)` after 5.2 s shows that capture moved past the blank line instead of
        // stalling on it.
        assertEquals("(25%)", MagicSaveActivity.effectsPercentText.getText().toString());
    }

    static String run(String... command) throws Exception {
        // Standard error is merged into standard output, so ffprobe errors show up in the returned
        // text.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (InputStream in = process.getInputStream()) {
            // All output is read before `waitFor`, so the child process cannot block on a full
            // pipe. The exit code is ignored.
            String out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            return out;
        }
    }
}
