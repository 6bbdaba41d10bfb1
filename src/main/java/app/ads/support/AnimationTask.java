package app.ads.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/**
 * One running particle overlay: a view over the whole layout on which particles fall from the
 * top, swaying, each in one of the colours, and start again at the top once they leave the
 * bottom. Their places follow from the time since the start, so each drawing (on screen or a
 * captured frame) shows the moment it is made.
 */
public class AnimationTask {
    private static final int COUNT = 18;
    private final ViewGroup layout;
    private final ParticleView view;

    AnimationTask(ViewGroup layout, int[] colors, Bitmap bitmap) {
        this.layout = layout;
        view = new ParticleView(layout.getContext(), colors, bitmap);
        layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes the particles off the layout. */
    public void stop() {
        layout.removeView(view);
    }

    private static class ParticleView extends View {
        private final long start = SystemClock.uptimeMillis();
        private final float[] x = new float[COUNT], y = new float[COUNT], speed = new float[COUNT], phase = new float[COUNT];
        private final Paint[] paints = new Paint[COUNT];
        private final Bitmap bitmap;
        private final float size;
        private final RectF rect = new RectF();

        ParticleView(Context context, int[] colors, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            size = 24 * context.getResources().getDisplayMetrics().density;
            Random random = new Random(COUNT);
            for (int i = 0; i < COUNT; i++) {
                x[i] = random.nextFloat();
                y[i] = random.nextFloat();
                speed[i] = 0.15f + 0.2f * random.nextFloat();
                phase[i] = (float) (2 * Math.PI * random.nextFloat());
                paints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
                paints[i].setColor(colors[i % colors.length]);
                paints[i].setColorFilter(new PorterDuffColorFilter(colors[i % colors.length], PorterDuff.Mode.SRC_IN));
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float seconds = (SystemClock.uptimeMillis() - start) / 1000f;
            float span = getHeight() + 2 * size;
            for (int i = 0; i < COUNT; i++) {
                float top = ((y[i] + speed[i] * seconds) % 1f) * span - 2 * size;
                float left = x[i] * (getWidth() - size) + size / 2 * (float) Math.sin(seconds * 2 + phase[i]);
                rect.set(left, top, left + size, top + size);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, rect, paints[i]);
                } else {
                    canvas.drawOval(rect, paints[i]);
                }
            }
            // Once stop() has taken the view off the layout, this asks for nothing more.
            postInvalidateOnAnimation();
        }
    }
}
