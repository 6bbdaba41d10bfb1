package app.common.shared.support;

import android.view.View;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSelectPhotosActivity;

/**
 * The photo picker's Clear button: empties the selection and its strip.
 */
public class ClearClickListener implements View.OnClickListener {
    public final MagicSelectPhotosActivity activity;

    public ClearClickListener(MagicSelectPhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clearSelection();
        activity.selectedAdapter.notifyDataSetChanged();
    }
}
