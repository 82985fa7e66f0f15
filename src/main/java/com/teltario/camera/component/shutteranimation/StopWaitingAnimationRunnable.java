/*
 * Posted by stopWaitingAnimation so that stopAnimating runs on the view's UI thread; unlike the
 * shutter runnables, it does not need an animation to be set.
 */
package com.teltario.camera.component.shutteranimation;

import android.util.Log;

final class StopWaitingAnimationRunnable implements Runnable {
    final ShutterAnimationView view;

    StopWaitingAnimationRunnable(final ShutterAnimationView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        Log.d("CameraApp", "stopZennyWaitingAnimation");
        this.view.stopAnimating();
    }
}
