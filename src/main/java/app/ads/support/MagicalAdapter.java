/*
 * Inflates magic_item_creation tiles through the held Activity, sets each VideoItem's title, and
 * has Glide load the video path as the thumbnail. A tap on a tile starts MagicActivityShare with
 * the path as EXTRA_TEXT and backFromGallery set to true. The items list is held as given, so its
 * owner must notify the adapter after changing it; LyricalAdapter reuses all of this unchanged.
 */
package app.ads.support;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicActivityShare;

/**
 * The magical videos of My creations: a tile per video (its first frame and title); a tap opens
 * the share screen for it, which returns here when left.
 */
public class MagicalAdapter extends RecyclerView.Adapter<MagicalAdapter.VideoViewHolder> {
    public final Activity activity;
    public final ArrayList<VideoItem> items;

    public MagicalAdapter(Activity activity, ArrayList<VideoItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.magic_item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // Captured in a final local so the click lambda opens the video bound at this moment, not
        // one from a later bind of a recycled tile.
        final VideoItem item = items.get(position);
        holder.txtTitle.setText(item.title);
        Glide.with(activity).load(item.path).into(holder.imgThumb);
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, MagicActivityShare.class);
            intent.putExtra(Intent.EXTRA_TEXT, item.path);
            intent.putExtra("backFromGallery", true);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imgThumb;
        public final TextView txtTitle;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so each bind only sets the text and the
            // image.
            imgThumb = itemView.findViewById(R.id.imgThumb);
            txtTitle = itemView.findViewById(R.id.txtTitle);
        }
    }
}
