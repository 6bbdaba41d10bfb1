/*
 * Tests MagicMyApplication against rows placed in FakeMediaStore. They cover building gallery
 * buckets, with paths newest first and GIFs left out, and removing selected items by index, where
 * an index past the end is ignored.
 */
package mv.mvbit.mvmaster.videostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.support.ImageData;
import testsupport.FakeMediaStore;

@RunWith(RobolectricTestRunner.class)
public class MagicMyApplicationTest {

    private static void insertImage(String path, String bucketName, String bucketId, long dateTaken) {
        // The keys are MediaStore column names: file path, bucket name, bucket id and date taken.
        FakeMediaStore.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", path,
                "bucket_display_name", bucketName, "bucket_id", bucketId, "datetaken", dateTaken);
    }

    private static List<String> paths(MagicMyApplication app, String bucketId) {
        List<String> paths = new ArrayList<>();
        // getImagesForBucket returns plain objects, so each one is cast to ImageData.
        for (Object image : app.getImagesForBucket(bucketId)) {
            paths.add(((ImageData) image).imagePath);
        }
        return paths;
    }

    @Test
    public void loadImagesBuildsBucketsNewestFirstAndSkipsGifs() {
        // The fake store is installed before any rows are inserted, so the rows land in it.
        FakeMediaStore.install();
        insertImage("/sdcard/DCIM/old.jpg", "Camera", "10", 1000);
        insertImage("/sdcard/Pictures/mid.png", "Pictures", "20", 2000);
        insertImage("/sdcard/DCIM/new.jpg", "Camera", "10", 3000);
        insertImage("/sdcard/Pictures/anim.gif", "Pictures", "20", 4000);
        // Bucket 30 holds only a GIF, so with GIFs skipped it gets no entry at all.
        insertImage("/sdcard/Download/only.gif", "Download", "30", 500);

        MagicMyApplication app = (MagicMyApplication) RuntimeEnvironment.getApplication();
        app.loadImages();

        // Bucket 20's GIF, the newest row at 4000, is skipped, so only mid.png at 2000 stays in
        // that bucket.
        assertEquals(Arrays.asList("10", "20"), app.bucketIds);
        // Within bucket 10, new.jpg (taken at 3000) comes before old.jpg (taken at 1000).
        assertEquals(Arrays.asList("/sdcard/DCIM/new.jpg", "/sdcard/DCIM/old.jpg"), paths(app, "10"));
        assertEquals(Arrays.asList("/sdcard/Pictures/mid.png"), paths(app, "20"));
        assertEquals("Camera", ((ImageData) app.getImagesForBucket("10").get(0)).folderName);
        assertFalse(app.getBucketImages().containsKey("30"));
    }

    @Test
    public void removeSelectedItemPastTheEndLeavesSelectionAlone() {
        MagicMyApplication app = (MagicMyApplication) RuntimeEnvironment.getApplication();
        ImageData image = new ImageData();
        app.addSelectedItem(image);

        // With one item, index 1 is past the end; the call must leave the list as it is rather
        // than throw.
        app.removeSelectedItem(1);
        assertEquals(1, app.getSelectedItems().size());

        app.removeSelectedItem(0);
        assertEquals(0, app.getSelectedItems().size());
        // Removing the item also resets its selectedCount to 0.
        assertEquals(0, image.selectedCount);
    }
}
