/*
 * Runs on the UI thread, where PanoSelfieView.startCapture posts it, to switch the view into
 * capture. It shows the flickering hints, hides the shutter, starts the panorama engine with the
 * view's preview geometry, allocates the frame buffer and sets the capture flags.
 */
package com.teltario.camera.view;

import android.os.Build;
import android.view.View;

import com.teltario.camera.ControllerMessages;

final class PanoSelfieStarter implements Runnable {
	final PanoSelfieView view;

	PanoSelfieStarter(final PanoSelfieView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.animateFlicker(view.panoBar.timerLayout, true);
		view.panoBar.timerLayout.setVisibility(View.VISIBLE);
		view.animateFlicker(view.panoBar.detailLayout, true);
		view.panoBar.detailLayout.setVisibility(View.VISIBLE);

		view.panoBar.indicatorView.setVisibility(View.VISIBLE);

		view.panoBar.shutterButton.setVisibility(View.INVISIBLE);

		view.panoEngine.startPanorama(view.shortSide, view.longSide, view.previewWidth, view.previewHeight, view.previewHeight, view.surfaceWidth, view.displayOrientation, view.mViewAngle, view.verticalViewAngle);

		// One preview frame at 1.5 bytes per pixel, so 640×480 gives 460800 bytes. onPreviewFrame
		// requeues this same array.
		view.frameBuffer = new byte[view.previewWidth * view.previewHeight * 3 / 2];
		view.capturing = true;
		// Clearing saving lets frames reach the engine again after the previous save left it true.
		view.saving = false;

		view.panoEngine.clearPending();

		if (view.capturing) {
			view.prepareCaptureUi();
			view.resumeSensors();

			if (view.cam != null) {
				view.cam.setToLockThreeA(true);
			}
			if (view.gpsDetail != null) {
				view.mModel.setLocation(view.gpsDetail.getLastLocation());
			}
			view.mController.playSound(2);

			view.panoBar.rotateLayout.setVisibility(View.VISIBLE);
			view.panoBar.rotateLayout.onOrientationChange(90);
		}

		if (view.mController != null) {
			ControllerMessages.removeMessages(view.mController, 29);
		}

		// On KitKat and later, message 100 follows after 100 ms and unchecks the stop button in
		// PanoSelfieView.handleMessage. Older releases disable the capture buttons instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view.mController != null) {
			ControllerMessages.sendEmptyMessageDelayed(view.mController, 100, 100);
		} else {
			view.setCaptureButtonsEnabled(false);
		}
	}

}
