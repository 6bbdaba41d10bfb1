package app.ads.support;

import android.view.View;

/**
 * Page transition: the pages shrink to half their size as they slide away.
 */
public class ShrinkTransformer extends SlidingTransformer {

    @Override
    protected void onTransform(View page, float position) {
        float scale = 1 - Math.abs(position) * 0.5f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
