// Replacement for the xiaopo sticker view library's delete handle event (the library is not served here).
package app.ads.support;

import android.view.MotionEvent;

import com.xiaopo.flying.magicsticker.MagicStickerView;
import com.xiaopo.flying.magicsticker.StickerIconEvent;

/**
 * Delete handle: lifting the finger on it removes the selected sticker.
 */
public class CloseIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(MagicStickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
