// Stand-in for Facebook Audience Network's com.facebook.ads.NativeBannerAd (the SDK is not served here).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A native banner that never fills (see NativeAdBase).
 */
public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
    }

    /** Only called for a loaded ad, which the stand-in never has. */
    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
    }
}
