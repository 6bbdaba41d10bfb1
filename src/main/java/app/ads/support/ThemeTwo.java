package app.ads.support;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

/**
 * Page transition of lyrical theme 3: the current page slides up and away, uncovering the next one
 * beneath it.
 */
public class ThemeTwo extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setTranslationY(position < 0 ? page.getHeight() * position : 0f);
    }
}
