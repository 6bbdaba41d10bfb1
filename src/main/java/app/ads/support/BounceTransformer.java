package app.ads.support;

import android.view.View;

/**
 * Page transition: the pages hop up in an arc as they slide.
 */
public class BounceTransformer extends SlidingTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setTranslationY(-page.getHeight() * 0.2f * (float) Math.sin(Math.PI * Math.abs(position)));
    }
}
