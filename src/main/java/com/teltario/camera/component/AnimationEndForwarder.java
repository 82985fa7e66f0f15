/*
 * Forwards an animator's end event to the owning FocusRectAnimator by calling onDone on its
 * callback; when no callback is set, the end is ignored.
 */
package com.teltario.camera.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationEndForwarder extends AnimatorListenerAdapter {
    final FocusRectAnimator owner;

    public AnimationEndForwarder(FocusRectAnimator animator) {
        this.owner = animator;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (owner.callback != null) {
            owner.callback.onDone();
        }
    }
}
