package com.teltario.camera.component.barcode;

import android.view.View;

/**
 * Action button handler. Outside edit mode it enters edit mode; inside edit mode it asks to clear
 * all history.
 */
final class EditButtonClickListener implements android.view.View.OnClickListener {
	final CameraQRCodeHistoryApp activity;
	
	EditButtonClickListener(CameraQRCodeHistoryApp param) {
		this.activity = param;
	}
	
	public final void onClick(View view) {
		if (activity.adapter != null && activity.adapter.selectionMode) { //going to clear all history
			activity.showClearHistoryDialog();
		} else { //going to enter edit mode
			activity.enterEditMode();
		}
	}
}
