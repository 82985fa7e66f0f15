/*
 * Posted by playWaitingAnimation so that startAnimating, which loads the shutter drawable on first
 * use, runs on the view's UI thread.
 */
package com.teltario.camera.component.shutteranimation;

import android.util.Log;

final class WaitingAnimationRunnable implements Runnable {
    final ShutterAnimationView view;

    WaitingAnimationRunnable(final ShutterAnimationView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        Log.d("CameraApp", "playZennyWaitingAnimation");
        this.view.startAnimating();
    }
}
