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
 */
public class NetworkRequest<T> {
    final String url;
    final Object tag;
    final Priority priority;
    ResponseType responseType;
    private JsonRequestListener objectListener;
    private JsonArrayRequestListener arrayListener;

    public NetworkRequest(NetworkRequestBuilder builder) {
        this.url = builder.url;
        this.tag = builder.tag;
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
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code >= 400) {
                    error = new NetworkError(NetworkError.RESPONSE_FROM_SERVER_ERROR, "HTTP " + code + " from " + url,
                            read(connection.getErrorStream()), null);
                } else {
                    String body = read(connection.getInputStream());
                    result = responseType == ResponseType.JSON_ARRAY ? new JSONArray(body) : new JSONObject(body);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            error = new NetworkError(NetworkError.CONNECTION_ERROR, e.toString(), null, e);
        } catch (JSONException e) {
            error = new NetworkError(NetworkError.PARSE_ERROR, e.toString(), null, e);
        }
        final Object response = result;
        final NetworkError failure = error;
        new Handler(Looper.getMainLooper()).post(() -> deliver(response, failure));
    }

    private void deliver(Object response, NetworkError error) {
        if (objectListener != null) {
            if (error != null) objectListener.onError(error);
            else objectListener.onResponse((JSONObject) response);
        } else if (arrayListener != null) {
            if (error != null) arrayListener.onError(error);
            else arrayListener.onResponse((JSONArray) response);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** Builds a GET request; the priority defaults to MEDIUM. */
    public static class NetworkRequestBuilder<B extends NetworkRequestBuilder> {
        final String url;
        Object tag;
        Priority priority = Priority.MEDIUM;

        public NetworkRequestBuilder(String url) {
            this.url = url;
        }

        /** A label kept with the request. */
        @SuppressWarnings("unchecked")
        public B setTag(Object tag) {
            this.tag = tag;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setPriority(Priority priority) {
            this.priority = priority;
            return (B) this;
        }

        public NetworkRequest build() {
            return new NetworkRequest(this);
        }
    }
}
