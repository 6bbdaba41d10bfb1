// Replacement for mobile-ffmpeg's AsyncFFmpegExecuteTask (the library is not served here).
package app.ads.support;

import android.os.AsyncTask;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the machine's ffmpeg with the given arguments (no shell, no input) in the background. Each
 * progress line of its output ("frame= ... time=hh:mm:ss.xx") becomes a RenderStatistics for
 * Config.statisticsCallback; the output is kept for Config.printLastCommandOutput(int); at the end the callback gets ffmpeg's exit code
 * (1 if ffmpeg could not be run).
 */
public class FfmpegEncodeTask extends AsyncTask<Void, Void, Integer> {
    private static final Pattern FRAME = Pattern.compile("frame=\\s*(\\d+)");
    private static final Pattern TIME = Pattern.compile("time=\\s*(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final long executionId;
    private final String[] arguments;
    private final EncodeCallback callback;

    public FfmpegEncodeTask(long executionId, String[] arguments, EncodeCallback callback) {
        this.executionId = executionId;
        this.arguments = arguments;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        int returnCode = run();
        if (callback != null) {
            callback.onComplete(executionId, returnCode);
        }
        return returnCode;
    }

    private int run() {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            // ffmpeg ends its progress lines with '\r', other lines with '\n'.
            try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                for (int c; (c = reader.read()) != -1; ) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                    } else if (line.length() > 0) {
                        output.append(line).append('\n');
                        report(line.toString());
                        line.setLength(0);
                    }
                }
                output.append(line);
            }
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            output.append(e);
            Log.e("FfmpegEncodeTask", "ffmpeg could not run", e);
            return 1;
        } finally {
            Config.lastOutput = output.toString();
        }
    }

    /** Turns a progress line into statistics for Config.statisticsCallback; other lines are left alone. */
    private void report(String line) {
        Matcher time = TIME.matcher(line);
        if (!time.find()) {
            return;
        }
        RenderStatistics statistics = new RenderStatistics();
        Matcher frame = FRAME.matcher(line);
        statistics.frameNumber = frame.find() ? Integer.parseInt(frame.group(1)) : 0;
        statistics.time = (int) Math.round(((Long.parseLong(time.group(1)) * 60 + Long.parseLong(time.group(2))) * 60
                + Double.parseDouble(time.group(3))) * 1000);
        StatisticsCallback statisticsCallback = Config.statisticsCallback;
        if (statisticsCallback != null) {
            try {
                statisticsCallback.apply(statistics);
            } catch (Exception e) {
                Log.w("FfmpegEncodeTask", "statistics callback failed", e);
            }
        }
    }
}
