/*
 * Binds each ImageItem to a magic_item_picker_image cell: Glide loads the file path into iv_image,
 * and tv_selected shows only while the item's selected flag is set. This adapter never changes
 * that flag itself; the listener toggles it, and the owner then swaps the list and calls
 * notifyDataSetChanged, as ImagePickerFragment.refreshImages does.
 */
package app.ads.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * The image picker's grid of one album's images, each marked when selected; a tap tells the
 * listener to toggle that image's pick.
 */
public class ItemListenerHost extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Hears a tap on an image of the grid. */
    public interface ItemListener {
        void onImageSelectionToggled(int position);
    }

    /**
     * Not final so refreshImages can replace the list the grid shows.
     */
    public ArrayList<ImageItem> images;
    public final ItemListener listener;

    public ItemListenerHost(ArrayList<ImageItem> images, ItemListener listener) {
        this.images = images;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.magic_item_picker_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Glide.with(holder.itemView.getContext()).load(images.get(position).path)
                .into((ImageView) holder.itemView.findViewById(R.id.iv_image));
        holder.itemView.findViewById(R.id.tv_selected).setVisibility(images.get(position).selected ? View.VISIBLE : View.GONE);
        // The position captured at bind time is the one reported; notifyDataSetChanged rebinds
        // every cell, so it stays current after a refresh.
        holder.itemView.setOnClickListener(v -> listener.onImageSelectionToggled(position));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
