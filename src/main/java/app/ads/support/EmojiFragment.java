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
 * The photo editor's emoji panel: a row of emoji; a tap adds the emoji as a sticker.
 */
public class EmojiFragment extends BaseFragment {
    public static final int[] EMOJIS = {R.drawable.emoji_smile, R.drawable.emoji_heart,
            R.drawable.emoji_star, R.drawable.emoji_cool, R.drawable.love, R.drawable.like};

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MagicPhotoEditorActivity editor = (MagicPhotoEditorActivity) getActivity();
        HorizontalScrollView scroll = new HorizontalScrollView(editor);
        LinearLayout row = new LinearLayout(editor);
        scroll.addView(row);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        for (final int emoji : EMOJIS) {
            ImageView item = new ImageView(editor);
            item.setImageResource(emoji);
            item.setPadding(size / 8, size / 8, size / 8, size / 8);
            item.setOnClickListener(v -> editor.addEmojiSticker(emoji));
            row.addView(item, size, size);
        }
        return scroll;
    }
}
