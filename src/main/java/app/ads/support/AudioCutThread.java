package app.ads.support;

import java.io.File;

import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * Writes the selected frames of the song to the output mp3 off the main thread, then hands the
 * file to the trimmer to be added to the media store (or shows the error).
 */
public class AudioCutThread extends Thread {
    private final MagicSongsListActivity activity;
    private final String outPath;
    private final int startFrame;
    private final int endFrame;
    private final int duration;
    private final String title;

    public AudioCutThread(MagicSongsListActivity activity, String outPath, int startFrame, int endFrame, int duration, String title) {
        this.activity = activity;
        this.outPath = outPath;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.duration = duration;
        this.title = title;
    }

    @Override
    public void run() {
        final File outFile = new File(outPath);
        try {
            activity.soundFile.WriteFile(outFile, startFrame, endFrame - startFrame);
        } catch (final Exception e) {
            activity.handler.post(() -> {
                activity.progressDialog.dismiss();
                activity.showError(e, R.string.cut_write_error);
            });
            return;
        }
        activity.handler.post(() -> {
            activity.progressDialog.dismiss();
            activity.addToMediaStore(title, outPath, outFile, duration);
        });
    }
}
