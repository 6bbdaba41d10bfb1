// Replacement for mobile-ffmpeg's com.arthenica.mobileffmpeg.Config (the library is not served here).
package com.arthenica.mobileffmpeg;

import android.util.Log;

import app.ads.support.StatisticsCallback;

/**
 * Shared state of the ffmpeg runs: b is the statistics callback that FfmpegEncodeTask reports
 * progress to (null: none); the last run's output is kept for a(int).
 */
public class Config {
    public static volatile StatisticsCallback b;
    public static volatile String lastOutput = "";

    /** Resets the last run's statistics (resetStatistics): none are kept here, each goes to b. */
    public static void a() {
    }

    /** Prints the last run's ffmpeg output to the log at the given priority, e.g. Log.INFO (4). */
    public static void a(int logPriority) {
        Log.println(logPriority, "ffmpeg", lastOutput);
    }
}
