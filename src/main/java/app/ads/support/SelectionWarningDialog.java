package app.ads.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Tells the image picker's user that the lyrical video needs exactly 8 images.
 */
public class SelectionWarningDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Select 8 Images")
                .setMessage("The lyrical video needs exactly 8 images: please select 8 images to go on.")
                .setPositiveButton("OK", null)
                .create();
    }
}
