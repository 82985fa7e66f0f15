package com.teltario.camera;

import android.util.Log;

//init, register related
final class InitRegisterTask implements Runnable {

	final CameraAppController controller;
	InitRegisterTask(CameraAppController c) {
		controller = c;
	}

	/**
	 * The camera control gets its listener before orientation is enabled, so early callbacks reach
	 * the controller. The action bar is hidden only in secure mode, and orientation and display
	 * listeners are registered last.
	 */
	public final void run() {
		Log.v("CameraApp", "controller, initRegisterEvent start" + controller.mRandomId);

		if(null != controller.mCameraControl)
		{
			controller.mCameraControl.addOrientationListener(controller);
			controller.mCameraControl.enableOrientation();
		}

		controller.updateTouchExploration();
		controller.registerListener();
		controller.notifyInstall(controller.mActivity);
		controller.checkLowStorage();

		if (controller.isSecureCamera())
			controller.hideActionBar();

		controller.initOrientation();
		controller.registerDisplayChangeListener(controller.mActivity);

		Log.v("CameraApp", "controller, initRegisterEvent end" + controller.mRandomId);
	}
	
}
