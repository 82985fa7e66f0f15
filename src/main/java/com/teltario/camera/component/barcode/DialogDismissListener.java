/*
 * Forwards every dismissal of the result dialog to onResultDialogDismissed, which clears the
 * stored result and re-enables the list.
 */
package com.teltario.camera.component.barcode;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final CameraQRCodeHistoryApp activity;

	DialogDismissListener(CameraQRCodeHistoryApp param) {
		this.activity = param;
	}

	public final void onDismiss(DialogInterface dialog) {
		activity.onResultDialogDismissed();
	}

}
