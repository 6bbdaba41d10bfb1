package app.ads.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Folders of the lyrical flow and file helpers. Under the hidden storagePath
 * (<external>/.mv.mvbit.mvmaster.videostatusmaker): mp3/ (downloaded songs), tempImages/,
 * images/ (the 8 photos 0.jpg..7.jpg) and lyricsvideo/ (the rendered frames Image-N.jpg); the
 * finished videos go to outputPath (<external>/MagicalVideoStatus).
 */
public final class MediaPaths {
    public static String storagePath;
    public static String tempImagesPath;
    public static String imagesPath;
    public static String lyricsVideoPath;
    public static String outputPath;
    /** Name of the output folder; My creations lists the lyrical videos by it. */
    public static String folderName;
    /** The local file of the song last downloaded or chosen. */
    public static String currentPath;
    public static ArrayList<String> songNames = new ArrayList<>();
    public static ArrayList<String> songUrls = new ArrayList<>();

    static {
        prepare();
    }

    private MediaPaths() {
    }

    /** Sets every path to its folder under the current external storage. */
    public static void prepare() {
        File external = Environment.getExternalStorageDirectory();
        storagePath = new File(external, ".mv.mvbit.mvmaster.videostatusmaker").getAbsolutePath();
        tempImagesPath = new File(storagePath, "tempImages").getAbsolutePath();
        imagesPath = new File(storagePath, "images").getAbsolutePath();
        lyricsVideoPath = new File(storagePath, "lyricsvideo").getAbsolutePath();
        outputPath = new File(external, "MagicalVideoStatus").getAbsolutePath();
        onPathsSet();
    }

    /** Derives the values that follow from the path fields; call after changing them. */
    public static void onPathsSet() {
        folderName = new File(outputPath).getName();
    }

    public static void createDirectories() {
        for (String path : new String[]{storagePath, storagePath + "/mp3", tempImagesPath, imagesPath, lyricsVideoPath, outputPath}) {
            new File(path).mkdirs();
        }
    }

    /** Empties the frames folder, so a new render numbers its frames from Image-0.jpg. */
    public static void reset() {
        File frames = new File(lyricsVideoPath);
        File[] files = frames.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        frames.mkdirs();
    }

    /** True the first time it is asked for the given key, false ever after. */
    public static boolean isPromptNeeded(Activity activity, String key) {
        SharedPreferences prefs = activity.getSharedPreferences("MagicPrompts", Context.MODE_PRIVATE);
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }

    /** Draws the view, as laid out, into a new bitmap of its size. */
    public static Bitmap frameToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a PNG in the crop folder (AppStorage.baseDir/.Crop) under fileName, or
     * fileName with "_1", "_2"... added when that name is taken, adds it to the gallery and
     * returns its path.
     */
    public static String saveBitmap(String fileName, Bitmap bitmap, Context context) throws IOException {
        File dir = new File(AppStorage.baseDir, ".Crop");
        dir.mkdirs();
        int dot = fileName.lastIndexOf('.');
        String base = dot < 0 ? fileName : fileName.substring(0, dot);
        String extension = dot < 0 ? "" : fileName.substring(dot);
        File file = new File(dir, fileName);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "_" + i + extension);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppStorage.addToGallery(context, file.getAbsolutePath());
        return file.getAbsolutePath();
    }
}
