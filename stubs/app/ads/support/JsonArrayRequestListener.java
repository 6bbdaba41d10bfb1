// Replacement for Fast Android Networking's JSONArrayRequestListener (the library is not served here).
package app.ads.support;

import org.json.JSONArray;

/**
 * Receives, on the main thread, the JSON array a NetworkRequest fetched, or why it failed.
 */
public interface JsonArrayRequestListener {
    void onResponse(JSONArray response);

    void onError(NetworkError error);
}
