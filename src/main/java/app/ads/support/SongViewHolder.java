package app.ads.support;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * A row of the trimmer's local song list: one check box with the song's name.
 */
public class SongViewHolder extends RecyclerView.ViewHolder {
    public CheckBox titleView;

    public SongViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.appChkBox);
    }
}
