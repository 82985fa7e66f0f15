/*
 * Drives the camera control bar. It picks the bar layout by mode, builds a self-timer countdown
 * overlay, and manages a lazily created alert text view whose items are shown directly but
 * dismissed through AlertDismissTask posted to the UI thread. The countDownMode flag set by
 * setSelfTimerMode and the self-timer layout's visibility together decide how gallery updates,
 * status controls and the back button icon behave during a countdown. Clicks pass through a chain
 * of state guards, then go either to the base bar or to handlePopupClick, which opens list menus
 * chosen by the current sub view type. Teardown runs through the two onDispatch variants, which
 * detach the bar layouts, clear alerts and remove the multi-display button.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.PartyModeListener;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.component.SwitchBar;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Size;
import com.teltario.camera.control.ListMenuControl;
import com.teltario.camera.control.ControlMarker;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.CameraBaseView.ClosePopupRequester;
import com.teltario.camera.view.bar.AlertTextView.AlertItem;

public class CameraBarView extends BaseBarView implements PartyModeListener, ControlMarker
{
	/**
	 * Resolved from the controller by attachController or initRightZone while still null, then
	 * used for view lookups, resources and posting dismiss tasks.
	 */
	protected Activity activity = null;

	protected StyleTextView selfTimerText = null;
	protected RotateLayout selfTimerLayout = null;
	/**
	 * Created on the first getAlertTextView call and set back to null by clearAlert; most methods
	 * skip alert work while it is null.
	 */
	protected AlertTextView alertTextView = null;

	/**
	 * True between setSelfTimerMode(true) and setSelfTimerMode(false); while true,
	 * updateGalleryBitmap bypasses the base class path.
	 */
	protected boolean countDownMode = false;

	/**
	 * Found in the activity or inflated into mainLayout by onViewReady, and dropped on every
	 * onDispatch(boolean) call.
	 */
	BarRelativeLayout secondBarLayout = null;

	/**
	 * Non-null only between showMultiDisplayButton and removeMultiDisplayButton; the null check
	 * makes showing idempotent.
	 */
	protected OptionButton multiDisplayButton = null;

	/**
	 * Every use is null-guarded, and both onDispatch variants call its own onDispatch before
	 * dropping the reference.
	 */
	private FloatingButtonController subPanel = null;

	public CameraBarView(CameraBaseView cameraBaseView) {
		super(cameraBaseView);

		if (cameraView != null && cameraView.getController() != null) {
			CameraAppController.isUsingXFlash();
		}

	}


	@Override
	protected int getLayoutResId() {

		// Returns -1 when the view or model is missing; NORMAL and AUTO_LOW_LIGHT share one
		// layout, pro modes get another, and any other mode falls back to the base class layout.
		int resId = -1;
		if (cameraView == null) return resId;

		CameraModel model = cameraView.getModel();
		if (null == model) return resId;

		Mode mode = model.getMode();

        switch (mode) {
        case NORMAL:
        case AUTO_LOW_LIGHT: resId = 2130968718; break;
        default:

        	if (CameraModel.isProMode(mode)) {
        		resId = 2130968724;
        	}
        	else {
        		resId = super.getLayoutResId();
        	}

        	break;
        }

		return resId;

	}


	@Override
	public void attachController(LeftMenu leftMenu) {

		super.attachController(leftMenu);

		if (null == activity) {
			activity = cameraView.getController().getActivity();
		}

		// The overlay is built only once; if the layout is not found, selfTimerText stays null so
		// the next attach retries, and this return also skips the multi-display check below.
		if (null == selfTimerText) {

			selfTimerLayout = (RotateLayout) activity.findViewById(2131820830);
			if (null == selfTimerLayout) return;

			// A customized position replaces centering with a fixed offset: each entry is taken as
			// dp and converted to pixels, so offsets {20, 40} at density 2.0 become 40 and 80
			// pixels, passed negated as the first two arguments of setOffsets.
			if (null != CameraCustomizeFeature.getSelfTimerPosition()) {
				int[] offsets = CameraCustomizeFeature.getSelfTimerPosition();

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selfTimerLayout.getLayoutParams();
				params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
				params.removeRule(RelativeLayout.CENTER_VERTICAL);

				int offsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsets[0], activity.getResources().getDisplayMetrics());
				int offsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsets[1], activity.getResources().getDisplayMetrics());
				selfTimerLayout.setOffsets(-offsetX, -offsetY, 0, 0);

				selfTimerLayout.invalidate();
			}

			// Tablet layouts rotate by 0 or 180 degrees and others by 90 or 270, the larger value
			// chosen when the controller reports reversed portrait.
			int rotation;
			if (Utility.isTabletLayout(activity)) {
				rotation = CameraAppController.isReversedPortrait() ? 180 : 0;
			}
			else {
				rotation = CameraAppController.isReversedPortrait() ? 270 : 90;
			}

			selfTimerLayout.setRotationDegrees(rotation);

			selfTimerText = (StyleTextView) selfTimerLayout.findViewById(2131820831);
		}

		// Creates the rotate button only when multi-display mode is on and no button exists yet.
		if (cameraView.getModel().isMultiDisplayMode()
				&& multiDisplayButton == null) {
			showMultiDisplayButton();
		}
	}


	@Override
	protected void onViewReady(Activity activity) {
		super.onViewReady(activity);

		// The second bar may already be in the activity; otherwise it is inflated into mainLayout
		// and looked up there, after which its insets are set.
		secondBarLayout = (BarRelativeLayout) activity.findViewById(2131821071);
		if (null == secondBarLayout) {
			Utility.inflateLayoutWithId(this.activity, mainLayout, 2130968733, 2131820842);
			secondBarLayout = (BarRelativeLayout) mainLayout.findViewById(2131821071);
		}

		updateBarLayout();
	}


	@Override
	public final void onShown() {

		super.onShown();

		// The gallery icon's animation is stopped only when the extra button is also present.
		if ((null != extraButton) && (null != galleryIcon)) {
			galleryIcon.stopAnimation();
		}
	}


	private void updateBarLayout() {

		if (null == secondBarLayout) return;

		// When the setting button is shown, the second bar gets a right inset equal to that
		// button's effective width, e.g. a 96-pixel-wide button gives (0, 0, 96, 0); otherwise its
		// margins are reset.
		if (shouldShowSettingButton() && (settingButton != null)) {
			int rightInset = settingButton.getEffectiveWidth();
			secondBarLayout.applyRightInset(0, 0, rightInset, 0);
		}
		else {
			secondBarLayout.resetMargins();
		}

		secondBarLayout.requestLayout();
	}


	public final AlertTextView getAlertTextView() {
		// Created on demand, so after clearAlert a later call builds a fresh instance.
		if (alertTextView == null)
			alertTextView = new AlertTextView(cameraView, this);
		return alertTextView;
	}


	protected AlertItem getAlertItemForMode() {

		// Picture zoom state outranks the mode; a missing model or a mode without an alert gives
		// null, which dismissModeAlert passes to dismissAlert and so clears every alert.
		AlertItem alertItem = null;

		if (null != cameraView.getModel()) {

			CameraModel model = cameraView.getModel();
			if (model.isPicZoomActive()) {
				alertItem = AlertItem.AT_PicZoomState;
			}
			else {
				Mode mode = model.getMode();
				switch (mode) {
				case NIGHT:
					if (CameraAppController.isUsingXFlash()) {
						alertItem = AlertItem.AT_NightMode;
					}
					else {
						alertItem = AlertItem.AT_NightMode;
					}
					break;

				case BEST_PIC:
					alertItem = AlertItem.AT_BestPicMode;
					break;

				case PIC_CLEAR:
					alertItem = AlertItem.AT_PicClearMode;
					break;

				case GIF:
					alertItem = AlertItem.AT_GIFMode;
					break;

				case DEFOCUS:
					alertItem = AlertItem.AT_DefocusMode;
					break;

				case PANO_SELFIE:
					alertItem = AlertItem.AT_PanoSelfieMode;
					break;

				default:
					alertItem = null;
					break;
				}
			}
		}

		return alertItem;
	}


	public final boolean showModeAlert() {

		AlertItem alertItem = getAlertItemForMode();
		return showAlert(alertItem);
	}

	/* 2ALOCK,3ALock has highest priority */
	public final boolean showAlert(AlertItem alertItem) {

		// Nothing is shown while a cling, an active toast or a menu is up, yet the method still
		// returns true, as it does on every path.
		if (cameraView.getController().isClingShowing() == false &&
			cameraView.hasActiveToast() == false && isMenuShown() == false) {
			try {
				getAlertTextView(); // make sure text view is not null

				// A pending AT_3ALock text outranks AT_2ALock, and either one is shown in place of
				// the requested item, which is then not shown.
				if (alertTextView != null && alertTextView.hasText(AlertItem.AT_3ALock)) {
					alertTextView.showItem(AlertItem.AT_3ALock, null);
				}
				else if (alertTextView != null && alertTextView.hasText(AlertItem.AT_2ALock)) {
					alertTextView.showItem(AlertItem.AT_2ALock, null);
				}
				else {	    //show other
					alertTextView.showItem(alertItem, null);
				}
			} catch (Exception e) {
				// Failures are only logged; the caller still gets true.
				Log.e("CameraApp", "still, showAlertTextView error", e);
			}
		}

		return true;
	}


	public boolean dismissModeAlert() {

		AlertItem alertItem = getAlertItemForMode();
		return dismissAlert(alertItem);
	}


	public final boolean dismissAlert(AlertItem alertItem) {
		try {
			// The dismissal goes through runOnUiThread, so when called from a background thread it
			// runs later and the task rechecks the view then; a null item clears every alert.
			if (alertTextView != null)
				activity.runOnUiThread(new AlertDismissTask(this, alertItem));

		} catch (Exception e) {
			Log.e("CameraApp", "still, dismissAlertTextView error", e);
		}

		return true;
	}


	public final void clearAlert() {

		// On the UI thread runOnUiThread runs the task at once, so items are cleared before the
		// view is released below; from another thread the task runs later, finds the field null
		// and does nothing.
		dismissAlert(null);

		if (alertTextView != null) {
			// The view is dispatched before the reference is dropped; the next getAlertTextView
			// builds a new one.
			alertTextView.onDispatch();
			alertTextView = null;
		}
	}


	public final synchronized void setSelfTimerMode(boolean countDownMode_) {

		// Without a status bar the call is ignored, countDownMode included.
		if (null == statusBar) return;

		this.countDownMode = countDownMode_;
		// Entering countdown hides the expanded status bar and clears alerts; leaving restores it
		// and lets pending alerts appear again.
		if (countDownMode_) {
			statusBar.setExpanded(View.INVISIBLE);
			if (alertTextView != null) {
				alertTextView.clearAll();
			}
		}
		else {
			statusBar.setExpanded(View.VISIBLE);
			if (alertTextView != null) {
				alertTextView.showNextPending();
			}
		}
	}


	/**
	 * Changes the checked state, not the enabled state, of the capture button, as the camera view
	 * does with its shutter.
	 */
	public final void setCaptureButtonsEnabled(boolean checked) {
		if (captureButton != null)
			captureButton.setChecked(checked);
	}


	public final synchronized void setPreviewOffset(int x, int y) {
		// Forwards the coordinates unchanged to the status bar's setFileCounter, and does nothing
		// when there is no status bar.
		if (statusBar == null)
			return;
		statusBar.setFileCounter(x, y);
	}


	@Override
	public void updateGalleryBitmap(Bitmap bitmap, boolean animate, boolean cropNeeded) {
		// During a self-timer countdown the bitmap goes straight to setGalleryBitmap instead of
		// through the base class update.
		if (countDownMode) {
			setGalleryBitmap(bitmap, animate, cropNeeded);
		} else {
			super.updateGalleryBitmap(bitmap, animate, cropNeeded);
		}
	}


	public synchronized void updateSelfTimerText(int count, boolean visible) 
	{
		if (selfTimerLayout == null) return;

		Log.v("CameraApp", "updateSelfTimerText, visible=" + visible);
		if (null == selfTimerLayout) return;

		// Visibility and the status controls change only on transitions: for counts 3, 2, 1 the
		// first call shows the layout and hides the controls, later calls only set the text, and
		// the first hidden call restores the controls.
		if (visible) {
			if (selfTimerLayout.getVisibility() != View.VISIBLE) {
				selfTimerLayout.setVisibility(View.VISIBLE);
				onStatusUpdateCompat(View.INVISIBLE);
			}
			selfTimerText.setText(String.valueOf(count));
		}
		else {
			if (selfTimerLayout.getVisibility() != View.GONE) {
				selfTimerLayout.setVisibility(View.GONE);
				onStatusUpdateCompat(View.VISIBLE);
			}
		}
	}


	@Override
	public void onStatusUpdateCompat(int visible) 
	{
		Log.v("CameraApp", "setVisibilityInSelfCountDownMode, visible=" + visible);
		// INVISIBLE marks a running countdown; any other value, VISIBLE or GONE alike, takes the
		// restore branch.
		if (visible == View.INVISIBLE) { //when counting down
			onStatusUpdate(visible);

			if (null != galleryIcon) {
				galleryIcon.setGalleryVisibility(visible);
			}

			ImageView modeView = getModeButtonView();
			if (null != modeView) {
				modeView.setVisibility(visible);
			}

			// Any open menu is dismissed when the countdown starts.
			dismissMenusFor(null);

			if (zoomZone != null) {
				zoomZone.setVisibility(visible);
			}

			if (backButton != null) {
				// The back button takes the same fixed icon that getIconResId returns while the
				// self-timer layout is visible.
				backButton.setImageResource(2130837693);
			}
		}
		else { //end of counting
			onStatusUpdate(visible);

			if (null != galleryIcon) {
				galleryIcon.setGalleryVisibility(visible);
			}

			ImageView modeView = getModeButtonView();
			if (null != modeView) {
				modeView.setVisibility(visible);
			}

			// After the status is shown again, onModeChanged recomputes the back button icon from
			// getIconResId; since updateSelfTimerText hides the layout first, the countdown icon
			// is replaced.
			onShowStatus();

			//Restore button icon
			Mode checkingMode = cameraView.getModel().getMenuMode(MenuType.MENU_CAMERA);
			onModeChanged(checkingMode);
		}

		// The sub panel follows the countdown visibility in both branches.
		if (null != subPanel) {
			subPanel.setVisibility(visible);
		}
	}


	@Override
	protected void setVisibilityInternal(int visibility, boolean dismissMenu) 
	{
		super.setVisibilityInternal(visibility, dismissMenu);

		// Alert text works inversely to the bar: it is hidden when the bar becomes visible, and
		// pending alerts resume for any other visibility.
		if (alertTextView != null) {
			if (visibility == View.VISIBLE) {
				alertTextView.hideAll();
			}
			else {
				alertTextView.showNextPending();
			}
		}

		// The rotate button and the sub panel simply follow the bar's visibility.
		if (null != multiDisplayButton) {
			multiDisplayButton.setVisibility(visibility);
		}

		if (null != subPanel) {
			subPanel.setVisibility(visibility);
		}
	}


	@Override
	public void onDispatch(boolean lightSleep) 
	{
		if (barLayout != null) {
			// A light sleep only drops the reference to barLayout and leaves it attached.
			// secondBarLayout is always detached together with barControl.
			if (!lightSleep) {
				detachGroup(barLayout);
			}
			barLayout = null;
		}

		// The party UI is cleared only when a second bar was attached, but that reference and
		// extraButton are dropped either way.
		if (secondBarLayout != null) {
			detachGroup(secondBarLayout);
			if (barControl != null) {
				barControl.clearPartyUi();
			}
		}
		secondBarLayout = null;
		extraButton = null;

		if (null != subPanel) {
			subPanel.onDispatch();
			subPanel = null;
		}

		// The rotate button is removed before the base class runs its own teardown.
		removeMultiDisplayButton();

		super.onDispatch(lightSleep);
	}


	@Override
	protected void initRightZone(RelativeLayout rootLayout) {
		super.initRightZone(rootLayout);

		// Resolves the activity here as well when attachController has not set it yet.
		if (null == activity) {
			activity = cameraView.getController().getActivity();
		}

		// Hide swich bar for still.
		SwitchBar switchBar = (SwitchBar) barLayout.findViewById(2131820700);
		if (null != switchBar) {
			switchBar.setVisibility(View.GONE);
		}

		// A still-capture intent or party mode disables the gallery and capture here; otherwise both
		// are enabled.
		if (cameraView.getModel().isStillCaptureIntent() || cameraView.getModel().isPartyMode()) {
			if (galleryIcon != null) {
				galleryIcon.setEnabled(false);
			}

			if (captureButton != null) {
				captureButton.setEnabled(false);
			}
		} else {
			if (galleryIcon != null) {
				galleryIcon.setEnabled(true);
			}

			if (captureButton != null) {
				captureButton.setEnabled(true);
			}
		}

		// The sub panel background is refreshed after the right zone is rebuilt.
		if (null != subPanel) {
			subPanel.updateBackground();
		}
	}


	protected int getIconResId() {

		// Precedence: the sub panel's icon, then the countdown icon while the self-timer layout is
		// visible, then a mode icon; -1 without a camera view.
		int resId = -1;
		if (null == cameraView) return resId;

		if (null != subPanel) {
			resId = subPanel.getButtonIconResource();
		}
		else if (selfTimerLayout != null && selfTimerLayout.getVisibility() == View.VISIBLE) {
			resId = 2130837693;
		}
		else {
			Mode mode = cameraView.getModel().getMode();

			// NORMAL, AUTO_LOW_LIGHT, PRO_NORMAL and VIDEO_PRO_NORMAL share one icon; every other
			// mode gets a second one.
			switch (mode) {
			case NORMAL:
			case AUTO_LOW_LIGHT:
			case PRO_NORMAL:
			case VIDEO_PRO_NORMAL:
				resId = 2130837655;
				break;
			default:
				resId = 2130837692;
				break;
			}
		}

		return resId;
	}


	@Override
	public final void onModeChanged(Mode currentMode) {

		super.onModeChanged(currentMode);

		// Also called from setEnabled and the countdown restore, so the back button icon tracks
		// getIconResId after each.
		if (null != backButton) {
			backButton.setImageResource(getIconResId());
		}
	}


	@Override
	public void setTouchEnabled(boolean enabled) {

		super.setTouchEnabled(enabled);

		// Whatever the value, pending alerts get another chance to show and the sub panel
		// recomputes its visibility.
		if (alertTextView != null) {
			alertTextView.showNextPending();
		}

		if (null != subPanel) {
			subPanel.updateVisibility();
		}
	}


	@Override
	public void onClose() {

		super.onClose();

		// Closing marks the bar paused, resets the mode button and hides all alerts.
		setPausedState(true);

		if (modeButton != null) {
			modeButton.reset();
		}

		if (alertTextView != null) {
			alertTextView.hideAll();
		}
	}


	@Override
	public void setEnabled(boolean enabled) {

		super.setEnabled(enabled);

		// A still-capture intent disables both capture and gallery whatever enabled says. With
		// party mode capture is off and gallery on. Otherwise only the gallery follows enabled here.
		if (cameraView.getModel().isStillCaptureIntent()) {
			if (captureButton != null) {
				captureButton.setEnabled(false);
			}

			if (galleryIcon != null) {
				galleryIcon.setEnabled(false);
			}
		} else if (cameraView.getModel().isPartyMode()) {
			if (captureButton != null) {
				captureButton.setEnabled(false);
			}

			if (galleryIcon != null) {
				galleryIcon.setEnabled(true);
			}
		} else if (galleryIcon != null) {
			galleryIcon.setEnabled(enabled);
		}

		// The flash control is only updated when enabling, where it follows the model's flash
		// availability; disabling leaves it untouched here.
		if (CameraCustomizeFeature.isSupportFlash() && enabled) {

			CameraModel model = cameraView.getModel();

			ImageView view = (ImageView) activity.findViewById(2131820810);

			if (null != view) {
				view.setEnabled(model.isFlashAvailable());
			}
		}

		// Refreshes the back button icon for the current mode.
		onModeChanged(cameraView.getModel().getMode());
	}


	@Override
	protected final ListMenuControl getOrCreateListMenu() {
		ListMenuControl menuControl = super.getOrCreateListMenu();
		if (null != menuControl) {
			// The bar registers itself as the menu callback on every non-null result.
			menuControl.setMenuCallback(this);
		}

		return menuControl;
	}


	@Override
	public void onClick(View view) {

		// Clicks are ignored unless the camera view exists, is not paused, is previewing and can
		// handle events, and no dialog is shown.
		if (null == cameraView) return;
		if (cameraView.isPaused()) return;
		if (cameraView.isPreviewing() == false) return;
		if (cameraView.canHandleEvents() == false) return;
		if (isDialogShown()) return;

		int id = view.getId();
		// While the bar is paused only three ids pass: the first only when it is a checked
		// OptionButton, the other two always.
		if (isPaused()) {
			switch (id) {
			case 2131820693:
				if ((view instanceof OptionButton) && ((OptionButton) view).isChecked())
					break;
				return;

			case 2131820699:
			case 2131820996:
				break;

			default:
				return;
			}
		}

		// Six ids go straight to the base class; every other id goes through handlePopupClick.
		switch (id) {
        default:
            handlePopupClick(view);
            break;

		case 2131820693:
		case 2131820695:
		case 2131820697:
		case 2131820699:
		case 2131820829:
		case 2131820996:
        	super.onClick(view);
        	break;

		}
	}


	protected void handlePopupClick(View view) 
	{
		int id = view.getId();
		CameraModel model = cameraView.getModel();

		// Four fixed ids open the video menu or the menu and return without reaching
		// super.onClick, as do the sub view icons handled below.
		switch (id) {
		case 2131821075:
		case 2131821074:
			showVideoMenu(view);
			return;
		case 2131820707:
		case 2131821073:
			onMenuClick(view);
			return;

		default:
			// Which icon ids apply depends on the current sub view type; the size menus pass the
			// current size's enumPos as the initial list position.
			if (subView instanceof CameraLeftMenu) {
				CameraLeftMenu stillBar = (CameraLeftMenu) subView;

				if (id == stillBar.sizeIconId) {

					Size imageMode = model.getMenuSize(CameraModel.getMenuType());
					Integer position = model.getMenuSize(CameraModel.getMenuType()).enumPos;
					super.showMenuWithItems(false, view, new Object[] { imageMode }, new int[] { 2131231015 }, false, position);
					return;

				} else if (id == stillBar.timerIconId) {	
					showListMenu(false, view, model.getDelayTime(), 2131230989, false, null);
					return;

				} else if (id == stillBar.gridIconId) {
					showListMenu(false, view, CameraModel.getDisplayType(), 2131231005, false, null);
					return;
				}
			}
			else if (subView instanceof VideoMenuBar) {

				VideoMenuBar videoBar = (VideoMenuBar) subView;

				if (id == videoBar.menuButtonId) {	
					showListMenu(false, view, model.getMenuSize(CameraModel.getMenuType()), 2131231006, false,
							Integer.valueOf(model.getMenuSize(CameraModel.getMenuType()).enumPos));
					return;

				} else if (id == videoBar.mmsButtonId) {
					showListMenu(false, view, CameraModel.getDisplayType(), 2131231005, false, null);
					return;

				} else if (id == videoBar.effectButtonId) {
					showListMenu(false, view, model.getEffect(), 2131230989, false, null);
					return;
				}
			}

			// Unmatched ids either close menus or reset the popup requester to DEFAULT, and then
			// fall through to the base class click.
			switch (id) {
			case 2131820695:
			case 2131820813:
				closeMenus();
				break;

			default:
				if (cameraView != null) {
					cameraView.setPopupRequester(ClosePopupRequester.DEFAULT);
				}
				break;
			}
		}

		super.onClick(view);
	}


	@Override
	public void onDispatch() {

		// Unlike onDispatch(boolean), this variant clears alerts after the base teardown; the sub
		// panel is released in both.
		super.onDispatch();

		clearAlert();

		if (null != subPanel) {
			subPanel.onDispatch();
			subPanel = null;
		}
	}


	@Override
	public void onOrientationChange(int degree) {

		super.onOrientationChange(degree);

		// Rotation is forwarded to the self-timer overlay, alert text, rotate button and sub panel
		// when each exists.
		if (selfTimerLayout != null) {
			selfTimerLayout.onOrientationChange(degree);
		}

		if (alertTextView != null) {
			alertTextView.onOrientationChange(degree);
		}

		if (null != multiDisplayButton) {
			multiDisplayButton.onOrientationChange(degree);
		}

		if (null != subPanel) {
			subPanel.onOrientationChange(degree);
		}
	}


	@Override
	public void onPartyModeEnabled(boolean enable) {
		// The enable flag is not used; the second bar's inset is recomputed from the current
		// setting button state.
		updateBarLayout();
	}


	public void showMultiDisplayButton() {

		// Returns without creating anything when a button exists, when mainLayout is missing or
		// when the drawable resource is not found.
		if (null != multiDisplayButton) return;
		if (null == mainLayout) return;

		Drawable drawable = null;

		try {
			drawable = activity.getResources().getDrawable(2130837675);
		} catch (Resources.NotFoundException e) {
			Log.e("CameraApp", "No resource found drawable btn_multidisplay_rotate");
			e.printStackTrace();
			return;
		}

		multiDisplayButton = new OptionButton(activity, null);
		multiDisplayButton.setImageDrawable(drawable);
		// The button is anchored bottom-left with margins read from dimension resources, and its
		// clicks go to a MultiDisplayRotateListener.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		params.bottomMargin = (int) activity.getResources().getDimension(2131361907);
		params.leftMargin = (int) activity.getResources().getDimension(2131361905);
		multiDisplayButton.setLayoutParams(params);
		mainLayout.addView(multiDisplayButton);

		MultiDisplayRotateListener listener = new MultiDisplayRotateListener(this);
		multiDisplayButton.setOnClickListener(listener);
	}


	public final void removeMultiDisplayButton() 
	{
		if (null == multiDisplayButton) return;

		// The click listener is detached and the view removed before the field is cleared, so
		// showMultiDisplayButton can create a new button.
		multiDisplayButton.setOnClickListener(null);

		if (null != mainLayout) {
			mainLayout.removeView(multiDisplayButton);
		}

		multiDisplayButton = null;
	}


	public final void setSubPanelEnabled(boolean enable) {

		// Both sub panel setters do nothing while no sub panel exists.
		if (null != subPanel) {
			subPanel.showButton(enable);
		}
	}


	public final void setSubPanelActive(boolean active) {

		if (null != subPanel) {
			subPanel.setButtonSelected(active);

		}
	}
}
