// Replacement for the xiaopo sticker view library's sticker handle (the library is not served here).
package app.ads.support;

import android.graphics.drawable.Drawable;

import com.xiaopo.flying.magicsticker.StickerIconEvent;

/**
 * A handle drawn at one corner of the selected sticker (0 left-top, 1 right-top, 2 left-bottom,
 * 3 right-bottom); a touch that starts on it goes to its iconEvent.
 */
public class StickerIcon {
    public final Drawable drawable;
    public final int position;
    public StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    /** Half the drawable's size: the handle's drawn and touch radius. */
    public int radius() {
        return Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) / 2;
    }
}
