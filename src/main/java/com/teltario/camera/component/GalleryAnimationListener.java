/*
 * Swaps the option button and the flying gallery icon around the icon animation. At the start the
 * button and overlay hide and the icon shows; at the end they switch back, and the auto-hide
 * toggle is scheduled 100 ms later.
 */
package com.teltario.camera.component;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

class GalleryAnimationListener implements Animation.AnimationListener {
    GalleryAnimController owner;
    GalleryAnimationListener(GalleryAnimController controller) {
        owner = controller;
    }
    @Override
    public void onAnimationStart(Animation animation) {

        owner.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        Log.v("CameraApp", "control AnimationListener::onAnimationEnd");
        owner.setVisibility(View.VISIBLE);
        owner.scheduleAutoHide(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
