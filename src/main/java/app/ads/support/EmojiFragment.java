package app.ads.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltaza.magicActivity.MagicPhotoEditorActivity;

import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * The photo editor's emoji panel: a row of emoji; a tap adds the emoji as a sticker.
 */
public class EmojiFragment extends PanelFragment {
    private static final int[] EMOJIS = {R.drawable.emoji_smile, R.drawable.emoji_heart,
            R.drawable.emoji_star, R.drawable.emoji_cool, R.drawable.love, R.drawable.like};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MagicPhotoEditorActivity editor = (MagicPhotoEditorActivity) getActivity();
        return imageRow(editor, EMOJIS, v -> editor.addEmojiSticker((Integer) v.getTag()));
    }
}
