/*
 * One watcher serves both time fields. After each edit it checks which field has focus, turns that
 * field's seconds into a waveform pixel position for that marker and redraws. Because focus picks
 * the marker, text set while neither field is focused moves nothing.
 */
package app.ads.support;

import android.text.Editable;
import android.text.TextWatcher;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * Seconds typed into the start or end field move that marker.
 */
public class TimeTextWatcher implements TextWatcher {
    private final MagicSongsListActivity activity;

    public TimeTextWatcher(MagicSongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // The two checks are independent. Only the focused field's marker changes, since
            // typing needs focus.
            if (activity.startTimeText.hasFocus()) {
                // For example, "12.5" becomes secondsToPixels(12.5). An empty or partial entry
                // such as "" or "." makes parseDouble throw, and the catch below keeps the old
                // marker.
                activity.startMarkerPos = activity.waveformView.secondsToPixels(Double.parseDouble(activity.startTimeText.getText().toString()));
                activity.refreshWaveform();
            }
            if (activity.endTimeText.hasFocus()) {
                activity.endMarkerPos = activity.waveformView.secondsToPixels(Double.parseDouble(activity.endTimeText.getText().toString()));
                activity.refreshWaveform();
            }
        } catch (NumberFormatException e) {
            // Not a number (yet): the marker stays.
        }
    }
}
