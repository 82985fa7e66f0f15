/*
 * Copies the shown barcode result's detail text to the system clipboard and confirms it with a
 * short toast naming the result type.
 */
package com.teltario.camera.component.barcode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.teltario.camera.R;

final class CopyClickListener implements android.content.DialogInterface.OnClickListener {
	final CameraQRCodeHistoryApp activity;

	CopyClickListener(CameraQRCodeHistoryApp param) {
		this.activity = param;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Reads the parsedResult stored by showResultDialog, which is cleared only in
		// onResultDialogDismissed once the dialog goes away.
		String contents = BarcodeResultUtils.getDetailText(activity, activity.parsedResult);

		//copy the contents to clipboard
		ClipboardManager clipBoard = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The first argument is the clip's label; the detail text is the copied content.
		clipBoard.setPrimaryClip(ClipData.newPlainText("qrcode data", contents));

		//for showing hint message
		int actionRes = BarcodeResultUtils.getTypeTitleRes(activity.parsedResult.getType());
		String title = activity.getString(actionRes);
		// The type's title string fills the placeholder in the toast text.
		String message = String.format(activity.getString(R.string.toast_copy_described),
				title);
		// show toast
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		toast.show();
		return;
	}
}
