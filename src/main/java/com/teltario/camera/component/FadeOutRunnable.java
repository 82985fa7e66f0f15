/*
 * Posted to the UI thread by SceneDetectController to hide the scene icon with a fade-out of
 * animDuration milliseconds. It does nothing once the controller has released its activity or
 * icon.
 */
package com.teltario.camera.component;

import android.view.View;
import android.view.animation.AnimationUtils;

// Fade out the smart scene icon.
final class FadeOutRunnable implements Runnable {
    public final void run() {
        if (controller.mActivity != null && controller.sceneButton != null) {
            controller.clearAnimation();
            controller.mAnimation = AnimationUtils.
                            loadAnimation(controller.mActivity,
                                          android.R.anim.fade_out);
            controller.mAnimation.setDuration(controller.animDuration);
            controller.sceneButton.startAnimation(controller.mAnimation);
            // Set right after the animation starts, whatever the controller's own visibility is.
            controller.sceneButton.setVisibility(View.GONE);
        }
    }
    final SceneDetectController controller;


    FadeOutRunnable(SceneDetectController sceneDetectController) {
        super();
        controller = sceneDetectController;
    }
}
