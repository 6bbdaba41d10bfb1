/*
 * Declares an empty marker interface that holds no methods or state.
 */
package app.ads.support;

public interface OptionalFeatureMarker {
}
