package app.ads.support;


import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * Runs every 100 ms while the trimmer lives: moves the play line while playing and shows the
 * markers' times in the start and end fields (unless the user is typing in that field).
 */
public class RefreshRunnable implements Runnable {
    private final MagicSongsListActivity activity;

    public RefreshRunnable(MagicSongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isPlaying) {
            activity.refreshWaveform();
        }
        if (activity.startMarkerPos != activity.lastStartPos && !activity.startTimeText.hasFocus()) {
            activity.startTimeText.setText(activity.formatTime(activity.startMarkerPos));
            activity.lastStartPos = activity.startMarkerPos;
        }
        if (activity.endMarkerPos != activity.lastEndPos && !activity.endTimeText.hasFocus()) {
            activity.endTimeText.setText(activity.formatTime(activity.endMarkerPos));
            activity.lastEndPos = activity.endMarkerPos;
        }
        activity.handler.postDelayed(this, 100);
    }
}
