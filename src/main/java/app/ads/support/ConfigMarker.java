/*
 * Declares an empty marker interface with no methods or constants.
 */
package app.ads.support;

public interface ConfigMarker {
}
