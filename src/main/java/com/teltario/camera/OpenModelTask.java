package com.teltario.camera;

import android.os.Message;

/**
 * Builds the controller's model on the "thread-open-model" thread while onInit inflates the
 * layout; onInit joins the thread before it reads mModel. A screen-size change message left in
 * msgArray[0] goes to the controller's handler, which passes it on to the views.
 */
final class OpenModelTask implements Runnable {

	final CameraAppController controller;
	final Message[] msgArray;

	OpenModelTask(CameraAppController c, Message[] msgs) {
		controller = c;
		msgArray = msgs;
	}

	public final void run() {
		if (controller.mModel == null) {
			controller.mModel = new CameraModel(controller.mActivity);
		} else {
			controller.mModel.resetModel(controller.mActivity);
		}
		// Capture intents set their flags before onInit reads them and creates the view.
		controller.prepareCaptureIntent(controller.mIntent);
		if (msgArray != null && msgArray[0] != null) {
			ControllerMessages.sendMessage(controller, msgArray[0]);
			msgArray[0] = null;
		}
	}
}
