/*
 * A panorama photo view that uses a slide bar menu and sends its buttons, list menu choices and
 * slider changes to the controller as messages. The menuClicked flag links onClick and
 * onControlAction to onDispatch. When a click or share/attach choice was handled here, the next
 * dispatch does not send message 82, and every dispatch clears the flag. initView fills a 0 to 99
 * value table and sets the slider to 75 of 100.
 */
package com.teltario.camera.view;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.ListMenuControl;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.SlideBarMenu;

public final class PanoramaPhotoView extends CameraPhotoView {
	private float[] blurValues;
	/**
	 * Set by handled clicks and list-menu choices; the next onDispatch reads it and clears it.
	 */
	private boolean menuClicked;

	public PanoramaPhotoView(CameraAppController controller, CameraModel model, Bitmap bitmap, boolean forceStartPreview) {
		super(controller, model, bitmap, forceStartPreview);
        menuClicked = false;
	}

	@Override
	protected final void initBarView() {
		menuBar = new SlideBarMenu(this);
	}

	@Override
	public final void onDispatch(boolean isShutter) {
		// Message 82 goes out only when no handled click came before this dispatch, so a click
		// that already sent its own message is not followed by another.
		if (!this.menuClicked) {
			ControllerMessages.sendEmptyMessage(this.mController, 82);
		}
		this.menuClicked = false;

		super.onDispatch(isShutter);
	}

	@Override
	public final void onClick(View clicked) {
		// Cases that return skip super.onClick. Case 2131820936 breaks and still reaches it with
		// menuClicked set, while the default case clears the flag before passing on.
		this.menuClicked = true;
		switch (clicked.getId()) {
		case 2131820936:
			ControllerMessages.sendEmptyMessage(mController, 82);
			break;
		case 2131820937: {
			// The same string id is passed as both dialog texts; isStillMode decides which one.
			int strID = this.isStillMode() ? 2131231229 : 2131231228;
			this.showDialog(2131231230, strID, strID, DialogControl.DialogStyle.ID_OKCANCEL);
			return;
		}
		case 2131820938: {
			Message message = Utility.obtainMessage((Object) null, 2131820938, 0, 84);
			ControllerMessages.sendMessage(mController, message);
			// The camera is closed after the share message is sent, but only when the model asks
			// for it.
			if (this.mModel.isCloseCameraOnShare()) {
				this.closeCamera();
			}
			return;
		}
		case 2131820939: {
			// fileUri travels as the message object so the controller receives the file.
			Message message = Utility.obtainMessage(this.fileUri, 2131820939, 0, 84);
			ControllerMessages.sendMessage(mController, message);
			return;
		}
		default:
			this.menuClicked = false;
			break;
		}
		super.onClick(clicked);
	}

	@Override
	protected final void onDeleteConfirmed() {
		clearFocusSelection();
		ControllerMessages.sendEmptyMessage(mController, 83);
		ControllerMessages.sendEmptyMessage(mController, 7);
	}

	@Override
	public final void initView(boolean isInit) {
		super.initView(isInit);
		if ((this.menuBar != null) && (this.menuBar instanceof SlideBarMenu)) {
			// blurValues[i] equals i, so slider positions 0 to 99 map straight to values.
			this.blurValues = new float[100];
			int i = 0;
			while (i < 100) {
				this.blurValues[i] = (0 + i);
				++i;
			}
			((SlideBarMenu) this.menuBar).refreshSlideBar(75.0f, 100);
		}
	}

	@Override
	public final void onControlUpdated(ControlLifecycle control, int changed, int extra, float value) {
		super.onControlUpdated(control, changed, extra, value);
		switch (changed) {
		case 2131820789:
			Log.d("CameraApp",
					"CameraPhotoView onMenuSlider defocus blurbar value = "
							+ value);
			// The slider value is cut to an int for the message argument, so 42.7 is sent as 42.
			Message message = Utility.obtainMessage((Object) null, (int) value, 0, 80);
			ControllerMessages.sendMessage(mController, message);
			break;
		default:
			break;
		}

	}

	@Override
	public final void onControlAction(ControlLifecycle control, MenuItem2 item,
			int actionId, long itemId, Object plusInfo) {
		if (control instanceof ListMenuControl) {
			int menuId = (int) item.getItemId();
			Object tag = (item.getTag());
			switch (menuId) {
			case 2131820934:
				// Only a ComponentName tag triggers the send. Any other tag breaks out and is
				// ignored, without calling super.
				if (tag instanceof ComponentName) {
					this.menuClicked = true;
					Message message = Utility.obtainMessage(tag, menuId, 0,
							84);
					ControllerMessages.sendMessage(mController, message);
					// Only the attach item sets attachLaunched; the share item records share usage
					// instead.
					attachLaunched = true;
				}
				break;
			case 2131820935:
				if (tag instanceof ComponentName) {
					this.menuClicked = true;
					Message message = Utility.obtainMessage(tag, menuId, 0,
							84);
					ControllerMessages.sendMessage(mController, message);
					this.recordShareUsage((ComponentName) tag);
				}
				break;
			// Other menu ids, and controls that are not list menus, go to the superclass.
			default:
				super.onControlAction(control, item, actionId, itemId,
						plusInfo);
				return;
			}
		} else {
			super.onControlAction(control, item, actionId, itemId, plusInfo);
			return;
		}
	}
}
