/*
 * Builds a request signal describing the ad's placement: the class name of the top activity in the
 * most recent task, the ad's pixel width and height, and the given parent entries. addTo nests
 * these in one bundle and attaches that bundle to the caller's.
 */
package app.ads.support;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.AdPixelSize;
import com.google.android.gms.internal.ads.RequestSignal;
import com.google.android.gms.internal.ads.SignalFlags;

import java.util.List;

/**
 * Adds a "view_hierarchy" bundle to the signal bundle, and only when SignalFlags.VIEW_HIERARCHY
 * reports true.
 */
public final class ViewHierarchyCollector implements RequestSignal {
    public final Context context;
    public final AdPixelSize adSize;
    public final List<Parcelable> parents;

    public ViewHierarchyCollector(Context context, AdPixelSize adSize, List<Parcelable> parents) {
        this.context = context;
        this.adSize = adSize;
        this.parents = parents;
    }

    @Override
    public final void addTo(Object signalBundle) {
        // The cast comes before the flag check, so an argument that is not a Bundle throws even
        // when the flag is off.
        Bundle bundle = (Bundle) signalBundle;
        if (SignalFlags.VIEW_HIERARCHY.get()) {
            Bundle viewHierarchy = new Bundle();
            String activityName = null;
            try {
                ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    // At most one task is requested and only the first is read. A null or empty
                    // list, or a task with no top activity, leaves activityName null.
                    List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                    if (runningTasks != null && !runningTasks.isEmpty()) {
                        ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(0);
                        if (taskInfo != null && taskInfo.topActivity != null) {
                            activityName = taskInfo.topActivity.getClassName();
                        }
                    }
                }
            } catch (Exception e) {
                // the activity name is left unset
            }
            viewHierarchy.putString("activity", activityName);
            Bundle size = new Bundle();
            size.putInt("width", this.adSize.width);
            size.putInt("height", this.adSize.height);
            viewHierarchy.putBundle("size", size);
            // An empty parents list adds no "parents" key rather than an empty array.
            if (this.parents.size() > 0) {
                viewHierarchy.putParcelableArray("parents", this.parents.toArray(new Parcelable[this.parents.size()]));
            }
            bundle.putBundle("view_hierarchy", viewHierarchy);
        }
    }
}
