// Replacement for the xiaopo sticker view library's DrawableSticker (the library is not served here).
package app.ads.support;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.xiaopo.flying.magicsticker.Sticker;

/**
 * A sticker showing a drawable (an emoji) at its intrinsic size.
 */
public class DrawableSticker extends Sticker {
    public final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
