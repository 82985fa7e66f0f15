package com.teltario.camera.component;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends a fade-out of the gallery controller's view by hiding the controller.
 */
final class FadeListener implements Animation.AnimationListener {
    final GalleryAnimController owner;

    FadeListener(GalleryAnimController controller) {
        owner = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
