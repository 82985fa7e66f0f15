/*
 * Runs the professional-mode overlay of the camera screen for a BaseView: a histogram it creates
 * in the root view, a gradienter found inside the professional layout, the right-bar camera-mode
 * switch bar, and the manual setting popup menu. onInit reads the pro config from the camera
 * model, prepares the layout and switch bar, then calls reloadView to show or hide the histogram
 * and gradienter. Overlay views go into mComponents so that visibility, rotation and teardown
 * reach all of them together. Manual-setting callbacks go on to BaseView (when it implements
 * Callback) and to CameraBaseView (when it implements the listener). onDispatch releases the menu,
 * removes the overlay views and nulls the view, app and config references, so it must be the last
 * call.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.component.Gradienter;
import com.teltario.camera.component.Histogram;
import com.teltario.camera.component.RotationView;
import com.teltario.camera.component.SwitchBar;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.ProConfig;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.SettingManualView;
import com.teltario.commonui.R;

import java.util.ArrayList;

public class ManualViewUtility implements RotationView,
		SettingManualView.SettingManualViewListener {

	// Right Bar CameraMode Switch bar
	protected SwitchBar mSwitchCameraModeBar = null;
	/**
	 * Root of the professional layout, found by id or inflated on demand; removeProfessionalView
	 * detaches it and resets it to null.
	 */
	protected RelativeLayout mProfessionalView = null;
	protected Gradienter mGradienter = null;
	protected Histogram mHistogram = null;
	/**
	 * Indexed by CameraMode ordinal: slot 0 holds the "on" slider drawable and slot 1 the "off"
	 * one. Both are loaded once, by the first prepareSwithCameraModeBar call that finds a right
	 * zone.
	 */
	protected Drawable[] mSwitchCameraModeBarIndicator = { null, null };
	protected ProConfig mConfig = null;
	protected SettingManualView mManualSettingMenu = null;

	/**
	 * Filled by showHistogram and showGradienter. An entry can be null because the gradienter
	 * lookup result is added unchecked, so every loop over this list skips nulls.
	 */
	ArrayList<View> mComponents = new ArrayList<View>();

	private Activity mApp = null;
	private BaseView mBaseView = null;
	private CameraBaseView mCameraBaseView = null;

	/**
	 * Optional interface for BaseView; onImmediateUpdate calls it when a manual setting item
	 * changes.
	 */
	public interface Callback {
		public void onMenuItemClicked();
	}

	/**
	 * The app is fetched through superView's controller, so superView must be non-null and already
	 * have a controller.
	 */
	public ManualViewUtility(BaseView view, CameraBaseView superView) {
		mBaseView = view;
		mCameraBaseView = superView;
		mApp = mCameraBaseView.getController().getApp();
	}

	/**
	 * mConfig must be set first, because prepareSwithCameraModeBar reads its cameraMode and
	 * reloadView checks its histogram and gradienter flags.
	 */
	void onInit() {
		mConfig = CameraModel.getParam().mProConfig;

		prepareProfessionalView();
		prepareSwithCameraModeBar();
		reloadView(/* isCapturing */false);
	}

	/**
	 * Does nothing once the layout is cached. Otherwise it looks the layout up in the root view,
	 * and if it is absent it inflates it through Utility.inflateLayout (passing R.id.focus_range)
	 * and looks it up again.
	 */
	void prepareProfessionalView() {
		if (mProfessionalView == null) {
			mProfessionalView = (RelativeLayout) mBaseView.mRootView
					.findViewById(R.id.professional_view);
			if (mProfessionalView == null) {
				Utility.inflateLayout(mApp, mBaseView.mRootView,
						com.teltario.miniviewer.R.layout.professional_view,
						R.id.focus_range);

				mProfessionalView = (RelativeLayout) mBaseView.mRootView
						.findViewById(R.id.professional_view);
			}
		}
	}

	/**
	 * Without a right zone nothing is loaded, and a later call can still finish the setup.
	 */
	void prepareSwithCameraModeBar() {
		if (mBaseView.mRightZone == null) {
			return;
		}

		if (mSwitchCameraModeBar == null) {
			mSwitchCameraModeBar = (SwitchBar) mBaseView.mRightZone
					.findViewById(R.id.bar_switch_cammode);
		}

		if (mSwitchCameraModeBarIndicator[0] == null) {
			mSwitchCameraModeBarIndicator[0] = mApp
					.getResources()
					.getDrawable(
							com.teltario.miniviewer.R.drawable.rightbar_switch_on_01);
			mSwitchCameraModeBarIndicator[1] = mApp
					.getResources()
					.getDrawable(
							com.teltario.miniviewer.R.drawable.rightbar_switch_off_01);
		}

		// Sits after the drawable loading, so the indicators are loaded even when the bar is
		// missing.
		if (mSwitchCameraModeBar == null) {
			return;
		}

		// default is from config
		int cameraModeIndex = mConfig.cameraMode.ordinal();

		// determine effective value according to intent mode
		if (mCameraBaseView != null && mCameraBaseView.getModel() != null) {
			// A capture intent overrides the config: an image-capture intent always selects
			// CAM_STILL, whatever mode the config stored.
			if (mCameraBaseView.getModel().isImageCaptureIntentMode()) {
				cameraModeIndex = CameraMode.CAM_STILL.ordinal();
			} else if (mCameraBaseView.getModel().isVideoCaptureIntentMode()) {
				cameraModeIndex = CameraMode.CAM_VIDEO.ordinal();
			}
		}

		mSwitchCameraModeBar.setIndicaterBackground(
				com.teltario.miniviewer.R.drawable.rightbar_switch_on_02,
				com.teltario.miniviewer.R.drawable.rightbar_switch_off_02);

		// The thumb drawable comes from the indicator array at the chosen mode index; onMenuSlider
		// swaps it when the value changes.
		mSwitchCameraModeBar.setSliderIndicator(mApp.getResources().getDrawable(
				com.teltario.miniviewer.R.drawable.rightbar_switch_bar),
				mSwitchCameraModeBarIndicator[cameraModeIndex]);
		// The slider spans 0 to the last CameraMode ordinal, and its value matches the chosen
		// mode.
		mSwitchCameraModeBar.setSlideRange(null, 0, CameraMode.values().length - 1);
		mSwitchCameraModeBar.setSlideValue(cameraModeIndex);
		mSwitchCameraModeBar.setMenuControlListener(mBaseView);

		// postInvalidate requests a redraw and, unlike invalidate, may be called off the UI
		// thread.
		mSwitchCameraModeBar.postInvalidate();
	}

	/**
	 * Forwards the preview frame unchanged and reports whether a histogram exists to receive it.
	 */
	public boolean setHistogramData(byte[] data, int previewWidth,
			int previewHeight) {
		if (mHistogram != null) {
			mHistogram.setPreviewFrameData(data, previewWidth, previewHeight);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates the histogram only once, at the child index given by getClingZorder, anchored
	 * bottom-left with margins from dimension resources. It is resumed and made visible only when
	 * no popup is open.
	 */
	protected void showHistogram() {
		if (mProfessionalView == null) {
			prepareProfessionalView();
		}

		if (mHistogram == null) {
			int width = (int) mApp.getResources().getDimension(
					R.dimen.histogram_width);
			int height = (int) mApp.getResources().getDimension(
					R.dimen.histogram_height);
			int clingIndex = mBaseView.getClingZorder();
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					width, height);
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			param.leftMargin = (int) mApp.getResources().getDimension(
					R.dimen.histogram_margin_left);
			param.bottomMargin = (int) mApp.getResources().getDimension(
					R.dimen.histogram_margin_bottom);

			mHistogram = new Histogram(mApp, null);
			mBaseView.mRootView.addView(mHistogram, clingIndex, param);
			mBaseView.mRootView.requestLayout();
			mComponents.add(mHistogram);
		}

		if (mHistogram != null && mBaseView.isNonePopup()) {
			mHistogram.onOrientationChange(
					CameraAppController.getDeviceOrientation());
			mHistogram.resume();
			mHistogram.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pauses the histogram and hides it but keeps the instance, so showHistogram can reuse it.
	 */
	protected void hideHistogram() {
		if (mHistogram != null) {
			mHistogram.pause();
			mHistogram.setVisibility(View.GONE);
		}
	}

	/**
	 * While capturing, both tools are hidden whatever the config says, and a null config also
	 * hides them.
	 */
	void reloadView(boolean isCapturing) {
		if (!isCapturing && mConfig != null
				&& mConfig.isHistogramOn()) {
			showHistogram();
		} else {
			hideHistogram();
		}
		if (!isCapturing && mConfig != null && mConfig.isGradienterOn()) {
			showGradienter();
		} else {
			hideGradienter();
		}
	}

	/**
	 * Each component is hidden and dispatched before the list is cleared. The gradienter is a
	 * child of the professional layout, so removing the layout also detaches it; only the
	 * histogram needs its own removeView.
	 */
	private void removeProfessionalView() {
		for (View view : mComponents) {
			if (view != null) {
				view.setVisibility(View.GONE);
				if (view instanceof RotationView) {
					((RotationView) view).onDispatch();
				}
			}
		}
		mComponents.clear();
		if (mProfessionalView != null) {
			mBaseView.mRootView.removeView(mProfessionalView);
		}
		if (mHistogram != null) {
			mBaseView.mRootView.removeView(mHistogram);
		}
		mHistogram = null;
		mGradienter = null;
		mProfessionalView = null;
	}

	/**
	 * Unlike the histogram, the gradienter is looked up inside the professional layout, not
	 * created, and is added to mComponents only on the first lookup. It receives the controller's
	 * camera control as its sensor source before it resumes.
	 */
	protected void showGradienter() {
		if (mProfessionalView == null) {
			prepareProfessionalView();
		}

		if (mGradienter == null) {
			mGradienter = (Gradienter) mProfessionalView
					.findViewById(R.id.gradienter);
			mComponents.add(mGradienter);
		}
		if (mGradienter != null && mBaseView.isNonePopup()) {
			mGradienter.setSensorControl(mBaseView.mView.getController()
					.getCameraControl());
			mGradienter.setViewOrientation(true);
			mGradienter.resume();
			mGradienter.setVisibility(View.VISIBLE);
		}
	}

	protected void hideGradienter() {
		if (mGradienter != null) {
			mGradienter.pause();
			mGradienter.setVisibility(View.GONE);
		}
	}

	/**
	 * Works as a toggle: if the menu is showing, it closes it and leaves menu-control mode.
	 * Otherwise it builds the menu when it or its control is missing, shows it, highlights the
	 * right zone and enters menu-control mode anchored to the extra setting button. If
	 * construction throws, it logs and returns without highlighting anything.
	 */
	void showManualSetting() {
		if (mManualSettingMenu != null && mManualSettingMenu.isControlShown()) {
			mBaseView.closeMenu();
			mBaseView.onMenuControlPopup(/* show */false, null);
			return;
		}
		mBaseView.closeModeSetting(false);

		if ((mManualSettingMenu == null
				|| mManualSettingMenu.getControl() == null)
				&& mBaseView.mRootView != null) {

			// create and initialize manual setting menu if it does not exist
			ViewGroup gv = Utility.getUIRootLayout(mApp);
			try {
				mManualSettingMenu = new SettingManualView(mApp, mCameraBaseView.getModel(), gv,
						mBaseView.mExtraSettingButton);
				mManualSettingMenu.setSettingListener(this);
				mManualSettingMenu.setMenuControlListener(mBaseView);

				// This registration is undone in closeManualSetting(true) and in onDispatch.
				if (mBaseView.mPartyModeControl != null) {
					mBaseView.mPartyModeControl.setPartyModeCallback(mManualSettingMenu);
				}
			} catch (Exception e) {
				Log.e("CameraApp",
						"showModeSetting create beauty setting view failed", e);
				return;
			}
		}

		if (mManualSettingMenu != null) {
			mManualSettingMenu.onOrientationChange(
					CameraAppController.getDeviceOrientation());
			mManualSettingMenu.showControl();

			// highlight right zone
			mBaseView.onHighlightZone(BarView.ZONE.RightZone, true);

			// enter menu control mode
			mBaseView.onMenuControlPopup(/* show */true,
					mBaseView.mExtraSettingButton);
		} else {
			// Reached only when mManualSettingMenu is still null, for example when the root view
			// was absent; it clears the right-zone highlight.
			BaseView.releaseMenu(mManualSettingMenu);

			// unhighlight right zone
			mBaseView.onHighlightZone(BarView.ZONE.RightZone, false);

			mManualSettingMenu = null;
		}
	}

	/**
	 * With release true, the menu and its party-mode callback are dropped and the next show builds
	 * a new menu. With false, only the control is hidden and the instance is kept. Both paths
	 * clear the right-zone highlight.
	 */
	void closeManualSetting(boolean release) {
		if (mManualSettingMenu != null) {
			if (release) {
				BaseView.releaseMenu(mManualSettingMenu);

				if (mBaseView.mPartyModeControl != null) {
					mBaseView.mPartyModeControl.removePartyModeCallback(mManualSettingMenu);
				}

				mManualSettingMenu = null;
			} else {
				mManualSettingMenu.closeControl();
			}

			// unhighlight right zone
			mBaseView.onHighlightZone(BarView.ZONE.RightZone, false);
		}
	}

	boolean isSettingPopup() {
		return mManualSettingMenu != null && mManualSettingMenu.isControlShown();
	}

	/**
	 * The manual setting menu is the only popup this class owns, so both checks agree.
	 */
	boolean isMenuPopup() {
		return isSettingPopup();
	}

	/**
	 * If the menu still has its control, it is hidden and menu-control mode ends; if the control
	 * is gone, the menu is released completely.
	 */
	void closeMenu() {
		if (mManualSettingMenu != null){
			if (mManualSettingMenu.getControl() != null){
				closeManualSetting(false);
				mBaseView.onMenuControlPopup(/* show */false,
						null);
			} else {
				closeManualSetting(true);
			}
		}
	}

	/**
	 * While the setting popup is shown, any request becomes INVISIBLE, so a VISIBLE request leaves
	 * the tools hidden behind the open menu.
	 */
	void setComponentsVisibility(int visibility) {
		if (isSettingPopup()) {
			visibility = View.INVISIBLE;
		}
		for (View view : mComponents) {
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}

	void setVisibilityInRecodingMode(int visibility) {
		setComponentsVisibility(visibility);
		if (mSwitchCameraModeBar != null) {
			mSwitchCameraModeBar.setVisibility(visibility);
		}
	}

	/**
	 * Any non-visible state also hides the manual menu's control without releasing it.
	 */
	void setVisibility(int visibility, boolean force) {
		setComponentsVisibility(visibility);
		if (visibility != View.VISIBLE) {
			if (mManualSettingMenu != null) {
				mManualSettingMenu.closeControl();
			}
		}
	}

	/**
	 * Only for the mode bar and values inside the CameraMode range; for example, value 1 selects
	 * mSwitchCameraModeBarIndicator[1] as the thumb.
	 */
	void onMenuSlider(IMenuControl control, int id, int value, float ratio) {
		if (id == R.id.bar_switch_cammode && value >= 0 && value < CameraMode.values().length) {
			mSwitchCameraModeBar.setSliderIndicator(mApp.getResources().getDrawable(
					com.teltario.miniviewer.R.drawable.rightbar_switch_bar),
					mSwitchCameraModeBarIndicator[value]);
		}
	}

	/**
	 * Passes the rotation on to each rotatable component, the switch bar and the manual menu.
	 */
	@Override
	public void onOrientationChange(int degree) {
		for (View view : mComponents) {
			if (view != null && view instanceof RotationView) {
				((RotationView) view).onOrientationChange(degree);
			}
		}
		if (mSwitchCameraModeBar != null) {
			mSwitchCameraModeBar.onOrientationChange(degree);
		}

		if (mManualSettingMenu != null) {
			mManualSettingMenu.onOrientationChange(degree);
		}
	}

	/**
	 * Resets mFocusLen to 0 before teardown. Afterwards every reference used by the show methods
	 * is null, so only the null-guarded listener forwards stay harmless.
	 */
	@Override
	public void onDispatch() {

		if (mConfig != null) {
			mConfig.mFocusLen = 0;
		}

		// manual setting menu
		if (mManualSettingMenu != null) {
			BaseView.releaseMenu(mManualSettingMenu);

			if (mBaseView.mPartyModeControl != null) {
				mBaseView.mPartyModeControl.removePartyModeCallback(mManualSettingMenu);
			}
		}

		// dispatch components
		removeProfessionalView();

		// clean all reference
		mManualSettingMenu = null;

		mBaseView = null;
		mCameraBaseView = null;
		mApp = null;
		mConfig = null;
	}

	/**
	 * Screen size changes need no work here.
	 */
	@Override
	public void onScreenSizeChange(int oldScreenSize, int newScreenSize) {
	}

	/**
	 * Acts only in image-capture intent mode, where the mode bar is always disabled and dimmed to
	 * 0.5 alpha.
	 */
	public void setEnabled(boolean enabled) {
		if (mCameraBaseView != null && mCameraBaseView.getModel() != null) {
			if (mCameraBaseView.getModel().isImageCaptureIntentMode()) {
				mSwitchCameraModeBar.setEnabled(false);
				mSwitchCameraModeBar.setAlpha(0.5f);				
			}
		}
	}

	/**
	 * Party mode forces the bar off; otherwise it follows bEnable, at alpha 1.0 when enabled and
	 * 0.5 when disabled.
	 */
	public void enableRecordView(boolean bEnable) {
		if (mCameraBaseView != null && mCameraBaseView.getModel() != null) {
			if (mCameraBaseView.getModel().isPartyMode()) {
				mSwitchCameraModeBar.setEnabled(false);
				mSwitchCameraModeBar.setAlpha(0.5f);
			} else {
				mSwitchCameraModeBar.setEnabled(bEnable);
				mSwitchCameraModeBar.setAlpha(bEnable ? 1.0f : 0.5f);
			}		
		}
	}

	/**
	 * Notifies BaseView first and then CameraBaseView; each step runs only if that view is
	 * non-null and implements the matching interface.
	 */
	@Override
	public void onImmediateUpdate(SettingManualView.ManualViewType type) {
		if (mBaseView != null && mBaseView instanceof Callback) {
			((Callback) mBaseView).onMenuItemClicked();
		}
		if (mCameraBaseView != null && mCameraBaseView instanceof SettingManualView.SettingManualViewListener) {
			((SettingManualView.SettingManualViewListener) mCameraBaseView).onImmediateUpdate(type);
		}
	}

	@Override
	public void onTouchSetting(MotionEvent event) {
		// Passes the touch on only when CameraBaseView implements the listener; otherwise the
		// touch is ignored.
		if (mCameraBaseView != null && mCameraBaseView instanceof SettingManualView.SettingManualViewListener) {
			((SettingManualView.SettingManualViewListener) mCameraBaseView).onTouchSetting(event);
		}
	}

	@Override
	public void showSettingAlertToast(String text) {
		// Shows the alert only when CameraBaseView implements the listener; otherwise the text is
		// dropped.
		if (mCameraBaseView != null && mCameraBaseView instanceof SettingManualView.SettingManualViewListener) {
			((SettingManualView.SettingManualViewListener) mCameraBaseView).showSettingAlertToast(text);
		}
	}
}
