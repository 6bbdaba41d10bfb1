package app.common.shared.support;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ads.support.ImageData;
import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;

/**
 * The gallery folders of MagicMyApplication's index (bucketIds) as a row, each shown by its newest
 * photo, its name and its number of photos; the open folder (app.getFolder()) is marked. A tap
 * goes to listener.
 */
public class FolderLeftAdapter extends RecyclerView.Adapter<PhotoHolder> {
    public final MagicMyApplication app = MagicMyApplication.instance;
    public FolderLeftListener listener;

    public FolderLeftAdapter(Activity activity) {
    }

    @Override
    public int getItemCount() {
        return app.bucketIds == null ? 0 : app.bucketIds.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(parent);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        final String bucketId = (String) app.bucketIds.get(position);
        ArrayList images = app.getImagesForBucket(bucketId);
        ImageData newest = (ImageData) images.get(0);
        holder.show(newest.imagePath, newest.folderName + " (" + images.size() + ")");
        holder.itemView.setBackgroundColor(bucketId.equals(app.getFolder()) ? Color.parseColor("#E91E63") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> listener.onFolderClick(bucketId));
    }
}
