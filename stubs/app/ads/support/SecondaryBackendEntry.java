// Stand-in for an internal of Google Mobile Ads (the entry type of the secondary backend service's store), which can't be had here.
package app.ads.support;

/** The entry type of the secondary backend service's store; it carries no members of its own here. */
public class SecondaryBackendEntry {
}
