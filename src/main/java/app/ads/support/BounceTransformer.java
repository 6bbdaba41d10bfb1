package app.ads.support;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

/**
 * Page transition: the pages hop up in an arc as they slide.
 */
public class BounceTransformer extends ABaseTransformer {
    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void onTransform(View page, float position) {
        page.setTranslationY(-page.getHeight() * 0.2f * (float) Math.sin(Math.PI * Math.abs(position)));
    }
}
