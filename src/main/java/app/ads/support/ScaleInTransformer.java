package app.ads.support;

import android.view.View;

/**
 * Page transition: the next page grows from the centre while the current one slides away.
 */
public class ScaleInTransformer extends SlidingTransformer {

    @Override
    protected void onTransform(View page, float position) {
        float scale = position > 0 ? 1 - position : 1f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
