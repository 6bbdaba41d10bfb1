/*
 * Turns input on a focusable marker image into MarkerListener calls: touch becomes drag start,
 * drag and release with the screen x, gaining focus becomes a click, every draw reports the
 * waveform idle, and key presses step the marker by an amount that grows while keys keep
 * repeating. Every callback is skipped while no listener is set.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.ads.support.Marker;
import app.ads.support.MarkerListener;

/**
 * A start or end marker over the waveform: dragged with a finger (by its raw x, since the view
 * itself moves), stepped with the left and right keys (faster while a key is held), and focused.
 */
public class MagicMarkerView extends ImageView implements Marker {
    private int velocity;
    private MarkerListener listener;

    public MagicMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so the D-pad can reach the marker and onFocusChanged can report it.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            // Without a listener the touch is not consumed and goes on to the views below.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking focus here also fires onMarkerClick through onFocusChanged, before the
                // drag starts.
                requestFocus();
                listener.onMarkerDragStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerDrag(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onMarkerRelease(this);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && listener != null) {
            // Focus gained by touch, key or requestFocus is reported the same way.
            listener.onMarkerClick(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.onWaveformIdle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Counts key-down events since the last key-up, repeats and unhandled keys included;
        // velocity / 2 is integer division, so velocity 1 gives sqrt(1) = 1 step, 6 gives sqrt(4)
        // = 2 and 16 gives sqrt(9) = 3.
        velocity++;
        int steps = (int) Math.sqrt(1 + velocity / 2);
        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onMarkerStepBack(this, steps);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onMarkerStepForward(this, steps);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                listener.onMarkerPress(this);
                return true;
            }
        }
        // Other keys, or any key while no listener is set, get ImageView's own handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key-up ends the acceleration, so the next press starts again at one step.
        velocity = 0;
        if (listener != null) {
            listener.onWaveformRelease();
        }
        return super.onKeyUp(keyCode, event);
    }
}
