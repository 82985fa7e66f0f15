/*
 * Brightness accessor backed by the shared camera parameters: it reads and writes
 * mScreenBrightness on CameraModel.getParam() and logs each write.
 */
package com.teltario.camera;

import android.util.Log;

final class BrightnessBinding implements BrightnessAccessor {

	final CameraAppController controller;
	BrightnessBinding(CameraAppController c) {
		controller = c;
	}

	@Override
	public float getBrightness() {
		return CameraModel.getParam().mScreenBrightness;
	}

	@Override
	public void setBrightness(float brightness) {
		CameraModel.getParam().mScreenBrightness = brightness;
		Log.v("CameraApp", "controller, write brightness to param: " + brightness);
	}
}
