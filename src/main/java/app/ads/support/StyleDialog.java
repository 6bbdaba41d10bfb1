/*
 * Lists the "fonts" asset folder when the dialog is built and offers each entry as an item. A tap
 * loads that entry as a Typeface and passes it, with the dialog, to the listener's
 * onTypefaceSelected.
 */
package app.ads.support;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.IOException;

/**
 * The lyrical editor's font list: the fonts in assets/fonts by file name; choosing one hands its
 * Typeface to the listener.
 */
public class StyleDialog extends DialogFragment {
    private final Context context;
    private final OnStyleSelectedListener listener;

    public interface OnStyleSelectedListener extends OnSettingsChangeListener {
    }

    public StyleDialog(Context context, OnStyleSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] fonts;
        try {
            fonts = context.getAssets().list("fonts");
        } catch (IOException e) {
            fonts = new String[0];
        }
        // The click lambda needs an effectively final array, and fonts is assigned in two places.
        final String[] names = fonts;
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Font")
                .setItems(names, (dialog, which) -> listener.onTypefaceSelected(getDialog(),
                        Typeface.createFromAsset(context.getAssets(), "fonts/" + names[which])))
                .create();
    }
}
