package app.ads.support;

import android.graphics.Bitmap;

/**
 * Shared state of the particle overlay of the lyrical themes 6, 9 and 11: the picture that
 * falls (a like or a heart; null draws dots) and whether an overlay is on screen.
 */
public final class AnimationState {
    public static Bitmap bitmap;
    /** True from AnimatorBuilder.build until that overlay's AnimationTask.stop. */
    public static boolean running;

    private AnimationState() {
    }
}
