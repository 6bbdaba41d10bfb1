/*
 * Shows the picked images as square thumbnails in a RecyclerView, each loaded by Glide from its
 * ImageItem path. The adapter reads the caller's list directly and never changes it. A tap only
 * reports the row's current position to the Listener, which must remove the item and notify the
 * adapter itself.
 */
package app.ads.support;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The image picker's strip of picked images, in pick order; a tap asks the listener to remove
 * that pick.
 */
public class PickedImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Hears a tap on a picked image. */
    public interface Listener {
        void onPickedImageRemoved(int position);
    }

    public final ArrayList<ImageItem> images;
    public final Context context;
    public final Listener listener;

    public PickedImagesAdapter(ArrayList<ImageItem> images, Context context, Listener listener) {
        this.images = images;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 80 dp in pixels, so on a density-2 screen each thumbnail is 160 by 160 px.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setPadding(4, 4, 4, 4);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Glide.with(context).load(images.get(position).path).into((ImageView) holder.itemView);
        // The position is read at tap time, not the bound one, so it stays right after earlier
        // removals.
        holder.itemView.setOnClickListener(v -> listener.onPickedImageRemoved(holder.getAdapterPosition()));
    }

    @Override
    public long getItemId(int position) {
        return images.get(position).id;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
