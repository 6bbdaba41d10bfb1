package app.ads.support;

import android.graphics.Bitmap;

/**
 * Shared state of the particle overlay of the lyrical themes 6, 9 and 11: the picture that
 * falls (a like or a heart; null draws dots) and the flag the editor and the save screen set
 * before they start an overlay.
 */
public final class AnimationState {
    public static Bitmap bitmap;
    public static boolean running;
}
