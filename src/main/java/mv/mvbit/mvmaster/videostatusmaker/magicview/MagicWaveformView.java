/*
 * Turns a SoundFile's per-frame gains into heights at five zoom levels once, in setSoundFile, then
 * on each draw scales the current level's values to pixel heights, cached until setSoundFile or
 * setDensity clears them, and paints from the pixel offset set by setParameters. Positions
 * everywhere are pixels of the current zoom level, where factor 1 is one pixel a frame, so the
 * conversion methods and the selection, offset and playback values must agree on that level.
 * Flings go through a GestureDetector; raw down, move and up events become scroll and tap.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

import app.ads.support.SoundFile;
import app.ads.support.WaveformListener;

/**
 * The song's waveform, one vertical line per pixel with heights from the frames' gains, at one of
 * five zoom levels. Draws the selection between the start and end markers, second grid lines with
 * time codes and the playback line; reports scroll, fling and tap to its WaveformListener.
 */
public class MagicWaveformView extends View {
    /**
     * Level 0 is the widest drawing, two pixels a frame; each further level halves the pixels per
     * frame.
     */
    private static final int ZOOM_LEVELS = 5;

    private final Paint selectedLinePaint = paint(0xFF4FC3F7);
    private final Paint unselectedLinePaint = paint(0xFF78909C);
    private final Paint unselectedBackgroundPaint = paint(0xFF37474F);
    private final Paint borderLinePaint = paint(0xFFFFFFFF);
    private final Paint playbackLinePaint = paint(0xFFFFEB3B);
    private final Paint gridPaint = paint(0xFF546E7A);
    private final Paint timecodePaint = paint(0xFFFFFFFF);
    private final GestureDetector gestureDetector;

    private SoundFile soundFile;
    private int sampleRate;
    private int samplesPerFrame;
    /**
     * Per zoom level: the length in pixels, each pixel's height in 0..1, and the pixels per frame.
     */
    private int[] lenByZoomLevel;
    private double[][] valuesByZoomLevel;
    private double[] zoomFactorByZoomLevel;
    private int zoomLevel;
    /**
     * Null means the current level's heights must be worked out again at the next draw.
     */
    private int[] heightsAtThisZoomLevel;
    /**
     * The pixel of the current level drawn at the view's left edge.
     */
    private int offset;
    /**
     * Start is inclusive and end exclusive, as onDraw tests pos >= selectionStart and pos <
     * selectionEnd.
     */
    private int selectionStart;
    private int selectionEnd;
    private int playbackPos = -1;
    private float density = 1.0f;
    private boolean initialized;
    private WaveformListener listener;

    public MagicWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderLinePaint.setStrokeWidth(1.5f);
        borderLinePaint.setPathEffect(new DashPathEffect(new float[]{3.0f, 2.0f}, 0.0f));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // No null check is needed, as onTouchEvent only feeds the detector once a listener
                // is set.
                listener.onFling(velocityX);
                return true;
            }
        });
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(color);
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        // A fling consumes its closing up event, so that up is never also reported as a tap.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onScrollStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onScrollMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onWaveformTap();
                break;
            default:
                break;
        }
        return true;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        sampleRate = soundFile.getSampleRate();
        samplesPerFrame = soundFile.getSamplesPerFrame();
        computeDoublesForAllZoomLevels();
        // Drops the cached pixel heights so the next draw rebuilds them from the new values.
        heightsAtThisZoomLevel = null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** True when a closer zoom level exists. */
    public boolean canUndo() {
        return zoomLevel > 0;
    }

    /** True when a wider zoom level exists. */
    public boolean canRedo() {
        return zoomLevel < ZOOM_LEVELS - 1;
    }

    /** The waveform's length in pixels at this zoom level. */
    public int maxPos() {
        return lenByZoomLevel[zoomLevel];
    }

    public int secondsToFrames(double seconds) {
        // Zoom plays no part here: 10 s at 44100 Hz with 1152 samples a frame is 382.8 frames,
        // rounded to 383.
        return (int) (1.0 * seconds * sampleRate / samplesPerFrame + 0.5);
    }

    public int secondsToPixels(double seconds) {
        double zoomFactor = zoomFactorByZoomLevel[zoomLevel];
        // Adding 0.5 before the cast rounds to the nearest pixel: 1 s at 44100 Hz with 1152
        // samples a frame is 38.28 frames, so 38 pixels at factor 1 and 77 at factor 2.
        return (int) (zoomFactor * seconds * sampleRate / samplesPerFrame + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        double zoomFactor = zoomFactorByZoomLevel[zoomLevel];
        // The inverse of secondsToPixels without rounding, which onDraw uses for the second of
        // each column.
        return pixels * (double) samplesPerFrame / (sampleRate * zoomFactor);
    }

    public int millisecsToPixels(int msecs) {
        double zoomFactor = zoomFactorByZoomLevel[zoomLevel];
        return (int) ((msecs * 1.0 * sampleRate * zoomFactor) / (1000.0 * samplesPerFrame) + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        double zoomFactor = zoomFactorByZoomLevel[zoomLevel];
        // With 1152 samples a frame at 44100 Hz and factor 1, 38 pixels are 992.65 ms, returned as
        // 993.
        return (int) (pixels * (1000.0 * samplesPerFrame) / (sampleRate * zoomFactor) + 0.5);
    }

    /**
     * Takes pixels of the current zoom level and only stores them; the view is not invalidated.
     */
    public void setParameters(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
    }

    /** The pixel of the playback line, -1 for none. */
    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /** The screen density; the pixel heights are worked out again at the next draw. */
    public void setDensity(float density) {
        this.density = density;
        // Time codes are drawn 12 density-scaled pixels high with their baseline at y = 12 *
        // density, so size and position scale together.
        timecodePaint.setTextSize(12 * density);
        heightsAtThisZoomLevel = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setSoundFile there is nothing to draw, and valuesByZoomLevel is still null.
        if (soundFile == null) {
            return;
        }
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (heightsAtThisZoomLevel == null) {
            // One pixel under half the height, so a full value spanning center - h to center + 1 +
            // h stays inside the view.
            int halfHeight = measuredHeight / 2 - 1;
            double[] values = valuesByZoomLevel[zoomLevel];
            heightsAtThisZoomLevel = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                heightsAtThisZoomLevel[i] = (int) (values[i] * halfHeight);
            }
        }
        // Columns that have waveform data: the pixels left after offset, capped at the view width
        // and never negative; 1000 heights, offset 900 and a 400-pixel view give 100.
        int width = Math.max(0, Math.min(heightsAtThisZoomLevel.length - offset, measuredWidth));
        int center = measuredHeight / 2;
        // One second grid line (and, every few seconds, its time code) where a new second starts.
        double onePixelInSecs = pixelsToSeconds(1);
        int timecodeStep = 1;
        // Doubles the labelled interval until labels are at least 50 density-scaled pixels apart;
        // at 38 pixels a second and density 1 the step becomes 2 seconds.
        while (secondsToPixels(timecodeStep) < 50 * density) {
            timecodeStep *= 2;
        }
        // Starts from the second already in progress at the left edge, so column 0 never gets a
        // grid line.
        int seconds = (int) (offset * onePixelInSecs);
        for (int i = 0; i < measuredWidth; i++) {
            int pos = offset + i;
            // Columns past the data or outside the selection get the unselected background;
            // selected columns keep the view's own background.
            if (i >= width || pos < selectionStart || pos >= selectionEnd) {
                canvas.drawLine(i, 0, i, measuredHeight, unselectedBackgroundPaint);
            }
            int secondsNow = (int) (pos * onePixelInSecs);
            if (secondsNow != seconds) {
                seconds = secondsNow;
                canvas.drawLine(i, 0, i, measuredHeight, gridPaint);
                if (seconds % timecodeStep == 0) {
                    // Minutes and zero-padded seconds, so 75 s becomes 1:15; Locale.US keeps the
                    // digits ASCII.
                    String timecode = (seconds / 60) + ":" + String.format(Locale.US, "%02d", seconds % 60);
                    canvas.drawText(timecode, i + 2 * density, 12 * density, timecodePaint);
                }
            }
            if (i < width) {
                Paint paint = pos >= selectionStart && pos < selectionEnd ? selectedLinePaint : unselectedLinePaint;
                int h = heightsAtThisZoomLevel[pos];
                // The extra 1 keeps a zero height visible as a one-pixel line at the center.
                canvas.drawLine(i, center - h, i, center + 1 + h, paint);
                // Drawn only over a column that has data and only when playbackPos matches it, so
                // -1 never shows.
                if (pos == playbackPos) {
                    canvas.drawLine(i, 0, i, measuredHeight, playbackLinePaint);
                }
            }
        }
        // Dashed lines at both selection edges, shifted half a pixel onto the column's center.
        canvas.drawLine(selectionStart - offset + 0.5f, 0, selectionStart - offset + 0.5f, measuredHeight, borderLinePaint);
        canvas.drawLine(selectionEnd - offset + 0.5f, 0, selectionEnd - offset + 0.5f, measuredHeight, borderLinePaint);
        if (listener != null) {
            // Reported after every draw, including the first one after a sound file is set.
            listener.onWaveformLayout();
        }
    }

    /**
     * Heights 0..1 from the frame gains (smoothed over three frames, scaled between the 5th and
     * 99th percentile, squared), and from them the five zoom levels: twice as wide, one pixel a
     * frame, then halved three times. The first level that shows the song within a few thousand
     * pixels is chosen.
     */
    private void computeDoublesForAllZoomLevels() {
        int numFrames = soundFile.getNumFrames();
        int[] gains = soundFile.getFrameGains();
        // Each frame's gain is averaged with its neighbours, and with its one neighbour at either
        // end: gains 0, 30, 60 give 15, 30, 45.
        double[] smoothed = new double[numFrames];
        for (int i = 0; i < numFrames; i++) {
            int first = Math.max(0, i - 1);
            int last = Math.min(numFrames - 1, i + 1);
            double sum = 0;
            for (int j = first; j <= last; j++) {
                sum += gains[j];
            }
            smoothed[i] = sum / (last - first + 1);
        }
        double maxGain = 1.0;
        for (double gain : smoothed) {
            maxGain = Math.max(maxGain, gain);
        }
        // Maps gains above 255 into the histogram's 0..255 bins; a loudest smoothed gain of 510
        // halves every gain.
        double scaleFactor = maxGain > 255.0 ? 255.0 / maxGain : 1.0;
        int[] histogram = new int[256];
        for (double gain : smoothed) {
            histogram[Math.min(255, Math.max(0, (int) (gain * scaleFactor)))]++;
        }
        double minGain = 0;
        // Raises minGain until the frames counted reach numFrames / 20, so about the quietest 5%
        // end at height 0; under 20 frames the limit is 0, the loop does not run and minGain stays
        // 0.
        for (int sum = 0; minGain < 255 && sum < numFrames / 20; minGain++) {
            sum += histogram[(int) minGain];
        }
        double topGain = 255;
        // Lowers topGain until numFrames / 100 frames are counted, so about the loudest 1% clip at
        // height 1; it stops above 2 whatever the gains.
        for (int sum = 0; topGain > 2 && sum < numFrames / 100; topGain--) {
            sum += histogram[(int) topGain];
        }
        // At least 1, so equal minGain and topGain cannot divide by zero.
        double range = Math.max(1.0, topGain - minGain);
        double[] heights = new double[numFrames];
        for (int i = 0; i < numFrames; i++) {
            double value = Math.min(1.0, Math.max(0.0, (smoothed[i] * scaleFactor - minGain) / range));
            // Squaring stretches the contrast: a gain halfway through the range gives 0.25.
            heights[i] = value * value;
        }

        lenByZoomLevel = new int[ZOOM_LEVELS];
        zoomFactorByZoomLevel = new double[ZOOM_LEVELS];
        valuesByZoomLevel = new double[ZOOM_LEVELS][];
        lenByZoomLevel[0] = numFrames * 2;
        zoomFactorByZoomLevel[0] = 2.0;
        valuesByZoomLevel[0] = new double[numFrames * 2];
        for (int i = 0; i < numFrames; i++) {
            // Two pixels a frame: the even one averages with the previous frame, the odd one is
            // the frame itself; frame 0 has no previous and uses its own height.
            valuesByZoomLevel[0][2 * i] = i > 0 ? 0.5 * (heights[i - 1] + heights[i]) : heights[0];
            valuesByZoomLevel[0][2 * i + 1] = heights[i];
        }
        lenByZoomLevel[1] = numFrames;
        zoomFactorByZoomLevel[1] = 1.0;
        // The same array as heights, not a copy.
        valuesByZoomLevel[1] = heights;
        for (int level = 2; level < ZOOM_LEVELS; level++) {
            double[] previous = valuesByZoomLevel[level - 1];
            // Integer halving drops an odd last pixel: 1001 pixels at level 1 become 500 at level
            // 2.
            lenByZoomLevel[level] = lenByZoomLevel[level - 1] / 2;
            zoomFactorByZoomLevel[level] = zoomFactorByZoomLevel[level - 1] / 2.0;
            valuesByZoomLevel[level] = new double[lenByZoomLevel[level]];
            for (int i = 0; i < lenByZoomLevel[level]; i++) {
                valuesByZoomLevel[level][i] = 0.5 * (previous[2 * i] + previous[2 * i + 1]);
            }
        }
        // 3000 frames pick level 2 at 1500 pixels, 6000 pick level 3 at 1500 pixels, and 200 pick
        // level 0 at 400 pixels.
        zoomLevel = numFrames > 5000 ? 3 : numFrames > 1000 ? 2 : numFrames > 300 ? 1 : 0;
        // Set only here, so isInitialized stays false until a sound file has been given.
        initialized = true;
    }
}
