/*
 * When an animation ends, it finishes the container's pending transition for the child, detaches
 * itself from the animator and hides the section's root view. The manager argument is not kept.
 */
package app.ads.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class TransitionEndListener extends AnimatorListenerAdapter {
    public final ViewGroup container;
    public final View child;
    public final ScreenSection section;

    public TransitionEndListener(SectionManager manager, ViewGroup container, View child, ScreenSection section) {
        super();
        this.container = container;
        this.child = child;
        this.section = section;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Ends the transition for the child so the container can finally let go of it once the
        // animation is done.
        container.endViewTransition(child);
        // Detaching means a reused animator will not run this end logic again.
        animator.removeListener(this);
        // The root view is read when the animation ends, not when the listener was built.
        View view = section.rootView;
        if (view != null) {
            // A null root is skipped.
            view.setVisibility(View.GONE);
        }
    }
}
