/*
 * Declares an empty interface whose implementers gain no methods.
 */
package app.ads.support;

public interface MessageMarker {

}
