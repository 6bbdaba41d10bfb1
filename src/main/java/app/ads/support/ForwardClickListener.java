package app.ads.support;

import android.view.View;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * The trimmer's forward button: while playing, jumps 5 s ahead (not past the end of the played
 * range); otherwise focuses the end marker.
 */
public class ForwardClickListener implements View.OnClickListener {
    private final MagicSongsListActivity activity;

    public ForwardClickListener(MagicSongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isPlaying) {
            // The player counts from playOffset; playEnd is song time.
            int target = Math.min(activity.mediaPlayer.getCurrentPosition() + activity.playOffset + 5000, activity.playEnd);
            activity.mediaPlayer.seekTo(target - activity.playOffset);
        } else {
            activity.endMarker.requestFocus();
            activity.onMarkerClick(activity.endMarker);
        }
    }
}
