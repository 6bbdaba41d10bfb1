package app.ads.support;

import android.view.View;

/**
 * Page transition of lyrical theme 1: the pages swing in and out about their bottom edge.
 */
public class ThemeOne extends SlidingTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight());
        page.setRotation(20f * position);
    }
}
