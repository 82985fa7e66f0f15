/*
 * Ends the circle shutter when its grow animator (0 to 1) finishes: it hides the view, clears the
 * opening flag so a later playOpen can run again, and notifies the end listener if one is set.
 */
package com.teltario.camera.component.shutteranimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class CircleCloseEndListener extends AnimatorListenerAdapter {
    final CircleShutterAnimation animation;

    CircleCloseEndListener(final CircleShutterAnimation animation) {
        this.animation = animation;
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        // Also reached when a running grow animator is cancelled, because ValueAnimator.cancel
        // fires onAnimationEnd, so playClose and onDispatch both pass through here.
        this.animation.view.setVisibility(View.GONE);
        this.animation.opening = false;

        if (this.animation.listener != null) {
            this.animation.listener.onShutterAnimationEnd();
        }
    }
}
