/*
 * Builds and manages the vertical button bar of the camera's option menu. onInit finds or inflates
 * the bar in the main layout, removes buttons that flash support, camera count, ZenCircle login or
 * TalkBack rule out, spaces the rest along the shorter screen side, binds their clicks to the bar
 * view listener and caches the flash, settings and ZenCircle buttons. Later calls such as show,
 * setEnabled, refreshZenCircle, layoutButtons and updateIcons work on those cached views, taking
 * icons and enabled states from the camera model and badges from SettingNotification. onInit must
 * run first, and onDispatch detaches the views and clears the layout, listener and camera view
 * references, after which onInit returns at once.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.control.ControlCallback;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.SettingNotification;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.view.CameraBaseView;

/**
 * As a ComponentCallback and ControlCallback it passes touch and control events on to the bar view
 * listener while that listener is set.
 */
public class LeftMenu implements View.OnClickListener,
		ComponentCallback, ControlCallback {

	/**
	 * Camera view.
	 */
	protected CameraBaseView cameraView = null;
	/**
	 * Bar view listener
	 */
	BaseBarView listener = null;

	/**
	 * Root layout.
	 */
	MainLayout rootLayout = null;

	/**
	 * RelativeLayout.
	 */
	RelativeLayout menuContainer = null;

	/**
	 * RelativeLayout.
	 */
	RelativeLayout buttonBar = null;

	/**
	 * Flash OptionButton.
	 */

	OptionButton flashButton = null;

	/**
	 * Setting OptionButton.
	 */
	OptionButton settingButton = null;

	/**
	 * ZenCircle OptionButton.
	 */
	OptionButton zenCircleButton = null;

	/**
	 * Whether Preview will mirror or not.
	 */
	protected boolean mirrorPreview = false;

	/**
	 * Constructor.
	 * 
	 * @param view
	 *            -Camera View.
	 * @param l
	 *            -Bar view listener
	 */
	public LeftMenu(CameraBaseView view, BaseBarView l) {
		this.cameraView = view;
		this.listener = l;

		// Preview mirroring follows the extra-large screen flag read at construction and is not
		// changed elsewhere in this class.
		this.mirrorPreview = CameraAppController.isScreenXLargeFlag();

		this.zenCircleButton = null;
	}

	/**
	 * Get Menu type.
	 * 
	 * @return menu type
	 */
	public MenuType getMenuType() {
		// Always null here; the method is not final, so subclasses can supply a type.
		return null;
	}

	/**
	 * Dispatch left bar.
	 * 
	 * @param dispatch
	 *            -Dispatch.
	 */
	public final void onDispatch(boolean dispatch) {
		// With dispatch true the container reference is dropped first, so onDispatch() skips
		// removing it from the root layout and only clears references; with false the container
		// and its children are detached.
		if (dispatch) {
			menuContainer = null;

		}

		onDispatch();
	}

	/**
	 * Dispatch the view when EVENT.DISPATCH is fired.
	 */
	@Override
	public void onDispatch() {
		Log.v("CameraApp", "LeftMenu::onDispatch()");
		// Releases the bar's touch interceptor before the views are detached.
		if (buttonBar != null && buttonBar instanceof BarRelativeLayout) {
			((BarRelativeLayout) buttonBar).clearTouchInterceptor();
		}

		if (menuContainer != null) {
			ViewGroup parent = (ViewGroup) menuContainer.getParent();
			// When the container sits in a RotateLayout, that wrapper is removed from the root
			// layout and emptied instead, unless the wrapper is the root layout itself, in which
			// case nothing is removed.
			if (parent != null && parent instanceof RotateLayout) {
				if (rootLayout != parent) {
					rootLayout.removeView(parent);
					Utility.removeChildViews(parent);
				}
			} else {
				rootLayout.removeView(menuContainer);
				Utility.removeChildViews(menuContainer);
			}

			menuContainer = null;
		}

		// Afterwards onInit returns at once and the forwarding callbacks skip the listener.
		rootLayout = null;

		listener = null;
		cameraView = null;
	}

	/**
	 * Init the menu when acticvity init.
	 */
	public void onInit() {
		if (cameraView == null) {
			return;
		}
		Log.v("CameraApp", "LeftMenu::onInit()");

		Activity act = cameraView.getController().getActivity();
		rootLayout = Utility.findMainLayout(act);
		// The bar is reused when it is already in the layout; otherwise the left option menu is
		// inflated under the left bar parent and looked up again.
		menuContainer = (RelativeLayout) rootLayout.findViewById(R.id.left_bar);
		if (menuContainer == null) {
			// inflate the option menu.
			Utility.inflateLayoutWithId(act,
					rootLayout, R.layout.left_option_menu,
					R.id.left_bar_parent);

			menuContainer = (RelativeLayout) rootLayout
					.findViewById(R.id.left_bar);
		}

		buttonBar = (RelativeLayout) menuContainer
				.findViewById(R.id.button_bar);

		// Unusable buttons are removed outright rather than hidden, so the child count used for
		// spacing below counts only the remaining buttons.
		if (!CameraCustomizeFeature.isDeviceSupportFlash()) {
			View flash = buttonBar.findViewById(R.id.button_flash);
			buttonBar.removeView(flash);
		}
		if (Camera.getNumberOfCameras() < 2) {
			View switchCamera = buttonBar.findViewById(R.id.button_switch_camera);
			buttonBar.removeView(switchCamera);
		}
		if (!ZenCircleManager.isLoggedIn()) {
			View zencircle = buttonBar.findViewById(R.id.button_zencircle);
			buttonBar.removeView(zencircle);
		}

		CameraModel model = null;
		if (cameraView != null) {
			model = cameraView.getModel();
		}

		if (model != null) {

			// With TalkBack on, ZenCircle, flash and settings are removed as well; the null checks
			// cover buttons already removed above.
			if (model.isTalkBackOn()) {

				View zencircle = buttonBar.findViewById(R.id.button_zencircle);
				if (zencircle != null)
					buttonBar.removeView(zencircle);

				View flash = buttonBar.findViewById(R.id.button_flash);
				if (flash != null)
					buttonBar.removeView(flash);

				View settings = buttonBar.findViewById(R.id.button_settings);
				if (settings != null)
					buttonBar.removeView(settings);

			}

		}
		
		
		// Buttons the model turns off stay in the bar as INVISIBLE, not GONE, so they still take
		// their slot in the spacing computed below.
		if (model != null) {
			View camera = buttonBar.findViewById(R.id.button_switch_camera);
			View zenCircle = buttonBar.findViewById(R.id.button_zencircle);
			View settings = buttonBar.findViewById(R.id.button_settings);

			if (camera != null) {
				camera.setVisibility(model.hasMultipleCameras() ? View.VISIBLE
						: View.INVISIBLE);
			}
			if (zenCircle != null) {
				zenCircle.setVisibility(model.isZenCircleShown() ? View.VISIBLE
						: View.INVISIBLE);
			}
			if (settings != null) {
				settings.setVisibility(model.isSettingsShown() ? View.VISIBLE
						: View.INVISIBLE);
			}
		}
		

		WindowManager wm = (WindowManager) act
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		int menuMarginH = (int) act.getResources().getDimension(
				R.dimen.optionmenu_margin_h);
		int menuMarginV = (int) act.getResources().getDimension(
				R.dimen.optionmenu_margin_v);

		// Every button is sized from the drawable of the last child, which must be an ImageView,
		// and spacing is fitted to the shorter screen side so it suits either orientation.
		int childCount = buttonBar.getChildCount();
		if (childCount != 0) {
			ImageView imageView = (ImageView) buttonBar
					.getChildAt(childCount - 1);
			int min = (metrics.widthPixels < metrics.heightPixels) ? metrics.widthPixels
					: metrics.heightPixels;
			int divided = 0;
			if (childCount > 1) {
				// The free space is what remains after each button's icon height plus two vertical
				// margins, spread over the gaps between buttons; e.g. shorter side 1080, margin
				// 20, icon 60, four buttons: 1080 - 4 * 100 = 680 over three gaps gives 226 per
				// gap.
				divided = (min - menuMarginV * childCount - menuMarginV
						* childCount - imageView.getDrawable()
						.getIntrinsicHeight() * childCount)
						/ Utility.clamp(childCount - 1, 1, childCount);

				int prevId = -1;
				for (int i = 0; i < childCount; i++) {
					View view = buttonBar.getChildAt(i);
					// Each gap is split between the bottom margin of one button and the top margin
					// of the next, e.g. 113 and 113; the first button has no top margin and the
					// last no bottom margin.
					int divideTop = divided / 2;
					int divideBottom = divided / 2;
					if (i == 0) {
						divideTop = 0;
					} else if (i == childCount - 1) {
						divideBottom = 0;
					}

					// Anchoring each button below the previous id stacks them in child order; the
					// first gets -1 because there is no previous button.
					setRuleBelow(view, prevId);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
					lp.setMargins(0, divideTop, 0, divideBottom);
					view.setLayoutParams(lp);
					// Minimum size is the icon plus the margin on both sides, e.g. a 60 px icon
					// with 20 px margins gives 100 px.
					view.setMinimumHeight(menuMarginV
							+ menuMarginV
							+ imageView.getDrawable().getIntrinsicHeight());

					view.setMinimumWidth(menuMarginH
							+ menuMarginH
							+ imageView.getDrawable().getIntrinsicWidth());

					view.requestLayout();
					prevId = view.getId();
				}
			} else {
				// With one button all free space becomes its top margin, halved under TalkBack;
				// e.g. 1080 - 20 - 20 - 60 = 980, or 490 with TalkBack.
				divided = min - menuMarginV - menuMarginV
						- imageView.getDrawable().getIntrinsicHeight();
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				boolean talkBack = model != null && model.isTalkBackOn();
				int value = talkBack ? divided / 2 : divided;
				lp.setMargins(0, value, 0, 0);
				imageView.setLayoutParams(lp);

				imageView.setMinimumHeight(menuMarginV
						+ menuMarginV
						+ imageView.getDrawable().getIntrinsicHeight());

				imageView.setMinimumWidth(menuMarginH
						+ menuMarginH
						+ imageView.getDrawable().getIntrinsicWidth());

				imageView.requestLayout();

			}

			// Clicks go to the bar view listener, not to this object; the cached fields are then
			// looked up only for buttons that can still be in the bar.
			bindClickListeners(buttonBar);

			if (buttonBar != null) {
				if (CameraCustomizeFeature.isDeviceSupportFlash()) {
					flashButton = (OptionButton) buttonBar
							.findViewById(R.id.button_flash);
				}
				settingButton = (OptionButton) buttonBar
						.findViewById(R.id.button_settings);
				if (ZenCircleManager.isLoggedIn())
					zenCircleButton = (OptionButton) buttonBar
							.findViewById(R.id.button_zencircle);
			}

			// layoutButtons runs only when the ZenCircle button is present and the model does not
			// show all buttons, to hide one button and respace the rest.
			if (zenCircleButton != null && !CameraModel.isAllButtonsShown())
				layoutButtons();
		}
	}
	
	/**
	 * Adds the BELOW rule to the view's existing params in place; callers then set the params back
	 * on the view.
	 */
	private static void setRuleBelow(View v, int anchorId) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, anchorId);
	}

	/**
	 * Udate the button status.
	 * 
	 * @param buttonBar
	 *            -RalativeLayout
	 */
	protected void updateButtonStates(RelativeLayout buttonBar) {
		// Needs cameraView from onInit; returns unchanged when there is no model.
		CameraModel model = cameraView.getModel();
		if (model == null) {
			return;
		}
		/**
		 * Update flash related UI.
		 */
		if (CameraCustomizeFeature.isDeviceSupportFlash() && flashButton != null) {
			CameraParam params = CameraModel.getParam();
			// The flash mode's ordinal picks the row of the resource table and column 3 holds the
			// icon, e.g. the third mode uses flashOptions[2][3]; the enabled state follows flash
			// availability only when such a row exists.
			int flashIndex = model.getFlash().ordinal();
			int[][] flashOptions = CameraParam.getResourceListByMenuType(params,
					model.getFlash());

			if (flashButton != null) {
				// fall back to the flash-off icon when no icon matches
				if (flashOptions != null && flashIndex < flashOptions.length) {
					flashButton.setImageResource(flashOptions[flashIndex][3]);
					flashButton.setEnabled(model.isFlashAvailable());
				} else {

					flashButton.setImageResource(CameraParam.sFlashList[Flash.FLASH_OFF
							.ordinal()][3]);
				}
			}
		}
		/**
		 * Update ZenCircle related UI.
		 */
		if (ZenCircleManager.isLoggedIn() && zenCircleButton != null) {
			// Whenever present, the ZenCircle button is disabled here; setEnabled and
			// refreshZenCircle enable it again from the model, which is why show calls setEnabled
			// after this.
			zenCircleButton.setEnabled(false);
		}
	}

	/**
	 * Register the bar view listener as onclick listener to every children of the view.
	 * 
	 * @param group
	 *            - the view
	 */
	private void bindClickListeners(ViewGroup group) {
		if (group != null) {
			int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++) {
				// After onDispatch the listener is null, so binding then clears each child's click
				// handling.
				group.getChildAt(i).setOnClickListener(listener);

			}

		}
	}

	/**
	 * Set menu visibility.
	 * 
	 * @param visibility
	 *            - VISIBLE, INVISIBLE, GONE.
	 * @param b
	 *            - true if we want to set the menu and the button bar together.
	 */
	public final void setVisible(int visibility, boolean b) {
		if (menuContainer != null) {
			menuContainer.setVisibility(visibility);

		}
		if (b && buttonBar != null) {
			buttonBar.setVisibility(visibility);
		}

		// Becoming visible re-applies the current app orientation to the bar's children.
		if (visibility == View.VISIBLE) {
			onOrientationChange(CameraAppController.getAppOrientation());
		}
	}

	/**
	 * Set button status.
	 * 
	 * @param enabled
	 *            - true if button is enabled
	 */
	public final void setEnabled(boolean enabled) {
		// Container and bar are handled separately, so the flash and ZenCircle rules in
		// setChildrenEnabled run once for each.
		if (menuContainer != null) {

			setChildrenEnabled(menuContainer, enabled);
		}

		if (buttonBar != null) {
			setChildrenEnabled(buttonBar, enabled);
		}

	}

	/**
	 * Change every children of the group enabled statusi.
	 * 
	 * @param group
	 *            - the group
	 * @param enabled
	 *            - true if enabled
	 */
	private void setChildrenEnabled(ViewGroup group, boolean enabled) {
		if (group != null) {
			int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View v = group.getChildAt(i);
				v.setEnabled(enabled);
			}

			group.setEnabled(enabled);

			CameraModel model = cameraView.getModel();

			// Blanket enabling is then narrowed: the flash view, always looked up in buttonBar
			// whichever group was passed, follows flash availability.
			if (CameraCustomizeFeature.isDeviceSupportFlash() && enabled) {
				ImageView flashView = (ImageView) buttonBar
						.findViewById(R.id.button_flash);

				if (flashView != null) {
					flashView.setEnabled(model.isFlashAvailable());
				}
			}

			if (ZenCircleManager.isLoggedIn() && zenCircleButton != null) {
				// ZenCircle needs all of: enabling requested, no pending request, a capture state
				// that is not busy, burst capture mode, and a ZenCircle file path or a first
				// capture URI; disabling always turns it off.
				boolean recordVideoMode = model.getPendingRequest() != null
						|| CameraModel.isBusyState(model.getCaptureState());
			zenCircleButton
						.setEnabled(enabled
								&& !recordVideoMode
								&& model.isBurstCaptureMode()
								&& (ZenCircleManager.hasFilePath() || model
										.getCaptureUri(0) != null));
			}
		}
	}

	/**
	 * Refresh zencircle OptionButton to see if it needs to set enabled or not.
	 * 
	 * @param active
	 *            - true if active
	 */
	public final void refreshZenCircle(boolean active) {
		// Acts only when active is true, and the button then follows burst mode and, as in
		// setEnabled, a photo to send. The change is posted to the UI thread, and only when it
		// differs from the current state.
		if (active && cameraView != null && cameraView.canHandleEvents()
				&& zenCircleButton != null) {
			CameraModel model = cameraView.getModel();
			// active is already true here; the rest matches the setEnabled rule without the
			// pending-request and busy checks.
			boolean shouldEnable = active && model.isBurstCaptureMode()
					&& (ZenCircleManager.hasFilePath() || model.getCaptureUri(0) != null);
			if (shouldEnable != zenCircleButton.isEnabled()) {
				cameraView.getController().getActivity()
						.runOnUiThread(new EnabledRunnable(this, shouldEnable));
			}
		}
	}

	/**
	 * Show LeftMenu.
	 */
	public final void show() {
		// Order matters: states are set first, showing re-applies orientation, and
		// setEnabled(true) then replaces the ZenCircle disable from updateButtonStates with the
		// model-based rule.
		updateButtonStates(buttonBar);
		setVisible(View.VISIBLE, true);
		setEnabled(true);

	}

	/**
	 * Lay out the buttons of the button bar.
	 */
	public final void layoutButtons() {
		// Does nothing without a ZenCircle button; relies on cameraView and buttonBar set by
		// onInit.
		if (zenCircleButton != null) {
			Activity act = cameraView.getController().getActivity();
			int menuMarginH = (int) act.getResources().getDimension(
					R.dimen.optionmenu_margin_h);
			int menuMarginV = (int) act.getResources().getDimension(
					R.dimen.optionmenu_margin_v);

			int childCount = buttonBar.getChildCount();
			if (childCount != 0) {
				WindowManager wm = (WindowManager) act
						.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics metrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);

				ImageView imageView = (ImageView) buttonBar
						.getChildAt(childCount - 1);
				int min = (metrics.widthPixels < metrics.heightPixels) ? metrics.widthPixels
						: metrics.heightPixels;
				int divided = 0;
				// When not all buttons are shown one is left out of the count; e.g. four children,
				// shorter side 1080, margin 20, icon 60: (1080 - 3 * 100) = 780 over two gaps
				// gives 390 per gap.
				int buttonSize = childCount;
				if (!CameraModel.isAllButtonsShown()) {
					buttonSize -= 1;
				}
				divided = (min - menuMarginV * buttonSize - menuMarginV
						* buttonSize - imageView.getDrawable()
						.getIntrinsicHeight() * buttonSize)
						/ Utility.clamp(buttonSize - 1, 1, buttonSize);

				int prevId = -1;
				for (int i = 0; i < childCount; i++) {
					View view = buttonBar.getChildAt(i);
					// The second-to-last child is the one set GONE; prevId is not updated for it,
					// so the last button is anchored below the one before it.
					if (i == childCount - 2 && !CameraModel.isAllButtonsShown()) {
						view.setVisibility(View.GONE);
						continue;
					}

					// Other buttons become VISIBLE again, replacing any INVISIBLE state onInit set
					// from the model.
					view.setVisibility(View.VISIBLE);

					int divideTop = divided / 2;
					int divideBottom = divided / 2;
					if (i == 0) {
						divideTop = 0;
					} else if (i == childCount - 1) {
						divideBottom = 0;
					}

					setRuleBelow(view, prevId);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
					lp.setMargins(0, divideTop, 0, divideBottom);
					view.setLayoutParams(lp);
					view.setMinimumHeight(menuMarginV
							+ menuMarginV
							+ imageView.getDrawable().getIntrinsicHeight());

					view.setMinimumWidth(menuMarginH
							+ menuMarginH
							+ imageView.getDrawable().getIntrinsicWidth());

					view.requestLayout();
					prevId = view.getId();

				}
			}

		}
	}

	/**
	 * Return true if ZenCircle button is enabled.
	 */
	public final boolean isZenCircleEnabled() {
		// False when there is no ZenCircle button.
		return zenCircleButton == null ? false : zenCircleButton.isEnabled();
	}

	@Override
	public void onClick(final View view) {
		// Clicks reach the camera view only while it exists and is not paused; otherwise they are
		// dropped.
		if (cameraView != null && !cameraView.isPaused()) {
			cameraView.onClick(view);
		}
	}

	@Override
	public final void onTouchEvent(MotionEvent event) {
		if (listener != null) {
			listener.onTouchEvent(event);
		}

	}

	@Override
	public final void onViewVisibilityChanged(boolean visible, View view) {
		
	}

	@Override
	public final void onControlAction(ControlLifecycle item,
			MenuItem2 menuItem, int index, long itemIndex, Object value) {
		if (listener != null) {
			listener.onControlAction(item, menuItem, index, itemIndex, value);
		}
		// After forwarding, an Effect value refreshes the flash icon and ZenCircle state; other
		// values change nothing here.
		if (value != null && cameraView != null && value instanceof Effect) {
			updateButtonStates(buttonBar);
		}

	}

	@Override
	public final void onControlUpdated(ControlLifecycle control, int itemId,
			int action, float value) {
		if (listener != null) {
			listener.onControlUpdated(control, itemId, action, value);
		}
	}

	@Override
	public final void onControlChanged(ControlLifecycle control, int itemId,
			int index, float value) {
		if (listener != null) {
			listener.onControlChanged(control, itemId, index, value);
		}
	}

	@Override
	public final void onLayoutChanged(int w, int h) {
	}

	@Override
	public void onOrientationChange(int degree) {
		if (buttonBar != null) {
			int count = buttonBar.getChildCount();

			for (int i = 0; i < count; i++) {
				View child = buttonBar.getChildAt(i);

				// Only children that implement ComponentCallback receive the angle; plain views
				// are left as they are.
				if (child instanceof ComponentCallback) {
					((ComponentCallback) child).onOrientationChange(degree);
				}
			}
		}
	}

	@Override
	public void onScreenSizeChange(int width, int height) {

	}

	/**
	 * To unify the visibility of the buttons
	 */
	public final void setButtonsVisibility(int visible) {
		// Flash visibility is gated by isSupportFlash, the switch button by having more than one
		// camera, ZenCircle by login and the cached button, and settings only by being present.
		if (CameraCustomizeFeature.isSupportFlash()) {
			OptionButton optionButtonFlash = (OptionButton) buttonBar
					.findViewById(R.id.button_flash);
			if (optionButtonFlash != null) {
				optionButtonFlash.setVisibility(visible);
			}
		}
		if (Camera.getNumberOfCameras() > 1) {
			OptionButton optionButtonSwitch = (OptionButton) buttonBar
					.findViewById(R.id.button_switch_camera);
			if (optionButtonSwitch != null) {
				optionButtonSwitch.setVisibility(visible);
			}
		}
		if (ZenCircleManager.isLoggedIn() && zenCircleButton != null) {
			zenCircleButton.setVisibility(visible);
		}
		OptionButton optionButtonSetting = (OptionButton) buttonBar
				.findViewById(R.id.button_settings);
		if (optionButtonSetting != null) {
			optionButtonSetting.setVisibility(visible);
		}
	}

	/**
	 * Update settings and zen circle button's badge drawable.
	 * 
	 */
	public final void updateIcons() {
		if (settingButton != null && cameraView != null) {
			// Each badge is keyed by its own notification name, and a null drawable clears it.
			if (SettingNotification.shouldShowNotification("Setting")) {
				settingButton.setBadgeDrawable(cameraView.getController().getActivity()
						.getResources()
						.getDrawable(R.drawable.settings_notify_icon));
			} else {
				settingButton.setBadgeDrawable((Drawable) null);
			}
		}
		if (zenCircleButton != null && cameraView != null) {
			if (SettingNotification.shouldShowNotification("Button.ZenCircle")) {
				zenCircleButton.setBadgeDrawable(cameraView.getController().getActivity()
						.getResources()
						.getDrawable(R.drawable.settings_notify_icon));
			} else {
				zenCircleButton.setBadgeDrawable((Drawable) null);
			}
		}
	}

}
