/*
 * Handles the download dialog's result. It refreshes the lyrics list and stores the song name,
 * MediaPaths.currentPath, the item's lyrics and the item's name in static fields. It then starts
 * MagicImagePickerActivity from the fragment and closes the dialog. The fragment and position are
 * reached through AnimationEndListener and ItemClickListener.
 */
package app.ads.support;

import android.app.Dialog;
import android.content.Intent;

import com.taltaza.magicActivity.MagicImagePickerActivity;

import mv.mvbit.mvmaster.videostatusmaker.magicFragment.MagicHomeFragment;

import dagger.internal.Preconditions;

public class DialogResultListener implements SongDownloadDialog.Listener {

    public DialogResultListener(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    public final AnimationEndListener animationEndListener;

    /**
     * name becomes MagicHomeFragment.lastKey; path is not read.
     */
    public void onResult(Dialog dialog, String name, String path) {
        try {
            animationEndListener.itemClickListener.adapter.notifyDataSetChanged();
            MagicHomeFragment.lastKey = name;
            MagicHomeFragment.lastLoadedUrl = MediaPaths.currentPath;
            // rawText is cleared before the lookup, so if the position is no longer in
            // filteredLyrics it stays null instead of keeping the previous lyrics. That same
            // failure also skips the activity start and leaves the dialog open.
            SubtitleViewBuilder.rawText = null;
            SubtitleViewBuilder.rawText = animationEndListener.itemClickListener.adapter.fragment.filteredLyrics.get(animationEndListener.itemClickListener.position).lyrics;
            MagicHomeFragment.lastCategory = animationEndListener.itemClickListener.adapter.fragment.filteredLyrics.get(animationEndListener.itemClickListener.position).name;
            try {
                LyricsListFragment fragment = animationEndListener.itemClickListener.adapter.fragment;
                // dismiss runs only after the activity start and Preconditions.checkNotNull succeed; an exception there
                // leaves the dialog open.
                fragment.startActivity(new Intent(fragment.getActivity(), MagicImagePickerActivity.class), null);
                Preconditions.checkNotNull(fragment.getActivity());
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
