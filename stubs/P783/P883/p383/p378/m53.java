// Stand-in for an internal of Google Mobile Ads (a request signal), which can't be had here.
package P783.P883.p383.p378;

/** A signal that adds its values to the request's signal bundle. */
public interface m53 {
    void a(Object signalBundle);
}
