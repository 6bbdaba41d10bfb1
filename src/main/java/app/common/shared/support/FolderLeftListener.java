package app.common.shared.support;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSelectPhotosActivity;

/**
 * Opens a gallery folder in the photo picker: its photos fill the grid and the folder row marks it.
 */
public class FolderLeftListener {
    public final MagicSelectPhotosActivity activity;

    public FolderLeftListener(MagicSelectPhotosActivity activity) {
        this.activity = activity;
    }

    public void onFolderClick(String bucketId) {
        activity.app.setFolder(bucketId);
        activity.folderLeftAdapter.notifyDataSetChanged();
        activity.folderRightAdapter.notifyDataSetChanged();
    }
}
