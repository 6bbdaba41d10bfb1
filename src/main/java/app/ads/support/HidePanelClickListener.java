package app.ads.support;

import android.view.View;

import com.taltaza.magicActivity.MagicPhotoEditorActivity;

/**
 * A tap on the photo editor's canvas (where no sticker is hit) closes the open bottom panel.
 */
public class HidePanelClickListener implements View.OnClickListener {
    private final MagicPhotoEditorActivity activity;

    public HidePanelClickListener(MagicPhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.editorFlipper.setVisibility(View.GONE);
    }
}
