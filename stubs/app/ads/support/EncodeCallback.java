// Replacement for mobile-ffmpeg's ExecuteCallback (the library is not served here).
package app.ads.support;

/**
 * Hears how an FfmpegEncodeTask ended: ffmpeg's exit code, 0 on success. Called on the task's
 * background thread.
 */
public interface EncodeCallback {
    void onComplete(long executionId, int returnCode);
}
