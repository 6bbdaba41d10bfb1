// Replacement for the xiaopo sticker view library's StickerView (the library is not served here).
package com.xiaopo.flying.magicsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.ads.support.StickerIcon;

/**
 * A layer of stickers over a photo. Each sticker is centred once it and the view have a size; a touch on a sticker
 * selects it and drags it; the selected sticker gets a border and the handles (StickerIcon) at
 * its corners, whose events delete, flip or scale and rotate it. A locked view draws no handles
 * and takes no touches. Touches that hit no sticker are left to the views below.
 */
public class MagicStickerView extends View {
    /** Position of addSticker: the sticker is centred on the view (the one placement offered). */
    public static final int CENTER = 1;

    public final List<Sticker> stickers = new ArrayList<>();
    private Sticker currentSticker;
    private List<StickerIcon> icons = new ArrayList<>();
    private boolean locked;
    private boolean constrained;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private float downX, downY;
    private float[] downCenter;
    private StickerIcon activeIcon;

    public MagicStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = new ArrayList<>(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** When constrained, a dragged sticker's centre stays inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, CENTER);
    }

    /** Adds the sticker on top and selects it; position CENTER is the only one offered. */
    public void addSticker(Sticker sticker, int position) {
        stickers.add(sticker);
        currentSticker = sticker;
        placeNewStickers();
        invalidate();
    }

    /** The selected sticker's delete handle. */
    public void removeCurrentSticker() {
        stickers.remove(currentSticker);
        currentSticker = null;
        invalidate();
    }

    /** The selected sticker's flip handle: mirrors it left to right about its own centre. */
    public void flipCurrentSticker() {
        if (currentSticker != null) {
            currentSticker.matrix.preScale(-1, 1, currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f);
            invalidate();
        }
    }

    /**
     * The selected sticker's scale handle, dragged: scales the sticker about its centre by how far
     * the finger is from the centre compared with where it went down, and turns it by the angle
     * the finger has swept round the centre.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null || downCenter == null) {
            return;
        }
        float cx = downCenter[0];
        float cy = downCenter[1];
        double oldDistance = Math.hypot(downX - cx, downY - cy);
        double newDistance = Math.hypot(event.getX() - cx, event.getY() - cy);
        double turn = Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx) - Math.atan2(downY - cy, downX - cx));
        currentSticker.matrix.set(downMatrix);
        if (oldDistance > 0 && newDistance > 0) {
            float scale = (float) (newDistance / oldDistance);
            currentSticker.matrix.postScale(scale, scale, cx, cy);
        }
        currentSticker.matrix.postRotate((float) turn, cx, cy);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        placeNewStickers();
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (locked || currentSticker == null) {
            return;
        }
        float[] p = currentSticker.corners();
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
        canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
        canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
        for (StickerIcon icon : icons) {
            Drawable drawable = icon.drawable;
            int x = (int) p[icon.position * 2];
            int y = (int) p[icon.position * 2 + 1];
            int r = icon.radius();
            drawable.setBounds(x - r, y - r, x + r, y + r);
            drawable.draw(canvas);
        }
    }

    /**
     * Centres the stickers not yet placed, shrunk to fit if larger than the view; a sticker whose
     * size is set after it is added (a text sticker) is placed once it has one.
     */
    private void placeNewStickers() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        for (Sticker sticker : stickers) {
            if (sticker.placed || sticker.getWidth() == 0 || sticker.getHeight() == 0) {
                continue;
            }
            float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
            sticker.matrix.setScale(scale, scale);
            sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
            sticker.placed = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                placeNewStickers();
                downX = x;
                downY = y;
                activeIcon = iconAt(x, y);
                if (activeIcon == null) {
                    currentSticker = stickerAt(x, y);
                    invalidate();
                    if (currentSticker == null) {
                        return false;
                    }
                }
                downMatrix.set(currentSticker.matrix);
                downCenter = currentSticker.center();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeIcon != null) {
                    if (activeIcon.iconEvent != null) {
                        activeIcon.iconEvent.onActionMove(this, event);
                    }
                } else if (currentSticker != null) {
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        keepCenterInside(currentSticker);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (activeIcon != null && activeIcon.iconEvent != null) {
                    activeIcon.iconEvent.onActionUp(this, event);
                }
                activeIcon = null;
                return true;
            default:
                activeIcon = null;
                return true;
        }
    }

    private void keepCenterInside(Sticker sticker) {
        float[] c = sticker.center();
        float dx = Math.max(0, Math.min(getWidth(), c[0])) - c[0];
        float dy = Math.max(0, Math.min(getHeight(), c[1])) - c[1];
        sticker.matrix.postTranslate(dx, dy);
    }

    /** The handle of the selected sticker under (x, y), if any. */
    private StickerIcon iconAt(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        float[] p = currentSticker.corners();
        for (StickerIcon icon : icons) {
            float dx = x - p[icon.position * 2];
            float dy = y - p[icon.position * 2 + 1];
            if (Math.hypot(dx, dy) <= icon.radius()) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under (x, y), if any. */
    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
