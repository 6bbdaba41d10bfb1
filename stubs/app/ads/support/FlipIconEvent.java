// Replacement for the xiaopo sticker view library's flip handle event (the library is not served here).
package app.ads.support;

import android.view.MotionEvent;

import com.xiaopo.flying.magicsticker.MagicStickerView;
import com.xiaopo.flying.magicsticker.StickerIconEvent;

/**
 * Flip handle: lifting the finger on it mirrors the selected sticker left to right.
 */
public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(MagicStickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
