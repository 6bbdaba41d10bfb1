package app.ads.support;

import android.app.Dialog;
import android.graphics.Typeface;

/**
 * Hears the lyrical editor's settings dialogs: the font chosen in StyleDialog, with that dialog
 * so the listener can close it.
 */
public interface OnSettingsChangeListener {
    void onTypefaceSelected(Dialog dialog, Typeface typeface);
}
