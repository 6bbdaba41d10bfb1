/*
 * Inflates magic_photo_item unattached, since RecyclerView attaches it, and keeps its image and
 * caption views. Every bind calls show(), so show() must reset both views each time.
 */
package app.common.shared.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;

import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * One photo tile of the photo picker's lists (magic_photo_item): the image file and a caption
 * (none when null).
 */
public class PhotoHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final TextView caption;

    public PhotoHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_photo_item, parent, false));
        image = itemView.findViewById(R.id.imgPhoto);
        caption = itemView.findViewById(R.id.txtPhoto);
    }

    public void show(String path, String text) {
        // Loading through Glide into the view replaces whatever a recycled tile was showing
        // before.
        Glide.with(itemView.getContext()).load(new File(path)).into(image);
        caption.setText(text);
        // Visibility is set in both cases because holders are reused. Otherwise a tile rebound
        // with a null caption would keep showing the old one.
        caption.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
