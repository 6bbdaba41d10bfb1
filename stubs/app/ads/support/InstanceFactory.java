// Stand-in for Dagger's Factory as shaded inside Google Mobile Ads (there also named g24), which can't be had here.
package app.ads.support;

/** Builds an instance on each call. */
public interface InstanceFactory {
    Object get();
}
