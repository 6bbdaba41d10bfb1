package app.ads.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.taltaza.magicActivity.MagicPhotoEditorActivity;

import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * The photo editor's filter panel: a row of overlays; a tap lays the overlay over the photo
 * (the first, "none", is android.R.color.transparent and takes the overlay away).
 */
public class FilterFragment extends BaseFragment {
    public static final int[] OVERLAYS = {android.R.color.transparent, R.drawable.overlay_warm,
            R.drawable.overlay_cool, R.drawable.overlay_rose, R.drawable.overlay_green};

    /** The editor adds this panel shown. */
    public boolean panelVisible = true;

    public void hidePanel() {
        panelVisible = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.hide(this);
        transaction.commit();
    }

    public void showPanel() {
        panelVisible = true;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.show(this);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MagicPhotoEditorActivity editor = (MagicPhotoEditorActivity) getActivity();
        HorizontalScrollView scroll = new HorizontalScrollView(editor);
        LinearLayout row = new LinearLayout(editor);
        scroll.addView(row);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        for (final int overlay : OVERLAYS) {
            ImageView item = new ImageView(editor);
            item.setImageResource(overlay == android.R.color.transparent ? R.drawable.none : overlay);
            item.setPadding(size / 8, size / 8, size / 8, size / 8);
            item.setOnClickListener(v -> editor.setBackgroundImage(overlay));
            row.addView(item, size, size);
        }
        return scroll;
    }
}
