/*
 * Click listener for the floating shutter button that sends empty message 45 to the camera view's
 * controller on every click.
 */
package com.teltario.camera.view.bar;

import android.view.View;

import com.teltario.camera.ControllerMessages;

final class FloatingButtonClickListener implements View.OnClickListener {
	final FloatingButtonController owner;

	FloatingButtonClickListener(FloatingButtonController controller) {
		owner = controller;
	}

	@Override
	public final void onClick(View view) {
		ControllerMessages.sendEmptyMessage(owner.cameraView.getController(), 45);
	}
}
