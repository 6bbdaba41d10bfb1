package app.ads.support;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

/**
 * Page transition: the pages flip about their vertical axis, back side hidden.
 */
public class FlipTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setRotationY(180f * position);
        page.setAlpha(Math.abs(position) < 0.5f ? 1f : 0f);
    }
}
