package app.ads.support;

import android.view.View;

/**
 * Page transition: the pages turn about their vertical centre line like a revolving door.
 */
public class ThemeThree extends SlidingTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(position < 0 ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(-60f * position);
    }
}
