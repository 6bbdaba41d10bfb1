package app.ads.support;

import android.view.View;
import android.view.ViewGroup;

/**
 * Page transition: the pages slide while their picture lags behind at half the speed.
 */
public class ParallaxTransformer extends SlidingTransformer {

    @Override
    protected void onTransform(View page, float position) {
        if (page instanceof ViewGroup && ((ViewGroup) page).getChildCount() > 0) {
            ((ViewGroup) page).getChildAt(0).setTranslationX(-position * page.getWidth() * 0.5f);
        }
    }
}
