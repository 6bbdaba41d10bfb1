package app.ads.support;


import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * Shows the song's load progress in the loading dialog (at most every 100 ms); the load goes on
 * while the trimmer is still loading.
 */
public class LoadProgressListener implements SoundFile.ProgressListener {
    private final MagicSongsListActivity activity;

    public LoadProgressListener(MagicSongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean reportProgress(double fractionComplete) {
        long now = System.currentTimeMillis();
        if (now - activity.loadStartTime > 100) {
            activity.progressDialog.setProgress((int) (activity.progressDialog.getMax() * fractionComplete));
            activity.loadStartTime = now;
        }
        return activity.isLoading;
    }
}
