/*
 * Runs a still-camera view in barcode-scanner mode: starting to scan builds a FrameHandler on the
 * camera that reports each decode back to onBarcodeDecoded. Each accepted decode is added to a
 * dated history, parsed into a typed result, and shown in a dialog whose buttons depend on that
 * type. The parsed result and any action Intent stay in fields until a barcode dialog button is
 * handled, which then clears both. Both onDispatch overloads quit and drop the FrameHandler before
 * passing on to the superclass, so the next onStartScanning builds a fresh one.
 */
package com.teltario.camera.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.component.barcode.BarcodeResultUtils;
import com.teltario.camera.component.barcode.DecodeResultListener;
import com.teltario.camera.component.barcode.FrameHandler;
import com.teltario.camera.component.barcode.HistoryControl;
import com.teltario.camera.component.barcode.result.AddressBookResult;
import com.teltario.camera.component.barcode.result.BarcodeResultParser;
import com.teltario.camera.component.barcode.result.EmailResult;
import com.teltario.camera.component.barcode.result.GeoResult;
import com.teltario.camera.component.barcode.result.SmsResult;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.DialogControl.DialogButton;
import com.teltario.camera.control.DialogControl.DialogStyle;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.BarcodeCaptureBar;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class BarcodeStillView extends CameraStillView implements DecodeResultListener {
	private HistoryControl historyControl;
	private BarcodeCaptureBar captureBar;
	private FrameHandler frameHandler;
	/**
	 * Action for the last decoded result, or null when its type has none; the OK button reads it
	 * and any barcode dialog button clears it.
	 */
	protected Intent resultIntent;
	/**
	 * Last decoded result, set in onBarcodeDecoded and read again by the Copy button to rebuild
	 * the detail text and the toast title.
	 */
	protected ParsedResult parsedResult;

	public BarcodeStillView(CameraAppController cameraAppController, CameraModel cameraModel) {
		super(cameraAppController, cameraModel);
		this.historyControl = null;
		this.resultIntent = null;
		this.parsedResult = null;
		this.historyControl = new HistoryControl(this.activity);
	}

	@Override
	protected final void initBarView() {
		// The bar is kept both in the generic barView field and in the typed captureBar, which
		// onBarcodeDecoded asks for popup and animation state.
		this.barView = this.captureBar = new BarcodeCaptureBar(this);
	}

	@Override
	protected final boolean isScanEnabled() {
		return false;
	}

	@Override
	public final CameraMode getCameraMode() {
		return CameraMode.CAM_STILL;
	}

	@Override
	public final Mode getMode() {
		return Mode.BARCODE_SCANNER;
	}

	@Override
	protected final void onStartScanning() {
		super.onStartScanning();
		// A new handler is made on each start, bound to the current cam and reporting to this view
		// as its DecodeResultListener.
		this.frameHandler = new FrameHandler(this.cam, this);
		this.frameHandler.start();
	}

	@Override
	public final void onDispatch(boolean requestSettingDialog) {
		// Quits and nulls the handler first so no decode reaches this view once it is dispatched;
		// the null check makes a repeat dispatch do nothing.
		if (this.frameHandler != null) {
			this.frameHandler.quit();
			this.frameHandler = null;
		}
		super.onDispatch(requestSettingDialog);
	}

	@Override
	public final void onDispatch(boolean backThenSwitch, boolean isVideoRecording) {
		if (this.frameHandler != null) {
			this.frameHandler.quit();
			this.frameHandler = null;
		}
		// Unlike the other overload, this one also runs the history control's own dispatch step.
		if (this.historyControl != null)
			this.historyControl.onDispatch();
		super.onDispatch(backThenSwitch, isVideoRecording);
	}

	@Override
	protected final void onKeyEvent(KeyEvent event, int keyCode) {
		// KEYCODE_FOCUS
		if (keyCode == KeyEvent.KEYCODE_FOCUS) {
			super.handleFocusKey(event);
		}
		boolean isVolumeKey = Utility.isVolumeKey(keyCode);
		boolean knownDevice = Utility.isKnownInputDevice(event);
		// Only volume keys set to zoom and coming from a known input device reach the superclass;
		// any other key, the focus key included, stops here.
		if (this.mModel != null && isVolumeKey && this.mModel.getVolumeKey() == VolumeKey.VOLUMEKEY_ZOOM && knownDevice)
			super.onKeyEvent(event, keyCode);
	}

	@Override
	public final void onBarcodeDecoded(Result result) {
		// While the bar shows a popup or is animating, a decode is dropped entirely with no
		// history entry, so an open result dialog is not replaced; a null bar lets every decode
		// through.
		if (this.captureBar == null || (!this.captureBar.isPopupShowing() && !this.captureBar.isAnimating())) {
			if (this.historyControl != null) {
				// The history entry pairs the raw decoded text with today's date as four-digit
				// year, month and day separated by slashes.
				String date = new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime());
				if (date != null)
					date = date.replace('-', '.');
				else
					date = "";
				this.historyControl.addData(result.getText(), date);
				this.historyControl.saveHistory();
			}
			this.parsedResult = BarcodeResultParser.parse(result.getText());
			// Cleared before the switch so that types with no action, such as WIFI and TEXT,
			// cannot keep an Intent from an earlier decode.
			this.resultIntent = null;
			// ID_OK survives only for types the switch does not list; types that build an Intent
			// get OK/Copy/Cancel, and WIFI and TEXT get Copy/Done.
			DialogStyle style = DialogStyle.ID_OK;
			switch (this.parsedResult.getType()) {
				case URI :
					URIParsedResult uRIParsedResult = (URIParsedResult) this.parsedResult;
					style = DialogStyle.ID_OK_COPY_CANCEL;
					this.resultIntent = BarcodeResultUtils.createUriIntent(uRIParsedResult);
					break;
				case EMAIL_ADDRESS :
					EmailResult emailResult = (EmailResult) this.parsedResult;
					style = DialogStyle.ID_OK_COPY_CANCEL;
					this.resultIntent = BarcodeResultUtils.createEmailIntent(emailResult);
					break;
				case SMS :
					SmsResult smsResult = (SmsResult) this.parsedResult;
					style = DialogStyle.ID_OK_COPY_CANCEL;
					this.resultIntent = BarcodeResultUtils.createSmsIntent(smsResult);
					break;
				case ADDRESSBOOK :
					AddressBookResult addressBookResult = (AddressBookResult) this.parsedResult;
					style = DialogStyle.ID_OK_COPY_CANCEL;
					this.resultIntent = BarcodeResultUtils.createContactIntent(addressBookResult);
					break;
				case TEL :
					TelParsedResult telParsedResult = (TelParsedResult) this.parsedResult;
					style = DialogStyle.ID_OK_COPY_CANCEL;
					this.resultIntent = BarcodeResultUtils.createTelIntent(telParsedResult);
					break;
				case WIFI :
					style = DialogStyle.ID_COPY_DONE;
					break;
				case TEXT :
					style = DialogStyle.ID_COPY_DONE;
					break;
				case GEO :
					GeoResult geoResult = (GeoResult) this.parsedResult;
					style = DialogStyle.ID_OK_COPY_CANCEL;
					this.resultIntent = BarcodeResultUtils.createGeoIntent(geoResult);
					break;
				default :
					break;
			}
			int typeActionRes = BarcodeResultUtils.getTypeActionRes(this.parsedResult.getType());
			showDialog(typeActionRes, typeActionRes, BarcodeResultUtils.getDetailText(this.activity, this.parsedResult), style);
		}
	}

	@Override
	public final void onDialogButtonClick(DialogControl dialog, int dialogTag, DialogButton btn) {
		// Only dialogs whose tag is in this fixed set get the barcode handling; every tag, matched
		// or not, still goes to the superclass at the end.
		boolean barcodeDialog = dialogTag == 2131231652 || dialogTag == 2131231662 || dialogTag == 2131231654 || dialogTag == 2131231656 || dialogTag == 2131231650 || dialogTag == 2131231658 || dialogTag == 2131231660 || dialogTag == 2131231664;
		if (barcodeDialog) {
			switch (btn) {
				case BTN_OK :
					// Shows a toast instead of launching when there is no Intent or no installed
					// activity resolves it, so startActivity is only called with a resolvable
					// Intent.
					if (this.resultIntent == null || this.resultIntent.resolveActivityInfo(this.activity.getPackageManager(), 0) == null) {
						showToastResource(2131231666);
					} else {
						this.activity.startActivity(this.resultIntent);
					}
					break;
				case BTN_COPY :
					// The same detail text the dialog displayed is copied as plain text to the
					// clipboard.
					String detailText = BarcodeResultUtils.getDetailText(this.activity, this.parsedResult);
					((ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("qrcode data", detailText));
					// The toast text is a format string filled with the localized title of the
					// result's type.
					showToast(String.format(this.activity.getString(2131231665), new Object[]{this.activity.getString(BarcodeResultUtils.getTypeTitleRes(this.parsedResult.getType()))}));
					break;
				default :
					break;
			}
			// Any button, Cancel or Done included, clears the stored result so a later click
			// cannot act on stale data.
			this.resultIntent = null;
			this.parsedResult = null;
		}
		super.onDialogButtonClick(dialog, dialogTag, btn);
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		// While events cannot be handled, the only reaction is a dialog when the shutter is busy
		// and the view with this id was clicked; other clicks are ignored.
		if (!canHandleEvents()) {
			if (this.mController != null && this.mController.isShutterBusy() && id == 2131820699) {
				showDialog(2131231268, 2131231237, 2131231237, DialogStyle.ID_OK);
			}
		} else if (!isPaused()) {
			switch (id) {
				case 2131820697 :
					if (this.historyControl != null)
						this.historyControl.onDispatch();
					// Sends message 120 to the controller after the history dispatch; if no
					// message is obtained, nothing is sent.
					Message obtainMessageWhat = Utility.obtainMessageWhat(120);
					if (obtainMessageWhat != null) {
						ControllerMessages.sendMessage(this.mController, obtainMessageWhat);
					}
					break;
				default :
					super.onClick(view);
					break;
			}
		}
	}

	@Override
	protected final boolean isFlashAvailable(int flashMode) {
		// Auto and torch flash are reported unavailable in this mode; every other flash ordinal is
		// reported available.
		return (flashMode == Flash.FLASH_AUTO.ordinal() || flashMode == Flash.FLASH_TORCH.ordinal()) ? false : true;
	}

	@Override
	protected final void playFocusTone(boolean success) {
	}
}
