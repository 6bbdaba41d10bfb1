// Replacement for the xiaopo sticker view library's icon event (the library is not served here).
package com.xiaopo.flying.magicsticker;

import android.view.MotionEvent;

/**
 * What a sticker handle does with the touch that started on it: as it moves (by default nothing)
 * and as it lifts.
 */
public interface StickerIconEvent {
    default void onActionMove(MagicStickerView view, MotionEvent event) {
    }

    void onActionUp(MagicStickerView view, MotionEvent event);
}
