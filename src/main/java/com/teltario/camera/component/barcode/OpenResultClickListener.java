/*
 * Launches the intent that showResultDialog prepared for the shown result, such as opening a URI,
 * map or call, or else shows a failure toast.
 */
package com.teltario.camera.component.barcode;

import android.content.DialogInterface;
import android.widget.Toast;

import com.teltario.camera.R;

final class OpenResultClickListener implements android.content.DialogInterface.OnClickListener {
	final CameraQRCodeHistoryApp activity;

	OpenResultClickListener(CameraQRCodeHistoryApp param) {
		this.activity = param;
	}

	public final void onClick(DialogInterface dialog, int which) {
		//open the result only if some activity can handle it
		if (activity.resultIntent != null && activity.resultIntent.resolveActivityInfo(activity
				.getPackageManager(), 0) != null) {
			// Reached only when the intent is set and some installed activity resolves it;
			// otherwise the toast is shown.
			activity.startActivity(activity.resultIntent);
		} else {
			Toast.makeText(activity, R.string.toast_open_failed, Toast.LENGTH_SHORT)
					.show();
		}
		return;
	}
}
