package app.ads.support;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * A bottom panel of the photo editor (filter, emoji, blur): hidden and shown by fragment
 * transactions, with panelVisible telling the editor whether it is open.
 */
public class PanelFragment extends Fragment {
    public boolean panelVisible;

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

    /**
     * A scrolling row of images, one per drawable id (android.R.color.transparent shows the "none"
     * image); each image's tag is its id, and a tap goes to onTap.
     */
    static View imageRow(Context context, int[] ids, View.OnClickListener onTap) {
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        scroll.addView(row);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        for (int id : ids) {
            ImageView item = new ImageView(context);
            item.setImageResource(id == android.R.color.transparent ? R.drawable.none : id);
            item.setPadding(size / 8, size / 8, size / 8, size / 8);
            item.setTag(id);
            item.setOnClickListener(onTap);
            row.addView(item, size, size);
        }
        return scroll;
    }
}
