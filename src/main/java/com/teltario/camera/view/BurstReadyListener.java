/*
 * Shutter callback for self shots that always marks a burst as pending on the view. If the view
 * has already set burstCaptured, it also sends the image saver's burst information to the
 * controller as message 3.
 */
package com.teltario.camera.view;

import android.os.Message;

import com.android.camera.ShutterCallback;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.util.Utility;

final class BurstReadyListener implements ShutterCallback {
	final CameraSelfShotsView shotsView;

	BurstReadyListener(CameraSelfShotsView selfshotsview) {
		shotsView = selfshotsview;
	}

	@Override
	public final void onShutter(boolean flag) {
		shotsView.burstPending = true;
		if (shotsView.burstCaptured) {
			Message message = Utility.obtainMessage(shotsView.imageSaver.getBurstInformation(), 0, 0, 3);
			ControllerMessages.sendMessage(shotsView.mController, message);
		}
	}

}
