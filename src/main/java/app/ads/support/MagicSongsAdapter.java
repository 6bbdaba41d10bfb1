/*
 * Lists songs in a RecyclerView, one checkable title row per item, with checked rows kept by
 * position in a SparseBooleanArray. Row 0 starts checked, and each row's click goes to a
 * SongClickListener built from this adapter and that row's position.
 */
package app.ads.support;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

public class MagicSongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list whose entries are cast to SongItem when bound.
     */
    public ArrayList songs;

    /**
     * Positions that were never stored read as unchecked.
     */
    public SparseBooleanArray checkedStates = new SparseBooleanArray();

    public int selectedIndex = 0;

    public final MagicSongsListActivity activity;

    public MagicSongsAdapter(MagicSongsListActivity activity, ArrayList songs) {
        this.activity = activity;
        this.songs = songs;
        checkedStates.put(0, true);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.magic_music_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SongViewHolder vh = (SongViewHolder) holder;

        vh.titleView.setText(((SongItem) songs.get(position)).displayName);
        // Set on every bind because recycled rows keep the checked state of the item they last
        // showed.
        vh.titleView.setChecked(checkedStates.get(position, false));
        vh.titleView.setOnClickListener(new SongClickListener(this, position));
    }
}
