// Stand-in for a screen section whose hide animation TransitionEndListener ends (a leftover library piece); the real one can't be had here.
package app.ads.support;

import android.view.View;

/** A part of a screen with its root view. */
public class ScreenSection {
    public View rootView;
}
