/*
 * Builds a light sensor manager for the controller from the brightness accessor and the configured
 * screen-brightness threshold, replacing any earlier one in mLightSensor; sensing starts at once
 * only when the task was built with startImmediately.
 */
package com.teltario.camera;

import com.teltario.camera.feature.CameraCustomizeFeature;

//brightness initialization part -- uses in apply preference
final class BrightnessAdjustTask implements Runnable {

	final CameraAppController controller;
	final BrightnessAccessor brightnessListener;
	final boolean startImmediately;
	BrightnessAdjustTask(CameraAppController c, BrightnessAccessor l, boolean s) {
		controller = c;
		brightnessListener = l;
		startImmediately = s;
	}

	public final void run() {
		controller.mLightSensor = new LightSensorManager(controller.getActivity(), brightnessListener, CameraCustomizeFeature.getScreenBrightnessThreshold());
		if (startImmediately)
			controller.mLightSensor.startNow();
	}
}
