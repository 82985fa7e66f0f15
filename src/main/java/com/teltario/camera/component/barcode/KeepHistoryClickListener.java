/*
 * Handles Cancel in the clear-history confirmation; the click does nothing, so all history stays
 * and edit mode stays on.
 */
package com.teltario.camera.component.barcode;

import android.content.DialogInterface;

final class KeepHistoryClickListener implements android.content.DialogInterface.OnClickListener {
	final CameraQRCodeHistoryApp activity;
	
	KeepHistoryClickListener(CameraQRCodeHistoryApp param) {
		this.activity = param;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		//nothing to do
		return;
	}
}
