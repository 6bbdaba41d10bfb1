package app.ads.support;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.List;

import P783.P883.p383.p378.d01;
import P783.P883.p383.p378.in0;
import P783.P883.p383.p378.ko0;
import P783.P883.p383.p378.m53;
import P783.P883.p383.p378.mi4;

/**
 * Adds a "view_hierarchy" bundle to the signal bundle, and only when d01.a reports true.
 */
public final class ViewHierarchyCollector implements m53 {
    public final Context context;
    public final mi4 metrics;
    public final List<Parcelable> parents;

    public ViewHierarchyCollector(Context context, mi4 metrics, List<Parcelable> parents) {
        this.context = context;
        this.metrics = metrics;
        this.parents = parents;
    }

    /**
     * The argument must be a Bundle; any other type fails the cast.
     */
    @Override
    public final void a(Object signalBundle) {
        Bundle bundle = (Bundle) signalBundle;
        if (d01.a.a().booleanValue()) {
            Bundle viewHierarchy = new Bundle();
            in0 utilities = ko0.B.c;
            String activityName = null;
            // Any exception while querying running tasks leaves "activity" null and does not stop
            // the collection.
            try {
                ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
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
            // The key is written even when the name is null, so "activity" is always present.
            viewHierarchy.putString("activity", activityName);
            Bundle size = new Bundle();
            size.putInt("width", this.metrics.f);
            size.putInt("height", this.metrics.c);
            viewHierarchy.putBundle("size", size);
            // An empty parents list writes no "parents" key at all.
            if (this.parents.size() > 0) {
                List<Parcelable> list = this.parents;
                viewHierarchy.putParcelableArray("parents", list.toArray(new Parcelable[list.size()]));
            }
            bundle.putBundle("view_hierarchy", viewHierarchy);
        }
    }
}
