package com.teltario.camera.component.barcode;

import android.content.DialogInterface;
import android.view.View;

import com.teltario.camera.R;

/**
 * Confirm button. It empties both the on-screen list and the stored history, saves, and leaves
 * edit mode.
 */
final class ClearHistoryClickListener implements android.content.DialogInterface.OnClickListener {
	final CameraQRCodeHistoryApp activity;
	
	ClearHistoryClickListener(CameraQRCodeHistoryApp param) {
		this.activity = param;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		//remove all history data
		if (activity.historyItems != null) {
			activity.historyItems.clear();
			
			//the list is empty, hide the Edit button in action bar
			if (activity.historyItems.size() == 0) {
				activity.clearMenuItem.setVisible(false);
				View vHintView = activity.findViewById(R.id.textView_hint);
				vHintView.setVisibility(View.VISIBLE);
			}
		}
		
		//remove all data in history manager
		if (activity.historyManager != null) {
			activity.historyManager.removeAll();
			activity.historyManager.saveHistory();
		}
		
		//leave edit mode
		activity.exitEditMode();
		return;
	}
}
