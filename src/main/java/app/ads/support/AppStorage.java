package app.ads.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * Folders and shared state of the magical flow, plus small UI and gallery helpers. Under baseDir
 * (<external>/MagiclyParticleVideo): the finished videos, watermark.png, .tempZIP/<category>/
 * (downloaded template zips), .Crop/ (cropped photos), .Temp/ (temp.mp3) and Music/.
 */
public final class AppStorage {
    public static File baseDir;
    public static File themeDir;
    public static File outputDirectory;
    public static File tempDirectory;
    public static File musicDir;
    /** Sound of the magical video: temp.mp3 in tempDirectory. */
    public static String audioPath;
    public static String watermarkPath;
    /** Name of the category last opened; the sub-folder its templates are unpacked into. */
    public static String selectedCategory = "Trending";
    /** Folder of the selected category's template zips, themeDir/selectedCategory. */
    public static File zipFile;
    /** The "new" badge states of the magical templates (ScheduleUtils stores them). */
    public static final ArrayList<ItemStatus> itemStatuses = new ArrayList<>();
    /** Backgrounds of the item captions, used in turn. */
    public static final int[] bottomImages = {R.drawable.bottom_bg_1, R.drawable.bottom_bg_2,
            R.drawable.bottom_bg_3, R.drawable.bottom_bg_4, R.drawable.bottom_bg_5};

    private static ProgressDialog loadingDialog;
    private static Typeface titleTypeface;
    private static Typeface bodyTypeface;

    static {
        refresh();
    }

    private AppStorage() {
    }

    /**
     * The content server's base URL: the setting MAGIC_SERVER_URL (as for native-lib), else this
     * machine's loopback server. Outside addresses the code names (store page, gift list) go there.
     */
    public static String serverUrl() {
        String url = System.getenv("MAGIC_SERVER_URL");
        return url == null || url.isEmpty() ? "http://127.0.0.1:18089" : url;
    }

    /** Points the folders at the current external storage. */
    public static void refresh() {
        baseDir = new File(Environment.getExternalStorageDirectory(), "MagiclyParticleVideo");
        themeDir = new File(baseDir, ".tempZIP");
        outputDirectory = baseDir;
        tempDirectory = new File(baseDir, ".Temp");
        musicDir = new File(baseDir, "Music");
        audioPath = new File(tempDirectory, "temp.mp3").getAbsolutePath();
        zipFile = new File(themeDir, selectedCategory);
    }

    public static void createFolders(Context context) {
        for (File dir : new File[]{baseDir, themeDir, tempDirectory, musicDir, new File(baseDir, ".Crop")}) {
            dir.mkdirs();
        }
    }

    /** Extraction root of the downloaded templates, in the app's own files, with a separator. */
    public static String getBaseDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /** The last segment of a URL or path. */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /** Shows a non-cancelable "Please wait..." dialog on the activity, replacing one still up. */
    public static void showLoading(Activity activity) {
        hideLoading();
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /** Dismisses the loading dialog, if one shows. */
    public static void hideLoading() {
        ProgressDialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // Its activity is already gone.
                e.printStackTrace();
            }
        }
    }

    /** Headings: the main font (assets fonts/fontmain.TTF). */
    public static void applyTitleFont(Context context, TextView view) {
        if (titleTypeface == null) {
            titleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/fontmain.TTF");
        }
        view.setTypeface(titleTypeface);
    }

    /** Other texts: the sub font (assets fonts/fontsub.ttf) in bold. */
    public static void applyBodyFont(Context context, TextView view) {
        if (bodyTypeface == null) {
            bodyTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/fontsub.ttf");
        }
        view.setTypeface(bodyTypeface, Typeface.BOLD);
    }

    /** Makes the view shrink a little while it is pressed; its clicks go on as before. */
    @SuppressLint("ClickableViewAccessibility")
    public static void applyTouchEffect(Context context, View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setScaleX(0.9f);
                v.setScaleY(0.9f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setScaleX(1f);
                v.setScaleY(1f);
            }
            return false;
        });
    }

    /** Click sound and a short shrink-and-back pulse of the clicked view. */
    public static void playClickFeedback(Context context, View view) {
        view.playSoundEffect(SoundEffectConstants.CLICK);
        ScaleAnimation pulse = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(100);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(1);
        view.startAnimation(pulse);
    }

    /**
     * Registers the file with the media store, so galleries list it: a row with its path up to
     * Android 9; from Android 10, which takes no paths from apps, through the media scanner.
     */
    public static void addToGallery(Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
            return;
        }
        File file = new File(path);
        String name = file.getName().toLowerCase(Locale.US);
        Uri collection;
        String mimeType;
        if (name.endsWith(".mp4")) {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            mimeType = "video/mp4";
        } else if (name.endsWith(".mp3")) {
            collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            mimeType = "audio/mpeg";
        } else {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            mimeType = name.endsWith(".png") ? "image/png" : "image/jpeg";
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put("datetaken", System.currentTimeMillis());
        context.getContentResolver().insert(collection, values);
    }

    /**
     * Drops the media store rows of a deleted file: by its path up to Android 9; from Android 10
     * through the media scanner, which removes the rows of files that are gone.
     */
    public static void removeFromGallery(Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
            return;
        }
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }
}
