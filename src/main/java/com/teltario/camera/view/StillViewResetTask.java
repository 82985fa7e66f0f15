/*
 * Resets an AutoLowLightView after capture. It closes the feature controller, unlocks capture,
 * restores focus when the 3A lock came from the physical focus button, and re-enables focusing,
 * but leaves the face-area listener in place.
 */
package com.teltario.camera.view;

import com.teltario.camera.config.ThreeALockSource;

//To reset still mode view status
final class StillViewResetTask implements Runnable
{
	final AutoLowLightView view;

	StillViewResetTask(AutoLowLightView state) {
        view = state;
	}
	
	@Override
    public final void run() {
	    view.closeFeatureController();
        if(view.mModel != null) {
        	view.mModel.setCaptureLocked(false);
        	
        	if(view.mModel.getThreeALockSource() ==
    				ThreeALockSource.PHYSICAL_BUTTON_FOCUS)
        		view.restoreFocusAfterCapture();
        }
        if (view.focusView != null) {
            view.focusView.setFocusEnabled(true);
        }
	}	
}
