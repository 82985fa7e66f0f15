/*
 * Handles the Done button for text, Wi-Fi and other plain results; the click does nothing and the
 * dialog just closes.
 */
package com.teltario.camera.component.barcode;

import android.content.DialogInterface;

final class DoneClickListener implements android.content.DialogInterface.OnClickListener {
	final CameraQRCodeHistoryApp activity;

	DoneClickListener(CameraQRCodeHistoryApp param) {
		this.activity = param;
	}

	public final void onClick(DialogInterface dialog, int which) {
		//do nothing
		return;
	}
}
