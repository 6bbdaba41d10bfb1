package mv.mvbit.mvmaster.videostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.support.ImageData;

@RunWith(RobolectricTestRunner.class)
public class MagicMyApplicationTest {

    /** The host's media store for the test: the image rows it inserts, queried with SQL. */
    public static class MediaRows extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                    + " bucket_id TEXT, datetaken INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void insertImage(String path, String bucketName, String bucketId, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("bucket_display_name", bucketName);
        values.put("bucket_id", bucketId);
        values.put("datetaken", dateTaken);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static List<String> paths(MagicMyApplication app, String bucketId) {
        List<String> paths = new ArrayList<>();
        for (Object image : app.getImagesForBucket(bucketId)) {
            paths.add(((ImageData) image).imagePath);
        }
        return paths;
    }

    @Test
    public void loadImagesBuildsBucketsNewestFirstAndSkipsGifs() {
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        insertImage("/sdcard/DCIM/old.jpg", "Camera", "10", 1000);
        insertImage("/sdcard/Pictures/mid.png", "Pictures", "20", 2000);
        insertImage("/sdcard/DCIM/new.jpg", "Camera", "10", 3000);
        insertImage("/sdcard/Pictures/anim.gif", "Pictures", "20", 4000);
        insertImage("/sdcard/Download/only.gif", "Download", "30", 500);

        MagicMyApplication app = (MagicMyApplication) RuntimeEnvironment.getApplication();
        app.loadImages();

        assertEquals(Arrays.asList("10", "20"), app.bucketIds);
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

        app.removeSelectedItem(1);
        assertEquals(1, app.getSelectedItems().size());

        app.removeSelectedItem(0);
        assertEquals(0, app.getSelectedItems().size());
        assertEquals(0, image.selectedCount);
    }
}
