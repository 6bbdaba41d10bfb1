/*
 * Replacement for the jiecao video player library's media manager (JCMediaManager): the
 * one Android MediaPlayer that the player views share. Only the members the app calls.
 */
package app.common.support.util;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

import fm.jiecao.magicjcvideoplayer_lib.MagicJCVideoPlayerStandard;

/**
 * Holds the single MediaPlayer in use and the player view it plays for; a new video releases the
 * previous one. Player events go back to that view.
 */
public class PlayerMediaManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static PlayerMediaManager manager;

    public MediaPlayer mediaPlayer;
    /** The view whose video mediaPlayer plays, or null. */
    public MagicJCVideoPlayerStandard currentPlayer;
    private Surface surface;

    public static synchronized PlayerMediaManager instance() {
        if (manager == null) {
            manager = new PlayerMediaManager();
        }
        return manager;
    }

    /** Releases the previous video and prepares url for the player; it starts once prepared. */
    public void prepare(String url, MagicJCVideoPlayerStandard player) throws IOException {
        releaseMediaPlayer();
        currentPlayer = player;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setDataSource(url);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.prepareAsync();
    }

    /** The surface the video is drawn on (null when the view's surface is gone). */
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentPlayer = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (currentPlayer != null) {
            currentPlayer.onStatePlaying();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (currentPlayer != null) {
            currentPlayer.onStateAutoComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (currentPlayer != null) {
            currentPlayer.onStateError();
        }
        return true;
    }
}
