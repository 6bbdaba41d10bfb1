package app.ads.support;

import android.graphics.Rect;
import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

/**
 * Page transition of lyrical theme 2: the current page is wiped away from its left edge, uncovering
 * the next one beneath it.
 */
public class ClipTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setClipBounds(position < 0 ? new Rect(Math.round(-position * page.getWidth()), 0, page.getWidth(), page.getHeight()) : null);
    }
}
