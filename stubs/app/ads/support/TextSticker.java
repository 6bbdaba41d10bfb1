// Replacement for the xiaopo sticker view library's TextSticker (the library is not served here).
package app.ads.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.xiaopo.flying.magicsticker.Sticker;

/**
 * A sticker of text on a background drawable. The editor sets its fields: the text, its paint, the
 * drawable (whose intrinsic size is the sticker's size), the text box and the laid-out text
 * (staticLayout, fitted between minTextSize and maxTextSize). The text is drawn centred
 * vertically in textRect, over the drawable stretched to realBounds.
 */
public class TextSticker extends Sticker {
    public String text;
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /** A second paint the editor keeps at the fitted text size. */
    public final TextPaint secondaryPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public Drawable drawable;
    public final Rect realBounds = new Rect();
    public final Rect textRect = new Rect();
    public float maxTextSize;
    public float minTextSize;
    public float lineSpacingMultiplier = 1f;
    public float lineSpacingExtra;
    public StaticLayout staticLayout;

    public TextSticker(Context context) {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(maxTextSize);
    }

    public int getDrawableWidth() {
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    public int getDrawableHeight() {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    /** Height of the text laid out at the given width and text size. */
    public int measureHeight(String source, int width, float textSize) {
        TextPaint paint = new TextPaint(textPaint);
        paint.setTextSize(textSize);
        return new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true).getHeight();
    }

    @Override
    public int getWidth() {
        return getDrawableWidth();
    }

    @Override
    public int getHeight() {
        return getDrawableHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(realBounds);
            drawable.draw(canvas);
        }
        if (staticLayout != null) {
            canvas.save();
            canvas.translate(textRect.left, textRect.top + (textRect.height() - staticLayout.getHeight()) / 2f);
            staticLayout.draw(canvas);
            canvas.restore();
        }
    }
}
