package app.ads.support;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

/**
 * Page transition: the pages stay in place and cross-fade.
 */
public class FadeTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setAlpha(1 - Math.abs(position));
    }
}
