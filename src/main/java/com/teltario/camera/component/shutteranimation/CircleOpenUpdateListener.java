/*
 * Feeds each frame of the shrink animator, falling from 1 to 0, into setProgress, so the circle
 * cleared by CircleShutterAnimation.draw contracts to nothing.
 */
package com.teltario.camera.component.shutteranimation;

import android.animation.ValueAnimator;

final class CircleOpenUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CircleShutterAnimation animation;

    CircleOpenUpdateListener(final CircleShutterAnimation animation) {
        this.animation = animation;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        final float v = (Float) animation.getAnimatedValue();
        this.animation.setProgress(v);
    }
}
