/*
 * Updates the UI for one self-timer tick on the UI thread, and only while a capture is running and
 * both the bar and the camera exist. A positive time means the timer is counting: the bar shows
 * the time, and the shutter and bar are disabled. A time of 0 or less re-enables them, calls
 * onSwipeStart(false) on the bar and reapplies the current app orientation.
 */
package com.teltario.camera.view;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.view.bar.CameraBarView;

final class SelfTimerRunnable implements Runnable
{
    final StillCaptureCallback owner;
    final int time;
    
    SelfTimerRunnable(StillCaptureCallback stillCaptureCallback, int time) {
        owner = stillCaptureCallback;
        this.time = time;
	}
    
	@Override
    public final void run() {
        if(owner.view.barView == null || owner.view.cam == null || !owner.view.cam.isCapturing())
            return;
        
        boolean counting = (time > 0);
        ((CameraBarView)owner.view.barView).updateSelfTimerText(time, counting);

        owner.view.onCountdown(time);
        // The shutter is disabled while counting and enabled again when it ends.
        if (owner.view.shutterButton != null)
            owner.view.shutterButton.setEnabled(!counting);
        
        owner.view.barView.setEnabled(counting ? false : true);

        if (!counting) {
            owner.view.barView.onSwipeStart(false);
            owner.view.onOrientationChange(
                    CameraAppController.getAppOrientation());
        }
    }
}
