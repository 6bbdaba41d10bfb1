package app.ads.support;

import android.widget.FrameLayout;

/**
 * Starts the particle overlay of the lyrical themes 6, 9 and 11: AnimationState.bitmap, in turn in
 * each of the given colours, falls over the given layout until the returned task is stopped.
 */
public class AnimatorBuilder {
    private final FrameLayout layout;
    private final int[] colors;

    private AnimatorBuilder(FrameLayout layout, int[] colors) {
        this.layout = layout;
        this.colors = colors;
    }

    public static AnimatorBuilder create(FrameLayout layout, int[] colors) {
        return new AnimatorBuilder(layout, colors);
    }

    /** Puts the falling particles on the layout and returns the task that stops them. */
    public AnimationTask build() {
        return new AnimationTask(layout, colors, AnimationState.bitmap);
    }
}
