/*
 * Posted to the UI thread by SceneDetectController when a new scene is detected. It picks the icon
 * for the current sceneMode, unchecks the button and slides the icon in from the right. Like the
 * fade-in, it reads the controller's fields when it runs and does nothing for modes other than 1,
 * 2 and 3.
 */
package com.teltario.camera.component;

import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;

// Show the smart scene icon if smart scene is detected.
final class SlideInRunnable implements Runnable {
    public final void run() {
        if (controller.mActivity != null && controller.sceneButton != null) {
            int smart_scene_resid = -1;

            switch (controller.sceneMode) {
                case 2:
                    smart_scene_resid = R.drawable.ic_sights_auto;
                    break;

                case 1:
                case 3:
                    smart_scene_resid = R.drawable.ic_landscape_hdr;
                    break;

                default:
                    break;
            }

            if (smart_scene_resid > 0) {
                controller.sceneButton.setChecked(false);
                controller.sceneButton.setImageResource(smart_scene_resid);
                controller.clearAnimation();
                // Moves from 90 px right of its place to its place, decelerating over a fixed 300
                // ms rather than animDuration.
                controller.mAnimation = new TranslateAnimation(90F, 0.0F, 0.0F, 0.0F);
                controller.mAnimation.setInterpolator(
                        AnimationUtils.
                            loadInterpolator(controller.mActivity,
                                android.R.anim.decelerate_interpolator));
                controller.mAnimation.setDuration(300);
                controller.sceneButton.startAnimation(controller.mAnimation);
                // The controller's visibility is applied, so a hidden controller keeps the icon
                // hidden after the slide.
                controller.sceneButton.setVisibility(controller.mVisibility);
                controller.sceneButton.onOrientationChange(
                        CameraAppController.getAppOrientation());
            }
        }
    }
    final SceneDetectController controller;


    SlideInRunnable(SceneDetectController sceneDetectController) {
        super();
        controller = sceneDetectController;
    }
}
