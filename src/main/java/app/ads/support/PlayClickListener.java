package app.ads.support;

import android.view.View;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * The trimmer's play button: plays from the start marker, or stops when playing.
 */
public class PlayClickListener implements View.OnClickListener {
    private final MagicSongsListActivity activity;

    public PlayClickListener(MagicSongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.playFrom(activity.startMarkerPos);
    }
}
