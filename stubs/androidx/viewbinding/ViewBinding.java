// Replacement for androidx viewbinding's ViewBinding interface (androidx.databinding:viewbinding is
// not served here); the skydoves colour picker's generated layout bindings implement it.
package androidx.viewbinding;

import android.view.View;

/**
 * A layout's generated binding: the root view of the inflated layout.
 */
public interface ViewBinding {
    View getRoot();
}
