/*
 * Drives MagicImagePickerActivity through Robolectric over a faked MediaStore: setUp loads the
 * albums, opens the first and taps nine photos, one over the limit of eight, so every test starts
 * with eight picked. The tests check that Next passes the eight paths on in tap order, that
 * removing one makes Next show a warning instead, how back steps out, and how
 * MagicSquareRelativeLayout measures. Each tap idles the main looper before and after the click so
 * adapters and fragments have settled.
 */
package com.taltaza.magicActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.ads.support.ImageItem;
import app.ads.support.SelectionWarningDialog;
import com.taltaza.magicExtera.MagicSquareRelativeLayout;
import mv.mvbit.mvmaster.videostatusmaker.R;
import testsupport.FakeMediaStore;

@RunWith(RobolectricTestRunner.class)
public class MagicImagePickerActivityTest {
    private MagicImagePickerActivity activity;

    @Before
    public void setUp() {
        // Installs the fake store before any insert, so the activity's queries see these rows.
        FakeMediaStore.install();
        for (int i = 0; i < 9; i++) {
            // Nine Camera photos with DATE_ADDED falling from 100 to 92, so p0 is the newest.
            FakeMediaStore.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera",
                    MediaStore.Images.Media.DATA, "/sdcard/DCIM/p" + i + ".jpg", MediaStore.Images.Media.DATE_ADDED, 100 - i);
        }
        // A second bucket makes two albums in all.
        FakeMediaStore.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Screenshots",
                MediaStore.Images.Media.DATA, "/sdcard/s.png", MediaStore.Images.Media.DATE_ADDED, 1);
        activity = Robolectric.buildActivity(MagicImagePickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.albumListFragment.albums.size());
        // Opens the first album, whose title the activity shows as Pictures.
        tap((RecyclerView) activity.albumListFragment.getView(), 0);
        assertEquals("Pictures", activity.titleText.getText().toString());
        // Nine taps against an eight-photo limit: the ninth is refused with the toast checked in
        // the first test.
        for (int i = 0; i < 9; i++) {
            tap((RecyclerView) activity.imagePickerFragment.getView(), i);
        }
    }

    private void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // The holder must be laid out; findViewHolderForAdapterPosition returns null for a
        // position not on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eightPicksAndNextOpenTheSwapScreenWithThoseEight() {
        assertEquals("Select Only 8 Images", ShadowToast.getTextOfLatestToast());
        assertEquals("Selected Images : 8", activity.selectedCountText.getText().toString());
        activity.nextImageButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicSwapAndEditActivity.class.getName(), intent.getComponent().getClassName());
        // The list travels inside a bundle extra, both under the key IMAGE.
        ArrayList<ImageItem> picked = intent.getBundleExtra("IMAGE").getParcelableArrayList("IMAGE");
        assertEquals(8, picked.size());
        for (int i = 0; i < 8; i++) {
            // Paths stay in tap order, p0 to p7; p8 was the refused ninth tap.
            assertEquals("/sdcard/DCIM/p" + i + ".jpg", picked.get(i).path);
        }
    }

    @Test
    public void sevenPicksShowTheWarningInsteadAndBackReturnsToTheAlbums() {
        // Tapping position 7 of the picked strip takes that photo out, leaving seven.
        tap((RecyclerView) activity.findViewById(R.id.rv_picked_image), 7);
        assertEquals("Selected Images : 7", activity.selectedCountText.getText().toString());
        activity.nextImageButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With fewer than eight picked, Next starts no activity and shows SelectionWarningDialog
        // through the framework fragment manager, tagged with an empty string.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.getFragmentManager().findFragmentByTag("") instanceof SelectionWarningDialog);
        // The first back leaves the photo grid for the album list; the second finishes the
        // activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.albumListFragment.isAdded());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSquareLayoutWithOneExactSideAndOneWrappingSideComesOutSquare() {
        MagicSquareRelativeLayout square = new MagicSquareRelativeLayout(activity);
        // One EXACTLY side of 300 and one AT_MOST side of 1000: the wrapping side takes the exact
        // side's size, in either order.
        square.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(300, square.getMeasuredHeight());
        square.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(300, square.getMeasuredWidth());
    }
}
