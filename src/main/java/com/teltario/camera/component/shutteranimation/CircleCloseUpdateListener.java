/*
 * Feeds each frame's value of the grow animator, rising from 0 to 1, into setProgress, which
 * stores it and invalidates the view so draw enlarges the cleared circle.
 */
package com.teltario.camera.component.shutteranimation;

import android.animation.ValueAnimator;

final class CircleCloseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CircleShutterAnimation animation;

    CircleCloseUpdateListener(final CircleShutterAnimation animation) {
        this.animation = animation;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        final float v = (Float) animation.getAnimatedValue();
        this.animation.setProgress(v);
    }
}
