package app.ads.support;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

/**
 * Page transition: the pages shrink to half their size as they slide away.
 */
public class ShrinkTransformer extends ABaseTransformer {
    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void onTransform(View page, float position) {
        float scale = 1 - Math.abs(position) * 0.5f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
