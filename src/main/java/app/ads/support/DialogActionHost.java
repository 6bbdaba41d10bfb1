/*
 * Binds each Album of the given list to an inflated magic_item_album row. The album's first image
 * is both the cover that Glide loads and the source of the album name, which is followed by the
 * image count in brackets. The list and the AlbumListFragment are held as given, so the fragment
 * must notify this adapter after changing albums.
 */
package app.ads.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * The image picker's album rows (cover, name and count of each album); a tap goes through
 * PositionClickListener to the album list's onItemClicked.
 */
public class DialogActionHost extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Hears which album the user opened. */
    public interface DialogActionListener {
        void onAlbumSelected(int position);
    }

    /**
     * Held by reference as passed in; the positions reported on a tap index into this list.
     */
    public final ArrayList<Album> albums;
    public final AlbumListFragment listener;

    public DialogActionHost(ArrayList<Album> albums, AlbumListFragment listener) {
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous ViewHolder is enough because onBindViewHolder looks up the child views by
        // id on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.magic_item_album, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each album needs at least one image, since index 0 gives both the cover and the name; an
        // album "Camera" of 12 images shows "Camera (12)".
        ArrayList<ImageItem> images = albums.get(position).albumImages;
        Glide.with(holder.itemView.getContext()).load(images.get(0).path)
                .into((ImageView) holder.itemView.findViewById(R.id.iv_album_cover));
        ((TextView) holder.itemView.findViewById(R.id.tv_album_name))
                .setText(images.get(0).albumName + " (" + images.size() + ")");
        // A fresh listener is set on each bind so that a recycled row reports the position it now
        // shows.
        holder.itemView.setOnClickListener(new PositionClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }
}
