// Replacement for androidx viewbinding's ViewBindings helper (androidx.databinding:viewbinding is
// not served here); the skydoves colour picker's generated layout bindings call it.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the views of a generated layout binding.
 */
public final class ViewBindings {
    private ViewBindings() {
    }

    /** The first direct child of rootView (a ViewGroup) whose subtree holds the id, searched in that child. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
