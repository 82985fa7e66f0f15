/*
 * Hides one alert item on the bar's alert text view when posted to the UI thread, or clears every
 * alert when the item is null.
 */
package com.teltario.camera.view.bar;

import com.teltario.camera.view.bar.AlertTextView.AlertItem;

final class AlertDismissTask implements Runnable {

	final CameraBarView barView;

	private AlertItem alertItem = null;


	public AlertDismissTask(CameraBarView barView, AlertItem alertItem) 
	{
		this.barView = barView;

		this.alertItem = alertItem;
	}


	@Override
	public final void run() {

		// Rechecked when the task runs, since clearAlert may have dropped the view by then.
		if (barView.alertTextView != null) {
			if (alertItem == null)
				barView.alertTextView.clearAll();
			else
				barView.alertTextView.hideItem(alertItem, true);
		}
	}
}
