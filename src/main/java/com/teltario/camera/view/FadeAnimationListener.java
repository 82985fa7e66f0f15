package com.teltario.camera.view;

import android.view.animation.Animation;

import com.teltario.camera.R;

/**
 * Listens to the sphere view's fade animation: when it ends, the centre circle shows the ready
 * image again.
 */
final class FadeAnimationListener implements Animation.AnimationListener {
    final SphereCaptureView host;

    FadeAnimationListener(SphereCaptureView sphereCaptureView) {
        this.host = sphereCaptureView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (this.host.rotateIcon != null) {
            this.host.rotateIcon.setImageResource(R.drawable.sphere_af_ready);
        }
    }
}
