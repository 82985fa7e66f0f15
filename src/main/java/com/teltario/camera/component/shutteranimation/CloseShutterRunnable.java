/*
 * Posted by playCloseShutterAnimation so that playClose runs on the view's UI thread; it does
 * nothing while the view has no animation, such as before setAnimationType.
 */
package com.teltario.camera.component.shutteranimation;

import android.util.Log;

final class CloseShutterRunnable implements Runnable {
    final ShutterAnimationView view;

    CloseShutterRunnable(final ShutterAnimationView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        Log.d("CameraApp", "playCloseShutterAnimation");

        if (this.view.animation != null) {
            this.view.animation.playClose();
        }
    }
}
