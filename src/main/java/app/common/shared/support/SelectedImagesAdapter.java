package app.common.shared.support;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ads.support.ImageData;
import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;

/**
 * The photos selected so far (app.getSelectedItems(), read again by selection.reload()) as a
 * numbered strip; a tap goes to listener, which takes the photo out.
 */
public class SelectedImagesAdapter extends RecyclerView.Adapter<PhotoHolder> {
    public final MagicMyApplication app = MagicMyApplication.instance;
    public final Selection selection = new Selection();
    /** Whether the picker's panel of selected photos is expanded (its panel callbacks set it). */
    public boolean expanded;
    public SelectedImagesListener listener;

    /** The list shown: the application's selection, which may be replaced by a new list. */
    public class Selection {
        public ArrayList items = app.getSelectedItems();

        public void reload() {
            items = app.getSelectedItems();
            notifyDataSetChanged();
        }
    }

    public SelectedImagesAdapter(Activity activity) {
    }

    @Override
    public int getItemCount() {
        return selection.items.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(parent);
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        holder.show(((ImageData) selection.items.get(position)).imagePath, (position + 1) + "  \u2715");
        holder.itemView.setOnClickListener(v -> listener.onRemoveClick(holder.getAdapterPosition()));
    }
}
