/*
 * Drives the photo editor activity through Robolectric with native graphics, on a JPEG that
 * `setUp` generates before each test. The tests cover the text, emoji and overlay panels, the blur
 * slider, and the save. The save writes a JPEG and hands its path back through static fields of
 * `MagicSwapAndEditActivity`, so `setUp` also resets those fields. `open()` waits until both image
 * views hold a drawable, because the photo is loaded asynchronously. Most tests first tap a tab,
 * then advance the paused main looper so the tab's panel can open before its controls are used.
 */
package com.taltaza.magicActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import app.ads.support.DrawableSticker;
import app.ads.support.ImageUtils;
import app.ads.support.TextSticker;
import mv.mvbit.mvmaster.videostatusmaker.R;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicPhotoEditorActivityTest {
    private File photo;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activity reads the photo from external storage and saves into it, so both storage
        // permissions are granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A photo with no red in it: blue, with green rising from left to right.
        Bitmap bitmap = Bitmap.createBitmap(240, 360, Bitmap.Config.ARGB_8888);
        // Red stays 0, green runs 0..239 with x, and blue is always 255. A strongly red pixel in a
        // saved image can therefore only come from a red sticker.
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 360; y++) {
                bitmap.setPixel(x, y, Color.rgb(0, x, 255));
            }
        }
        photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Quality 100 keeps the decoded photo as close to the generated pixels as JPEG allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // These static fields outlive an activity and a test. Clearing them means each test's
        // assertions see only its own save.
        MagicSwapAndEditActivity.savedImagePath = null;
        MagicSwapAndEditActivity.isImageSaved = false;
    }

    private Intent intent() {
        // The activity reads the photo path from `FilePath`; `position` is passed as 2.
        return new Intent(RuntimeEnvironment.getApplication(), MagicPhotoEditorActivity.class)
                .putExtra("FilePath", photo.getPath()).putExtra("position", 2);
    }

    private MagicPhotoEditorActivity open() {
        MagicPhotoEditorActivity activity = Robolectric.buildActivity(MagicPhotoEditorActivity.class, intent()).setup().get();
        // Polls for up to 10 s; both the main and the blurred image view must have a drawable
        // before any panel is used.
        Wait.until(() -> activity.mainImageView.getDrawable() != null && activity.blurImageView.getDrawable() != null, 10000);
        return activity;
    }

    /** Taps a tab and lets its pulse run out, after which the tab's panel opens. */
    private static void tapTab(MagicPhotoEditorActivity activity, int tab) {
        activity.findViewById(tab).performClick();
        // Advancing the looper clock by 600 ms runs the tab's pulse and the panel opening that is
        // posted after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static View firstItem(View panel) {
        // The panel's first child is its item list, and the first child of that list is the first
        // item.
        return ((ViewGroup) ((ViewGroup) panel).getChildAt(0)).getChildAt(0);
    }

    /**
     * Depth-first, in child order, through the view tree; returns the first `ColorPickerView`
     * found, or null when the tree holds none.
     */
    private static ColorPickerView findPicker(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void textStickerWithPickedColourAndFontIsSavedAndHandedBack() throws Exception {
        MagicPhotoEditorActivity activity = open();
        tapTab(activity, R.id.iv_addtext);
        assertTrue(activity.addTextFragment.isVisible());

        ((EditText) activity.findViewById(R.id.ed_add_text)).setText("Hello");
        activity.findViewById(R.id.iv_textcolor).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A short idle lets the dialog lay out, so the picker has a size before a colour is
        // selected on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        findPicker(dialog.getWindow().getDecorView()).selectByHsvColor(Color.RED);
        // The chosen colour only reaches the text fragment when the positive button is pressed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, activity.addTextFragment.textColor);

        activity.findViewById(R.id.iv_style).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) activity.findViewById(R.id.recyclerView_font)).getChildAt(0).performClick();
        assertNotNull(activity.addTextFragment.selectedTypeface);

        // Done turns the typed text, colour and typeface into a `TextSticker` on the sticker view
        // and hides the text panel.
        activity.findViewById(R.id.iv_done_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextSticker sticker = (TextSticker) activity.magicStickerView.stickers.get(0);
        assertEquals("Hello", sticker.text);
        assertSame(activity.addTextFragment.selectedTypeface, sticker.textPaint.getTypeface());
        assertTrue(activity.addTextFragment.isHidden());

        // The save runs within the click, so its path and flag can be checked right after. With an
        // empty folder the file is named `0.jpeg`.
        activity.findViewById(R.id.iv_save).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "com.lyricalvideo/0.jpeg");
        assertEquals(saved.getAbsolutePath(), MagicSwapAndEditActivity.savedImagePath);
        assertTrue(MagicSwapAndEditActivity.isImageSaved);
        Bitmap image = ImageUtils.decodeBitmap(saved.getPath(), 1);
        // Counts pixels that are clearly red. The loose thresholds allow for JPEG smearing at
        // glyph edges, and since the photo has no red, only the sticker text can pass them.
        int red = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int pixel = image.getPixel(x, y);
                if (Color.red(pixel) > 180 && Color.green(pixel) < 90 && Color.blue(pixel) < 90) {
                    red++;
                }
            }
        }
        assertTrue("red text pixels: " + red, red > 20);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSaveTakesAFreeNumberAndOneThatDrewNothingHandsNothingBack() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "com.lyricalvideo");
        folder.mkdirs();
        // 0.jpeg was deleted, so the folder holds one file, named 1.
        File kept = new File(folder, "1.jpeg");
        // The single byte lets the length check below show whether this file was overwritten.
        Files.write(kept.toPath(), new byte[] {1});
        MagicPhotoEditorActivity activity = open();
        activity.findViewById(R.id.iv_save).performClick();
        // The save must skip `1.jpeg`, which is taken, and use `2.jpeg`. The length check confirms
        // that the existing file was left as written.
        assertEquals(new File(folder, "2.jpeg").getAbsolutePath(), MagicSwapAndEditActivity.savedImagePath);
        assertEquals(1, kept.length());

        // Save pressed before the screen was laid out: nothing was drawn or written.
        MagicSwapAndEditActivity.isImageSaved = false;
        // Without `visible()` the window is never attached or laid out, so the views have no size
        // when save is pressed.
        MagicPhotoEditorActivity unmeasured = Robolectric.buildActivity(MagicPhotoEditorActivity.class, intent()).create().start().resume().get();
        unmeasured.findViewById(R.id.iv_save).performClick();
        assertFalse(MagicSwapAndEditActivity.isImageSaved);
    }

    @Test
    public void doneWithoutTextShowsTheErrorAndAddsNothing() {
        MagicPhotoEditorActivity activity = open();
        tapTab(activity, R.id.iv_addtext);
        activity.findViewById(R.id.iv_done_text).performClick();
        // An empty text field gets an error on the field, and no sticker is created.
        assertEquals("Please enter text ", ((EditText) activity.findViewById(R.id.ed_add_text)).getError().toString());
        assertTrue(activity.magicStickerView.stickers.isEmpty());
    }

    @Test
    public void blurShowsTheRequestedRadiusAndResetShowsThePhoto() {
        MagicPhotoEditorActivity activity = open();
        tapTab(activity, R.id.iv_blur);
        assertTrue(activity.blurFragment.isVisible());

        // Moving to 4 and then 8 checks that the shown image is the photo blurred once at the
        // final radius, not a blur stacked on the earlier one.
        activity.blurFragment.seekBar.setProgress(4);
        activity.blurFragment.seekBar.setProgress(8);
        Bitmap shown = ((BitmapDrawable) activity.blurImageView.getDrawable()).getBitmap();
        // The reference bitmap is decoded with the same sample size the activity uses, so `sameAs`
        // compares equal-sized bitmaps pixel by pixel.
        Bitmap decoded = ImageUtils.decodeBitmap(photo.getPath(), ImageUtils.sampleSize(photo.getPath(), ImageUtils.width));
        assertTrue(shown.sameAs(activity.blurBitmap(decoded, 8)));
        assertFalse(shown.sameAs(decoded));

        ((ViewGroup) activity.blurFragment.getView()).getChildAt(1).performClick();
        shown = ((BitmapDrawable) activity.blurImageView.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(decoded));
    }

    @Test
    public void emojiTapAddsASticker() {
        MagicPhotoEditorActivity activity = open();
        tapTab(activity, R.id.iv_emoji);
        assertTrue(activity.emojiFragment.isVisible());

        firstItem(activity.emojiFragment.getView()).performClick();
        // The idle lets the fragment transaction that hides the emoji panel run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.magicStickerView.stickers.get(0) instanceof DrawableSticker);
        assertTrue(activity.emojiFragment.isHidden());
    }

    @Test
    public void overlayShowsOverThePhotoAndNoneTakesItAway() {
        MagicPhotoEditorActivity activity = open();
        View panel = activity.filterFragment.getView();
        ((ViewGroup) ((ViewGroup) panel).getChildAt(0)).getChildAt(1).performClick();
        // The overlay image loads asynchronously, so the test polls until it is set.
        Wait.until(() -> activity.backgroundOverlay.getDrawable() != null, 10000);
        assertEquals(View.VISIBLE, activity.backgroundOverlay.getVisibility());
        // The overlay is drawn at 20% opacity over the photo.
        assertEquals(0.2f, activity.backgroundOverlay.getAlpha(), 0.001f);

        firstItem(panel).performClick();
        assertEquals(View.GONE, activity.backgroundOverlay.getVisibility());
    }
}
