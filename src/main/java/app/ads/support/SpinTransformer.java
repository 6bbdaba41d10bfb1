package app.ads.support;

import android.view.View;

/**
 * Page transition: the pages spin a full turn while they shrink away.
 */
public class SpinTransformer extends SlidingTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setRotation(360f * position);
        page.setScaleX(1 - Math.abs(position));
        page.setScaleY(1 - Math.abs(position));
    }
}
