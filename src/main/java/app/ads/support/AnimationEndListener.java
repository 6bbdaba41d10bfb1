/*
 * When the tapped row's pulse animation ends, opens a non-cancelable download dialog for that
 * lyric. The dialog gets the name, audio size and audio value from the fragment's filteredLyrics
 * at the stored position, plus a DialogResultListener that wraps this listener. Any exception,
 * such as a position no longer in the list, is printed and no dialog is shown.
 */
package app.ads.support;

import android.animation.Animator;

import androidx.fragment.app.DialogFragment;

import com.daimajia.androidanimations.library.YoYo;

public class AnimationEndListener implements YoYo.AnimatorCallback {

    public AnimationEndListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final ItemClickListener itemClickListener;

    @Override
    public void call(Animator animator) {
        try {
            DialogFragment dialog = new SongDownloadDialog(itemClickListener.adapter.fragment.filteredLyrics.get(itemClickListener.position).name, itemClickListener.adapter.fragment.filteredLyrics.get(itemClickListener.position).audioSize,itemClickListener.adapter.fragment.filteredLyrics.get(itemClickListener.position).audio, new DialogResultListener(this));
            dialog.setCancelable(false);
            dialog.show(itemClickListener.adapter.fragment.getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
