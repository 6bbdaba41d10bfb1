package app.ads.support;


import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * Redraws the waveform and markers (posted after a marker gains focus).
 */
public class MarkerRefreshRunnable implements Runnable {
    private final MagicSongsListActivity activity;

    public MarkerRefreshRunnable(MagicSongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshWaveform();
    }
}
