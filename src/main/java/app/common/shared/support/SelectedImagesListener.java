package app.common.shared.support;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSelectPhotosActivity;

/**
 * Takes a tapped photo out of the photo picker's selection and shows the new count.
 */
public class SelectedImagesListener {
    public final MagicSelectPhotosActivity activity;

    public SelectedImagesListener(MagicSelectPhotosActivity activity) {
        this.activity = activity;
    }

    public void onRemoveClick(int position) {
        activity.app.removeSelectedItem(position);
        activity.selectedAdapter.notifyDataSetChanged();
        activity.totalText.setText(String.valueOf(activity.app.getSelectedItems().size()));
    }
}
