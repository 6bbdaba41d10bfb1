// Replacement for Fast Android Networking's JSONObjectRequestListener (the library is not served here).
package app.ads.support;

import org.json.JSONObject;

/**
 * Receives, on the main thread, the JSON object a NetworkRequest fetched, or why it failed.
 */
public interface JsonRequestListener {
    void onResponse(JSONObject response);

    void onError(NetworkError error);
}
