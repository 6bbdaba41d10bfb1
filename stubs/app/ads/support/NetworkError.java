// Replacement for Fast Android Networking's ANError (the library is not served here).
package app.ads.support;

/**
 * Why a NetworkRequest failed. The detail is one of CONNECTION_ERROR (no answer),
 * RESPONSE_FROM_SERVER_ERROR (an HTTP status of 400 or more) or
 * PARSE_ERROR (the body was not the JSON asked for). The message says what happened.
 */
public class NetworkError extends Exception {
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";

    private final String errorDetail;

    public NetworkError(String errorDetail, String message, Throwable cause) {
        super(message, cause);
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
