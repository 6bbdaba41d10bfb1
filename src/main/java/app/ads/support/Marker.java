/*
 * Declares an interface with no methods, usable only as a type tag.
 */
package app.ads.support;

public interface Marker {}
