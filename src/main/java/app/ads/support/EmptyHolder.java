/*
 * Final class with no fields or methods; only its type can be used.
 */
package app.ads.support;

public final class EmptyHolder {

}
