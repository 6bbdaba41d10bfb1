// Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkAds (the SDK is not served here).
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Start of the ad network. The stand-in contacts nothing: it only says that no ads will fill.
 */
public class AudienceNetworkAds {

    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "stand-in network: no ad ever fills");
    }
}
