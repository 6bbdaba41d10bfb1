package app.ads.support;

import android.animation.Animator;

import P783.P883.p383.p378.o06;
import P783.P883.p383.p378.t9;

public class AnimationEndListener implements o06.c {

    public AnimationEndListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final ItemClickListener itemClickListener;

    /**
     * Reads the item at the stored position only when the animation callback fires. If
     * filteredLyrics has changed by then, a different item is used, or an out-of-range exception
     * is caught below.
     */
    @Override
    public void a(Animator animator) {
        try {
            t9 newInstance = new SongDownloadDialog(itemClickListener.adapter.fragment.filteredLyrics.get(itemClickListener.position).name, itemClickListener.adapter.fragment.filteredLyrics.get(itemClickListener.position).audioSize,itemClickListener.adapter.fragment.filteredLyrics.get(itemClickListener.position).audio, new DialogResultListener(this));
            newInstance.b0 = false;
            if (newInstance.e0 != null) {
                newInstance.e0.setCancelable(false);
            }
            newInstance.a(itemClickListener.adapter.fragment.s, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
