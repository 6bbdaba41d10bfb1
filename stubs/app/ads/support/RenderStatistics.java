// Replacement for mobile-ffmpeg's Statistics (the library is not served here).
package app.ads.support;

/**
 * One progress report of a running ffmpeg: the frames written so far (0 for audio-only output)
 * and the output time reached, in milliseconds.
 */
public class RenderStatistics {
    public int frameNumber;
    public int time;
}
