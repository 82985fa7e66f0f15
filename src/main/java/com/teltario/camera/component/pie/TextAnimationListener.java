/*
 * Ties an animation's lifecycle to one BeautyStyleTextView: on start it calls the view's
 * access$2900 helper, on end it clears the view's animation, and repeats do nothing.
 */
package com.teltario.camera.component.pie;

import android.view.animation.Animation;

final class TextAnimationListener implements Animation.AnimationListener {
    final BeautyStyleTextView textView;

    TextAnimationListener(BeautyStyleTextView beautyStyleTextView) {
        textView = beautyStyleTextView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Clearing here detaches the finished animation from the view.
        textView.clearAnimation();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        BeautyStyleTextView.access$2900(textView);
    }
}
