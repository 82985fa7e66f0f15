package com.teltario.camera;

import android.os.Message;

import com.teltario.camera.config.ClingPage;
import com.teltario.camera.util.Utility;

/**
 * Runs on the flash cling thread: the first time a ZenFlash is found attached, the cling that
 * introduces the X-flash mode is requested from the main thread (message 41 carries the page).
 */
final class FlashClingRunnable implements Runnable {

	final CameraAppController controller;

	FlashClingRunnable(CameraAppController c) {
		controller = c;
	}

	@Override
	public final void run() {
		if (controller.takeZenFlashFirstTime()) {
			Message msg = Utility.obtainMessage(ClingPage.CLING_SWITCH_TO_X_FLASH_MODE, 0, 0, 41);
			ControllerMessages.sendMessage(controller, msg);
		}
	}
}
