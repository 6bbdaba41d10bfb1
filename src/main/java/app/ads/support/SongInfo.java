package app.ads.support;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * A song file's title and artist from its media store row; without one, the file name without
 * its extension and no artist.
 */
public class SongInfo {
    public String title;
    public String artist;

    public SongInfo(Activity activity, String path) {
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title", "artist"}, "_data = ?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                title = cursor.getString(0);
                artist = cursor.getString(1);
            }
        }
        if (title == null || title.isEmpty()) {
            String name = new File(path).getName();
            title = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        }
        if (artist == null) {
            artist = "";
        }
    }
}
