// Replacement for Fast Android Networking's ANRequest and its GET builder (the library is not served here).
package app.ads.support;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP GET whose body is parsed as a JSON object or array. getAsJSONObject/getAsJSONArray
 * queue it on NetworkQueue; the listener hears the result or the NetworkError on the main thread.
 * get(url) is the GET itself, also for callers that fetch on their own thread.
 */
public class NetworkRequest<T> {
    final String url;
    final Priority priority;
    private ResponseType responseType;
    private JsonRequestListener objectListener;
    private JsonArrayRequestListener arrayListener;

    public NetworkRequest(NetworkRequestBuilder builder) {
        this.url = builder.url;
        this.priority = builder.priority;
    }

    public void getAsJSONObject(JsonRequestListener listener) {
        responseType = ResponseType.JSON_OBJECT;
        objectListener = listener;
        NetworkQueue.getInstance().addRequest(this);
    }

    public void getAsJSONArray(JsonArrayRequestListener listener) {
        responseType = ResponseType.JSON_ARRAY;
        arrayListener = listener;
        NetworkQueue.getInstance().addRequest(this);
    }

    /** Runs on a queue thread: fetches and parses, then hands the outcome to the main thread. */
    void run() {
        Object result = null;
        NetworkError error = null;
        try {
            String body = get(url);
            result = responseType == ResponseType.JSON_ARRAY ? new JSONArray(body) : new JSONObject(body);
        } catch (NetworkError e) {
            error = e;
        } catch (JSONException e) {
            error = new NetworkError(NetworkError.PARSE_ERROR, e.toString(), e);
        }
        final Object response = result;
        final NetworkError failure = error;
        new Handler(Looper.getMainLooper()).post(() -> deliver(response, failure));
    }

    /** The body of a GET of url; a NetworkError when there is no answer or its status is 400 or more. */
    static String get(String url) throws NetworkError {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new NetworkError(NetworkError.RESPONSE_FROM_SERVER_ERROR, "HTTP " + code + " from " + url, null);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    return out.toString(StandardCharsets.UTF_8.name());
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new NetworkError(NetworkError.CONNECTION_ERROR, e.toString(), e);
        }
    }

    private void deliver(Object response, NetworkError error) {
        if (responseType == ResponseType.JSON_OBJECT) {
            if (error != null) objectListener.onError(error);
            else objectListener.onResponse((JSONObject) response);
        } else {
            if (error != null) arrayListener.onError(error);
            else arrayListener.onResponse((JSONArray) response);
        }
    }

    /** Builds a GET request; the priority defaults to MEDIUM. */
    public static class NetworkRequestBuilder<B extends NetworkRequestBuilder> {
        final String url;
        Priority priority = Priority.MEDIUM;

        public NetworkRequestBuilder(String url) {
            this.url = url;
        }

        /** A label to cancel requests by; nothing here cancels, so it is not kept. */
        @SuppressWarnings("unchecked")
        public B setTag(Object tag) {
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setPriority(Priority priority) {
            this.priority = priority;
            return (B) this;
        }
    }
}
