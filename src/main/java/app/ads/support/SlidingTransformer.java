package app.ads.support;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

/**
 * A page transition whose pages slide with the pager's scroll; subclasses add their effect on top.
 */
public abstract class SlidingTransformer extends ABaseTransformer {
    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
