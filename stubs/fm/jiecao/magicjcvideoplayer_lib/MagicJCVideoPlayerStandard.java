/*
 * Replacement for the jiecao video player's standard view (JCVideoPlayerStandard): plays one
 * video file or URL with Android's MediaPlayer (through PlayerMediaManager) on a TextureView, its
 * thumbnail shown until playback starts. Only the members the app calls.
 */
package fm.jiecao.magicjcvideoplayer_lib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.common.support.util.PlayerMediaManager;
import app.common.support.util.ReleasableResource;

/**
 * Video player view: setUp names the video, startPlayback prepares and plays it. currentState
 * follows playback (CURRENT_STATE_* values); a paused video shows the play sign.
 */
public class MagicJCVideoPlayerStandard extends FrameLayout
        implements TextureView.SurfaceTextureListener, ReleasableResource {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    /** User actions given to setUiState. */
    public static final int ON_CLICK_PAUSE = 3;
    public static final int ON_CLICK_RESUME = 4;

    public int currentState = CURRENT_STATE_NORMAL;
    public String url;
    public final TextureView textureView;
    public final ImageView thumbImageView;
    /** The play sign over a paused or finished video. */
    public final ImageView startButton;

    public MagicJCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public MagicJCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setVisibility(View.GONE);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Names the video (a path or URL); this player has one screen, and objs (title...) are not shown. */
    public void setUp(String url, int screen, Object... objs) {
        this.url = url;
        currentState = CURRENT_STATE_NORMAL;
        thumbImageView.setVisibility(View.VISIBLE);
    }

    /** Prepares the video; it plays as soon as it is ready. */
    public void startPlayback() {
        currentState = CURRENT_STATE_PREPARING;
        try {
            PlayerMediaManager.instance().prepare(url, this);
        } catch (Exception e) {
            e.printStackTrace();
            onStateError();
        }
    }

    /** Shows the controls for a user action: the play sign after a pause, none after a resume. */
    public void setUiState(int action) {
        if (action == ON_CLICK_PAUSE) {
            startButton.setVisibility(View.VISIBLE);
        } else if (action == ON_CLICK_RESUME) {
            startButton.setVisibility(View.GONE);
        }
    }

    public void onStatePlaying() {
        currentState = CURRENT_STATE_PLAYING;
        thumbImageView.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
    }

    public void onStatePause() {
        currentState = CURRENT_STATE_PAUSE;
        startButton.setVisibility(View.VISIBLE);
    }

    public void onStateAutoComplete() {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        startButton.setVisibility(View.VISIBLE);
    }

    public void onStateError() {
        currentState = CURRENT_STATE_ERROR;
        thumbImageView.setVisibility(View.VISIBLE);
    }

    /** Stops this view's video and gives its MediaPlayer back. */
    @Override
    public void release() {
        PlayerMediaManager manager = PlayerMediaManager.instance();
        if (manager.currentPlayer == this) {
            manager.releaseMediaPlayer();
        }
        currentState = CURRENT_STATE_NORMAL;
        thumbImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        PlayerMediaManager.instance().setSurface(new Surface(texture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        PlayerMediaManager.instance().setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
