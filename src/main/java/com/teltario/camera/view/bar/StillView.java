/*
 * Runs the still-capture bar UI on top of BaseView. It picks the right-zone layout and the shutter
 * icon from the model's current mode, and it places and rotates the self-timer countdown. It also
 * manages the alert text view, the burst counter and a button for multi-display rotation. onInit,
 * initialExtraButton and initialRightBarZone find or build the views; resume, pause, visibility
 * and orientation events pass on to the helpers that exist; the two onDispatch overloads tear them
 * down and null them. If the controller reports XFlash in use when the object is built, a
 * FlashViewUtility is created, and many events plus the shutter icon choice are handed to it. The
 * countdown layout's visibility decides the shutter icon, and mIsBurstVisible decides how gallery
 * icon updates are routed.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.PartyModeMembersView;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.component.SwitchBar;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.control.ListMenuControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.bar.AlertTextView.AlertItem;
import com.teltario.miniviewer.R;

/**
 * PartyModeMembersView.Callback is served by onPartyModeEnabled, and getMenuControl registers this
 * object as the ListMenuControl callback.
 */
public class StillView extends BaseView implements PartyModeMembersView.Callback, ListMenuControl.Callback {

	/**
	 * Filled lazily from the controller by onInit or initialRightBarZone, whichever runs first.
	 */
	protected Activity mApp = null;
	protected StyleTextView mSelfTimerText = null;
	protected RotateLayout mSelfTimerTextLayout = null;
	protected AlertTextView mAlertTextView = null;
	/**
	 * Written only by showBurstCounterText; setGalleryIcon reads it to choose between the burst
	 * icon path and the normal one.
	 */
	protected boolean mIsBurstVisible = false;
	
	BarRelativeLayout	mCameraTopModeView = null;

	protected OptionButton mMultiDisplayRotateBtn = null;

	/**
	 * Non-null only if XFlash was in use when this object was built; either onDispatch overload
	 * nulls it, and the forwarding methods at the end then do nothing.
	 */
	private FlashViewUtility mFlashViewUtility = null;

	public StillView(CameraBaseView v) {
		super(v);
		// isUsingXFlash returns false when mView or its controller is null, so in that case no
		// flash helper is made.
		if (isUsingXFlash()) {
			mFlashViewUtility = new FlashViewUtility(this, v);
		}
	}

	/**
	 * Returns -1 when mView or its model is null. NORMAL and AUTO_LOW_LIGHT use the easy menu.
	 * Modes the model reports as containing video use the still-video menu. Every other mode falls
	 * back to the base class layout.
	 */
	protected int getRightZoneLayoutResource(){
		int resId = -1;
		if(mView != null){
			CameraModel model = mView.getModel();
			if(model != null){
				Mode eMode = model.getMode();
				switch(eMode){
					case NORMAL:
					case AUTO_LOW_LIGHT:
						resId = R.layout.right_easy_menu;						
						break;
					default:
						if(model.isContainVideoMode(eMode)){
							resId = R.layout.right_still_video_menu;
						}else{
							resId = super.getRightZoneLayoutResource();
						}
						break;
				}
			}
		}
		
		return resId;
	}

	@Override
	public void onInit(LeftMenu leftMenu){
		super.onInit(leftMenu);

		if (mApp == null) {
			mApp = mView.getController().getApp();
		}

		// The self-timer setup runs until mSelfTimerText is assigned. If the rotate layout is not
		// found, the early return leaves mSelfTimerText null, so the next onInit tries again; that
		// return also skips the multi-display button step below.
		if (mSelfTimerText == null) {
			mSelfTimerTextLayout = (RotateLayout) mApp.findViewById(com.teltario.commonui.R.id.rotate_text_count_down);
			if (mSelfTimerTextLayout == null) {
				return;
			}

			// The feature gives a dp offset pair. The centering rules are removed, and the layout
			// is shifted left and up by the pixel values. For example, an offset of {20, 10} at
			// density 2.0 gives a shift of -40, -20.
			if(CameraCustomizeFeature.getSelfTimerPosition() != null){
				int[] position = CameraCustomizeFeature.getSelfTimerPosition();
				RelativeLayout.LayoutParams c_params = (RelativeLayout.LayoutParams) mSelfTimerTextLayout.getLayoutParams();
				c_params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
				c_params.removeRule(RelativeLayout.CENTER_VERTICAL);

				DisplayMetrics metrics = mApp.getResources().getDisplayMetrics();
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, position[0], metrics);
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, position[1], metrics);
				mSelfTimerTextLayout.setShiftMargin(-width, -height, 0, 0);
				mSelfTimerTextLayout.invalidate();
			}

			// Landscape-default devices use 0, or 180 when orientation is reversed.
			// Portrait-default devices use 90, or 270 when reversed.
			int rotateAngle = 0;
			if(Utility.isDefaultOrientationLandscape(mApp)){
				if(CameraAppController.isOrientationReverse()){
					rotateAngle = 180;
				}
			}
			else{
				if(CameraAppController.isOrientationReverse()){
					rotateAngle = 270;
				}
				else{
					rotateAngle = 90;
				}
			}
			mSelfTimerTextLayout.setDefaultRotationAllowance(rotateAngle);
			mSelfTimerText = (StyleTextView) mSelfTimerTextLayout.findViewById(com.teltario.commonui.R.id.text_count_down);
		}

		final CameraModel model = mView.getModel();

		// showMultiDisplayRotateButton also returns early when the button exists or the root view
		// is missing, so this check just avoids the call.
		if (model.isMultiDisplay() 
				&& mMultiDisplayRotateBtn == null) {
			showMultiDisplayRotateButton();
		}

	}

	@Override   
	protected void initialExtraButton(Activity activity) {
		super.initialExtraButton(activity);
		
		// Reuses a top mode zone that is already in the activity; otherwise it inflates one into
		// mRootView at the insert_here placeholder and looks it up again there.
		mCameraTopModeView = (BarRelativeLayout)activity.findViewById(com.teltario.commonui.R.id.camera_top_mode_zone_parent);
		if (mCameraTopModeView == null) { // means that we need to inflate for the first time (not created from layout)
			Utility.inflateLayout(mApp, mRootView, R.layout.top_camera_mode_zone, com.teltario.commonui.R.id.insert_here);
			mCameraTopModeView = (BarRelativeLayout) mRootView.findViewById(com.teltario.commonui.R.id.camera_top_mode_zone_parent);
	
		}
		// Runs after each init because the extra setting button, and so its width, may have
		// changed.
		adjustCameraTopModePadding();
	}

	@Override
	public void hideZenCircleUI(){
		super.hideZenCircleUI();
		
		if (mZenCircleBtn != null){
			if(mGalleryAnimationControl != null) {
				mGalleryAnimationControl.stopAnimation();
			}
		}
	}
	
	
	/**
	 * When the extra setting button is enabled and present, the top mode zone gets a right margin
	 * equal to that button's custom width; otherwise the margin is reset. requestLayout makes the
	 * new margin take effect. onPartyModeEnabled calls this too.
	 */
	protected void adjustCameraTopModePadding() {
		if (mCameraTopModeView != null) {
			if (isExtraSettingButtonEnabled() && mExtraSettingButton != null) {
				int margin = mExtraSettingButton.getCustomWidth();
				mCameraTopModeView.setShiftMargin(0, 0, margin, 0);
			}
			else {
				mCameraTopModeView.resetMargin();
			}
			mCameraTopModeView.requestLayout();
		}
	}
	
	
	/**
	 * Created on first use and reused until releaseAlertTextView nulls it.
	 */
	public AlertTextView getAlertTextView() {
		if (mAlertTextView == null) {
			mAlertTextView = new AlertTextView(mView, this);
		}
		return mAlertTextView;
	}
	
	/**
	 * Picture-zoom state wins over any mode. NIGHT picks the XFlash alert when the controller uses
	 * XFlash, else the night alert. Unlisted modes, or a null model, give null.
	 */
	protected AlertItem getAlertTextItem() {
		AlertItem item = null;
		if(mView.getModel() != null){
			CameraModel model = mView.getModel();
			
			if (model.isPicZoomState()) {
				item = AlertItem.AT_PicZoomState;
				return item;
			}

			Mode eMode = model.getMode();
			switch (eMode) {
				case NIGHT:
					if (mView.getController().isUsingXFlash()) {
						item = AlertItem.AT_XFlash;
					} else {
						item = AlertItem.AT_NightMode;
					}
					break;
				case BEST_PIC:
					item = AlertItem.AT_BestPicMode;
					break;
				case PIC_CLEAR:
					item = AlertItem.AT_PicClearMode;
					break;
				case GIF:
					item = AlertItem.AT_GIFMode;
					break;
				case DEFOCUS:
					item = AlertItem.AT_DefocusMode;
					break;
				case PANO_SELFIE:
					item = AlertItem.AT_PanoSelfieMode;
					break;
				default:
					break;
			}
		}
		return item;
	}
	
	public boolean showAlertTextView() {
		return showAlertTextView(getAlertTextItem());
	}
	
	public boolean showAlertTextView(AlertItem item) {
		// While a cling, an active toast or a menu popup is showing, no alert is shown, yet true
		// is still returned.
		if(mView.getController().isClingShowing() || mView.hasActiveToast() || isMenuPopup()){
			return true;
		}

		try{
			getAlertTextView();
			// Lock alerts come first: 3A lock if available, then 2A lock, and only then the
			// requested item, which is passed to show as is even when null. Exceptions are logged
			// and swallowed, and the result is true in every case.
			if (mAlertTextView != null && mAlertTextView.available(AlertItem.AT_3ALock)) {
				mAlertTextView.show(AlertItem.AT_3ALock, null);
			} else if (mAlertTextView != null && mAlertTextView.available(AlertItem.AT_2ALock)) {
				mAlertTextView.show(AlertItem.AT_2ALock, null);
			} else {
				mAlertTextView.show(item, null);
			}
		}catch(Exception e){
			Log.e("CameraApp", "still, showAlertTextView error",e);
		}
		return true;
	}

	public boolean dismissAlertTextView() {
		return dismissAlertTextView(getAlertTextItem());
	}

	/**
	 * A null item dismisses every alert; otherwise only that item is dismissed. Unlike show, this
	 * does not create the alert view, so nothing happens if it was never made.
	 */
	public boolean dismissAlertTextView(AlertItem item) {
		try{
			if (mAlertTextView != null) {
				if (item == null) {
					mAlertTextView.dismissAll();
				} else {
					mAlertTextView.dismiss(item, true);
				}
			}
		}catch(Exception e){
			Log.e("CameraApp", "still, dismissAlertTextView error",e);
		}
		return true;
	}
	
	/**
	 * Dismisses everything before disposing, and nulls the field so getAlertTextView builds a
	 * fresh one later.
	 */
	public void releaseAlertTextView() {
		dismissAlertTextView(null);
		if (mAlertTextView != null) {
			mAlertTextView.onDispatch();
			mAlertTextView = null;
		}
	}

	/**
	 * When there is no top bar, this returns before mIsBurstVisible is updated. Showing the
	 * counter hides the burst-mode top bar items and all alerts; hiding it restores the items and
	 * resumes the alerts.
	 */
	public synchronized void showBurstCounterText(boolean visible) {
		if(mTopBarView == null) {
			return;
		}
		mIsBurstVisible = visible;
		if (visible) {
			mTopBarView.setVisibilityInBurstCapturingMode(View.INVISIBLE);
			if (mAlertTextView != null) {
				mAlertTextView.dismissAll();
			}
		} else {
			mTopBarView.setVisibilityInBurstCapturingMode(View.VISIBLE);
			if (mAlertTextView != null) {
				mAlertTextView.resumeAll();
			}
		}
	}
		
	/**
	 * Passes the count and type straight to the top bar when one exists.
	 */
	public synchronized void updateBurstCounterText(int value, int type) {
		if(mTopBarView != null) {
			mTopBarView.updateTopBarBurstCount(value, type);	
		}
	}
	
	@Override
	public void setGalleryIcon(Bitmap bitmap, boolean highlight, boolean isDecoded) {
		if (mIsBurstVisible) {
			setBurstGalleryIcon(bitmap, highlight, isDecoded);
		} else {
			super.setGalleryIcon(bitmap, highlight, isDecoded);
		}
	}

	/**
	 * The whole update is skipped when onInit never found the countdown layout. Visibility and the
	 * rest of the bar change only on a transition, so they switch once per countdown, while the
	 * digit text is set on every visible call.
	 */
	public synchronized void updateSelfTimerText(int value, boolean visible) {
		if(mSelfTimerTextLayout != null) {
			Log.v("CameraApp", "updateSelfTimerText, visible=" + visible);
			if(mSelfTimerTextLayout == null) {
				return;
			}

			if (visible) {
				if (mSelfTimerTextLayout.getVisibility() != View.VISIBLE) {
					mSelfTimerTextLayout.setVisibility(View.VISIBLE);
					setVisibilityInSelfCountDownMode(View.INVISIBLE);
				}
				mSelfTimerText.setText(String.valueOf(value));
			} else {
				if (mSelfTimerTextLayout.getVisibility() != View.GONE) {
					// The layout is set GONE before the bar is restored, so getShutterButtonResId,
					// reached through updateCaptureShutterView, no longer sees the countdown and
					// picks the normal shutter icon instead of the cancel icon.
					mSelfTimerTextLayout.setVisibility(View.GONE);
					setVisibilityInSelfCountDownMode(View.VISIBLE);
				}
			}
		}
	}

	public void setVisibilityInSelfCountDownMode(int value) {
		Log.v("CameraApp", "setVisibilityInSelfCountDownMode, visible=" + value);
		// INVISIBLE hides the burst-mode items, gallery, mode button, static settings and zoom
		// zone, and turns the shutter into a cancel icon. Any other value restores those items
		// except the zoom zone and lets updateCaptureShutterView choose the shutter image for the
		// camera menu's mode.
		if (value == View.INVISIBLE) {
			setVisibilityInBurstCapturingMode(value);
			if(mGalleryAnimationControl != null) {
				mGalleryAnimationControl.setVisibilityAndHideAniIcon(value);
			}
			ImageView modeView = getModeButtonView();
			if(modeView != null) {
				modeView.setVisibility(value);
			}
			hideStaticSettingViewItems();
			if(mZoomButtonZone != null) {
				mZoomButtonZone.setVisibility(value);
			}
			if(mCaptureButton != null) {
				mCaptureButton.setImageResource(R.drawable.btn_shutter_cancel);
			}
		} else {
			setVisibilityInBurstCapturingMode(value);
			if(mGalleryAnimationControl != null) {
				mGalleryAnimationControl.setVisibilityAndHideAniIcon(value);
			}
			ImageView modeView = getModeButtonView();
			if(modeView != null) {
				modeView.setVisibility(value);
			}
			showStaticSettingViewItems();
			CameraModel model = mView.getModel();
			updateCaptureShutterView(model.getMode(MenuType.MENU_CAMERA));
		}

		// The flash helper gets the same value in both branches.
		if (mFlashViewUtility != null) {
			mFlashViewUtility.setVisibility(value);
		}
	}

	protected void setVisibility(int visibility, boolean inBackground) {
		super.setVisibility(visibility, inBackground);

		// Alerts are hidden when the bar becomes VISIBLE and resumed for any other value; the
		// rotate button and flash helper take the value unchanged.
		if (mAlertTextView != null) {
			if (visibility == View.VISIBLE) {
				mAlertTextView.hideAll();
			} else {
				mAlertTextView.resumeAll();
			}
		}
		if (mMultiDisplayRotateBtn != null) {
			mMultiDisplayRotateBtn.setVisibility(visibility);
		}
		if (mFlashViewUtility != null) {
			mFlashViewUtility.setVisibility(visibility);
		}
	}

	@Override
	public void onDispatch(boolean inBackground) {
		// The right zone is removed from the layout only when not going to the background, but the
		// reference is dropped in both cases.
		if (mRightZone != null) {
			if (!inBackground) {
				removeZone(mRightZone);
			}	
			mRightZone = null;
		}
		
		// The top mode zone is removed and the party mode view released; nulling the fields makes
		// the next initialExtraButton find or inflate them again. The base teardown runs last,
		// after this class's views.
		if (mCameraTopModeView != null) {
			removeZone(mCameraTopModeView);
			if(mPartyModeControl != null){
				mPartyModeControl.releaseView();
			}
		}
		mCameraTopModeView = null;
		mZenCircleBtn = null;
		if (mFlashViewUtility != null) {
			mFlashViewUtility.onDispatch();
			mFlashViewUtility = null;
		}

		dismissMultiDisplayRotateButton();
		
		super.onDispatch(inBackground);
	}
	
	@Override
	protected void initialRightBarZone(RelativeLayout zone) {
		super.initialRightBarZone(zone);

		if (mApp == null) {
			mApp = mView.getController().getApp();
		}
		
		// The camera mode switch bar is hidden in this view.
		SwitchBar cameraSwitchCamBtn = (SwitchBar) mRightZone.findViewById(com.teltario.commonui.R.id.bar_switch_cammode);
		if (cameraSwitchCamBtn != null){
			cameraSwitchCamBtn.setVisibility(View.GONE);
		}

		// Image-capture-intent and party modes disable both gallery and video buttons; other modes
		// enable both.
		if (mView.getModel().isImageCaptureIntentMode() || mView.getModel().isPartyMode()) {
			if (mGalleryAnimationControl != null) {
				mGalleryAnimationControl.setEnabled(false);
			}
			if (mVideoCaptureButton != null) {
				mVideoCaptureButton.setEnabled(false);
			}
		} else {
			if (mGalleryAnimationControl != null) {
				mGalleryAnimationControl.setEnabled(true);
			}
			if (mVideoCaptureButton != null) {
				mVideoCaptureButton.setEnabled(true);
			}
		}

		// Lets the flash helper add its own items once the right zone is set up.
		if (mFlashViewUtility != null) {
			mFlashViewUtility.initialRightBarZone();
		}
	}
	
	/**
	 * Returns -1 when mView is null. The flash helper chooses when present. A visible countdown
	 * gives the cancel icon. NORMAL and AUTO_LOW_LIGHT give the easy shutter, and any other mode
	 * the standard shutter.
	 */
	protected int getShutterButtonResId(){
		int resId = -1;
		if(mView == null){
		// do nothing
		} else if(mFlashViewUtility != null){
			resId = mFlashViewUtility.getShutterButtonResId();
		}  else  { 
			if(mSelfTimerTextLayout != null && mSelfTimerTextLayout.getVisibility() == View.VISIBLE){
				resId = R.drawable.btn_shutter_cancel;
			} else {
				switch(mView.getModel().getMode()){
					case NORMAL:
					case AUTO_LOW_LIGHT:
						resId = R.drawable.btn_easy_shutter;
						break;
					default:
						resId = R.drawable.btn_shutter;
						break;
				}
			}
		}
		return resId;
	}

	@Override
	public void updateCaptureShutterView(Mode eMode) {
		// The base update runs first, and the image set afterwards replaces whatever it chose.
		super.updateCaptureShutterView(eMode);
		
		if (mCaptureButton != null) {
			mCaptureButton.setImageResource(getShutterButtonResId());		
		}
	}

	// Event
	@Override
	public void resumeView(boolean reconnectCamera) {
		super.resumeView(reconnectCamera);

		// Alerts and the flash helper resume after the base view has resumed.
		if (mAlertTextView != null) {
			mAlertTextView.resumeAll();
		}
		if (mFlashViewUtility != null) {
			mFlashViewUtility.resumeView();
		}
	}

	@Override
	public void pauseView() {
		super.pauseView();
		setPause(true);
		
		// Resets the mode switch icon and hides alerts after the base pause.
		if(mSwitchModeIcon != null){
			mSwitchModeIcon.reset();
		}
		
		if (mAlertTextView != null) {
			mAlertTextView.hideAll();
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		// Regardless of the enabled argument, intent mode disables video and gallery. Party mode
		// disables video but keeps the gallery enabled. Other modes enable the gallery and leave
		// the video button as the base set it.
		if (mView.getModel().isImageCaptureIntentMode()) {
			if(mVideoCaptureButton != null){
				mVideoCaptureButton.setEnabled(false);
			}
			if(mGalleryAnimationControl != null){
				mGalleryAnimationControl.setEnabled(false);
			}
		} else if(mView.getModel().isPartyMode()){
			if(mVideoCaptureButton != null){
				mVideoCaptureButton.setEnabled(false);
			}
			if(mGalleryAnimationControl != null){
				mGalleryAnimationControl.setEnabled(true);
			}
		} else if(mGalleryAnimationControl != null){
			mGalleryAnimationControl.setEnabled(true);
		}

		// The flash button follows the model's flash state, and only when flash is supported and
		// the bar is being enabled.
		if (CameraCustomizeFeature.isSupportFlash() && enabled) {
			CameraModel model = mView.getModel();
			ImageView flashBtn = (ImageView) mApp.findViewById(com.teltario.commonui.R.id.button_flash);
			
			if (flashBtn != null) {
				flashBtn.setEnabled(model.isFlashEnabled());
			}
		}
		
		CameraModel model = mView.getModel();
		Mode eMode = model.getMode();
		// The shutter icon is recomputed on every call, since both enablement and mode affect it.
		updateCaptureShutterView(eMode);
	}
	
	@Override         
	protected ListMenuControl getMenuControl() {
		// The callback is set each time the control is fetched, so a control the base creates
		// again still reports here.
		ListMenuControl control = super.getMenuControl();
		if (control != null) {
			control.setCallback(this);
		}
		return control;      
	}
	   
	/**
	 * Wraps the single feature and title into one-element arrays, which is the form the base
	 * showMenu takes.
	 */
	void showResolutionMenu(boolean leftToRight, View parent, Object feat, int menuTitle, boolean backEnable, Object enumPos) {
		int[] title = new int[1];
		title[0] = menuTitle;
		Object[] feature = new Object[1];
		feature[0] = feat;
		super.showMenu(leftToRight, parent, feature, title, backEnable, enumPos);
	}	

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the view is paused, not previewing, in an invalid activity
		// state, or behind a dialog.
		if(mView == null || mView.isPaused() || !mView.isPreviewing() || !mView.isActivityStateValid()
			|| isDialogPopup()){
			return;
		}
		
		int id = v.getId();
		// While mPause is set, only capture and record clicks continue.
		if (mPause && id != com.teltario.commonui.R.id.button_capture && id != com.teltario.commonui.R.id.button_record) {
			return;
		}

		// Gallery, mode switch, capture and record go to the base handler; every other id is
		// treated as a setting control.
		switch(id)	{
		case com.teltario.commonui.R.id.button_gallery:
		case com.teltario.commonui.R.id.button_switch_mode:
		case com.teltario.commonui.R.id.button_capture:
		case com.teltario.commonui.R.id.button_record:
			super.onClick(v);
			break;
		default:
			showCorrespondingSettingMenu(v);
			break;
		}
	}
	
	protected void showCorrespondingSettingMenu(View v) {
		int id = v.getId();
		CameraModel model = mView.getModel();
		// Top mode buttons and zones open their top menus first. Then the ids depend on the left
		// menu type: resolution, white balance and display for still; quality, display and white
		// balance for video. Any id that matches none closes the open menu and falls through to
		// the base click.
		if(id == com.teltario.commonui.R.id.video_top_mode_btn || id == com.teltario.commonui.R.id.video_top_mode_zone) {
			showVideoTopMenu(false, v, -1, false, null);
		}else if(id == com.teltario.commonui.R.id.camera_top_mode_btn || id == com.teltario.commonui.R.id.camera_top_mode_zone) {
			showCameraTopMenu(false, v, -1, false, null);
		}else if(mLeftMenu instanceof StillLeftMenu){
			StillLeftMenu leftMenuCam = (StillLeftMenu)mLeftMenu;			
			if(id == leftMenuCam.id_resolution) {
				// Resolution goes through showResolutionMenu, and the size's enumPos marks the
				// selected entry.
				showResolutionMenu(false, v, model.getCameraSize(model.getMenuType()), com.teltario.commonui.R.string.title_still_camera_size, false, model.getCameraSize(model.getMenuType()).enumPos);
			} else if(id == leftMenuCam.id_wb) {
				showMenu(false, v, model.getWB(), com.teltario.commonui.R.string.title_wb, false, null);
			} else if(id == leftMenuCam.id_display) {
				showMenu(false, v, model.getDisplayType(), com.teltario.commonui.R.string.title_display, false, null);
			} else {
				closeMenu();
				super.onClick(v);
			}
		}else if(mLeftMenu instanceof VideoLeftMenu){
			VideoLeftMenu leftMenuVideo = (VideoLeftMenu)mLeftMenu;	
			
			if (id == leftMenuVideo.id_quality) {
				showMenu(false, v, model.getCameraSize(model.getMenuType()), com.teltario.commonui.R.string.title_quality, false, model.getCameraSize(model.getMenuType()).enumPos);
			} else if (id == leftMenuVideo.id_display) {
				showMenu(false, v, model.getDisplayType(),com.teltario.commonui.R.string.title_display, false, null);
			} else if (id == leftMenuVideo.id_wb){
				showMenu(false, v, model.getWB(), com.teltario.commonui.R.string.title_wb, false, null);
			}else {
				closeMenu();
				super.onClick(v);
			}
		
		}else {
			closeMenu();
			super.onClick(v);
		}

	}

	// Event handler
	@Override
	public void onDispatch() {
		// Alerts are released after the base teardown. The flash helper is nulled after disposal,
		// so when onDispatch(boolean) has already run, this call skips it.
		super.onDispatch();
		releaseAlertTextView();
		
		if (mFlashViewUtility != null) {
			mFlashViewUtility.onDispatch();
			mFlashViewUtility = null;
		}
	}	

	@Override
	public void onOrientationChange(int rotation) {
		// The rotation goes to each owned view that currently exists.
		super.onOrientationChange(rotation);
		if (mSelfTimerTextLayout != null){
			mSelfTimerTextLayout.onOrientationChange(rotation);
		}

		if(mAlertTextView != null) {
			mAlertTextView.onOrientationChange(rotation);
		}

		if (mMultiDisplayRotateBtn != null) {
			mMultiDisplayRotateBtn.onOrientationChange(rotation);
		}

		if (mFlashViewUtility != null) {
			mFlashViewUtility.onOrientationChange(rotation);
		}
	}

	@Override
	public void onPartyModeEnabled(boolean enbaled) {
		// Only the padding is recomputed; the flag itself is not read.
		adjustCameraTopModePadding();		
	}

	public void showMultiDisplayRotateButton() {
		// The button is built only once and only when a root view exists.
		if (mMultiDisplayRotateBtn != null || mRootView == null) {
			return;
		}

		Drawable icon = null;
		try {
			// If the drawable is missing, the error is logged and the field stays null, so a later
			// call can try again.
			icon = mApp.getResources().getDrawable(R.drawable.btn_multidisplay_rotate);
		} catch (Resources.NotFoundException e) {
			Log.e("CameraApp", "No resource found drawable btn_multidisplay_rotate");
			e.printStackTrace();
			return;
		}

		mMultiDisplayRotateBtn = new OptionButton(mApp, null);
		mMultiDisplayRotateBtn.setImageDrawable(icon);

		// Pinned bottom-left of the root view, with margins taken from the top bar dimensions.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.bottomMargin = (int)mApp.getResources().getDimension(com.teltario.commonui.R.dimen.top_bar_layout_margin_top);
		layoutParams.leftMargin = (int)mApp.getResources().getDimension(com.teltario.commonui.R.dimen.top_bar_margin_left);
		mMultiDisplayRotateBtn.setLayoutParams(layoutParams);
		mRootView.addView(mMultiDisplayRotateBtn);

		mMultiDisplayRotateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A click sends an empty message with code 90 to the controller through
				// MainHandler.
				MainHandler.sendEmptyMessage(mView.getController(), 90);
			}
		});

	}

	public void dismissMultiDisplayRotateButton() {
		if (mMultiDisplayRotateBtn != null) {
			// The listener is cleared and the view removed before the field is nulled, so
			// showMultiDisplayRotateButton can build a new one.
			mMultiDisplayRotateBtn.setOnClickListener(null);
			if (mRootView != null) {
				mRootView.removeView(mMultiDisplayRotateBtn);
			}
			mMultiDisplayRotateBtn = null;
		}
	}

	/**
	 * False when mView or its controller is missing; otherwise the controller's answer.
	 */
	public boolean isUsingXFlash () {
		boolean isUsingXFlash = false;
		if (mView != null) {
			CameraAppController controller = mView.getController();
			if (controller != null) {
				isUsingXFlash = controller.isUsingXFlash();
			}
		}
		return isUsingXFlash;
	}

	/**
	 * This and the methods that follow pass their call to the flash helper, and do nothing when
	 * XFlash was not in use at construction or the helper has been disposed.
	 */
	public void updateXFlashRemainingCountTopBar() {
		if (mFlashViewUtility != null) {
			mFlashViewUtility.updateXFlashRemainingCountTopBar();
		}
	}

	public void startXFlashChargingUi(int timeCounting_s) {
		if (mFlashViewUtility != null) {
			mFlashViewUtility.startXFlashChargingUi(timeCounting_s);
		}
	}

	public void setMovableButtonShow(boolean show){
		if(mFlashViewUtility !=null){
			mFlashViewUtility.setMovableButtonShow(show);
		}
	}

	public void setCaptureButtonHighlight(boolean highlight) {
		if (mFlashViewUtility != null) {
			mFlashViewUtility.setCaptureButtonHighlight(highlight);
		}	
	}
}
