/*
 * Shows and removes a non-cancelable waiting dialog with an indeterminate progress bar and a
 * message. showWaitingAlert builds the dialog from the inflated loading layout, rotated to match
 * the current activity orientation. dismissWaitingAlert removes it, and both hold lock while they
 * touch waitingDialog. On an orientation change, a dialog that is showing is dismissed and rebuilt
 * so the new orientation takes effect.
 */
package com.teltario.camera.control;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.util.Utility;

public final class ProgressControl implements ComponentCallback {

	private Context mContext;
	private int messageResId = -1;
	private View waitingView = null;
	private RotateLayout rotateLayout = null;
	private AlertDialog waitingDialog = null;
	private Object lock = new Object();

	private final int defaultMessageResId = R.string.app_name;

	/**
	 * A negative resource id falls back to app_name, while zero or positive ids are used as given.
	 */
	public ProgressControl(Context context, int messageResourceId) {
		mContext = context;
		if (messageResourceId < 0) {
			this.messageResId = defaultMessageResId;
		} else {
			this.messageResId = messageResourceId;
		}
	}

	public final void showWaitingAlert() {
		Log.d("CameraApp", "ProgressControl showWaitingAlert");
		synchronized(lock) {
			if (null != mContext) {
				LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				// If inflation yields null, the else branch below shows a plain ProgressDialog
				// with the default message instead.
				this.waitingView = layoutInflater.inflate(R.layout.loading, null);
				if (null != this.waitingView) {
					TextView textView = (TextView) this.waitingView.findViewById(R.id.progressdialog_msg);
					if (null != textView) {
						textView.setText(mContext.getString(this.messageResId));
					}

					ProgressBar progressBar = (ProgressBar) this.waitingView.findViewById(R.id.progressdialog_progress);
					if (null != progressBar) {
						progressBar.setIndeterminate(true);
					}

					this.rotateLayout = (RotateLayout) this.waitingView.findViewById(R.id.loading);
					if (null != this.rotateLayout) {
						int curOrientation = CameraAppController.getActivityOrientation();
						// Activity orientation values 0 and 8 count as portrait. On a phone
						// layout, portrait gives 90, or 270 when reversed; otherwise the result is
						// 0, or 180 for value 9. On a tablet layout, portrait gives 0 or 180 and
						// other orientations give 270 or 90. For example, value 9 on a phone is
						// not in the portrait set, so it yields 180.
						boolean isPortrait = ((curOrientation == 0) ||
								(curOrientation == 8));
						int displayOrientation = 0;

						if (Utility.isTabletLayout(null)) {
							if (isPortrait) {
								displayOrientation = CameraAppController.isReversedPortrait() ? 180 : 0;
							} else {
								displayOrientation = CameraAppController.isReversedPortrait() ? 90 : 270;
							}
						} else {
							if (isPortrait) {
								displayOrientation = CameraAppController.isReversedPortrait() ? 270 : 90;
							} else {
								displayOrientation = (curOrientation == 9) ? 180 : 0;
							}
						}

						this.rotateLayout.setDisplayOrientation(displayOrientation);
						this.rotateLayout.onOrientationChange(CameraAppController.getAppOrientation());
					}

					this.waitingDialog = new AlertDialog.Builder(mContext, R.style.ProgressDialogTranslucent).create();

					this.waitingDialog.setCancelable(false);
					this.waitingDialog.show();

					// The layout is added after show(), because the dialog builds its own content
					// when it is first shown, and that would replace a view added earlier.
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					this.waitingDialog.addContentView(this.waitingView, layoutParams);
				} else {
					this.waitingDialog = new ProgressDialog(mContext);
					((ProgressDialog) this.waitingDialog).setMessage(mContext.getString(defaultMessageResId));
					((ProgressDialog) this.waitingDialog).setIndeterminate(true);
					((ProgressDialog) this.waitingDialog).setCancelable(false);
					this.waitingDialog.show();
				}
			}
		}
	}

	/**
	 * Returns true only when a dialog was showing. onOrientationChange relies on this so that it
	 * rebuilds only a visible dialog.
	 */
	public final boolean dismissWaitingAlert() {
		boolean result = false;
		Log.d("CameraApp", "ProgressControl dismissWaitingAlert");
		synchronized(lock) {
			if (null != this.waitingDialog) {
				this.waitingDialog.dismiss();
				this.waitingDialog = null;
				result = true;
			}
		}
		return result;
	}

	// implements ComponentCallback
	@Override
	public final void onOrientationChange(int orientation) {
		Log.d("CameraApp", "ProgressControl onOrientationChange");
		//When there is alert before, cancel old one
		if (dismissWaitingAlert()) {
			showWaitingAlert();
		}
	}

	@Override
	public final void onDispatch() {
	}

	@Override
	public final void onScreenSizeChange(int width, int height) {
		// Nothing to do...
	}
}
