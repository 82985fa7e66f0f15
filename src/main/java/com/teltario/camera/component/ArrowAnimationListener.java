/*
 * Follows the hint arrow's fade animation for its controller. When the animation starts it places
 * the arrow beside the slider for the current app orientation, and when it ends it takes the arrow
 * out of layout.
 */
package com.teltario.camera.component;

import android.view.View;
import android.view.animation.Animation;

import com.teltario.camera.CameraAppController;

class ArrowAnimationListener implements Animation.AnimationListener {

    final GalleryAnimController owner;

    ArrowAnimationListener(GalleryAnimController controller) {

        owner = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {

        owner.onOrientationChange(CameraAppController.getAppOrientation());
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        if (owner.arrowButton != null) {

            // GONE rather than transparent, so the arrow left by the fill-after fade no longer
            // takes space or taps.
            owner.arrowButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
