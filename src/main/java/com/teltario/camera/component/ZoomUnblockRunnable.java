/*
 * Runnable that clears the zoom control's switch-blocked flag and logs the release when run.
 */
package com.teltario.camera.component;

import android.util.Log;

public final class ZoomUnblockRunnable implements Runnable {
    final OpticalZoomControl mControl;

    @Override
    public final void run() {
        this.mControl.setZoomSwitchBlocked(false);
        Log.v("CameraApp", "OpticalZoomControl.ZoomSwitchingBlockRunnable.unblock");
    }

    public ZoomUnblockRunnable(OpticalZoomControl controller) {
        this.mControl = controller;
    }
}
