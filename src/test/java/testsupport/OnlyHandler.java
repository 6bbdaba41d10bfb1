package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's apps for a link tap: from the call on, one app handles the given link and nothing
 * else, so starting a VIEW intent for any other address throws ActivityNotFoundException.
 */
public final class OnlyHandler {
    private OnlyHandler() {
    }

    public static void forLink(String link, String packageName) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).checkActivities(true);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = packageName;
        handler.activityInfo.name = "Handler";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), handler);
    }
}
