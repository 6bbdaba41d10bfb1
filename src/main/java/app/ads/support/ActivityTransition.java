package app.ads.support;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * Screen-wide helpers: the display size, the forward activity transition, the corner margins of
 * the lyric subtitle boxes and the FFmpeg arguments of the lyrical video render.
 */
public final class ActivityTransition {
    public static int screenWidth;
    public static int screenHeight;

    private ActivityTransition() {
    }

    /** Slides the activity just started in from the right; call right after startActivity. */
    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
    }

    public static LinearLayout.LayoutParams applyBottomCenterMargins(TextView view, LinearLayout.LayoutParams params, int left, int top, int right, int bottom) {
        return placeAt(view, params, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, left, top, right, bottom);
    }

    public static LinearLayout.LayoutParams applyTopLeftMargins(TextView view, LinearLayout.LayoutParams params, int left, int top, int right, int bottom) {
        return placeAt(view, params, Gravity.TOP | Gravity.LEFT, left, top, right, bottom);
    }

    public static LinearLayout.LayoutParams applyTopRightMargins(TextView view, LinearLayout.LayoutParams params, int left, int top, int right, int bottom) {
        return placeAt(view, params, Gravity.TOP | Gravity.RIGHT, left, top, right, bottom);
    }

    public static LinearLayout.LayoutParams applyBottomLeftMargins(TextView view, LinearLayout.LayoutParams params, int left, int top, int right, int bottom) {
        return placeAt(view, params, Gravity.BOTTOM | Gravity.LEFT, left, top, right, bottom);
    }

    public static LinearLayout.LayoutParams applyBottomRightMargins(TextView view, LinearLayout.LayoutParams params, int left, int top, int right, int bottom) {
        return placeAt(view, params, Gravity.BOTTOM | Gravity.RIGHT, left, top, right, bottom);
    }

    /**
     * Sets the margins in pixels (negative ones let the box hang over the edge) and the corner
     * the box keeps inside its row, then gives the params to the view.
     */
    private static LinearLayout.LayoutParams placeAt(TextView view, LinearLayout.LayoutParams params, int gravity, int left, int top, int right, int bottom) {
        params.setMargins(left, top, right, bottom);
        params.gravity = gravity;
        view.setLayoutParams(params);
        return params;
    }

    /**
     * FFmpeg arguments (without the program name) that encode the numbered JPEG frames
     * (inputPattern, e.g. ".../Image-%d.jpg", from 0) at frameRate frames per second with the song
     * at audioPath into an H.264/AAC mp4 at outputPath. The song is cut where the frames end, and
     * the frame size is rounded down to even numbers as H.264 in yuv420p needs.
     */
    public static String[] buildCommand(String frameRate, String inputPattern, String audioPath, String outputPath) {
        return new String[]{
                "-y",
                "-framerate", frameRate, "-start_number", "0", "-i", inputPattern,
                "-i", audioPath,
                "-map", "0:v:0", "-map", "1:a:0",
                "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2,format=yuv420p",
                "-c:v", "libx264", "-preset", "ultrafast",
                "-c:a", "aac",
                "-shortest", "-movflags", "+faststart",
                outputPath};
    }
}
