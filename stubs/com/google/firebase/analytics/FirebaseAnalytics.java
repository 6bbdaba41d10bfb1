// Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics (Firebase is not served here).
package com.google.firebase.analytics;

import android.content.Context;

/**
 * The app's analytics instance. The stand-in needs no google-services config and sends nothing.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
