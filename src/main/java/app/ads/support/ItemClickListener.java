/*
 * Handles a tap on one lyrics row. It refreshes the adapter and plays a 500 ms pulse on the tapped
 * view with no delay. Only when that animation ends does AnimationEndListener open the download
 * dialog for the stored position.
 */
package app.ads.support;

import android.view.View;

import app.ads.support.LyricsListFragment.LyricsAdapter;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class ItemClickListener implements View.OnClickListener {
    public final int position;

    public final LyricsAdapter adapter;

    public ItemClickListener(LyricsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.notifyDataSetChanged();
        YoYo.AnimationComposer animation = YoYo.with(Techniques.Pulse);
        animation.delay(0L);
        animation.duration(500L);
        AnimationEndListener endListener = new AnimationEndListener(this);
        animation.onEnd(endListener);
        animation.playOn(view);
    }
}
