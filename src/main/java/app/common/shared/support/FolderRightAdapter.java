package app.common.shared.support;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.support.ImageData;
import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSelectPhotosActivity;

/**
 * The photos of the open gallery folder (app.getFolder()) as a grid; a tap goes to listener, which
 * opens the crop screen. The crop comes back through handleResult: the cropped photo ("cropUrl")
 * joins the selection.
 */
public class FolderRightAdapter extends RecyclerView.Adapter<PhotoHolder> {
    /** Request code of the crop screen. */
    public static final int CROP = 103;

    public final MagicSelectPhotosActivity activity;
    public final MagicMyApplication app = MagicMyApplication.instance;
    public FolderRightListener listener;

    public FolderRightAdapter(MagicSelectPhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return app.bucketImages == null ? 0 : app.getImagesForBucket(app.getFolder()).size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(parent);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        final ImageData image = (ImageData) app.getImagesForBucket(app.getFolder()).get(position);
        holder.show(image.imagePath, null);
        holder.itemView.setOnClickListener(v -> listener.onImageClick(image));
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CROP || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ImageData cropped = new ImageData();
        cropped.imagePath = data.getStringExtra("cropUrl");
        app.addSelectedItem(cropped);
        activity.selectedAdapter.selection.reload();
        activity.totalText.setText(String.valueOf(app.getSelectedItems().size()));
    }
}
