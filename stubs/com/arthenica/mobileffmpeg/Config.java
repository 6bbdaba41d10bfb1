// Replacement for mobile-ffmpeg's com.arthenica.mobileffmpeg.Config (the library is not served here).
package com.arthenica.mobileffmpeg;

import android.util.Log;

import app.ads.support.StatisticsCallback;

/**
 * Shared state of the ffmpeg runs: statisticsCallback is the callback that FfmpegEncodeTask reports
 * progress to (null: none); the last run's output is kept for printLastCommandOutput(int).
 */
public class Config {
    public static volatile StatisticsCallback statisticsCallback;
    public static volatile String lastOutput = "";

    /** Resets the last run's statistics: none are kept here, each goes to statisticsCallback. */
    public static void resetStatistics() {
    }

    /** Prints the last run's ffmpeg output to the log at the given priority, e.g. Log.INFO. */
    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, "ffmpeg", lastOutput);
    }
}
