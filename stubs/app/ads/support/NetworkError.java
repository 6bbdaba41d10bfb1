// Replacement for Fast Android Networking's ANError (the library is not served here).
package app.ads.support;

/**
 * Why a NetworkRequest failed. The detail is one of CONNECTION_ERROR (no answer),
 * RESPONSE_FROM_SERVER_ERROR (an HTTP status of 400 or more; the body is the server's answer) or
 * PARSE_ERROR (the body was not the JSON asked for). The message says what happened.
 */
public class NetworkError extends Exception {
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";

    private final String errorDetail;
    private final String errorBody;

    public NetworkError(String errorDetail, String message, String errorBody, Throwable cause) {
        super(message, cause);
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    /** The server's response body of a RESPONSE_FROM_SERVER_ERROR, else null. */
    public String getErrorBody() {
        return errorBody;
    }
}
