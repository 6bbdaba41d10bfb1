/*
 * Checks that ViewHierarchyCollector.addTo writes no view_hierarchy entry while
 * SignalFlags.VIEW_HIERARCHY is off, and with it on writes a nested bundle holding the top task's
 * activity name, the ad size in pixels and, only when the collector got any, the parent bundles.
 * The task list comes from Robolectric's shadow ActivityManager, and the flag is a static value
 * reset after each test.
 */
package app.ads.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.google.android.gms.internal.ads.AdPixelSize;
import com.google.android.gms.internal.ads.SignalFlags;

/** ViewHierarchyCollector writes the view_hierarchy signal only while its flag is on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewHierarchyCollectorTest {
    @After
    public void flagOff() {
        // The flag is static and shared by every later test, so it is switched back off whatever
        // this test's outcome.
        SignalFlags.VIEW_HIERARCHY.value = false;
    }

    @Test
    public void writesViewHierarchyOnlyWhenItsFlagIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only the top activity is set on the faked task; the assertions expect its class name
        // back.
        task.topActivity = new ComponentName(app, "mv.example.TopActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        AdPixelSize size = new AdPixelSize();
        size.width = 320;
        size.height = 50;

        Bundle off = new Bundle();
        new ViewHierarchyCollector(app, size, new ArrayList<>()).addTo(off);
        // With the flag off nothing at all is added under the key.
        assertFalse(off.containsKey("view_hierarchy"));

        SignalFlags.VIEW_HIERARCHY.value = true;
        Bundle on = new Bundle();
        new ViewHierarchyCollector(app, size, new ArrayList<>()).addTo(on);
        Bundle hierarchy = on.getBundle("view_hierarchy");
        assertEquals("mv.example.TopActivity", hierarchy.getString("activity"));
        assertEquals(320, hierarchy.getBundle("size").getInt("width"));
        assertEquals(50, hierarchy.getBundle("size").getInt("height"));
        // An empty parents list leaves the array out rather than writing an empty one.
        assertNull(hierarchy.getParcelableArray("parents"));

        List<Parcelable> parents = Collections.singletonList(new Bundle());
        Bundle withParents = new Bundle();
        new ViewHierarchyCollector(app, size, parents).addTo(withParents);
        // One parent in, one element in the written array.
        assertEquals(1, withParents.getBundle("view_hierarchy").getParcelableArray("parents").length);
    }
}
