/*
 * Robolectric test that feeds eight generated PNGs into the swap-and-edit screen and swaps two of
 * them by tapping. It replaces a third through the editor round trip, then presses Next and checks
 * that the video editor opens with the images rewritten in their new order. Each PNG is 20 pixels
 * high, and its width identifies it after decoding: 10 to 17 for the picked ones, 30 for the
 * edited one.
 */
package com.taltaza.magicActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.ads.support.ImageItem;
import app.ads.support.MediaPaths;
import mv.mvbit.mvmaster.videostatusmaker.R;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MagicSwapAndEditActivityTest {

    /** A PNG in the gallery folder whose width tells it apart. */
    private static String image(int width) throws IOException {
        // The width is part of the file name, so each distinct width gets its own file; a second
        // call with the same width overwrites the first.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/w" + width + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Height stays fixed at 20, so the width is the only property the later checks can use
            // to tell the images apart.
            Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void swapAndEditThenNextWriteTheEightInTheirNewOrderAndOpenTheVideoEditor() throws IOException {
        MediaPaths.prepare();
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Item i gets the image of width 10 + i, so position 0 holds width 10 and position 7
            // holds width 17.
            picked.add(new ImageItem(i, "DCIM", image(10 + i)));
        }
        Bundle bundle = new Bundle();
        // The same key "IMAGE" names both the list inside the bundle and the intent extra that
        // carries the bundle.
        bundle.putParcelableArrayList("IMAGE", picked);
        ActivityController<MagicSwapAndEditActivity> controller = Robolectric.buildActivity(MagicSwapAndEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MagicSwapAndEditActivity.class).putExtra("IMAGE", bundle)).setup();
        MagicSwapAndEditActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.gv_images);
        // Tapping position 0 and then position 7 swaps those two images, which is why the expected
        // widths begin with 17 and end with 10.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 7, 7);

        // A long click on position 3 opens the photo editor for that item, with its path and its
        // position as extras.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 3, 3);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicPhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked.get(3).path, editor.getStringExtra("FilePath"));
        assertEquals(3, editor.getIntExtra("position", -1));
        // Setting these statics stands for the editor having saved a new image; the pause and
        // resume make the activity take it up and clear the flag.
        MagicSwapAndEditActivity.savedImagePath = image(30);
        MagicSwapAndEditActivity.isImageSaved = true;
        controller.pause().resume();
        assertFalse(MagicSwapAndEditActivity.isImageSaved);

        activity.findViewById(R.id.tv_next).performClick();
        // Polls for up to 10 seconds until Next has started an activity; peek leaves the intent in
        // place for getNextStartedActivity to read.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicVideoEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getStringArrayListExtra("patharray").size());
        // Worked from the steps above: 10..17 with positions 0 and 7 swapped gives 17, 11, 12, 13,
        // 14, 15, 16, 10, and then the edit puts 30 at position 3.
        int[] widths = {17, 11, 12, 30, 14, 15, 16, 10};
        for (int i = 0; i < 8; i++) {
            // The screen writes the images as 0.jpg to 7.jpg under MediaPaths.imagesPath, and each
            // is decoded to check its width.
            assertEquals(widths[i], BitmapFactory.decodeFile(MediaPaths.imagesPath + "/" + i + ".jpg").getWidth());
        }
    }
}
