/*
 * Runnable holding a beauty bar view; when run it logs a verbose line under the CameraApp tag,
 * then hides that view's countdown bar.
 */
package com.teltario.camera.view.bar;

import android.util.Log;

final class BeautyTimerCloseTask implements Runnable {
    final BeautyBarView owner;

    BeautyTimerCloseTask(BeautyBarView barView) {
        owner = barView;
    }

    @Override
    public final void run() {
        Log.v("CameraApp", "beauty timer line closed");
        owner.hideCountdownBar();
    }
}
