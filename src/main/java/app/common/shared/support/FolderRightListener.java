package app.common.shared.support;

import android.content.Intent;
import android.net.Uri;

import app.ads.support.ImageData;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSelectPhotosActivity;
import mv.mvbit.mvmaster.videostatusmaker.magiccrop.MagicActivityCrop;

/**
 * Opens the crop screen for a photo tapped in the picker's grid ("mUrl": its path as a Uri); the
 * result goes to the grid's adapter (FolderRightAdapter.handleResult).
 */
public class FolderRightListener {
    public final MagicSelectPhotosActivity activity;

    public FolderRightListener(MagicSelectPhotosActivity activity) {
        this.activity = activity;
    }

    public void onImageClick(ImageData image) {
        Intent intent = new Intent(activity, MagicActivityCrop.class);
        intent.putExtra("mUrl", Uri.parse(image.imagePath));
        activity.startActivityForResult(intent, FolderRightAdapter.CROP);
    }
}
