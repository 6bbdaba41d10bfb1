/*
 * Robolectric tests, in native graphics mode, of the lyrical video editor's preview. prepareSong
 * rebuilds what earlier screens leave: eight solid-colour photos, a copied mp3 that
 * ShadowMediaPlayer knows as 34 seconds long, the lyrics and the static settings, and setUp runs
 * it before building a fresh activity for each test. With the Choreographer paused, time moves
 * only through pass, in steps of at most 20 ms, so animations and lyric timing take their real
 * length. The tests read state back through the pager's fragments, the first child of the lyric
 * layout, view backgrounds, shared preferences, toasts and the latest dialog.
 */
package com.taltaza.magicActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.support.AppStorage;
import app.ads.support.MediaPaths;
import app.ads.support.SubtitleViewBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicFragment.MagicHomeFragment;
import testsupport.Wait;

/** The lyrical editor's preview: themes, subtitles and their settings, and Next. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicVideoEditActivityTest {
    /**
     * One colour per page: photo i is written as i.jpg in this colour, and pageColor results are
     * compared against it.
     */
    static final int[] PAGE_COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.WHITE, Color.GRAY};
    /**
     * The first line holds a comma; the caps test expects the first shown text to read MOON LIGHT.
     */
    static final String LYRICS = "Moon light,over me\nSecond line\nThird line\nFourth line\nFifth line\nSixth line\nSeventh line\nEighth line";

    /** What the earlier screens leave: the 8 photos, the downloaded song and its lyrics. */
    static void prepareSong() throws Exception {
        // Frames come only as the test lets time pass, so animations take their real time.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before AppStorage.refresh and the MediaPaths setup run.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppStorage.refresh();
        MediaPaths.prepare();
        MediaPaths.createDirectories();
        for (int i = 0; i < 8; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(PAGE_COLORS[i]);
            // Saved as JPEG at quality 95, so decoded colours can drift slightly; this is why
            // assertNear allows a tolerance.
            try (FileOutputStream out = new FileOutputStream(new File(MediaPaths.imagesPath, i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        File song = new File(MediaPaths.storagePath + "/mp3", "Moon Light.mp3");
        // REPLACE_EXISTING lets the copy succeed when an earlier test has already left the song
        // there.
        Files.copy(new File("stubs/server-data/media/songs/tone-440.mp3").toPath(), song.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // These statics point the editor at the local song file and its title.
        MagicHomeFragment.lastLoadedUrl = song.getAbsolutePath();
        MagicHomeFragment.lastCategory = "Moon Light";
        // Registers the song's data source with ShadowMediaPlayer: a duration of 34000 ms and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song.getAbsolutePath())), new ShadowMediaPlayer.MediaInfo(34000, 0));
        // Lyrics, caps and text direction are static, so they are reset here before every test.
        SubtitleViewBuilder.rawText = LYRICS;
        SubtitleViewBuilder.allCaps = false;
        MagicVideoEditActivity.textDirection = 0;
    }

    MagicVideoEditActivity activity;

    @Before
    public void setUp() throws Exception {
        prepareSong();
        // setup() takes the activity through create, start and resume before the test body runs.
        activity = Robolectric.buildActivity(MagicVideoEditActivity.class).setup().get();
    }

    /** Lets time pass in steps of a frame or so: each step draws one animation frame. */
    static void pass(long ms) {
        // Example: pass(50) idles for 20, 20 and then 10 ms, so each frame-sized step lets one
        // animation frame run.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, ms - t)));
        }
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        pass(1000);
    }

    TextView firstLine() {
        // The first child of rlText is the lyric line on screen now.
        return (TextView) ((LinearLayout) activity.findViewById(R.id.rlText)).getChildAt(0);
    }

    /** The centre pixel of the photo the pager shows on the given page, once loaded. */
    int pageColor(int page) {
        // A one-element array lets the lambda hand the found view back out.
        ImageView[] view = new ImageView[1];
        Wait.until(() -> {
            // Each poll advances 50 ms so the pager fragment can create its view and load the
            // photo.
            pass(50);
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // EXTRA_POSITION counts from 1, so page 1 is found through the fragment whose
                // argument is 2.
                if (f.getArguments() != null && f.getArguments().getInt("EXTRA_POSITION") == page + 1 && f.getView() != null) {
                    view[0] = f.getView().findViewById(R.id.imageview);
                }
            }
            // The wait ends only once the drawable is a BitmapDrawable, which makes the cast below
            // hold.
            return view[0] != null && view[0].getDrawable() instanceof BitmapDrawable;
        }, 10000);
        Bitmap bitmap = ((BitmapDrawable) view[0].getDrawable()).getBitmap();
        // Samples the centre pixel, away from any edge scaling of the photo.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void assertNear(int expected, int actual) {
        // Passes when each of red, green and blue differs by less than 16; the failure message
        // shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
    }

    int background(TextView view) {
        // A plain colour background yields its ARGB value and any other drawable yields the
        // resource id it was made from, so the expected backgrounds list mixes colours and
        // drawable ids.
        if (view.getBackground() instanceof ColorDrawable) {
            return ((ColorDrawable) view.getBackground()).getColor();
        }
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void eachThemeShowsItsPhotoAndLyricLineInItsStyle() {
        // One entry per theme, 0 to 11; theme 0 expects half-transparent black, and theme 7's
        // entry is not compared because its background is checked against two drawables below.
        int[] backgrounds = {0x80000000, color(R.color.theme1back), color(R.color.theme2back), color(R.color.theme3back),
                color(R.color.theme4back), color(R.color.theme5back), R.drawable.textview_bg_black, -1,
                R.drawable.textview_bg_circle, R.drawable.textview_bg_black, R.drawable.textview_bg_red_sq, R.drawable.textview_bg_theme4};
        int[] textColors = {Color.WHITE, color(R.color.theme1text), color(R.color.theme2text), color(R.color.theme3text),
                // theme 6 sets no text colour: theme 5's stays
                color(R.color.theme4text), color(R.color.theme5text), color(R.color.theme5text), color(R.color.theme7text),
                color(R.color.theme8text), color(R.color.theme9text), color(R.color.theme10text), Color.BLACK};
        click(R.id.lv_theme);
        RecyclerView themes = activity.findViewById(R.id.rvThemes);
        for (int theme = 0; theme < 12; theme++) {
            // Scrolling first makes the theme's row exist, since findViewHolderForAdapterPosition
            // returns null for rows that are not laid out.
            themes.scrollToPosition(theme);
            pass(100);
            themes.findViewHolderForAdapterPosition(theme).itemView.performClick();
            // After 3.6 seconds the preview is expected to show page 1's photo and the second
            // lyric line.
            pass(3600);
            assertNear(PAGE_COLORS[1], pageColor(1));
            TextView line = firstLine();
            assertEquals("Second line", line.getText().toString());
            assertEquals("theme " + theme, textColors[theme], line.getCurrentTextColor());
            if (theme != 7) {
                assertEquals("theme " + theme, backgrounds[theme], background(line));
            } else {
                // Theme 7 may show either of two circle drawables, depending on which one its line
                // has reached.
                assertTrue(background(line) == R.drawable.circle_top_left || background(line) == R.drawable.circle_bottom_right);
            }
            // The song has to keep playing across theme changes.
            assertTrue(activity.mp.isPlaying());
        }
    }

    int color(int id) {
        return activity.getResources().getColor(id);
    }

    @Test
    public void textColourCapsAndPositionChangeTheSubtitles() throws Exception {
        // caps
        click(R.id.lv_cap);
        // Extra time after the click's own second, so the caps change can reach the shown line.
        pass(200);
        assertEquals("MOON LIGHT", firstLine().getText().toString());
        assertEquals(R.drawable.ic_capall, shadowOf(((ImageView) activity.findViewById(R.id.iv_cap)).getDrawable()).getCreatedFromResId());
        // The caps setting is stored under "CapAll_" in the "CapAll_SettingL" preferences.
        assertTrue(activity.getSharedPreferences("CapAll_SettingL", 0).getBoolean("CapAll_", false));
        // position
        click(R.id.lv_position);
        click(R.id.lv_direction_bottom_right);
        pass(200);
        // Bottom-right position is expected as the combined gravity on the lyric layout.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((LinearLayout) activity.findViewById(R.id.rlText)).getGravity());
        // text and background colour
        pickColor(R.id.lv_text_color, Color.RED);
        assertEquals(Color.RED, firstLine().getCurrentTextColor());
        pickColor(R.id.lv_color, Color.BLUE);
        // The line's background gets the picked colour at half alpha (Color.BLUE 0xFF0000FF
        // becomes 0x800000FF), while the preference keeps the full colour.
        assertEquals(0x800000FF, ((ColorDrawable) firstLine().getBackground()).getColor());
        assertEquals(Color.BLUE, activity.getSharedPreferences("ColorL", 0).getInt(activity.getString(R.string.setcolor), 0));
    }

    /** Opens a colour dialog, picks the colour and taps Done. */
    void pickColor(int button, int color) throws Exception {
        click(button);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The colour picker is found by walking the dialog's views for its class.
        find(dialog.getWindow().getDecorView(), com.skydoves.colorpickerview.ColorPickerView.class).selectByHsvColor(color);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pass(200);
    }

    @Test
    public void themeThreeKeepsItsPosition() {
        // Applies theme 3 directly, without going through the theme list.
        activity.applyTheme(3);
        click(R.id.lv_position);
        // The toast text is compared exactly as the activity shows it.
        assertEquals("can't change text diection in this theme", ShadowToast.getTextOfLatestToast());
        // The direction panel stays hidden while theme 3 is applied.
        assertEquals(View.GONE, activity.findViewById(R.id.textDirection_adepter).getVisibility());
    }

    @Test
    public void nextOpensTheSaveScreen() {
        click(R.id.iv_next);
        assertEquals(MagicSaveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null if
     * there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
