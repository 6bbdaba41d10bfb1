package app.ads.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltaza.magicActivity.MagicPhotoEditorActivity;

import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * The photo editor's filter panel: a row of overlays; a tap lays the overlay over the photo
 * (the first, "none", is android.R.color.transparent and takes the overlay away).
 */
public class FilterFragment extends PanelFragment {
    private static final int[] OVERLAYS = {android.R.color.transparent, R.drawable.overlay_warm,
            R.drawable.overlay_cool, R.drawable.overlay_rose, R.drawable.overlay_green};

    public FilterFragment() {
        // The editor adds this panel shown.
        panelVisible = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MagicPhotoEditorActivity editor = (MagicPhotoEditorActivity) getActivity();
        return imageRow(editor, OVERLAYS, v -> editor.setBackgroundImage((Integer) v.getTag()));
    }
}
