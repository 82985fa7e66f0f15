/*
 * Restores the still view's focus state after a capture. It unlocks capture, restores focus only
 * when the 3A lock came from the physical focus button, and re-enables the focus view.
 */
package com.teltario.camera.view;

import com.teltario.camera.config.ThreeALockSource;

//To reset still mode view status
final class FocusResetRunnable implements Runnable
{
    final CameraStillView view;

    FocusResetRunnable(CameraStillView cameraStillView) {
        view = cameraStillView;
    }
	
	@Override
    public final void run() {
        if(view.mModel != null) {
        	view.mModel.setCaptureLocked(false);
        	
        	if(view.mModel.getThreeALockSource() == ThreeALockSource.PHYSICAL_BUTTON_FOCUS) {
        		view.restoreFocusAfterCapture();
        	}
        }

        if (view.focusView != null) {
            view.focusView.setFocusEnabled(true);
            // Clearing the listener detaches the view that onStartPreviewFaceDetection may have
            // bound for face-area callbacks.
            view.focusView.setFaceAreaListener(null);
        }
	}	
}
