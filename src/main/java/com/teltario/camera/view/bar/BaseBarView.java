/*
 * Runs the camera screen's control bar: the right zone (capture, mode, pro-mode and gallery
 * buttons), the zoom zone and its slider, the status bar, a centered hint toast, the list and grid
 * menus, the settings popup and a shared dialog. The constructor takes the dialog,
 * attachController builds the zones through addZoneLayout, and onDispatch tears everything down
 * and nulls the shared references. Clicks and control events pass through this class, update model
 * settings or icons, and are then forwarded to cameraView. listMenu, gridMenu and settingView are
 * kept mostly exclusive through closeUnusedMenus. setEnabled requests made while paused are held
 * in enabledState until setPausedState(false) replays them.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraApp;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.component.BarLayoutListener;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.GalleryAnimController;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.OpticalZoomControl;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.OptionButton.ButtonStyle;
import com.teltario.camera.component.OptionTextButton;
import com.teltario.camera.component.PartyModeButtonController;
import com.teltario.camera.component.SlideRelativeLayout;
import com.teltario.camera.component.SliderBar;
import com.teltario.camera.component.StateCallback;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.SlowMotion480P;
import com.teltario.camera.config.SlowMotion720P;
import com.teltario.camera.config.SlowMotionAP;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.config.TopBarItem;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.control.ControlCallback;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.DialogControl.DialogStyle;
import com.teltario.camera.control.GridModeMenuControl;
import com.teltario.camera.control.ListMenuControl;
import com.teltario.camera.control.NotificationControl;
import com.teltario.camera.control.NotificationControl.NOTIFY_TYPE;
import com.teltario.camera.control.PartyModeControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.util.AnimationUtil;
import com.teltario.camera.util.SettingNotification;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.SettingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own buttons, to bar layout callbacks, to state changes and to menu control
 * events, so most user input on the bar comes back through these callback methods before it
 * reaches cameraView.
 */
public class BaseBarView extends BarView implements View.OnClickListener,
		BarLayoutListener, StateCallback, ControlCallback {

	/**
	 * Static, so every bar view instance shares one toast animation. showToastWithAnimation
	 * creates it lazily and releaseSharedToast is the only place that disposes of it.
	 */
	protected static AnimationUtil sharedAnimation = null;

	protected CameraBaseView cameraView = null;
	MainLayout mainLayout = null;

	LeftMenu subView = null;
	RelativeLayout barLayout = null;
	RelativeLayout subTopZone = null;

	protected RelativeLayout rightZone = null;
	protected RelativeLayout bottomZone = null;
	StatusBar statusBar = null;

	protected RelativeLayout zoomZone = null;
	protected SliderBar zoomSlider = null;
	protected StyleTextView zoomText = null;

	protected GalleryAnimController galleryIcon = null;

	protected DialogControl mDialog = null;

	protected ListMenuControl listMenu = null;
	protected GridModeMenuControl gridMenu = null;
	
	protected SettingView settingView = null;

	/**
	 * Posts hideTask for the zoom zone auto-hide. onDispatch sets it to null, so
	 * setZoomZoneVisible(true) with auto-hide on must not run after teardown.
	 */
	protected Handler handler = new Handler();
	protected OptionButton captureButton = null;
	protected OptionButton backButton = null;
	protected OptionButton modeButton = null;
	protected OptionButton settingButton = null;
	protected OptionButton extraButton = null;
	protected OptionButton proModeButton = null;
	protected OptionTextButton hintButton = null;

	/**
	 * Set only in the constructor, and only when the controller reports an extra-large screen.
	 */
	protected boolean swipeEnabled = false;
	
	/**
	 * mEnabled is the state currently applied to the views. enabledState is the state to reapply
	 * when a pause ends, so an enable request made while paused is not lost.
	 */
	protected boolean mEnabled = true;
	protected boolean enabledState = true;
	protected boolean paused = false;
	protected boolean toastEnabled = true;
	/**
	 * Set by setTouchEnabled and cleared by onClose, so onClose closes popups at most once for
	 * each resume.
	 */
	private boolean viewResumed = false;

	private boolean galleryVisible = false;
	private boolean sliderVisible = false;
	/**
	 * Holds the result of the last showBitmap or postBitmap call. refreshGalleryIcon replays the
	 * hint animation only while this is true.
	 */
	boolean galleryIconShown = false;
	/**
	 * A value of -1 in index 0 means "not measured yet". isTouchOutside and getZoomRect fill these
	 * arrays on first use and then keep reusing the cached coordinates.
	 */
	int[] rightZoneLocation = new int[] { -1, -1 };
	int[] bottomZoneLocation = new int[] { -1, -1 };
	/**
	 * Uptime of the last show that rescheduled the auto-hide. setZoomZoneVisible uses it to
	 * reschedule at most once per second.
	 */
	protected long lastShowTime = 0;
	protected boolean autoHideEnabled = true;
	protected boolean orientationEnabled = true;
	protected PartyModeControl barControl = null;
	protected PartyModeButtonController barController = null;
	protected String modeTitle = null;
	protected Rect zoomRect = null;
	
	protected Runnable hideTask = new DelayedHideTask(this);

	/**
	 * Gets the dialog from cameraView's activity right away, so cameraView must already have a
	 * controller and an activity when the bar view is built.
	 */
	public BaseBarView(CameraBaseView cameraView) {
		this.cameraView = cameraView;
		if (CameraAppController.isScreenXLargeFlag())
			swipeEnabled = true;
		mDialog = DialogControl.getInstance(cameraView.getController()
				.getActivity());
	}

	/** Release the shared toast animation */
	public static void releaseSharedToast() {
		// Lets the next toast build a fresh animation. Without this call the static animation
		// would keep referring to an old hint view.
		if (sharedAnimation != null)
			sharedAnimation.onDispatch();
		sharedAnimation = null;
	}

	/**
	 * Dispatches the LeftMenu with keepCam first and clears it, so the later onDispatch() skips
	 * it. barLayout is detached from its parent only when keepCam is false. Either way the
	 * reference is dropped before the full teardown.
	 */
	public void onDispatch(boolean keepCam) {
		if (subView != null) {
			subView.onDispatch(keepCam);
			subView = null;
		}
		if (barLayout != null) {
			if (!keepCam)
				detachGroup((ViewGroup) barLayout);
			barLayout = null;
		}
		Log.v("CameraApp", "BaseView::onDispatch(), keepCam=" + keepCam);
		onDispatch();
	}

	@Override
	public void onDispatch() {
		// This runs before cameraView is nulled below, because resetButtonsAndDialog reads the
		// model through cameraView to decide whether to re-enable the capture button.
		resetMenus();
		resetButtonsAndDialog();
		if (galleryIcon != null) {
			galleryIcon.onDispatch();
			galleryIcon = null;
		}
		if (zoomSlider != null) {
			zoomSlider.onDispatch();
			zoomSlider = null;
		}
		if (subView != null) {
			subView.onDispatch(false);
			subView = null;
		}
		if (statusBar != null) {
			statusBar.onDispatch();
			statusBar = null;
		}

		// Callbacks are removed before the handler is dropped, so a pending hideTask cannot run
		// against a torn-down view.
		if (handler != null) {
			handler.removeCallbacks(hideTask);
		}
		hintButton = null;
		modeTitle = null;
		// After this, showDialog and showDialogWithArgs skip the dialog, and isDialogShown returns
		// false.
		mDialog = null;
		handler = null;
		mainLayout = null;
		cameraView = null;
		barControl = null;
		barController = null;
		zoomRect = null;
	}

	/**
	 * Returns early when the view has already been dispatched (cameraView is null) or no LeftMenu
	 * is given. The LeftMenu is initialized first because its menu container and button bar become
	 * subTopZone and bottomZone.
	 */
	public void attachController(LeftMenu view) {
		if (cameraView == null || view == null)
			return;
		Log.v("CameraApp", "BaseView::onInit()");
		Activity activity = cameraView.getController().getActivity();
		mainLayout = Utility.findMainLayoutSafe(activity);
		subView = view;
		subView.onInit();
		subTopZone = subView.menuContainer;
		bottomZone = subView.buttonBar;
		zoomZone = (RelativeLayout) activity
				.findViewById(R.id.slider_zoom_zone);
		RelativeLayout mainZone = (RelativeLayout) activity
				.findViewById(R.id.view_mainlayout);
		int ires = this.getLayoutResId();
		// When the main layout does not yet contain this theme's layout id, any leftover bar_zone
		// is removed. initRightZone then finds no bar and inflates this view's own layout.
		if (ires > 0) {
			if (mainZone != null) {
				ViewGroup vg = mainZone;
				if (vg.findViewById(ires) == null) {
					Log.v("CameraApp", "base view, initiateZone not found"
							+ ires);
					vg = (ViewGroup) vg.findViewById(R.id.bar_zone);
					if (vg != null)
						((ViewGroup) vg.getParent()).removeView(vg);

				}
			}
		}
		// The right zone is built before the zoom zone because the zoom zone's right margin is
		// read from barLayout's parent, and barLayout is assigned in initRightZone.
		addZoneLayout(BarView.ZONE.RightZone, rightZone);
		addZoneLayout(BarView.ZONE.ZoomZone, zoomZone);

		// Subclass hook. It runs after both zones exist and before the hint button is added.
		onViewReady(activity);
		if (FeatureEnabler.isSwipeToSwitchCameraEnabled())
			addHintButton(activity);

		// The gallery controller is created in initRightZone. If setBarControl has not run yet,
		// barController is null here, and setBarControl attaches it later.
		if (galleryIcon != null) {
			galleryIcon.addCallback(barController);
		}
	}

	/**
	 * Reuses a view already carrying this id in the activity, so a later bar view does not stack a
	 * second overlay. Needs mainLayout, which attachController assigns first.
	 */
	protected final void addHintButton(Activity ctx) {
		if (ctx == null || hintButton != null)
			return;
		View v = ctx.findViewById(1988251649);
		if (v == null) {
			// The overlay fills the parent, is centered, has no text, starts GONE and is not
			// clickable, so it only becomes visible when showToastWithAnimation sets a message.
			hintButton = new OptionTextButton(ctx, null);
			hintButton.setId(1988251649);
			hintButton.setVisibility(View.GONE);
			hintButton.setText("");
			hintButton.setTextSize((int) ctx.getResources().getDimension(
					R.dimen.option_text_size));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			hintButton.setLayoutParams(lp);
			hintButton.setClickable(false);
			hintButton
					.setFontPath("sans-serif-thin");
			hintButton.setBackgroundColor(0xDE000000);
			// Uses mainLayout directly, so attachController must already have set it.
			mainLayout.addView(hintButton);
		} else {
			hintButton = (OptionTextButton) v;
			// The background is applied in both branches, so a reused view gets the same look as a
			// freshly created one.
			hintButton.setBackgroundColor(0xDE000000);
		}
	}

	/**
	 * Subclass hook. The default null makes showToast use the shared slide animation instead of a
	 * custom one.
	 */
	protected Animation getToastAnimation() {
		return null;
	}

	public void showToast(String msg) {
		showToastWithAnimation(msg, getToastAnimation());
	}

	/**
	 * Does nothing when no hint view exists, for example when swipe-to-switch is off. A given
	 * animation is started directly. Otherwise the shared animation is created once, with a travel
	 * distance of three times the larger display side (a larger side of 1920 gives 5760) and half
	 * its default duration. Later calls re-target it at the current hint view. Any running frame
	 * animation on the view's drawable is stopped first so it does not fight the slide.
	 */
	public final void showToastWithAnimation(String msg, Animation anim) {
		if (hintButton != null) {
			hintButton.setVisibility(View.VISIBLE);
			hintButton.setText(msg);
			hintButton.clearAnimation();
			if (anim != null)
				hintButton.startAnimation(anim);
			else {
				CameraApp app = this.cameraView.getController().getActivity();
				CameraModel model = cameraView.getModel();
				if (sharedAnimation == null) {
					sharedAnimation = new AnimationUtil(app, hintButton,
							model.getDisplayLarger() * 3, true);
					sharedAnimation.setDuration(sharedAnimation.getDuration() / 2);
				} else
					sharedAnimation.initAnimations(app, hintButton,
							model.getDisplayLarger() * 3, true);
				Drawable d = hintButton.getDrawable();
				if (d != null && d instanceof AnimationDrawable) {
					AnimationDrawable ad = (AnimationDrawable) d;
					ad.stop();
					ad.unscheduleSelf(ad);
				}
				sharedAnimation.startShowAnimation();
			}
		}
	}

	/**
	 * The hide animation starts only when the view is visible. The text is then cleared and the
	 * view set to GONE right away.
	 */
	public final void hideToast() {
		if (hintButton != null) {
			if (sharedAnimation != null && hintButton.getVisibility() == View.VISIBLE)
				sharedAnimation.startHideAnimation();
			hintButton.setText("");
			hintButton.setVisibility(View.GONE);
			hintButton.clearAnimation();
		}
	}

	/**
	 * barControl must not be null, because its party UI is read at once. The gallery controller,
	 * if it already exists, gets that UI as a callback.
	 */
	public void setBarControl(PartyModeControl barControl) {
		this.barControl = barControl;
		barController = barControl.getPartyUi();
		if (galleryIcon != null) {
			galleryIcon.addCallback(barController);
		}
	}

	protected void onViewReady(Activity activity) {
	}

	public void onShown() {
	}

	public void onHidden() {
	}

	/**
	 * Hides the setting button unless it is the view that was selected, and lets the party
	 * controller hide itself when the selection lies outside it.
	 */
	public void onViewSelected(View view) {
		hideSettingButtonExcept(view);
		if (barController != null)
			barController.hideIfOutside(view);
	}

	public void onCaptureStart() {
		onLayoutUpdate();
		if (barController != null)
			barController.hidePartyButton();
	}

	/**
	 * Party visibility follows the model's party-mode flag each time the preview becomes ready.
	 */
	public void onPreviewReady() {
		showSettingButton();
		if (barController != null && cameraView != null)
			barController.setPartyVisible(cameraView.getModel().isPartyMode());
	}

	public void showSettingButton() {
		if (settingButton != null)
			settingButton.setVisibility(View.VISIBLE);
	}

	public void hideSettingButtonExcept(View view) {
		if (settingButton != null && view != settingButton)
			settingButton.setVisibility(View.INVISIBLE);
	}

	public void onLayoutUpdate() {
	}

	/**
	 * Only the slow-motion AP, time-lapse and slow-motion modes produce a table. Each table row
	 * holds an image resource at index 0 and an enum ordinal at index 2. The row whose ordinal
	 * matches the current value gives the icon. Example: if the current value has ordinal 2 and
	 * row 1 holds 2 at index 2, the icon becomes row 1's resource and the method returns true.
	 * Other modes, or a value not found in the table, leave the ImageView unchanged and return
	 * false.
	 */
	protected boolean setModeIcon(ImageView iv, Mode mode) {
		boolean ret = false;
		int value = 0xffffff;
		CameraParam param = CameraModel.getParam();
		int[][] valueTable = null;
		CameraModel model = cameraView.getModel();
		switch (mode) {
		case VIDEO_SLOW_MOTION_AP:
			if (model.getSlowMotionAp() != null) {
				value = model.getSlowMotionAp().ordinal();
				valueTable = CameraParam.getResourceListByMenuType(param,
						model.getSlowMotionAp());
			}
			break;
		case VIDEO_TIME_LAPSE_INTERVAL:
			if (model.getTimeLapseInterval() != null) {
				value = model.getTimeLapseInterval().ordinal();
				valueTable = CameraParam.getResourceListByMenuType(param,
						model.getTimeLapseInterval());
			}
			break;
		case VIDEO_SLOW_MOTION:
			// Slow motion depends on the video size: a 480 slow size reads the 480P setting, a 720
			// slow size reads the 720P setting, and any other size leaves the table null.
			Size size = model.getMenuSize(MenuType.MENU_VIDEO);
			if (CameraModel.is480SlowSize(size)) {
				value = CameraModel.getSlowMotion480P().ordinal();
				valueTable = CameraParam.getResourceListByMenuType(param,
						CameraModel.getSlowMotion480P());
			} else if (CameraModel.is720SlowSize(size)) {
				value = CameraModel.getSlowMotion720P().ordinal();
				valueTable = CameraParam.getResourceListByMenuType(param,
						CameraModel.getSlowMotion720P());
			}
			break;
		}
		if (iv != null && valueTable != null && value != 0xffff) {
			int index = 0xffff;
			int len = valueTable.length;
			for (int i = 0; i < len; i++) {
				if (valueTable[i][2] == value) {
					index = i;
					break;
				}
			}
			if (index != 0xffff) {
				iv.setImageResource(valueTable[index][0]);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Scans from the topmost child down, so with duplicate zoom_zone ids the highest index wins.
	 * Returns -1 when mainLayout is unset or no child matches.
	 */
	public final int findZoomZoneIndex() {
		if (mainLayout != null) {
			int count = mainLayout.getChildCount();
			View v = null;
			for (int i = count - 1; i >= 0; i--) {
				v = mainLayout.getChildAt(i);
				if (v != null) {
					if (v.getId() == R.id.zoom_zone)
						return i;
				}
			}
		}
		return -1;
	}

	public final LeftMenu getSubView() {
		return this.subView;
	}

	/**
	 * Subclasses return their theme's bar layout. attachController also uses this id to decide
	 * whether an existing bar must be replaced.
	 */
	protected int getLayoutResId() {
		return R.layout.theme_standard_bar;
	}

	/**
	 * Reuses the bar_zone already in the activity when there is one. Otherwise it inflates
	 * getLayoutResId() into the main layout under the initiate_zone id and looks both zones up
	 * again. This instance becomes the bar's layout listener, so onLayoutChanged receives its
	 * first layout.
	 */
	protected void initRightZone(RelativeLayout zone) {
		Activity activity = cameraView.getController().getActivity();
		CameraModel model = null;
		if (cameraView != null)
			model = cameraView.getModel();
		barLayout = (RelativeLayout) activity.findViewById(R.id.bar_zone);
		rightZone = (RelativeLayout) activity.findViewById(R.id.right_zone);
		if (barLayout == null) {
			RelativeLayout mainZone = (RelativeLayout) activity
					.findViewById(R.id.view_mainlayout);
			Utility.inflateLayoutWithId(activity, mainZone,
					getLayoutResId(), R.id.initiate_zone);
			barLayout = (RelativeLayout) mainZone.findViewById(R.id.bar_zone);
			rightZone = (RelativeLayout) activity
					.findViewById(R.id.right_zone);
		}
		if (barLayout != null)
			((BarRelativeLayout) barLayout).setLayoutListener(this);
		if (rightZone != null) {
			OptionButton button = (OptionButton) rightZone
					.findViewById(R.id.gallery_icon);
			if (button != null) {
				// The gallery controller is built once and only re-pointed at a newly found button
				// on later calls, which keeps its state across zone rebuilds.
				if (galleryIcon == null) {
					CameraApp app = cameraView.getController().getActivity();
					galleryIcon = new GalleryAnimController(app,
							Utility.findMainLayoutSafe(app), button, this);
					galleryIcon.clearOptionButton();
				} else {
					galleryIcon.setOptionButton(button);
				}
				// The button starts cleared, so the gallery is marked hidden to match until
				// setGalleryMode(true) is called.
				galleryVisible = false;
			}

			captureButton = (OptionButton) rightZone
					.findViewById(R.id.capture_button);
			backButton = (OptionButton) rightZone
					.findViewById(R.id.back_button);
			modeButton = (OptionButton) rightZone
					.findViewById(R.id.mode_button);
			// With TalkBack on, the mode button is taken out of the layout, but its reference is
			// still kept and styled below.
			if (model != null && model.isTalkBackOn() && modeButton != null)
				rightZone.removeView(modeButton);
			if (modeButton != null) {
				if (Utility.isAttSku())
					modeButton.setStyle(ButtonStyle.TEXT, false);
				else
					modeButton.setStyle(ButtonStyle.IMAGE, false);
			}
			updateProButton(rightZone);
		}
		updateSettingButton();
	}

	/**
	 * The current camera id indexes the per-camera support arrays. The pro button is offered when
	 * either the still or the video pro mode is supported on this camera. In NORMAL it shows the
	 * pro icon. In either pro mode it shows the auto icon, since a click switches back. In any
	 * other mode it is hidden. When pro is unsupported, the button is hidden and the reference
	 * dropped.
	 */
	private void updateProButton(RelativeLayout rightZone) {
		if (rightZone != null) {
			boolean enabled = false;
			int index = CameraModel.getCameraId();
			if (CameraCustomizeFeature.getModeSupportedList(Mode.PRO_NORMAL)[index]
					|| CameraCustomizeFeature.getModeSupportedList(Mode.VIDEO_PRO_NORMAL)[index])
				enabled = true;
			if (enabled) {
				proModeButton = (OptionButton)
						rightZone.findViewById(R.id.pro_mode_button);
				if (proModeButton != null) {
					Drawable icon = null;
					switch (cameraView.getModel().getMode()) {
						case NORMAL:
							icon = cameraView.getController().getActivity()
									.getDrawable(R.drawable.pro_mode_button);
							proModeButton.setOnClickListener(this);
							proModeButton.setVisibility(View.VISIBLE);
							break;
						case PRO_NORMAL:
						case VIDEO_PRO_NORMAL:
							icon = cameraView.getController().getActivity()
									.getDrawable(R.drawable.btn_auto_b_n);
							proModeButton.setOnClickListener(this);
							proModeButton.setVisibility(View.VISIBLE);
							break;
						default:
							proModeButton.setVisibility(View.GONE);
					}
					if (icon != null)
						proModeButton.setImageDrawable(icon);
				}
			} else {
				if (proModeButton != null) {
					proModeButton.setVisibility(View.GONE);
					proModeButton = null;
				}
			}
		}
	}

	/**
	 * Looks the button up in mainLayout, so attachController must have run first. When the
	 * subclass does not want the button, it is left INVISIBLE and the reference dropped, which
	 * turns showSettingButton and hideSettingButtonExcept into no-ops. Otherwise it is aligned
	 * with the right zone and pushed left by the bar's effective width.
	 */
	protected void updateSettingButton() {
		if (rightZone != null) {
			if (settingButton == null)
				settingButton = (OptionButton) mainLayout
						.findViewById(R.id.preview_setting_button);
			if (settingButton != null) {
				settingButton.restoreMargins();
				settingButton.setOnClickListener(this);
				settingButton.setVisibility(shouldShowSettingButton() ? View.VISIBLE : View.INVISIBLE);
				if (!shouldShowSettingButton()) {
					settingButton = null;
					return;
				}
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
						settingButton.getLayoutParams();
				lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.right_zone);
				lp.rightMargin = ((BarRelativeLayout) barLayout.getParent())
						.getEffectiveWidth();
				settingButton.requestLayout();
				settingButton.setImageResource(R.drawable.preview_setting_b_n);
			}
		}
	}

	/**
	 * Subclasses that show a settings button on the preview return true.
	 */
	protected boolean shouldShowSettingButton() {
		return false;
	}

	/**
	 * Hiding also cancels any slide in progress. Showing reschedules the auto-hide at most once
	 * per second. Example: a show at t=0 schedules a hide at 2000 ms; a show at 500 is ignored, so
	 * the hide still happens at 2000; a show at 1200 moves the hide to 3200.
	 */
	public synchronized void setZoomZoneVisible(boolean show) {
		if (zoomZone != null) {
			int state = show ? View.VISIBLE : View.GONE;
			zoomZone.setVisibility(state);
			setGroupEnabled(zoomZone, show);
			if (!show) {
				if (zoomSlider != null)
					zoomSlider.cancelSlide();
			}
		}
		if (autoHideEnabled && show) {
			if ((SystemClock.uptimeMillis() - lastShowTime) >= 1000) {
				lastShowTime = SystemClock.uptimeMillis();
				handler.removeCallbacks(hideTask);
				handler.postDelayed(hideTask, 2000L);
			}
		}
	}

	/**
	 * getLocationOnScreen gives x then y. In a portrait UI the two are swapped, so index 0 holds
	 * the screen y. The result is true whenever the zone exists, whatever its position.
	 */
	private boolean updateRightZoneLocation() {
		boolean valid = false;
		if (rightZone != null) {
			rightZone.getLocationOnScreen(rightZoneLocation);
			if (!CameraAppController.isLandscapeUi()) {
				int tmp = rightZoneLocation[0];
				rightZoneLocation[0] = rightZoneLocation[1];
				rightZoneLocation[1] = tmp;
			}
			valid = true;
		}
		return valid;
	}

	private boolean updateBottomZoneLocation() {
		boolean valid = false;
		if (bottomZone != null) {
			bottomZone.getLocationOnScreen(bottomZoneLocation);
			if (!CameraAppController.isLandscapeUi()) {
				int tmp = bottomZoneLocation[0];
				bottomZoneLocation[0] = bottomZoneLocation[1];
				bottomZoneLocation[1] = tmp;
			}
			valid = true;
		}
		return valid;
	}

	/**
	 * The status bar is created once. Every call then asks for it to be shown, which
	 * setInfoVisible may still refuse.
	 */
	protected void initStatusBar() {
		if (statusBar == null) {
			statusBar = new StatusBar(cameraView, this);
			statusBar.onInit();
		}
		setInfoVisible(true);
	}

	/**
	 * Does nothing with TalkBack on. Hiding is always allowed, but showing needs no open menu,
	 * dialog or setting popup. The NONE and GRID display types keep the bar GONE even when
	 * visibility is requested. On show, the bar is refreshed, rotated when orientation handling is
	 * on, and given the mode title.
	 */
	public final void setInfoVisible(boolean visible) {
		CameraModel model = null;
		if (cameraView != null)
			model = cameraView.getModel();
		if (model != null && model.isTalkBackOn())
			return;
		if (statusBar != null && (canShowStatus() || !visible)) {
			int state = View.GONE;
			switch (CameraModel.getDisplayType()) {
				case DISPLAY_NONE:
				case DISPLAY_GRID:
					break;
				default:
					state = visible ? View.VISIBLE : View.GONE;
					break;
			}
			statusBar.setVisibility(state);
			if (visible) {
				statusBar.update();
				if (orientationEnabled)
					statusBar.onOrientationChange(CameraAppController
							.getAppOrientation());
				updateModeTitle(cameraView.getModel().getMode());
			}
		}
	}

	/**
	 * The slider is looked up lazily. With no ratios and index 0 nothing is applied. The count
	 * comes from the parameters' build number: a count of 0 (or no parameters) skips the slider;
	 * below 14 the given ratios are used unchanged; from 14 up, optical zoom builds its own table
	 * at the index, and otherwise a null table with the index is set.
	 */
	public void setZoomValues(float[] zoomRatios, int vel, float distance,
			int index) {
		if (zoomZone != null) {
			if (zoomSlider == null) {
				zoomSlider = (SliderBar) cameraView.getController().getActivity()
						.findViewById(R.id.zoom_seek);
			}
			if (zoomRatios == null && index == 0)
				return;
			CameraParam param = CameraModel.getParam();
			int count = 0;
			if (param != null)
				count = param.mBuildNumber;
			if (zoomSlider != null && count > 0) {
				if (count < 14) 
					zoomSlider.setZoomTable(zoomRatios, 0, -1);
				else {
					if (CameraCustomizeFeature.isSupportOpticalZoom()) {
						float[] ratios = OpticalZoomControl.computeZoomTable(
								cameraView.getModel(), index);
						zoomSlider.setZoomTable(ratios, 0, index);
						zoomSlider.setOpticalZoomEnabled(true);
						zoomSlider.requestLayout();
					} else
						zoomSlider.setZoomTable(null, 0, index);
				}
				zoomSlider.setValue(distance);
				zoomSlider.setMenuControlListener(this);
				zoomSlider.postInvalidate();
			}
		}
	}

	/**
	 * For RightZone, initRightZone runs and the zone it found replaces the argument, so the final
	 * loop wires that zone's children. For ZoomZone, the slide layout is inflated once when
	 * optical zoom is supported, and the plain layout otherwise. It is then centered vertically at
	 * the right edge, clear of the bar's width. Auto-hide decides whether it starts hidden or
	 * shown.
	 */
	@Override
	protected void addZoneLayout(BarView.ZONE zone, RelativeLayout layout) {
		switch (zone) {
		case RightZone:
			initRightZone(layout);
			layout = rightZone;
			break;
		case ZoomZone:
			Activity activity = cameraView.getController().getActivity();
			ViewGroup vg = null;
			if (this.zoomZone == null) {
				int resId = R.layout.theme_zoom_bar;
				if (CameraCustomizeFeature.isSupportOpticalZoom())
					resId = R.layout.theme_zoom_bar_slide;
				Utility.inflateLayoutNoLayout(activity, mainLayout,
						resId, R.id.zoom_zone, false);
				this.zoomZone = (RelativeLayout) activity
						.findViewById(R.id.slider_zoom_zone);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
						this.zoomZone.getLayoutParams();
				lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				if (barLayout != null)
					lp.rightMargin = ((BarRelativeLayout) barLayout.getParent())
							.getEffectiveWidth();
				mainLayout.requestLayout();
			}
			vg = (ViewGroup) this.zoomZone;
			this.setClickListeners(vg);
			if (vg != null) {
				zoomText = (StyleTextView) vg.findViewById(R.id.zoom_label);
				if (zoomText != null)
					zoomText.setStyleEnabled(true);
				// A click on the zoom zone's own background goes straight to cameraView, while its
				// children are wired to this class.
				vg.setOnClickListener(cameraView);
				if (autoHideEnabled)
					setZoomZoneVisible(false);
				else
					setZoomZoneVisible(true);
			}
			break;
		default:
		}
		if (layout != null) {
			this.setClickListeners(layout);
		}
	}

	/**
	 * Only TopZone is handled here. It creates the status bar on demand and refreshes it with the
	 * current mode title. Other zones are ignored.
	 */
	@Override
	protected void removeZoneLayout(BarView.ZONE zone, RelativeLayout layout) {
		switch (zone) {
		case TopZone:
			if (statusBar == null)
				initStatusBar();
			if (statusBar != null) {
				statusBar.update();
				updateModeTitle(cameraView.getModel().getMode());
			}
			break;
		default:
		}
	}

	/**
	 * The group is removed from its parent first and its children cleared afterward, so a
	 * parentless group is still emptied.
	 */
	protected void detachGroup(ViewGroup vg) {
		ViewGroup p = (ViewGroup) vg.getParent();
		if (p != null)
			p.removeView(vg);
		Utility.removeChildViews(vg);
	}

	/**
	 * Only direct children get this listener. Views nested deeper keep whatever listener they had.
	 */
	protected final void setClickListeners(ViewGroup vg) {
		if (vg != null) {
			int len = vg.getChildCount();
			for (int i = 0; i < len; i++)
				vg.getChildAt(i).setOnClickListener(this);
		}
	}

	public final void setSliderVisible(boolean visible) {
		sliderVisible = visible;
	}

	/**
	 * The && chain is evaluated before the ?: operator, so the slider flag counts only while
	 * cameraView and its controller exist and the user is logged in. In every other case the
	 * result is false.
	 */
	public final boolean isSliderShown() {
		return cameraView != null && cameraView.getController() != null
				&& ZenCircleManager.isLoggedIn() ? sliderVisible : false;
	}

	/**
	 * Falls back to looking up barLayout when initRightZone did not find the capture button, and
	 * caches the result.
	 */
	public final ImageView getCaptureButtonView() {
		if (captureButton == null && barLayout != null)
			captureButton = (OptionButton) barLayout
					.findViewById(R.id.capture_button);
		return captureButton;
	}

	public final ImageView getModeButtonView() {
		return modeButton;
	}

	public final void resetGalleryIcon() {
		if (galleryIcon != null) {
			galleryIcon.resetState();
			galleryIconShown = false;
		}
	}

	public final void setGalleryIconEnabled(boolean enabled) {
		if (galleryIcon != null) {
			galleryIcon.setAllowShow(true);
		}
	}

	/**
	 * showBitmap updates the icon at once, while setGalleryBitmap uses postBitmap. Both record
	 * whether the icon ended up shown.
	 */
	public void updateGalleryBitmap(Bitmap bmp, boolean animate,
			boolean forceShow) {
		if (galleryIcon != null) {
			galleryIconShown = galleryIcon.showBitmap(bmp,
					animate, forceShow);
			Log.d("CameraApp", "baseView, update GalleryIcon Finish!");
		}
	}

	public final void setGalleryBitmap(Bitmap bmp, boolean animate,
			boolean extracted) {
		if (galleryIcon != null) {
			galleryIconShown = galleryIcon.postBitmap(bmp, animate);
		}
	}

	public final boolean isGalleryVisible() {
		return this.galleryVisible;
	}

	/**
	 * Showing restores the option button and hiding clears it. Without a gallery controller the
	 * flag is left unchanged.
	 */
	public final void setGalleryMode(boolean visible) {
		if (galleryIcon != null) {
			if (visible) {
				this.galleryVisible = true;
				galleryIcon.resetOptionButton();
			} else {
				galleryIcon.clearOptionButton();
				this.galleryVisible = false;
			}
		}
	}

	public final void refreshGalleryIcon() {
		if (galleryIcon != null && galleryIconShown)
			galleryIcon.showHintAnimation();
	}

	/**
	 * With preview time off, the capture result is only previewed by the gallery icon; this ends
	 * that preview's animation and hint at once.
	 */
	public final void dismissPreview() {
		if (galleryIcon != null)
			galleryIcon.stopAnimation();
	}

	public final void setStatusIcon(Context ctx, int resId) {
		if (statusBar != null) {
			statusBar.setGpsIcon(ctx.getResources().getDrawable(resId));
		}
	}

	public final void refreshStatusBar() {
		if (statusBar != null) {
			statusBar.updateLowBattery();
		}
	}

	@Override
	public final StatusBar getOverlay() {
		return statusBar;
	}

	@Override
	public final void onDestroy() {
		if (statusBar != null) {
			statusBar.update();
		}
	}

	@Override
	public final void bindItem(TopBarItem item) {
		if (statusBar != null) {
			statusBar.updateItem(item);
		}
	}

	public void onModeChanged(Mode mode) {
		if (cameraView == null)
			return;
	}

	/**
	 * A still-capture intent always keeps capture disabled. While a dialog is open, only disabling
	 * takes effect; enabling waits until the dialog is gone and resetButtonsAndDialog re-enables
	 * the button.
	 */
	public void setCaptureEnabled(boolean enabled) {
		if (cameraView == null || captureButton == null)
			return;
		if (cameraView.getModel().isStillCaptureIntent())
			captureButton.setEnabled(false);
		else if (!isDialogShown() || !enabled) {
			captureButton.setEnabled(enabled);
		}
	}

	/**
	 * Skipped while the view is paused or cannot handle events. Party mode forces the "current"
	 * icon. The notification badge is refreshed first in any case.
	 */
	public void updateModeButtonIcon(boolean forceShow) {
		if (cameraView == null || cameraView.isPaused() ||
				!cameraView.canHandleEvents())
			return;
		updateModeIcon();
		if (modeButton != null && !Utility.isAttSku()) {
			forceShow |= cameraView.getModel().isPartyMode();
			if (forceShow)
				modeButton.setImageResource(R.drawable.mode_current_b_n);
			else
				modeButton.setImageResource(R.drawable.mode_b_n);
		}
	}

	/**
	 * With revise, the top zone is rebuilt through removeZoneLayout. Without it, the info bar is
	 * hidden. Either way the mode title is reapplied.
	 */
	public final void refreshTopBar(boolean revise) {
		if (cameraView != null) {
			if (revise)
				removeZoneLayout(BarView.ZONE.TopZone, null);
			else
				setInfoVisible(false);
			updateModeTitle(cameraView.getModel().getMode());
		}
	}

	/**
	 * The resource name is looked up once and cached in modeTitle. Callers that change mode must
	 * clear modeTitle first, as setActive and setTouchEnabled do, or the old title stays. A null
	 * mode clears the text without touching the cache.
	 */
	public void updateModeTitle(Mode mode) {
		if (statusBar != null && cameraView != null) {
			if (mode == null) {
				statusBar.setStyleText(null);
			} else {
				if (this.modeTitle == null)
					this.modeTitle = cameraView.getModel().getModeResName(mode);
				statusBar.setStyleText(modeTitle);
			}
		}
	}

	public final void setStatusText(String text, boolean animate) {
		if (statusBar != null) {
			statusBar.setFileText(text, false);
		}
	}

	/**
	 * onZoomChange sets the slider's value, while onZoomSet moves it by step. Both update the
	 * label and show the zoom zone, which restarts the auto-hide timer.
	 */
	public final void onZoomChange(int zoom, int y) {
		if (zoomSlider != null) {
			zoomSlider.setValue(zoom);
			zoomSlider.invalidate();
		}
		setZoomText(y);
		setZoomZoneVisible(true);
	}

	public final void onZoomSet(int zoom, int y) {
		if (zoomSlider != null)
			zoomSlider.setStep(zoom);
		setZoomText(y);
		setZoomZoneVisible(true);
	}

	/**
	 * The zoom value is the ratio times 100, so 250 gives the label "2.5x" and 100 gives "1.0x".
	 * With optical zoom, the raw value also becomes cameraView's display index.
	 */
	public final void setZoomText(int zoom) {
		if (zoomText != null)
			zoomText.setText((float) zoom / 100 + "x");
		if (CameraCustomizeFeature.isSupportOpticalZoom() && cameraView != null)
			cameraView.setDisplayIndex(zoom);
		applyZoom(zoom);
	}

	/**
	 * The label is written to the model's static zoom label and the status bar's zoom item is
	 * refreshed from it.
	 */
	private void applyZoom(int zoom) {
		if (cameraView != null && cameraView.getModel() != null)
			CameraModel.setZoomLabel((float) zoom / 100 + "x");
		this.bindItem(TopBarItem.TB_ZOOM);
	}

	/**
	 * Leaving pause replays the last requested enabled state, so an enable asked for during the
	 * pause now takes effect.
	 */
	public final void setPausedState(boolean paused) {
		this.paused = paused;
		if (!this.paused) {
			setEnabled(this.enabledState);
		}
	}

	public void setShowToastEnable(boolean enabled) {
		toastEnabled = enabled;
	}

	/**
	 * x is compared against the coordinate at index 0 of both zones, measured once and then
	 * cached. The touch counts as inside when it is at or before the bottom zone's start, or at or
	 * past the right zone's start. Example: with the bottom zone at 0 and the right zone at 1700,
	 * x=0 and x=1750 are inside, while x=900 is outside.
	 */
	public final boolean isTouchOutside(float x) {
		boolean outside = true;
		if ((bottomZoneLocation != null && bottomZoneLocation[0] >= 0)
				|| updateBottomZoneLocation()) {
			if ((rightZoneLocation != null && rightZoneLocation[0] >= 0)
					|| updateRightZoneLocation()) {
				if (x <= bottomZoneLocation[0]) {
					outside = false;
				} else if (x >= rightZoneLocation[0]) {
					outside = false;
				}
			}
		}
		return outside;
	}

	/**
	 * Returns the same Rect instance each time. Left is the end of the bottom zone (start plus
	 * width) and right is the right zone's start. Top and bottom are never set here. Returns null
	 * when either zone has no location.
	 */
	public final Rect getZoomRect() {
		Rect r = null;
		if ((bottomZoneLocation != null && bottomZoneLocation[0] >= 0)
				|| updateBottomZoneLocation()) {
			if ((rightZoneLocation != null && rightZoneLocation[0] >= 0)
					|| updateRightZoneLocation()) {
				if (zoomRect == null)
					zoomRect = new Rect();
				zoomRect.left = (int) (bottomZoneLocation[0] + bottomZone.getWidth());
				zoomRect.right = rightZoneLocation[0];
				r = zoomRect;
			}
		}
		return r;
	}

	@Override
	public final void setVisibility(int visibility) {
		setVisibilityInternal(visibility, true);
	}

	/**
	 * While the grid menu is open, any request becomes INVISIBLE, so the bar stays behind the
	 * grid. Hiding clears the mode title and dismisses menus. Showing restores the title and runs
	 * onShowStatus.
	 */
	protected void setVisibilityInternal(int visibility, boolean sub) {
		if (gridMenu != null && gridMenu.isControlShown()) {
			visibility = View.INVISIBLE;
			Log.v("CameraApp", "base bar, grid show, setVisibility="
					+ visibility);
		} else
			Log.v("CameraApp", "base bar, setVisibility=" + visibility);
		if (barLayout != null) {
			barLayout.setVisibility(visibility);
		}
		if (rightZone != null) {
			rightZone.setVisibility(visibility);
		}
		if (subView != null) {
			subView.setVisible(visibility, sub);
		}
		setInfoVisible(visibility == View.VISIBLE);
		if (visibility != View.VISIBLE)
			updateModeTitle(null);
		else
			updateModeTitle(cameraView.getModel().getMode());
		if (visibility != View.VISIBLE)
			dismissMenusFor(null);
		else
			onShowStatus();
	}

	/**
	 * While paused, enabling only records the wish, and repeated requests for the current state
	 * return early. Disabling first clears the menus and the dialog. The proMode_button view is
	 * enabled only when the model has more than one camera, and its content description follows
	 * the camera facing.
	 */
	public void setEnabled(boolean enable) {
		if (enable && paused) {
			enabledState = true;
			return;
		}
		if (this.mEnabled == enable) {
			return;
		}
		this.mEnabled = enable;
		enabledState = mEnabled;
		if (!mEnabled) {
			clearMenus();
			resetButtonsAndDialog();
		}
		if (barLayout != null)
			setGroupEnabled(barLayout, enable);
		if (rightZone != null)
			setGroupEnabled(rightZone, enable);
		if (zoomZone != null) {
			// A sliding zoom zone cancels its pending reset on disable, so it does not move while
			// input is off.
			if (!enable && zoomZone instanceof SlideRelativeLayout)
				((SlideRelativeLayout) zoomZone).cancelReset();
			setGroupEnabled(zoomZone, enable);
		}
		if (subView != null)
			subView.setEnabled(enable);
		View proButton = cameraView.getController().getActivity()
				.findViewById(R.id.proMode_button);
		if (proButton != null) {
			proButton.setEnabled(!enable ? enable
					: cameraView.getModel().hasMultipleCameras());

			if (CameraModel.isFrontCamera())
				proButton.setContentDescription("Front");
			else
				proButton.setContentDescription("Rear");
		}
	}

	public final void refreshSubView(boolean force) {
		if (mEnabled && subView != null) {
			subView.refreshZenCircle(true);
		}
	}

	public void onSwipeStart(boolean bIsMoveGsensor) {
	}

	public void onStatusChange(int status) {
		if (statusBar != null) {
			statusBar.setHidden(status);
		}
	}

	public void onSceneChanged(int scene) {
	}

	/**
	 * Showing runs onShowStatus and hiding dismisses menus, which mirrors what
	 * setVisibilityInternal does for the whole bar.
	 */
	public void onStatusUpdate(int statusBarVisible) {
		if (statusBar != null)
			statusBar.setExpanded(statusBarVisible);
		if (subView != null) {
			subView.setVisible(statusBarVisible, true);
		}
		if (statusBarVisible == View.VISIBLE) {
			onShowStatus();
		} else
			dismissMenusFor(null);
	}

	public void onStatusUpdateCompat(int statusBarVisible) {
		onStatusUpdate(statusBarVisible);
	}

	public final boolean isPaused() {
		return paused;
	}

	/**
	 * vg must not be null. The children are changed before the group itself.
	 */
	@Override
	public final void setGroupEnabled(ViewGroup vg, boolean enabled) {
		Utility.setChildrenEnabled(vg, enabled);
		vg.setEnabled(enabled);
	}

	public final void removeZoomZone() {
		if (zoomZone != null) {
			detachGroup((ViewGroup) zoomZone);
			zoomZone = null;
		}
	}

	/**
	 * RightZone drops barLayout so initRightZone finds or inflates a new bar. ZoomZone detaches
	 * the zone and dispatches the slider; with zoomZone null, addZoneLayout inflates a fresh zone
	 * and setZoomValues looks the slider up again.
	 */
	public final void resetZone(BarView.ZONE zone) {
		switch (zone) {
		case RightZone:
			if (barLayout != null)
				detachGroup((ViewGroup) barLayout);
			barLayout = null;
			this.addZoneLayout(BarView.ZONE.RightZone, rightZone);
			break;
		case ZoomZone:
			if (zoomZone != null) {
				detachGroup((ViewGroup) zoomZone);
				zoomZone = null;
			}
			if (zoomSlider != null) {
				zoomSlider.onDispatch();
				zoomSlider = null;
			}
			this.addZoneLayout(BarView.ZONE.ZoomZone, zoomZone);
			break;
		default:
		}
	}
	

	@Override
	public void onPrepare() {		
		setActive(false);
	}

	/**
	 * In this class removeZoneLayout acts only on TopZone, so the first two calls do nothing
	 * unless a subclass overrides it. The title cache is cleared before the top zone is refreshed,
	 * so the title is looked up again. A view that is not current shows its LeftMenu.
	 */
	@Override
	public void setActive(boolean isCurrent) {
		Log.v("CameraApp", "base, reloadView");
		removeZoneLayout(BarView.ZONE.RightZone, rightZone);
		removeZoneLayout(BarView.ZONE.ZoomZone, zoomZone);
		this.modeTitle = null;
		removeZoneLayout(BarView.ZONE.TopZone, null);
		if (subView != null && !isCurrent) {
			subView.show();
		}
	}

	/**
	 * Acts as the resume step: it clears the title cache, re-checks the pro button for the current
	 * camera and mode, enables the bar and shows it without forcing the LeftMenu's sub-views.
	 */
	@Override
	public void setTouchEnabled(boolean enabled) {//resume view
		Log.d("CameraApp", "baseview, resumeView mIsViewResumed = "
				+ viewResumed);
		if (cameraView != null) {
			this.modeTitle = null;
			updateProButton(rightZone);
			setEnabled(true);
			setVisibilityInternal(View.VISIBLE, false);
			viewResumed = true;
		}
	}

	/**
	 * Drops the menus, popups and dialog, and resets the gallery icon's animation state.
	 */
	@Override
	public final void onResume() {
		resetMenus();
		if (galleryIcon != null) {
			galleryIcon.stopAnimation();
			galleryIcon.resetState();
		}
	}

	@Override
	public void onClose() {
		Log.d("CameraApp", "baseview, resumeView mIsViewResumed = "
				+ viewResumed);
		if (viewResumed) {
			closeAllPopups();
			if (galleryIcon != null)
				galleryIcon.stopAnimation();
			viewResumed = false;
		}
	}

	/**
	 * Only the right zone has a background rule: the action bar color in landscape and transparent
	 * otherwise. A failure to read the color leaves the background unchanged.
	 */
	void setZoneBackground(BarView.ZONE zone, boolean landscape) {
		switch (zone) {
		case RightZone:
			if (barLayout != null) {
				if (landscape) {
					try {
					barLayout.setBackgroundColor(cameraView.getController()
							.getActivity().getResources()
							.getColor(R.color.action_bar_color));
					} catch (Exception e) {
						// ignore
					}
				} else
					barLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			break;
		default:
		}
	}

	public final void closeAllPopups() {
		closeDialog();
		closeMenus();
		dismissSettingPopup();
		dismissMenusFor(null);
		setGalleryMode(false);
	}

	/**
	 * Dispatches rather than just closing, so this is for teardown and resume, not for toggling a
	 * menu.
	 */
	private void resetMenus() {
		resetButtonsAndDialog();
		clearMenus();
		closeSettingPopup();
	}

	/**
	 * A menu whose control still exists is only closed and kept for reuse. One without a control
	 * is dispatched and dropped. The grid closes through closeGridMenu, which also makes the bar
	 * visible again.
	 */
	public void closeMenus() {
		if (listMenu != null) {
			if (listMenu.getControl() != null) {
				listMenu.closeControl();
				onViewVisibilityChanged(false, null);
			} else {
				closeMenuControl(listMenu);
				listMenu = null;
			}
		}
		if (gridMenu != null) {
			
			if (gridMenu.getControl() != null) {
				closeGridMenu(null);
			} else {
				closeMenuControl(gridMenu);
				gridMenu = null;
			}
		}
	}

	/**
	 * Unlike closeMenus, this always dispatches and drops both menus, so the next show builds new
	 * controls.
	 */
	protected void clearMenus() {
		closeMenuControl(listMenu);
		listMenu = null;
		closeMenuControl(gridMenu);
		gridMenu = null;
		dismissMenusFor(null);
	}

	protected static void closeMenuControl(ControlLifecycle list) {
		if (list != null) {
			list.closeControl();
			list.onDispatch();
		}
	}

	/**
	 * hidePopups disables the capture button before the dialog opens. A title id of 0 or less
	 * means no title. The body is formatted with the parameters only when hasParam is set and at
	 * least one is given. For the gallery delete dialog, the body is rebuilt with the gallery
	 * app's label, or with a fixed fallback name when no label is found.
	 */
	public final void showDialogWithArgs(int dialogId, DialogStyle style,
			int title, int message, boolean hasParam, String... param) {
		hidePopups();
		if (mDialog != null) {
			// create dialog
			Context ctx = cameraView.getController().getActivity();
			String titleText = null;
			String bodyText = null;
			if (title > 0) {
				titleText = ctx.getString(title);
			}
			bodyText = hasParam && param.length > 0 ? ctx.getString(message,
					(Object[]) param) : ctx.getString(message);
			if (dialogId == R.string.gallery_delete_message){
				CameraApp app = cameraView.getController().getActivity();
				String appName = Utility.getAppLabel(app, "com.teltario.gallery");
				if (appName != null){
					bodyText = app.getString(R.string.gallery_delete_message, appName);
				}else{
					bodyText = app.getString(R.string.gallery_delete_message, "Media Viewer");
				}
			}
			mDialog.show(dialogId, titleText, bodyText, style, cameraView);
		}
	}

	public final void showDialog(int dialogId, DialogStyle style, int title,
			String message) {
		hidePopups();
		if (mDialog != null) {
			// create dialog
			Context ctx = cameraView.getController().getActivity();
			String titleText = null;
			String bodyText = message;
			if (title > 0) {
				titleText = ctx.getString(title);
			}
			mDialog.show(dialogId, titleText, bodyText, style, cameraView);
		}
	}

	/**
	 * Leaves capture disabled and unchecked while the dialog is up. resetButtonsAndDialog
	 * re-enables it.
	 */
	private void hidePopups() {
		if (captureButton != null) {
			captureButton.setChecked(false);
			captureButton.setEnabled(false);
		}
		if (captureButton != null) {
			captureButton.setChecked(false);
			captureButton.setEnabled(false);
		}
		closeMenus();
		dismissSettingPopup();
	}

	public final void closeDialog() {
		if (mDialog != null) {
			mDialog.dismissDialog();
		}
	}

	/**
	 * The capture button is re-enabled unless the model is a still-capture intent or in party
	 * mode. The dialog is both dismissed and dispatched.
	 */
	public final void resetButtonsAndDialog() {
		if (captureButton != null) {
			CameraModel model = cameraView == null ? null : cameraView
					.getModel();
			if (model != null && !model.isStillCaptureIntent()
					&& !model.isPartyMode()) {
				captureButton.setEnabled(true);
			}
		}
		if (mDialog != null) {
			mDialog.dismissDialog();
			mDialog.onDispatch();
		}
	}

	/**
	 * Returns 0 when there is no dialog.
	 */
	public final int getDialogId() {
		return mDialog != null ? mDialog.getDialogId() : 0;
	}

	/**
	 * The title defaults to slow motion. Other video modes leave the menu null, so no menu is
	 * shown even though the title is set to -1.
	 */
	final void showVideoMenu(View view) {
		CameraModel model = cameraView == null ? null : cameraView.getModel();
		if (model != null) {
			Mode mode = model.getMenuMode(MenuType.MENU_VIDEO);
			if (mode != null) {
				int titleId = R.string.settings_slow_motion;
				Object menu = null;
				switch (mode) {
				case VIDEO_SLOW_MOTION_AP:
					menu = model.getSlowMotionAp();
					break;
				case VIDEO_TIME_LAPSE_INTERVAL:
					titleId = R.string.settings_time_lapse_interval;
					menu = model.getTimeLapseInterval();
					break;
				case VIDEO_SLOW_MOTION:
					Size size = model.getMenuSize(MenuType.MENU_VIDEO);
					if (CameraModel.is480SlowSize(size)) {
						menu = CameraModel.getSlowMotion480P();
					} else if (CameraModel.is720SlowSize(size)) {
						menu = CameraModel.getSlowMotion720P();
					}
					break;
				default:
					titleId = -1;
				}
				if (menu != null)
					showListMenu(true, view, menu, titleId, false, null);
			}
		}
	}

	public void onMenuClick(View view) {
	}

	final void showListMenu(boolean rightZone, View view, Object item,
			int title, boolean accurate, Object extra) {
		showMenuWithItems(rightZone, view, new Object[] { item },
				new int[] { title }, false, extra);
	}

	/**
	 * All menus except the list menu are closed first. A new list menu uses the time-lapse layout
	 * for time-lapse and slow-motion items. An existing list menu with a live control keeps its
	 * layout. When showFeatureMenu fails, the control is closed and the hidden state reported.
	 */
	final void showMenuWithItems(boolean rightZone, View view,
			Object[] item, int[] titles, boolean accurate, Object tag) {
		ArrayList<ControlLifecycle> inputList = new ArrayList<ControlLifecycle>(1);
		inputList.add(listMenu);
		closeUnusedMenus(inputList);

		dismissMenusFor(view);

		RelativeLayout zone = null;
		if (rightZone)
			zone = this.rightZone;
		else
			zone = this.bottomZone;

		if (listMenu == null || listMenu.getControl() == null) {
			if (isTimeLapseItem(item[0]))
				listMenu = getListMenuWithRes(R.layout.theme_list_menu_timelapse);
			else
				listMenu = getOrCreateListMenu();
		}
		if (listMenu.showFeatureMenu(zone, rightZone, view,
				CameraModel.getParam(), item, titles, tag)) {
			listMenu.setMenuControlListener(this.subView);
			listMenu.onOrientationChange(CameraAppController.getAppOrientation());
			listMenu.showControl();
			onViewVisibilityChanged(true, view);
		} else {
			listMenu.closeControl();
			onViewVisibilityChanged(false, view);
		}
	}

	/**
	 * Always anchored in the right zone with the settings title, and uses the time-lapse layout
	 * whenever a new list menu is built.
	 */
	public final void showStringMenu(boolean rightZone, View view, String[] item,
			int title, boolean accurate) {
		ArrayList<ControlLifecycle> inputList = new ArrayList<ControlLifecycle>(1);
		inputList.add(listMenu);
		closeUnusedMenus(inputList);

		dismissMenusFor(view);

		RelativeLayout zone = this.rightZone;
		if (listMenu == null || listMenu.getControl() == null)
			listMenu = getListMenuWithRes(R.layout.theme_list_menu_timelapse);
		if (listMenu.showStringMenu(zone, true, view, item,
				R.string.settings_title)) {
			listMenu.setMenuControlListener(this.subView);
			listMenu.onOrientationChange(CameraAppController.getAppOrientation());
			listMenu.showControl();
			onViewVisibilityChanged(true, view);
		} else {
			listMenu.closeControl();
			onViewVisibilityChanged(false, view);
		}
	}

	protected boolean isTimeLapseItem(Object item) {
		return item instanceof TimeLapseInterval
				|| item instanceof SlowMotion480P
				|| item instanceof SlowMotion720P
				|| item instanceof SlowMotionAP;
	}

	/**
	 * The tag passed to the grid is the extra argument. The grid opens from the bottom zone
	 * because rightZone is passed as false.
	 */
	public final void showCameraMenu(boolean rightZone, View view,
			boolean accurate, Object extra) {
		CameraModel model = cameraView.getModel();
		model.isFrontCameraSpecial();
		Object tmp = model.getMenuMode(CameraModel.getMenuType());
		showGridMenu(false, view,
				new Object[] { tmp},
				new int[] { R.string.camera_mode }, false, extra);
	}

	/**
	 * The grid is rebuilt whenever its control is missing, and the old menus are cleared first.
	 * Its party button is wired to barController. On success the bar is made INVISIBLE before the
	 * grid shows. On failure closeGridMenu restores the bar, but only if the grid was shown.
	 */
	private void showGridMenu(boolean rightZone, View view, Object[] item,
			int[] titles, boolean accurate, Object tag) {
		ArrayList<ControlLifecycle> inputList = new ArrayList<ControlLifecycle>(1);
		inputList.add(gridMenu);
		closeUnusedMenus(inputList);
		dismissMenusFor(null);

		RelativeLayout zone = rightZone ? this.rightZone
				: this.bottomZone;

		if (gridMenu == null || gridMenu.getControl() == null
				|| !(gridMenu instanceof GridModeMenuControl)
				|| gridMenu.getControl() == null) {
			clearMenus();
			gridMenu = new GridModeMenuControl(cameraView.getController()
					.getActivity(), cameraView.getModel());
			gridMenu.setMenuControlListener(this);
			gridMenu.setBaseView(this);
			BarClickListener layoutClickListener = new BarClickListener(this);
			gridMenu.setLayoutClickListener(layoutClickListener);

			PartyModeButtonController partyController = barController;
			ViewGroup vg = gridMenu.getControl();
			if (vg != null) {
				OptionButton b = (OptionButton) vg
						.findViewById(R.id.party_mode_button);
				if (b != null) {
					b.setOnClickListener(partyController);
				}
			}
		}
		if (gridMenu.showFeatureMenu(zone, rightZone, view,
				CameraModel.getParam(), item, titles, tag)) {
			gridMenu.setMenuControlListener(this);
			gridMenu.onOrientationChange(CameraAppController.getAppOrientation());
			setVisibilityInternal(View.INVISIBLE, true);
			gridMenu.showControl();
			onViewVisibilityChanged(true, view);
		} else {
			closeGridMenu(view);
		}
	}
	
	/**
	 * Closes every menu first. The intent is stored on the model. Each activity that resolves the
	 * intent and whose class name contains "mail" (case-insensitive) becomes an item with its
	 * label, its icon, the caller's id and its component.
	 */
	public final void showShareMenu(boolean rightZone, View view, int title, Intent intent) {
		closeUnusedMenus(null);

		if (listMenu == null || listMenu.getControl() == null)
			listMenu = getListMenuWithRes(R.layout.theme_list_menu_fixed);
		int id = view != null ? view.getId() : -1;
		RelativeLayout zone = this.bottomZone;
		if (listMenu.showTitledMenuWithFlag(zone, false, view, R.string.send_mail, true)) {
			if (cameraView.getModel() != null)
				cameraView.getModel().setEmailReportIntent(intent);
			PackageManager pm = cameraView.getController()
			.getActivity().getPackageManager();
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			for (ResolveInfo info : list)	{
				if (info.activityInfo != null) {
					if (info.activityInfo.name.toLowerCase().contains("mail")) {
						String appName = info.loadLabel(pm).toString();
						Drawable icon = info.loadIcon(pm);
						ComponentName c = new ComponentName(
								info.activityInfo.packageName, info.activityInfo.name);
						listMenu.addMenuItem(appName, icon, id, c);
					}
				}
			}
			listMenu.setAllUncheckable(false);
			listMenu.onOrientationChange(CameraAppController.getAppOrientation());
			listMenu.showControl();
			onViewVisibilityChanged(true, null);
		} else {
			listMenu.closeControl();
			onViewVisibilityChanged(false, view);
		}
	}

	/**
	 * Does nothing unless the grid is showing. This keeps a failed show from changing the bar's
	 * visibility.
	 */
	private void closeGridMenu(View view) {
		if (gridMenu != null && gridMenu.isControlShown()) {
			gridMenu.closeControl();
			setVisibilityInternal(View.VISIBLE, true);
			onViewVisibilityChanged(false, view);
		}
	}
	
	public boolean isMenuShown() {
		boolean shown = listMenu != null ? listMenu.getVisibility() == View.VISIBLE
				: false;
		shown |= gridMenu != null && gridMenu.getVisibility() == View.VISIBLE;
		return shown;
	}

	/**
	 * True only when the list menu is visible and was opened from the shutter or recording button.
	 * A visible list menu is expected to have a caller button.
	 */
	public final boolean isCaptureButtonMenu() {
		boolean shown = listMenu != null ? listMenu.getVisibility() == View.VISIBLE
				: false;
		shown = shown ? (listMenu.getCallerButton().getId() == R.id.shutter_button
				|| listMenu.getCallerButton().getId() == R.id.recording_button) & shown
				: shown;
		return shown;
	}

	public final boolean isDialogShown() {
		return mDialog != null && mDialog.isVisible();
	}

	public final boolean canShowStatus() {
		return !isMenuShown() && !isDialogShown() && !isSettingPopup();
	}

	/**
	 * Clears both menus before building a new list menu. getListMenuWithRes below replaces the
	 * list menu without clearing.
	 */
	protected ListMenuControl getOrCreateListMenu() {
		if (listMenu == null || !(listMenu instanceof ListMenuControl)
				|| listMenu.getControl() == null) {
			clearMenus();
			listMenu = new ListMenuControl(cameraView.getController()
					.getActivity());
			listMenu.setMenuControlListener(this.subView);
		}
		return listMenu;
	}

	protected ListMenuControl getListMenuWithRes(int layoutRes) {
		if (listMenu == null || !(listMenu instanceof ListMenuControl)
				|| listMenu.getControl() == null) {
			listMenu = new ListMenuControl(cameraView.getController()
					.getActivity(), layoutRes);
			listMenu.setMenuControlListener(this.subView);
		}
		return listMenu;
	}

	public final CameraBaseView getCameraView() {
		return cameraView;
	}

	public final DialogControl getDialog() {
		return this.mDialog;
	}

	/**
	 * Closes only the topmost layer: the dialog first, then the menus, then the setting popup.
	 */
	final void handleBack() {
		if (isDialogShown()) {
			closeDialog();
		} else if (isMenuShown()) {
			closeMenus();
		} else if (isSettingPopup()) {
			dismissSettingPopup();
		}
	}

	private void closeSettingPopup() {
		if (settingView != null) {
			settingView.closeControl();
			settingView.onDispatch();
		}
		settingView = null;
	}
	
	/**
	 * Skipped while cameraView is paused, cannot take events, or the controller is showing its
	 * cling.
	 */
	public void onShowStatus() {
		if (cameraView != null && !cameraView.isPaused()) {
			if (cameraView.canHandleEvents()) {
				if (!cameraView.getController().isClingShowing()) {
					this.onPreviewReady();
				}
			}
		}
	}
	
	public final RelativeLayout getZoomZone() {
		return this.zoomZone;
	}

	public final SliderBar getSlider() {
		return this.zoomSlider;
	}
	
	private void updateModeIcon() {
		if (modeButton != null && cameraView != null) {
			if (SettingNotification.shouldShowNotification("Mode")) {
				Drawable d = cameraView.getController().getActivity()
						.getResources().getDrawable(R.drawable.mode_notify_new);
				modeButton.setBadgeDrawable(d);
			} else
				modeButton.setBadgeDrawable((Drawable) null);
		}
	}
	
	/**
	 * Looks up the row whose index 2 matches the chosen id, then sets the caller button to that
	 * row's drawable at index 3. Example: id 5 matching row 2 uses row 2's index-3 drawable. With
	 * no matching row, an error is logged and the icon is left alone.
	 */
	protected void updateMenuIcon(ControlLifecycle menu, long id, Object menuItem) {
		if (menuItem == null || cameraView == null || 
				!(menu instanceof ListMenuControl))
			return;
		ListMenuControl listMenu = (ListMenuControl) menu;
		View v = listMenu.getCallerButton();
        int[][] table = CameraParam.getSizeTable(CameraModel.getParam(),
        		this.subView.getMenuType(), menuItem);
        int[] items = null;
        if (table != null) {
        	int len = table.length;
    		for(int i = 0; i < len; i++) {
    			if (table[i][2] == id) {
    				items = table[i];
                	break;
    			}
    		}
    	}
        if (items == null)
			Log.e("CameraApp", "baseview, error : " + 
					menuItem.toString() + "MenuButton clicked with invalid id");
        else if (menuItem != null && items != null && v != null) {
        	try {
        		ImageView iv = (ImageView) v;
        		Drawable d = cameraView.getController().getActivity()
						.getResources().getDrawable(items[3]);
        		iv.setImageDrawable(d);
        		iv.postInvalidate();
        	} catch (Exception e) {
        		Log.e("CameraApp", "baseview, change icon error", e);
        	}
        }    
	}
	
	/**
	 * The id is an enum ordinal, or a size index for Size items. The camera menu handles white
	 * balance, picture size, effect and ISO. The video menu handles white balance, video size and
	 * effect. Mode, time-lapse, slow-motion and display-type items are applied whatever the menu
	 * type.
	 */
	protected void applyMenuSelection(ControlLifecycle menu, MenuItem2 item, int pos, long id,
			Object menuItem) {
		if (menuItem == null || cameraView == null)
			return;
		CameraModel model = cameraView.getModel();
        if (CameraModel.getMenuType() == MenuType.MENU_CAMERA) {
            if (menuItem instanceof WhiteBalance) {
                CameraModel.setWhiteBalance(WhiteBalance.values()[(int) id]);
            } else if (menuItem instanceof Size) {
                model.setPictureSize((int) id);
            } else if (menuItem instanceof Effect) {
                model.setEffect(Effect.values()[(int) id]);
            } else if (menuItem instanceof ISO) {
                model.setIso(ISO.values()[(int) id]);
            }
        } else if (CameraModel.getMenuType() == MenuType.MENU_VIDEO) {
            if (menuItem instanceof WhiteBalance) {
                CameraModel.setWhiteBalance(WhiteBalance.values()[(int) id]);
            } else if (menuItem instanceof Size) {
                model.setVideoSize((int) id);
            } else if (menuItem instanceof Effect) {
                model.setEffect(Effect.values()[(int) id]);
            }
        }
        if (menuItem instanceof Mode) {
        	Mode mode = Mode.values()[(int) id];
        	// Modes that need a camera switch move to the back camera before the mode is set,
        	// unless the mode is exempt. The camera mode (still or video) follows the chosen mode
        	// first, so the mode is set in its own slot; settings are not applied for a
        	// still-capture intent.
        	if (CameraModel.isPanorama(mode) &&
        			!CameraModel.isPanoSelfieMode(mode)) {
        		if (CameraModel.getCameraId() != 
        				CameraParam.sCAMERA_BACK)
        			model.switchCameraId();
        	}
            model.setModeForCameraType(mode);
            model.setMode(mode);
            if (!model.isStillCaptureIntent()) {
            	model.refreshPreview(false);
            }
        }
        if (menuItem instanceof TimeLapseInterval) {
            CameraModel.setTimeLapseInterval(TimeLapseInterval.values()[(int) id]);
        }
        if (menuItem instanceof SlowMotionAP) {
            CameraModel.setSlowMotionAp(SlowMotionAP.values()[(int) id]);
        } else if (menuItem instanceof SlowMotion480P) {
            CameraModel.setSlowMotion480P(SlowMotion480P.values()[(int) id]);
        } else if (menuItem instanceof SlowMotion720P) {
            CameraModel.setSlowMotion720P(SlowMotion720P.values()[(int) id]);
        } else if (menuItem instanceof DisplayType) {
        	CameraModel.setDisplayType(DisplayType.values()[(int)id]);
		}
	}
	
	/**
	 * A click first clears the notification badge for the settings, mode or circle button, then
	 * refreshes the icons. The settings button toggles its popup and returns without reaching
	 * cameraView. The pro button sends a mode-switch message. Every click except settings then
	 * goes to cameraView, unless cameraView is paused or a dialog is open.
	 */
	@Override
	public void onClick(View v) {
		Mode newMode = null;
		CameraModel model = cameraView.getModel();
		int id = v.getId();
    	if (id == R.id.button_settings) {
			SettingNotification.clearNotification(cameraView
                    .getController().getActivity(),
                    "Setting");
    	} else if (id == R.id.mode_button) {
    		SettingNotification.clearNotification(cameraView
                    .getController().getActivity(),
                    "Mode");
    	} else if (id == R.id.button_zencircle) {
    		SettingNotification
            .clearNotification(cameraView.getController()
                    .getActivity(),
                    "Button.ZenCircle");
    	}
    	updateModeIcon();
    	if (subView != null)
    		subView.updateIcons();
        switch (v.getId()) {
        case R.id.mode_button:
            showCameraMenu(false, v, false, model.getMenuMode(
            		CameraModel.getMenuType()));
            break;
        case R.id.button_settings:
			if (!this.isSettingPopup()) {
				closeUnusedMenus(null);
				showSettingPopup(v, false);
			} else {
				dismissSettingPopup();
			}
			return;
        // Pro modes go back to NORMAL, and NORMAL goes to PRO_NORMAL or VIDEO_PRO_NORMAL, following
        // the camera mode of the pro configuration. The controller is told
        // through a message rather than a direct mode change.
        case R.id.pro_mode_button: {
                switch (cameraView.getModel().getMode()) {
                case VIDEO_PRO_NORMAL:
                    newMode = Mode.NORMAL;
                    break;
                case PRO_NORMAL:	
                	newMode = Mode.NORMAL;
                		break;
                case NORMAL:
                	// NORMAL goes to the still or the video pro mode, depending on the camera mode
                	// in the pro configuration.
                	newMode = CameraModel.getParam().mProConfig.cameraMode == CameraMode.CAM_STILL ? Mode.PRO_NORMAL : Mode.VIDEO_PRO_NORMAL;
                	break;
                }
                if (newMode != null) {
                    Log.i("CameraApp", "BaseView, quickSwitchMode TargetMode:" + newMode.toString());
                    Message msg = ControllerMessages.obtainMessage(cameraView.getController(), 114, newMode);
                    ControllerMessages.sendMessage(cameraView.getController(), msg);
                }
            }
            break;
        }
        if (cameraView.isPaused() || isDialogShown())
        	return;
        cameraView.onClick(v);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		
	}

	/**
	 * The change is forwarded to cameraView and the LeftMenu first. Then, while active and not
	 * paused: if no menu, dialog or setting popup is open, the status bar and setting button are
	 * restored. Otherwise menus for the view are dismissed, and with a setting popup open the info
	 * bar and title are hidden.
	 */
	@Override
	public void onViewVisibilityChanged(boolean visible, View view) {
		if (cameraView != null) {
			cameraView.onViewVisibilityChanged(visible, view);
			if (subView != null)
				subView.onViewVisibilityChanged(visible, view);
		}
		if (this.cameraView != null) {
			if (this.cameraView.canHandleEvents() &&
				!this.cameraView.isPaused() && !paused) {
				boolean settingShown = false;
				if (!isMenuShown() && !isDialogShown()) {
					settingShown = isSettingPopup();
					if (!settingShown) {
						this.onShowStatus();
						setInfoVisible(true);
						if (settingButton != null) {
							settingButton.restoreMargins();
							settingButton.requestLayout();
						}
						return;
					}
				}
				this.dismissMenusFor(view);
				if (settingShown) {
					setInfoVisible(false);
					updateModeTitle(null);
				}
			}
		}
	}

	/**
	 * Negative ids are ignored. Picking ZEN_FLASH launches the external app instead of changing
	 * the mode. Integer tags skip the icon update and the settings, but are still forwarded to
	 * cameraView.
	 */
	@Override
	public void onControlAction(ControlLifecycle list, MenuItem2 item, int pos,
			long id, Object tag) {
		if (id >= 0) {
			boolean done = true;
			if (tag instanceof Mode && id == Mode.ZEN_FLASH.ordinal()) {
				done = false;
				CameraAppController controller = cameraView.getController();
				if (controller != null)
					controller.launchZenFlashApp();
			}
			if (done && cameraView != null) {
				if (!(tag instanceof Integer)) {
					updateMenuIcon(list, id, tag);
					applyMenuSelection(list, item, pos, id, tag);
				}
				cameraView.onControlAction(list, item, pos, id, tag);
			}
		}
	}

	@Override
	public void onControlUpdated(ControlLifecycle control, int viewId, int what,
			float value) {
		if (cameraView != null)
			cameraView.onControlUpdated(control, viewId, what, value);
	}

	/**
	 * For the zoom slider, value is a slider position that the zoom bar turns into a ratio times
	 * 100, which then drives the label and the status bar.
	 */
	@Override
	public void onControlChanged(ControlLifecycle control, int viewId, int what,
			float value) {
		if (cameraView != null) {
			switch (viewId) {
			case R.id.zoom_seek:
				if (cameraView != null && cameraView.getZoomBar() != null) {
					if (zoomText != null) {
						this.setZoomText(cameraView.getZoomBar().getZoomRatioAt(
								(int) value));
					}
					applyZoom(cameraView.getZoomBar().getZoomRatioAt(
							(int) value));
				}
				break;
			}
			cameraView.onControlChanged(control, viewId, what, value);
		}
	}

	@Override
	public final void onLayoutChanged(int width, int height) {
	}

	/**
	 * A state change is handled like a back press on the open layers.
	 */
	@Override
	public final void onStateChanged() {
		handleBack();
	}

	/**
	 * Closes the popup but keeps settingView, so isSettingPopup and a later show reuse it.
	 */
	public final void hideSettingPopup(boolean flag) {
		if (settingView != null) {
			settingView.closeControl();
		}
	}

	/**
	 * The LeftMenu icons are refreshed even when no popup exists. Visibility listeners are told
	 * only when a popup was closed.
	 */
	public final void dismissSettingPopup() {
		if (this.subView != null) {
			this.subView.updateIcons();
		}
		if (settingView != null) {
			closeSettingPopup();
			onViewVisibilityChanged(false, null);
		}
	}

	/**
	 * Returns true when the press was consumed. The order is: hide a visible grid panel, then
	 * close any menu, then let a setting popup's sub-view handle the press (dismissing it when it
	 * declines), then close a dialog. The rate-later dialog style still returns false. With
	 * nothing open, the touch-gesture hint may be shown once before returning false.
	 */
	public boolean onBackPressed() {
		boolean ret = true;
		boolean menuShown = false;
		menuShown = listMenu != null ? listMenu.getVisibility() == View.VISIBLE
				: false;
		menuShown |= gridMenu != null ? gridMenu.getVisibility() == View.VISIBLE
				: false;
		// The ?: operator binds last, so once a grid exists, the flag stays true only while its
		// grid panel is visible.
		menuShown = menuShown && gridMenu != null ? menuShown
				& (gridMenu.isGridPanelVisible()) : menuShown;
		if (menuShown && gridMenu != null) {
			gridMenu.hideGridPanel();
		} else if (isMenuShown()) {
			closeMenus();
		} else {
			if (this.isSettingPopup()) {
				boolean sub = false;
				if (settingView != null && settingView.isSettingPopup()) {
					sub = true;
					if (!settingView.onBackPressed()) {
						dismissSettingPopup();
					}
				}
				if (sub) {
					return ret;
				}
			}
			if (isDialogShown()) {
				resetButtonsAndDialog();
				if (backButton != null) {
					backButton.setEnabled(true);
				}
				if (mDialog != null && mDialog.isRateLaterStyle()) {
					ret = false;
				}
			} else {
				if (CameraCustomizeFeature.isSupportHighResolutionFrontMode() && CameraModel.shouldShowTouchGestureHint()){
					NotificationControl.showNotification(cameraView.getController().getActivity(), NOTIFY_TYPE.NOTIFY_TOUCH_GESTURE);
					CameraModel.clearTouchGestureHint();
				}
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Returns false when there is no settingView.
	 */
	public final boolean isSettingPopup() {
		return settingView != null ? settingView.isSettingPopup() : false;
	}

	/**
	 * Returns false when the bar is disabled, when the popup was already open (the call closes it
	 * instead) or when building the view throws. A popup is built only when mainLayout is set.
	 */
	private boolean showSettingPopup(View anchor, boolean isVideo) {
		if (!mEnabled)
			return false;
		this.clearMenus();
		if (isSettingPopup()) {
			dismissSettingPopup();
		} else {
			dismissSettingPopup();
			if (settingView == null && mainLayout != null) {
				MainLayout main = Utility.findMainLayoutSafe(
						cameraView.getController().getActivity());
				try {
				settingView = new SettingView(cameraView.getController()
					.getActivity(), cameraView.getController(),
						cameraView.getModel(), main, anchor, false);
				settingView.setSettingListener(cameraView);
				} catch (Exception e) {
					Log.e("CameraApp", "showSettingList create setting view failed",
							e);
					return false;
				}
			}
			if (settingView != null) {
				settingView.onOrientationChange(CameraAppController
						.getAppOrientation());
				settingView.showControl();
				onViewVisibilityChanged(true, anchor);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Closes each of the three controls unless it is in inputList, compared by identity. Null
	 * entries never match, and a null or empty list closes all three. The fields are not cleared,
	 * so callers decide whether to rebuild.
	 */
	public void closeUnusedMenus(ArrayList<ControlLifecycle> inputList) {
		ControlLifecycle[] lists = new ControlLifecycle[] {
			listMenu, gridMenu, settingView
		};

		for (int i = 0; i < lists.length; i++) {
			boolean needSave = false;
			if (inputList != null && inputList.size() > 0) {
				for (ControlLifecycle viewControl : inputList) {
					needSave |= viewControl != null && lists[i] == viewControl;
				}
			}
			if (!needSave) {
				closeMenuControl(lists[i]);
			}
		}
	}

	public void onMenuVisibilityChanged(boolean visible) {
	}

	/**
	 * onMenuVisibilityChanged is a hook that subclasses can override. onViewSelected then hides
	 * the setting button and the party UI unless the view is one of them.
	 */
	public void dismissMenusFor(View view) {
		onMenuVisibilityChanged(true);

		onViewSelected(view);
	}

	/**
	 * Rotates every part that accepts orientation. The gallery icon in the right zone is skipped
	 * during a burst capture, so it does not turn mid-burst.
	 */
	@Override
	public void onOrientationChange(int degree) {
		if (rightZone != null) {
			int len = rightZone.getChildCount();
			for (int i = 0; i < len; i++) {
				View v = rightZone.getChildAt(i);
				if (v instanceof ComponentCallback) {
					int id = v.getId();
					boolean capturing = cameraView.getModel() != null ?
							cameraView.getModel().isBurstCapturing() : false;
					if (!(id == R.id.gallery_icon && capturing)) {
						((ComponentCallback) v).onOrientationChange(degree);
					}
				}
			}
		}
		if (zoomZone != null) {
			int len = zoomZone.getChildCount();
			for (int i = 0; i < len; i++) {
				View v = zoomZone.getChildAt(i);
				if (v instanceof ComponentCallback) {
					((ComponentCallback) v).onOrientationChange(degree);
				}
			}
		}
		if (subView != null)
			subView.onOrientationChange(degree);
		if (listMenu != null) {
			listMenu.onOrientationChange(degree);
		}

		if (gridMenu != null) {
			gridMenu.onOrientationChange(degree);
		}
		if (settingButton != null)
			settingButton.onOrientationChange(degree);
		if (settingView != null) {
			settingView.onOrientationChange(degree);
		}
		if (mDialog != null) {
			mDialog.onOrientationChange(degree);
		}
		if (orientationEnabled && statusBar != null) {
				statusBar.onOrientationChange(degree);
		}

		if (barController != null) {
			barController.onOrientationChange(degree);
		}

		if (galleryIcon != null) {
			galleryIcon.onOrientationChange(degree);
		}

		if (hintButton != null) {
			hintButton.onOrientationChange(degree);
		}

		if (zoomText != null) {
			zoomText.onOrientationChange(degree);
		}
	}

	@Override
	public void onScreenSizeChange(int width, int height) {

	}

	/**
	 * Only the first layout of this bar's own layout is handled, after which the listener is
	 * removed.
	 */
	@Override
	public void onLayoutChanged(BarRelativeLayout v, int left, int top) {
		if (barLayout != null && barLayout.getId() == v.getId())
			((BarRelativeLayout) barLayout).setLayoutListener(null);
	}
}
