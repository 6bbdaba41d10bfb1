// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdLayout (the SDK is not served here).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame that holds a native ad's views.
 */
public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context) {
        super(context);
    }
}
