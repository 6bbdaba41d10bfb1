// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (the SDK is not served here).
package com.facebook.ads;

/**
 * Any ad of the network; the listeners receive the ad they belong to.
 */
public interface Ad {
}
