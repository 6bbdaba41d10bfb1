/*
 * Handles a tap on one local song row. The adapter's check state is reset to just that row, then
 * the activity stops playback and takes the tapped song as current.
 */
package app.ads.support;

import android.view.View;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * A tap on a local song: checks that row alone, stops playback and loads that song.
 */
public class SongClickListener implements View.OnClickListener {
    private final MagicSongsAdapter adapter;
    private final int position;

    public SongClickListener(MagicSongsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Clearing before putting leaves only this row checked, and the full redraw below unchecks
        // the row that was checked before.
        adapter.checkedStates.clear();
        adapter.checkedStates.put(position, true);
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();
        MagicSongsListActivity activity = adapter.activity;
        activity.stopPlayback();
        activity.currentSong = (SongItem) adapter.songs.get(position);
        activity.selectedPath = activity.currentSong.path;
        activity.loadSong();
    }
}
