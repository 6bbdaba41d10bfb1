// Stand-in for javax.inject's Provider as shaded inside Google Mobile Ads (there also named q24), which can't be had here.
package app.ads.support;

/** Hands out an instance of T on each call. */
public interface InstanceProvider<T> {
    T get();
}
