/*
 * Shows the scene hint on the UI thread. It then looks up the flash and HDR option buttons in the
 * activity layout and passes them to the scene detector together with the current app orientation,
 * skipping the binding when no detector exists.
 */
package com.teltario.camera.view;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.component.OptionButton;

final class SceneToastRunnable implements Runnable
{
    final SceneDetectCallback owner;
    final String message;
    
    SceneToastRunnable(SceneDetectCallback sceneDetectCallback, String text) {
        owner = sceneDetectCallback;
        message = text;
    }
	
    @Override
    public final void run() {
        // The toast is shown before the detector null check, so it appears even without a
        // detector.
        owner.view.showToast(message);

        // bind the option buttons to the scene detector again
        OptionButton flashButton = 
                (OptionButton) owner.view.activity
                .findViewById(R.id.flash_btn);
        OptionButton HDRButton = 
                (OptionButton) owner.view.activity
                .findViewById(R.id.hdr_btn);

        if (owner.view.sceneDetectController != null) {
            owner.view.sceneDetectController.setButtons(flashButton, HDRButton);
            owner.view.sceneDetectController.onOrientationChange(
            		CameraAppController.getAppOrientation());
        }
    }
}
