package app.ads.support;

import android.view.View;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * The "My Music" tab: shows the device's song list instead of the server's.
 */
public class OfflineMusicClickListener implements View.OnClickListener {
    private final MagicSongsListActivity activity;

    public OfflineMusicClickListener(MagicSongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.localRecycler.setVisibility(View.VISIBLE);
        activity.onlineRecycler.setVisibility(View.GONE);
    }
}
