package app.ads.support;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a JSON object with a plain GET (call it off the main thread).
 */
public class JsonFetcher {

    /** The response body as a JSON object, or null when the request fails. */
    public JSONObject getJson(String url) throws JSONException {
        try {
            return new JSONObject(NetworkRequest.get(url));
        } catch (NetworkError e) {
            Log.e("JsonFetcher", "GET " + url + " failed", e);
            return null;
        }
    }
}
