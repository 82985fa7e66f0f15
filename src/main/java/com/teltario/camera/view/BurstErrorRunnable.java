/*
 * Runs on the UI thread after a burst capture error. It logs the error code, stops a capture that
 * is still in progress, then shows an error toast for that code.
 */
package com.teltario.camera.view;

import android.util.Log;

final class BurstErrorRunnable implements Runnable
{
    final StillCaptureCallback owner;
    final int error;
    
	BurstErrorRunnable(StillCaptureCallback stillCaptureCallback, int error) {
        owner = stillCaptureCallback;
        this.error = error;
	}

	@Override
    public final void run() {
		Log.v("CameraApp", "'still, onBurstCaptureError=" + error);
		
		if ((owner.view.cam != null) && 
				(owner.view.cam.isCapturing())) {
			owner.view.stopCapture();		
		}
		
		owner.view.showCaptureErrorToast(error);
	}
}
