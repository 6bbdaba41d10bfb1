package app.ads.support;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The device's images, newest first, as the media store lists them: id, album (bucket) name and
 * file path of each.
 */
public class ImageRepository {
    public final ArrayList<ImageItem> images = new ArrayList<>();

    public ImageRepository(Context context) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(new ImageItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        }
    }
}
