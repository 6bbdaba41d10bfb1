// Replacement for Fast Android Networking's AndroidNetworking set-up (the library is not served here).
package app.ads.support;

import android.content.Context;

/**
 * Called once at start: sets up the queue whose threads run every NetworkRequest.
 */
public class NetworkSetup {

    public static void initialize(Context context) {
        NetworkQueue.initialize();
    }
}
