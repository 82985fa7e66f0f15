/*
 * Posted by playOpenShutterAnimation so that playOpen runs on the view's UI thread; it does
 * nothing while the view has no animation set.
 */
package com.teltario.camera.component.shutteranimation;

import android.util.Log;

final class OpenShutterRunnable implements Runnable {
    final ShutterAnimationView view;

    OpenShutterRunnable(final ShutterAnimationView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        Log.d("CameraApp", "playOpenShutterAnimation");

        if (this.view.animation != null) {
            this.view.animation.playOpen();
        }
    }
}
