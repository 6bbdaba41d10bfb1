package testsupport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's media store for tests (Robolectric has none): one SQL table per media kind
 * (images, video, audio, files: the segment of the content URI), whose columns are added as rows
 * with new keys are inserted. Install it with {@link #install()}, then insert rows with the
 * ContentResolver or {@link #insert(Uri, Object...)}. The cursors its queries return since the
 * install are kept in {@link #cursors}, for a test to see that they were closed.
 */
public class FakeMediaStore extends ContentProvider {
    public static final List<Cursor> cursors = new ArrayList<>();
    private SQLiteDatabase db;

    public static void install() {
        cursors.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Inserts one row given as key, value pairs. */
    public static Uri insert(Uri uri, Object... keyValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof Number) {
                values.put((String) keyValues[i], ((Number) v).longValue());
            } else {
                values.put((String) keyValues[i], v == null ? null : v.toString());
            }
        }
        return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String table = segments.size() > 1 ? segments.get(1) : "files";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY)");
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table = table(uri);
        if (projection != null) {
            for (String column : projection) {
                addColumn(table, column);
            }
        }
        Cursor cursor = db.query(table, projection, selection, args, null, null, sortOrder);
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        for (String column : values.keySet()) {
            addColumn(table, column);
        }
        return ContentUris.withAppendedId(uri, db.insert(table, null, values));
    }

    private void addColumn(String table, String column) {
        if (!column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return;
        }
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(1))) {
                    return;
                }
            }
        }
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String table = table(uri);
        for (String column : values.keySet()) {
            addColumn(table, column);
        }
        return db.update(table, values, selection, args);
    }
}
