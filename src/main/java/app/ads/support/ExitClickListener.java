package app.ads.support;

import android.view.View;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * The trimmer's back button: leaves as the back key does (no result).
 */
public class ExitClickListener implements View.OnClickListener {
    private final MagicSongsListActivity activity;

    public ExitClickListener(MagicSongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
