package app.ads.support;

import android.content.Context;

/**
 * Holds the context through which the application checks its storage permission at start.
 */
public class PermissionHelper {
    public final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }
}
