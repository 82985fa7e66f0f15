/*
 * Resets the capture UI on the UI thread, then, if a camera exists, shows a toast built from the
 * camera's last error code.
 */
package com.teltario.camera.view;

final class CaptureErrorRunnable implements Runnable
{
    final StillCaptureCallback owner;

    CaptureErrorRunnable(StillCaptureCallback stillCaptureCallback) {
        owner = stillCaptureCallback;
    }
	
	@Override
    public final void run() {
        owner.view.resetCaptureUI();

		if (owner.view.cam != null) {
			owner.view.showCaptureErrorToast(
					owner.view.cam.getLastErrorCode(true));
		}
	}
}
