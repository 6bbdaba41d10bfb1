package app.ads.support;

import android.view.View;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * The trimmer's rewind button: while playing, jumps back 5 s (not before the start of the played
 * range); otherwise focuses the start marker.
 */
public class RewindClickListener implements View.OnClickListener {
    private final MagicSongsListActivity activity;

    public RewindClickListener(MagicSongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isPlaying) {
            // The player counts from playOffset; playStart is song time.
            int target = Math.max(activity.mediaPlayer.getCurrentPosition() + activity.playOffset - 5000, activity.playStart);
            activity.mediaPlayer.seekTo(target - activity.playOffset);
        } else {
            activity.startMarker.requestFocus();
            activity.onMarkerClick(activity.startMarker);
        }
    }
}
