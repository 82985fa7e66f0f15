/*
 * Handles the result dialog's Cancel button with an empty click; the dialog closes itself, and its
 * dismiss listener re-enables the list.
 */
package com.teltario.camera.component.barcode;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	final CameraQRCodeHistoryApp activity;

	CancelClickListener(CameraQRCodeHistoryApp param) {
		this.activity = param;
	}

	public final void onClick(DialogInterface dialog, int which) {
		//do nothing
		return;
	}
}
