// Replacement for the xiaopo sticker view library's sticker base (the library is not served here).
package com.xiaopo.flying.magicsticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One item on a MagicStickerView: something of a given size drawn from (0, 0), placed on the
 * view by its matrix (move, scale, rotate, flip).
 */
public abstract class Sticker {
    public final Matrix matrix = new Matrix();
    /** False until the view has centred the sticker, which it does once the view has a size. */
    public boolean placed;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker in its own frame, (0, 0) to (getWidth(), getHeight()). */
    public abstract void draw(Canvas canvas);

    /** The sticker's four corners on the view: left-top, right-top, left-bottom, right-bottom. */
    public float[] corners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /** The sticker's centre on the view. */
    public float[] center() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
