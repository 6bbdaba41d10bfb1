package app.ads.support;

import android.view.View;

/**
 * Page transition: the pages slide while their picture lags behind at half the speed.
 */
public class ParallaxTransformer extends SlidingTransformer {

    @Override
    protected void onTransform(View page, float position) {
        if (page instanceof android.view.ViewGroup && ((android.view.ViewGroup) page).getChildCount() > 0) {
            ((android.view.ViewGroup) page).getChildAt(0).setTranslationX(-position * page.getWidth() * 0.5f);
        }
    }
}
