package app.ads.support;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The lyrical browser's song dialog: shows the song's name and size while its mp3 downloads to
 * MediaPaths.storagePath/mp3/<name>.mp3 with progress (a file already there is used as it is).
 * Then MediaPaths.currentPath is that file and the listener gets the still open dialog on the
 * main thread. A failed download says so and closes the dialog without calling the listener.
 */
public class SongDownloadDialog extends DialogFragment {

    /** Hears that the song's file is ready: the dialog to close, the song's name and its path. */
    public interface Listener {
        void onResult(Dialog dialog, String name, String path);
    }

    public final String name;
    public final int audioSize;
    public final String audioUrl;
    public final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SongDownloadDialog(String name, int audioSize, String audioUrl, Listener listener) {
        this.name = name;
        this.audioSize = audioSize;
        this.audioUrl = audioUrl;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final File target = new File(MediaPaths.storagePath + "/mp3/" + new File(name + ".mp3").getName());
        new Thread(() -> {
            boolean ready = target.exists() || download(target);
            mainHandler.post(() -> finish(ready, target));
        }).start();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(name);
        dialog.setMessage(String.format(Locale.US, "Downloading the song (%.2f MB)", audioSize / 1048576f));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        return dialog;
    }

    /** Copies audioUrl into target, showing the percentage done; false (and no file) on failure. */
    private boolean download(File target) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(audioUrl).openConnection();
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + audioUrl);
            }
            long total = connection.getContentLength() > 0 ? connection.getContentLength() : audioSize;
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int shown = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        mainHandler.post(() -> {
                            if (getDialog() != null) {
                                ((ProgressDialog) getDialog()).setProgress(percent);
                            }
                        });
                    }
                }
            } finally {
                connection.disconnect();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return false;
        }
    }

    private void finish(boolean ready, File target) {
        if (!ready) {
            Toast.makeText(requireContext(), "Song download failed, please try again", Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();
            return;
        }
        MediaPaths.currentPath = target.getAbsolutePath();
        listener.onResult(getDialog(), name, MediaPaths.currentPath);
    }
}
