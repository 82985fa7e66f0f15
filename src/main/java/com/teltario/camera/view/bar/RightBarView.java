/*
 * Right-hand camera bar that extends the video record bar and drives a BarViewController created
 * with this bar as its owner. Dispatch, activity, visibility, status, orientation, zoom and
 * control events go to the superclass and are also passed to that controller, while initRightZone
 * and onStatusChange keep the lock button, mode switch, gallery icon and pro-mode button in step.
 * A HideRunnable is held for the bar's handler, and dispatch, touches, control events, setting
 * changes and visibility reports each remove it so a pending run is dropped. wasHidden records
 * whether the last status was INVISIBLE and is fed into setActive when a view reports itself
 * hidden.
 */
package com.teltario.camera.view.bar;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraModel;
import com.teltario.camera.R;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.SwitchBar;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.view.CameraBaseView;

public final class RightBarView extends VideoRecordBar implements SettingStateListener {

	/**
	 * Holds the BarViewController, not a LeftMenu; HideRunnable reads this field directly.
	 */
	BarViewController leftMenu = null;
	private boolean wasHidden = false;
	/**
	 * In this class it is only removed from the handler; when it runs it dismisses the manual
	 * setting and reports the setting button hidden.
	 */
	protected Runnable hideRunnable = new HideRunnable(this);

	/**
	 * Constructor
	 * @param view : camera view
	 */
	public RightBarView(CameraBaseView view) {
		super(view);
		leftMenu = new BarViewController(this, view);
	}
	
	@Override
	protected final int getLayoutResId() {

		// Returns -1 without a view or model; otherwise sets three flags from the model, video
		// menu enabled, pro mode and video snapshot ready, before naming the layout.
		if (cameraView == null || mModel == null) {
			return -1;
		}

		Mode mode = mModel.getMode();

		videoMenuEnabled = mModel.isMenuEnabledForMode(MenuType.MENU_VIDEO);
		specialModeActive = CameraModel.isProMode(mode);
		secondaryEnabled = mModel.isVideoSnapshotReady();

		return R.layout.bar_view;
	}

	
	
	@Override
	public final void attachController(LeftMenu menu) {
		super.attachController(menu);
		// Clears normalMode after the superclass attach, then initialises the controller and
		// starts with the left menu hidden.
		normalMode = false;
		
		leftMenu.onInit();
		hideLeftMenu();
	}

	@Override
	protected final boolean shouldShowSettingButton() {
		return false;
	}

	@Override
	public final void onDispatch(boolean dispatch) {
		// Drops a pending hide before the controller and the superclass are torn down, so it
		// cannot run against dispatched views.
		if (handler != null) {
			handler.removeCallbacks(hideRunnable);
		}

		leftMenu.onDispatch();
		super.onDispatch(dispatch);
	}

	@Override
	public final void setActive(boolean active) {
		super.setActive(active);
		leftMenu.refreshVisibility(active);
	}

	/**
	 * Forward a frame buffer to the left menu.
	 * @return the left menu's result.
	 */
	public final boolean handleRawData(byte[] buffer, int width, int height) {
		return leftMenu.forwardFrame(buffer, width, height);
	}

	@Override
	protected final int getRecordButtonImage(boolean newMode) {
		// Shows the stop icon when newMode is true and the default shutter icon otherwise.
		return (newMode ? R.drawable.ic_video_stop : R.drawable.ic_shutter_default);
	}

	@Override
	protected final int getLockButtonId() {
		return super.getLockButtonId();
	}

	@Override
	protected final void setVisibilityInternal(int visibility, boolean visible) {
		super.setVisibilityInternal(visibility, visible);
		leftMenu.applyVisibilityAndClose(visibility);
	}

	@Override
	public final void onStatusUpdate(int action) {
		super.onStatusUpdate(action);
		leftMenu.setComponentsVisibility(action);
	}

	@Override
	protected final void initRightZone(RelativeLayout barLayout) {
		super.initRightZone(barLayout);

		// we do not need to see the lock button.
		if (lockButton != null) {
			lockButton.setVisibility(View.INVISIBLE);
		}

		SwitchBar switchBar = (SwitchBar) this.barLayout.findViewById(R.id.bar_camera_video_switch);

		if (switchBar == null) {
			return;
		}

		switchBar.setVisibility(View.VISIBLE);

		// The camera/video switch stays visible but is disabled and half transparent when the app
		// was started for a video capture intent.
		if (cameraView.getModel().isVideoCaptureIntent()) {
			// disable switch button when video capture mode
			switchBar.setEnabled(false);
			switchBar.setAlpha(0.5f);
		} else {
			switchBar.setEnabled(true);
			switchBar.setAlpha(1.0f);
		}
	}

	@Override
	public final void onStatusChange(int status) {
		super.onStatusChange(status);

		// Only INVISIBLE counts as hidden and disables the gallery and pro-mode buttons; VISIBLE
		// and GONE leave them enabled.
		wasHidden = (status == View.INVISIBLE);

		leftMenu.setAllVisibility(status);

		// we do not need to see the lock button.
		if (lockButton != null) {
			// The lock button takes the inverse: hidden while the bar is VISIBLE, shown for any
			// other status.
			lockButton.setVisibility((status == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE);
		}

		boolean enable = (status != View.INVISIBLE);

		if (galleryIcon != null) {
			if (!enable) {
				// The gallery icon is reset before it is disabled.
				galleryIcon.resetState();
			}
			galleryIcon.setIconEnabled(enable);
			galleryIcon.setEnabled(enable);
		}

		if (proModeButton != null) {
			proModeButton.setEnabled(enable);
		}
	}

	@Override
	public final void onOrientationChange(int degree) {
		super.onOrientationChange(degree);
		leftMenu.onOrientationChange(degree);
	}

	@Override
	public final synchronized void setZoomZoneVisible(boolean visible) {
		super.setZoomZoneVisible(visible);

		// Opening the zoom zone toggles the controller's manual setting and closing it calls
		// showManualSetting; both run while synchronized on this bar.
		if (visible) {
			leftMenu.toggleManualSetting();
		} else {
			leftMenu.showManualSetting();
		}
	}

	@Override
	public final void onViewVisibilityChanged(boolean visible, View v) {
		super.onViewVisibilityChanged(visible, v);
		// Left components take the opposite visibility to the reported view: INVISIBLE while it
		// shows, VISIBLE once it hides.
		leftMenu.setComponentsVisibility(visible ? View.INVISIBLE : View.VISIBLE);

		if (!visible) {
			// Restore the previous enabled/disabled state, after visibility.
			setActive(wasHidden);
		}

		if (handler != null) {
			handler.removeCallbacks(hideRunnable);
		}

	}

	@Override
	public final void onControlUpdated(ControlLifecycle control, int itemId,
			int action, float value) {
		leftMenu.updateModeIcon(itemId, action);
		super.onControlUpdated(control, itemId, action, value);
	}

	@Override
	public final void onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		if (handler != null) {
			handler.removeCallbacks(hideRunnable);
		}
	}

	@Override
	public final void onControlAction(ControlLifecycle control, MenuItem2 item,
			int itemId, long index, Object value) {
		super.onControlAction(control, item, itemId, index, value);

		if (handler != null) {
			handler.removeCallbacks(hideRunnable);
		}
	}

	@Override
	public final void onControlChanged(ControlLifecycle control, int itemId,
			int index, float value) {
		super.onControlChanged(control, itemId, index, value);
		if (handler != null) {
			handler.removeCallbacks(hideRunnable);
		}
	}

	@Override
	public final boolean isMenuShown() {
		// The non-short-circuit | makes hasSettingPopup run even when the superclass already
		// reports a menu.
		return super.isMenuShown()
				| leftMenu.hasSettingPopup();

	}

	@Override
	public final void closeMenus() {
		// The controller's manual setting is toggled before the superclass closes its own menus.
		leftMenu.toggleManualSetting();
		super.closeMenus();
	}

	/**
	 * Hide the left menu, from current visibility.
	 */
	public final void hideLeftMenu() {
		if (cameraView == null || leftMenu == null) {
			return;
		}

		leftMenu.showManualSetting();
		setZoomZoneVisible(false);
	}

	@Override
	protected final void onCustomClick(View view) {

		// The right setting view hides the left menu instead of getting the superclass click
		// handling.
		if (view.getId() == R.id.right_setting) {
			hideLeftMenu();
		} else {
			super.onCustomClick(view);
		}

	}

	@Override
	public final void onSettingStateChanged() {
		if (handler != null) {
			handler.removeCallbacks(hideRunnable);
		}

	}

	/**
	 * Whether the left menu can be shown
	 */
	public final boolean canShowLeftMenu() {
		// True only when no superclass menu, dialog, setting popup or controller popup is open.
		return !super.isMenuShown() && !isDialogShown() && !isSettingPopup()
				&& !leftMenu.hasSettingPopup();
	}

	public final void resetLeftMenu() {
		// Calls the superclass closeMenus directly, skipping this class's toggle, then closes the
		// manual setting through the controller's keep-extra variant.
		super.closeMenus();
		leftMenu.closeManualSettingKeepExtra();
	}

	@Override
	final void setZoneBackground(BarView.ZONE zone, boolean visible) {
		// Only the right zone changes; any exception while fetching the translucent color leaves
		// the background as it was.
		switch (zone) {
		case RightZone:
			if (barLayout != null) {
				if (visible) {
					try {
						barLayout
								.setBackgroundColor(cameraView.getController().getActivity()
										.getResources()
										.getColor(R.color.transparent_black));
					} catch (Exception e) {
					}
				} else {
					barLayout.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			break;

		}
	}

}
