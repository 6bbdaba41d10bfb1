// Replacement for the xiaopo sticker view library's zoom handle event (the library is not served here).
package app.ads.support;

import android.view.MotionEvent;

import com.xiaopo.flying.magicsticker.MagicStickerView;
import com.xiaopo.flying.magicsticker.StickerIconEvent;

/**
 * Scale handle: dragging it scales and turns the selected sticker about its centre.
 */
public class ScaleIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(MagicStickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(MagicStickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }
}
