// Replacement for Fast Android Networking's ResponseType (the library is not served here).
package app.ads.support;

/**
 * What a NetworkRequest parses its response body into.
 */
public enum ResponseType {
    JSON_OBJECT,
    JSON_ARRAY
}
