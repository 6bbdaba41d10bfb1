package app.ads.support;

import android.view.View;

import app.ads.support.LyricsListFragment.LyricsAdapter;

import P783.P883.p383.p378.o06;
import P783.P883.p383.p378.p06;
import P783.P883.p383.p378.r06;

/**
 * A click refreshes the list and plays a Pulse animation on the row; AnimationEndListener carries
 * on from there with the position captured at bind time.
 */
public class ItemClickListener implements View.OnClickListener {
    public final int position;

    public final LyricsAdapter adapter;

    public ItemClickListener(LyricsAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        adapter.notifyDataSetChanged();
        o06.b animation = o06.a(r06.Pulse);
        animation.d = 0L;
        animation.c = 500L;
        AnimationEndListener endListener = new AnimationEndListener(this);
        animation.a.add(new p06(animation, endListener));
        animation.a(view);
    }
}
