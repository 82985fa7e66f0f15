/*
 * Runs on the UI thread when the preview stops and resets the focus view. The reset is skipped
 * only when the model reports a 3A lock from a screen long-click; a null model still resets.
 */
package com.teltario.camera.view;

import com.teltario.camera.config.ThreeALockSource;

final class StopFaceDetectRunnable implements Runnable
{
    final StillCaptureCallback owner;

    StopFaceDetectRunnable(StillCaptureCallback stillCaptureCallback) {
        owner = stillCaptureCallback;
	}
	
	@Override
    public final void run() {
		if ( !((owner.view.mModel != null) && 
		owner.view.mModel.getThreeALockSource()== 
				ThreeALockSource.SCREEN_LONGCLICK))
			if (owner.view.focusView != null)
				owner.view.focusView.resetFocus();
	}	
}
