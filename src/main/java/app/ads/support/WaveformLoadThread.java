package app.ads.support;

import java.io.IOException;

import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * Reads the song's frames (SoundFile) off the main thread, then closes the loading dialog and
 * shows the waveform, or an error when the file is no readable mp3.
 */
public class WaveformLoadThread extends Thread {
    private final MagicSongsListActivity activity;
    private final SoundFile.ProgressListener listener;

    public WaveformLoadThread(MagicSongsListActivity activity, SoundFile.ProgressListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        Exception error = null;
        try {
            activity.soundFile = SoundFile.create(activity.audioFile.getAbsolutePath(), listener);
            if (activity.soundFile == null) {
                error = new IOException("No mp3 frames in " + activity.audioFile);
            }
        } catch (Exception e) {
            error = e;
        }
        final Exception failure = error;
        activity.handler.post(() -> {
            activity.progressDialog.dismiss();
            if (failure != null) {
                activity.showError(failure, R.string.cut_read_error);
            } else if (activity.isLoading) {
                activity.setupWaveform();
            } else {
                activity.finish();
            }
        });
    }
}
