/*
 * Posted to the UI thread by SceneDetectController to show the scene icon for the current detected
 * mode with a fade-in. It reads the controller's fields when it runs, not when it is posted, so it
 * applies any later change of mode or visibility.
 */
package com.teltario.camera.component;

import android.view.animation.AnimationUtils;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;

// Fade in the smart scene icon.
final class FadeInRunnable implements Runnable {
    public final void run() {
        if (controller.mActivity != null && controller.sceneButton != null) {

            int smart_scene_resid = -1;

            // Mode 2 and modes 1 and 3 map to icons; any other mode leaves -1, and then nothing is
            // changed.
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
                controller.clearAnimation();
                controller.mAnimation =
                        AnimationUtils.loadAnimation(controller.mActivity,
                                android.R.anim.fade_in);
                controller.mAnimation.setDuration(controller.animDuration);
                controller.sceneButton.setImageResource(smart_scene_resid);
                controller.sceneButton.startAnimation(controller.mAnimation);
                // Uses the controller's visibility, so a controller hidden in the meantime keeps
                // the icon hidden.
                controller.sceneButton.setVisibility(controller.mVisibility);
                controller.sceneButton.onOrientationChange(
                        CameraAppController.getAppOrientation());
            }
        }
    }
    final SceneDetectController controller;


    FadeInRunnable(SceneDetectController sceneDetectController) {
        super();
        controller = sceneDetectController;
    }
}
