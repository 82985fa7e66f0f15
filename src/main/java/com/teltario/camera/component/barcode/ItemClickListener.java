/*
 * Opens the result dialog for a tapped history row when the list is not in edit mode.
 */
package com.teltario.camera.component.barcode;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final CameraQRCodeHistoryApp activity;

	ItemClickListener(CameraQRCodeHistoryApp activity) {
		this.activity = activity;
	}

	/**
	 * Taps are ignored in selection mode or when the adapter or item is missing; the dialog then
	 * disables the list until dismissed.
	 */
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		//do nothing when in selection mode
		if (activity.adapter == null || activity.adapter.selectionMode
				|| activity.historyItems == null || activity.historyItems.get(position) == null) {
			return;
		}

		activity.showResultDialog(activity.historyItems.get(position));
	}

}
