// Stand-in for Facebook Audience Network's com.facebook.ads.AdOptionsView (the SDK is not served here).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The "ad choices" corner of a native ad.
 */
public class AdOptionsView extends LinearLayout {

    public AdOptionsView(Context context, NativeBannerAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
