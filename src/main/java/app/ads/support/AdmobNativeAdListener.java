package app.ads.support;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

/**
 * The ad listener of the Admob native fallback in loadNativeBanner: when no native ad loads, the
 * banner container stays hidden.
 */
public class AdmobNativeAdListener extends AdListener {
    private final LinearLayout container;

    public AdmobNativeAdListener(LinearLayout container, Activity context) {
        this.container = container;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d("NativeAdvanced", "onAdFailedToLoad " + errorCode);
        container.setVisibility(View.GONE);
    }
}
