package app.ads.support;

import android.media.AudioManager;
import android.media.MediaPlayer;

import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * Prepares the trimmer's MediaPlayer on the loaded song, off the main thread.
 */
public class SoundFileLoader extends Thread {
    private final MagicSongsListActivity activity;

    public SoundFileLoader(MagicSongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(activity.audioFile.getAbsolutePath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            activity.mediaPlayer = player;
            // The player can also be given a byte range of the file (see playFrom).
            activity.isPlayerReady = true;
        } catch (final Exception e) {
            activity.handler.post(() -> activity.showError(e, R.string.str22));
        }
    }
}
