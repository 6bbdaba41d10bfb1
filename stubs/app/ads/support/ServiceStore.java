// Stand-in for an internal of Google Mobile Ads (a store of entries by key, handed to the backend services), which can't be had here.
package app.ads.support;

/** A store of V entries by K keys; it carries no members of its own here. */
public class ServiceStore<K, V> {
}
