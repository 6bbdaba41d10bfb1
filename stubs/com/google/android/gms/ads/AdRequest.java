// Stand-in for the old Google Mobile Ads com.google.android.gms.ads.AdRequest (play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * The options of one ad request (none are used here).
 */
public class AdRequest {
    /** The error code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    /** Builds a request. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
