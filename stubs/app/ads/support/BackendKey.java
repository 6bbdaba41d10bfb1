// Stand-in for an internal of Google Mobile Ads (the key type of the backend service's store), which can't be had here.
package app.ads.support;

/** The key type of the backend service's store; it carries no members of its own here. */
public class BackendKey {
}
