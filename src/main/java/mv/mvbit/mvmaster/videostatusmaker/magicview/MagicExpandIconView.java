/*
 * Draws an upward chevron from two round-capped strokes whose points are fractions of the view's
 * current width and height, so the shape follows any size; the paint is set up once in the
 * constructor and reused on every draw.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A chevron icon: the expand handle on the photo picker's bar of selected photos.
 */
public class MagicExpandIconView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MagicExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#424242"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Two density-scaled pixels, so the stroke keeps the same physical thickness on every
        // screen.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Both strokes meet at the apex, 50% across and 35% down, and end 65% down; on a 100×100
        // view the path runs 20,65 → 50,35 → 80,65.
        canvas.drawLine(w * 0.2f, h * 0.65f, w * 0.5f, h * 0.35f, paint);
        canvas.drawLine(w * 0.5f, h * 0.35f, w * 0.8f, h * 0.65f, paint);
    }
}
