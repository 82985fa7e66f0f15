/*
 * Listener for the HudToast animation set that logs start and end and replays the set once per
 * run. It shares the owner's animationDone flag, so the first end triggers a restart and the
 * second end does nothing.
 */
package com.teltario.camera.component;

import android.util.Log;
import android.view.animation.Animation;

final class HudToastListener implements Animation.AnimationListener {
    final HudToast owner;

    HudToastListener(HudToast hudToast) {
        owner = hudToast;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        Log.d("CameraApp", "HudToastAnimation, onAnimationStart");
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Log.d("CameraApp", "HudToastAnimation, onAnimationEnd");
        // play the animation a second time only
        if (!owner.animationDone) {
            // Restarting before setting the flag is fine because the flag is only checked when the
            // next end arrives.
            animation.start();
            owner.animationDone = true;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
