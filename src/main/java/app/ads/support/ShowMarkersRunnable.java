package app.ads.support;


import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * Shows the start marker again once it has scrolled back into view.
 */
public class ShowMarkersRunnable implements Runnable {
    private final MagicSongsListActivity activity;

    public ShowMarkersRunnable(MagicSongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startMarkerVisible = true;
        activity.startMarker.setAlpha(255);
    }
}
