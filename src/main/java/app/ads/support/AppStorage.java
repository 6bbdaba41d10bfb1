package app.ads.support;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * Shows a loading dialog while an interstitial is pending.
 */
public class AppStorage {
    private static Dialog loadingDialog;

    /** Shows a modal spinner on the activity, replacing one that is still up. */
    public static void showLoading(Activity activity) {
        hideLoading();
        loadingDialog = new Dialog(activity);
        loadingDialog.setContentView(new ProgressBar(activity));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /** Dismisses the spinner if one shows; does nothing otherwise. */
    public static void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
