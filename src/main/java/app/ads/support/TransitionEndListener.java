package app.ads.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Completes a removal animation: releases the child and hides the section root.
 */
public class TransitionEndListener extends AnimatorListenerAdapter {
    public final ViewGroup container;
    public final View child;
    public final ScreenSection section;

    public TransitionEndListener(SectionManager manager, ViewGroup viewGroup, View view, ScreenSection section) {
        super();
        container = viewGroup;
        child = view;
        this.section = section;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Releases the child that the container kept drawing during the transition.
        container.endViewTransition(child);
        // Removing itself means a reused animator will not run this again.
        animator.removeListener(this);
        View view = section.rootView;
        if (view != null) {
            // 8 is View.GONE. A null root is skipped.
            view.setVisibility(8);
        }
    }
}
