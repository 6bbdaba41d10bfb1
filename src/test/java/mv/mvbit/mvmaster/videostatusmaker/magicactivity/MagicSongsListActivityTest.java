/*
 * Drives the music trimmer with real mp3 files made by ffmpeg and measured by ffprobe, both run as
 * host processes. setUp starts the content server, installs the fake media store, refreshes the
 * storage paths and grants storage permissions. song() then writes a sine-tone file into the music
 * folder, registers it in the fake store and gives its duration to the shadow media player, so the
 * activity can list it, decode it and play it. Tests compare the decoded frame counts and sample
 * rates with ffprobe, move the markers by typing times, cut a selection, and step play, forward
 * and rewind through the main looper.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.support.AppStorage;
import contentserver.ContentServer;
import mv.mvbit.mvmaster.videostatusmaker.R;
import testsupport.FakeMediaStore;
import testsupport.Wait;

/** The music trimmer on real mp3 files: local and online lists, loading, cutting. */
@RunWith(RobolectricTestRunner.class)
public class MagicSongsListActivityTest {

    @Before
    public void setUp() {
        ContentServer.start();
        FakeMediaStore.install();
        AppStorage.refresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Merges stderr into stdout so a single read drains all output and the process cannot stall on
     * a full error pipe. The output becomes the assertion message, so a failed command shows why,
     * and the exit code must be 0. trim() drops the trailing newline so the value parses as a
     * number.
     */
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    private static String probe(File file, String entry) throws Exception {
        // -count_packets is needed for nb_read_packets to be filled in. csv=p=0 prints only the
        // value, with no section name, so the output is a bare number.
        return run("ffprobe", "-v", "error", "-count_packets", "-show_entries", entry, "-of", "csv=p=0", file.getPath());
    }

    /** A sine tone mp3 in the device's music folder, known to the media store and the player. */
    private static File song(String title, int seconds) throws Exception {
        // The file goes under external storage's Music folder, the path that is then recorded in
        // the media store row.
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".mp3");
        file.getParentFile().mkdirs();
        // -nostdin and -y keep ffmpeg from waiting on input or on an overwrite prompt. lavfi makes
        // a 440 Hz tone of the given length, encoded at 44100 Hz and 64 kbit/s.
        run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-ar", "44100", "-b:a", "64k", file.getPath());
        // The store row's duration is in milliseconds, so a 6 s song gets 6000. is_music 1 marks
        // the row as music.
        FakeMediaStore.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", title, "_data", file.getPath(),
                "_display_name", file.getName(), "duration", seconds * 1000, "is_music", 1);
        playable(file, seconds * 1000);
        return file;
    }

    private static void playable(File file, int durationMs) {
        // Without this entry the shadow player does not know the source. The 0 is the preparation
        // delay, so the source prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private static MagicSongsListActivity launchLoaded(File expected) {
        MagicSongsListActivity activity = Robolectric.buildActivity(MagicSongsListActivity.class).setup().get();
        // All four conditions must hold. The path check makes sure the expected song, and not just
        // any song, was decoded and loaded.
        Wait.until(() -> activity.soundFile != null && activity.waveformView.isInitialized()
                && activity.selectedPath.equals(expected.getPath()) && activity.mediaPlayer != null, 20000);
        return activity;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is a CheckBox whose text is the file name or title.
            texts.add(((CheckBox) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void click(View view) {
        view.performClick();
        // Idling after the click runs the main-thread work the click posted, so the next check
        // sees its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(TextView field, String seconds) {
        // Focuses the field before setting its text, as typing into it would.
        field.requestFocus();
        field.setText(seconds);
    }

    @Test
    public void firstLocalSongLoadsAndATapLoadsAnother() throws Exception {
        // Alpha sorts first, and launchLoaded expects it, so the first local song is the one
        // loaded at launch.
        File longer = song("Alpha", 6);
        File shorter = song("Beta", 3);
        MagicSongsListActivity activity = launchLoaded(longer);

        // Each mp3 frame is one packet, so ffprobe's packet count should equal the decoded frame
        // count.
        assertEquals(Integer.parseInt(probe(longer, "stream=nb_read_packets")), activity.soundFile.getNumFrames());
        assertEquals(Integer.parseInt(probe(longer, "stream=sample_rate")), activity.soundFile.getSampleRate());
        // A freshly loaded song has the whole track selected: start at 0, end at the waveform's
        // last position.
        assertEquals(activity.waveformView.maxPos(), activity.endMarkerPos);
        assertEquals(0, activity.startMarkerPos);

        activity.findViewById(R.id.txtOfflineMusic).performClick();
        Wait.until(() -> activity.localRecycler.getChildCount() == 2, 5000);
        assertEquals(Arrays.asList("Alpha.mp3", "Beta.mp3"), rows(activity.localRecycler));
        int shorterFrames = Integer.parseInt(probe(shorter, "stream=nb_read_packets"));
        activity.localRecycler.getChildAt(1).performClick();
        // Up to 300 frames a frame is two pixels wide: the waveform now shows the shorter song.
        Wait.until(() -> activity.waveformView.maxPos() == 2 * shorterFrames, 20000);
        assertEquals(shorter.getPath(), activity.selectedPath);
        assertEquals(shorterFrames, activity.soundFile.getNumFrames());
        assertTrue(((CheckBox) activity.localRecycler.getChildAt(1)).isChecked());
        assertFalse(((CheckBox) activity.localRecycler.getChildAt(0)).isChecked());
    }

    @Test
    public void doneWritesTheSelectionAndReturnsItsUri() throws Exception {
        MagicSongsListActivity activity = launchLoaded(song("Tone", 6));

        type(activity.startTimeText, "1.5");
        type(activity.endTimeText, "4");
        assertEquals(activity.waveformView.secondsToPixels(1.5), activity.startMarkerPos);
        assertEquals(activity.waveformView.secondsToPixels(4), activity.endMarkerPos);
        // The expected length is rebuilt from the marker pixels, so it carries the same rounding
        // the cut uses rather than exactly 2.5 s.
        double selected = activity.waveformView.pixelsToSeconds(activity.endMarkerPos)
                - activity.waveformView.pixelsToSeconds(activity.startMarkerPos);

        activity.findViewById(R.id.imgDoneMusic).performClick();
        Wait.until(activity::isFinishing, 10000);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File cut = new File(AppStorage.tempDirectory, "temp.mp3");
        // The last Uri segment is the media store row id, which the query below uses to find the
        // written file.
        String id = shadowOf(activity).getResultIntent().getData().getLastPathSegment();
        try (Cursor row = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "_id = ?", new String[]{id}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(cut.getPath(), row.getString(0));
        }
        double duration = Double.parseDouble(probe(cut, "format=duration"));
        // 0.06 s is a little over two mp3 frames of about 26 ms each at 44100 Hz.
        assertEquals(selected, duration, 0.06);
    }

    @Test
    public void playsFromTheStartMarkerJumpsWithinTheSelectionAndStopsAtItsEnd() throws Exception {
        MagicSongsListActivity activity = launchLoaded(song("Tone", 6));
        type(activity.startTimeText, "1");
        type(activity.endTimeText, "4");

        click(activity.playButton);
        assertTrue(activity.isPlaying);
        // Playing starts at the start marker, 1 s here, so the player reports 1000 ms.
        assertEquals(activity.waveformView.pixelsToMillisecs(activity.startMarkerPos), activity.mediaPlayer.getCurrentPosition());
        click(activity.forwardButton);
        // Forward jumps to the end marker, 4000 ms, while playback goes on.
        assertEquals(activity.waveformView.pixelsToMillisecs(activity.endMarkerPos), activity.mediaPlayer.getCurrentPosition());
        click(activity.rewindButton);
        // Rewind returns to playStart, where the current play began.
        assertEquals(activity.playStart, activity.mediaPlayer.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isPlaying);
        // One second of looper time moves the shadow player at least 1000 ms past where it
        // started.
        assertTrue(activity.mediaPlayer.getCurrentPosition() >= activity.playStart + 1000);

        // From the end marker, 200 ms is enough to pass the end of the selection, where playing
        // stops.
        click(activity.forwardButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(activity.isPlaying);
    }

    @Test
    public void closingTheScreenReleasesItsPlayer() throws Exception {
        song("Tone", 3);
        ActivityController<MagicSongsListActivity> screen = Robolectric.buildActivity(MagicSongsListActivity.class).setup();
        Wait.until(() -> screen.get().mediaPlayer != null, 20000);
        MediaPlayer player = screen.get().mediaPlayer;
        // Takes the screen through pause, stop and destroy. The END state shows the player was
        // released.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void tooShortSelectionShowsTheDialogAndWritesNothing() throws Exception {
        MagicSongsListActivity activity = launchLoaded(song("Tone", 4));
        // Equal start and end give a zero-length selection.
        type(activity.startTimeText, "2");
        type(activity.endTimeText, "2");

        activity.findViewById(R.id.imgDoneMusic).performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.str25), shadowOf(dialog).getMessage().toString());
        assertFalse(new File(AppStorage.tempDirectory, "temp.mp3").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noLocalMp3MusicSaysSoAndCloses() {
        // Neither row counts: one has is_music 0 and the other is a .wav, so there is no local mp3
        // music.
        FakeMediaStore.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "Voice", "_data", "/sdcard/voice.mp3", "is_music", 0);
        FakeMediaStore.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "Wave", "_data", "/sdcard/wave.wav", "is_music", 1);
        MagicSongsListActivity activity = Robolectric.buildActivity(MagicSongsListActivity.class).setup().get();
        Wait.until(activity::isFinishing, 10000);
        assertEquals("No Music Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineListShowsTheServersSongsAndPlaysOneAlreadyDownloaded() throws Exception {
        // Placed in the music folder under the online song's file name, so that entry counts as
        // already downloaded. The duration given to the shadow player is 30096 ms.
        File downloaded = new File(AppStorage.musicDir, "evening-hum.mp3");
        downloaded.getParentFile().mkdirs();
        Files.copy(new File("stubs/server-data/media/music/evening-hum.mp3").toPath(), downloaded.toPath());
        playable(downloaded, 30096);
        MagicSongsListActivity activity = launchLoaded(song("Tone", 3));

        Wait.until(() -> activity.onlineRecycler.getChildCount() == 3, 10000);
        assertEquals(Arrays.asList("Soft Bells", "Evening Hum", "Bright Day"), rows(activity.onlineRecycler));

        // Not downloaded: nothing loads.
        activity.onlineRecycler.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The loaded song is still the local tone, since the first online song has no local copy.
        assertTrue(activity.selectedPath.endsWith("Tone.mp3"));

        activity.onlineRecycler.getChildAt(1).performClick();
        // Playing is the sign that the downloaded song has been loaded from the music folder.
        Wait.until(() -> activity.isPlaying, 20000);
        assertEquals(downloaded.getPath(), activity.selectedPath);
        assertEquals(Integer.parseInt(probe(downloaded, "stream=nb_read_packets")), activity.soundFile.getNumFrames());
    }
}
