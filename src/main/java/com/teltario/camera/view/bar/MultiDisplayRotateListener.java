/*
 * Handles clicks on the multi-display button by sending the bar view's controller an empty message
 * with code 90, whichever view was clicked.
 */
package com.teltario.camera.view.bar;

import android.view.View;

import com.teltario.camera.ControllerMessages;

final class MultiDisplayRotateListener implements View.OnClickListener {

	final CameraBarView barView;

	MultiDisplayRotateListener (CameraBarView barView) {
		this.barView = barView;
	}


	@Override
	public final void onClick(View v) 
	{
		ControllerMessages.sendEmptyMessage(barView.cameraView.getController(), 90);
	}
}
