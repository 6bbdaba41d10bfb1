package app.ads.support;

import android.view.View;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * The "Online" tab: shows the server's song list instead of the device's.
 */
public class SelectMusicClickListener implements View.OnClickListener {
    private final MagicSongsListActivity activity;

    public SelectMusicClickListener(MagicSongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onlineRecycler.setVisibility(View.VISIBLE);
        activity.localRecycler.setVisibility(View.GONE);
    }
}
