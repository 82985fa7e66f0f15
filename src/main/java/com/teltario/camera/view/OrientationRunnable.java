/*
 * Pushes the app's current orientation to the still view's shutter animation view each time it
 * runs.
 */
package com.teltario.camera.view;

import com.teltario.camera.CameraAppController;

final class OrientationRunnable implements Runnable {
	final CameraStillView stillView;

	OrientationRunnable(CameraStillView sv) {
		this.stillView = sv;
	}

	@Override
	public final void run() {
		this.stillView.shutterAnimationView.onOrientationChange(CameraAppController.getAppOrientation());
	}
}
