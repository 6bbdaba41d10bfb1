/*
 * Replacement for the jiecao video player library's back-press hook (JCVideoPlayer.backPress).
 */
package app.common.support.util;

/**
 * Lets a player take a Back press before its screen does.
 */
public final class PlayerBackHandler {
    private PlayerBackHandler() {
    }

    /**
     * True when a player used the press to leave a full-screen or floating window. The replacement
     * player plays only inside its layout and opens no such window, so the press is never used
     * here and the screen handles it.
     */
    public static boolean handleBackPress() {
        return false;
    }
}
