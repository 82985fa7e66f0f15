/*
 * Resets a SuperResolutionStillView once capture finishes. It closes the feature controller,
 * unlocks capture, restores focus if the 3A lock came from the physical focus button, and
 * re-enables the focus view.
 */
package com.teltario.camera.view;

import com.teltario.camera.config.ThreeALockSource;

//To reset still mode view status
final class SuperResolutionResetRunnable implements Runnable
{
    final SuperResolutionStillView view;

    SuperResolutionResetRunnable(SuperResolutionStillView stillView) {
        view = stillView;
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
