/*
 * Follows the shrink animator (1 to 0) that playClose starts: it shows the view as the circle
 * begins closing, and at the end it clears the closing flag and replays any open that playOpen
 * deferred meanwhile.
 */
package com.teltario.camera.component.shutteranimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class CircleOpenStartListener extends AnimatorListenerAdapter {
    final CircleShutterAnimation animation;

    CircleOpenStartListener(final CircleShutterAnimation animation) {
        this.animation = animation;
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        this.animation.view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.animation.closing = false;
        if (this.animation.openPending) {
            this.animation.openPending = false;
            // Goes through the view's post, so the open runs in a later UI message after this
            // callback returns.
            this.animation.view.playOpenShutterAnimation();
        }
    }
}
