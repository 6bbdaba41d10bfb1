// Replacement for mobile-ffmpeg's StatisticsCallback (the library is not served here).
package app.ads.support;

/**
 * Hears each progress report of a running ffmpeg, on the task's background thread. What it
 * throws is caught and logged, and the run goes on.
 */
public interface StatisticsCallback {
    void apply(RenderStatistics statistics);
}
