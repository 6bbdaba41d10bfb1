// Stand-in for the completion callback that CompletionListener implements (a leftover library piece); the real one can't be had here.
package app.ads.support;

/** Told when some work completes. */
public interface CompletionHandler {
    void onComplete();
}
