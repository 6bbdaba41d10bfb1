// Replacement for mobile-ffmpeg's execution id counter (the library is not served here).
package app.ads.support;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out the ids of FfmpegEncodeTask runs: callers take counter.incrementAndGet().
 */
public class TaskIdCounter {
    public static final AtomicLong counter = new AtomicLong();
}
