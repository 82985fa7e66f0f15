/*
 * Keeps one camera activity, its CameraModel and the camera views in step across the activity
 * lifecycle, system broadcasts and handler messages. The constructor reads the launch intent,
 * opens the model on a worker thread and waits for it, then builds the live view through
 * createView, which also wires the shared thumbnail, saver and bridge helpers into it. Mode,
 * camera and recording switches dispatch the current view and call createView again, while a
 * post-capture review view in mPopupView takes input and lifecycle calls ahead of the live view.
 * Orientation and screen size are static, saved per controller id in sActivityInfoMap on pause and
 * restored on start and restart. onDispatch joins the worker threads and releases views, receivers
 * and services, in that order.
 */
package com.teltario.camera;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.android.camera.AppBridgeListener;
import com.android.camera.CameraScreenNail;
import com.android.camera.MyAppBridge;
import com.android.camera.ShutterCallback;
import com.android.camera.ShutterSoundPlayer;
import com.android.gallery3d.app.PhotoPage;
import com.teltario.camera.assistant.AssistantController;
import com.teltario.camera.assistant.AssistantHelper;
import com.teltario.camera.assistant.AssistantModel;
import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.component.ClingManager;
import com.teltario.camera.component.GPSDetail;
import com.teltario.camera.component.HudToast;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.barcode.CameraQRCodeHistoryApp;
import com.teltario.camera.component.update.UpdateManager;
import com.teltario.camera.component.usb.FlashManager;
import com.teltario.camera.component.usb.FlashStateListener;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.config.WidgetType;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.OrientationObserver;
import com.teltario.camera.control.PartyModeControl;
import com.teltario.camera.control.SensorControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.googleanalytics.CameraAppGATracker;
import com.teltario.camera.thumb.ImageGetter;
import com.teltario.camera.thumb.ImageRotater;
import com.teltario.camera.thumb.ImageSaver;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.thumb.PostProcessingService;
import com.teltario.camera.thumb.ImageRotaterListener;
import com.teltario.camera.util.LifeCycleCorrector;
import com.teltario.camera.util.PerfTimer;
import com.teltario.camera.util.SettingNotification;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.util.report.SendReportUtil;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.CameraPhotoView;
import com.teltario.camera.view.CameraVideoView;
import com.teltario.camera.view.CameraViewFactory;
import com.teltario.camera.view.bar.BaseBarView;
import com.teltario.miniviewer.PreloadProcessingService;
import com.teltario.miniviewer.ViewerArgs;
import com.teltario.miniviewer.ViewerIntentBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/*
 * Controller which synchronizes the camera model and the camera views.
 */
public class CameraAppController implements AppBridgeListener, FlashStateListener,
		OrientationObserver {

	/**
	 * Result of isXLargeLayout, taken in the constructor right after sScreenLayout is stored; it
	 * selects the large-screen branch of initOrientation and the large-screen log line.
	 */
	static boolean sScreenXLarge;
	/**
	 * Computed once per construction from two Utility device checks; isXLargeSupported needs it,
	 * and showBurstViewer passes it to the self-shots viewer.
	 */
	private static boolean sPadFone2;
	/**
	 * Passed as arg1 of message 60 by checkLowStorage when the micro card is full.
	 */
	public static int sResourceIdA = 2131231547;
	public static int sResourceIdB = 2131231548;
	public static int sResourceIdC = 2131231549;
	public static int sResourceIdD = 2131231550;
	public static boolean sStopFlag = false;
	/**
	 * Capture orientation stored through setOrientationOverride or setCaptureOrientation, -1 until
	 * one is set. onCaptureFinish gives it to burst, panorama and DEFOCUS reviews, and
	 * showGalleryApp sends it to the viewer as its initial orientation.
	 */
	private static int sOrientationOverride = -1;
	/**
	 * Rounded rotation in degrees (0, 90, 180 or 270) once onOrientationChanged has run; -1 before
	 * the first reading and again after onActivityDestroy. initOrientation may set it from
	 * Utility.getOrientationForRotation or to 0.
	 */
	static int sAppOrientation = -1;
	/**
	 * Configuration orientation the layout is drawn for; isLandscapeUi tests it against
	 * ORIENTATION_LANDSCAPE.
	 */
	static int sUIOrientation = Configuration.ORIENTATION_UNDEFINED;
	/**
	 * ActivityInfo screen orientation requested for the activity; applyActivityOrientation
	 * requests it again, and isReversedPortrait and isFlippedLandscape read it.
	 */
	static int sActivityOrientation = -1;
	/**
	 * Screen size bits (SCREENLAYOUT_SIZE_MASK) seen by the last constructed controller; a
	 * different value at the next construction resets cached layout and capture state.
	 */
	private static int sScreenLayout = Configuration.SCREENLAYOUT_SIZE_UNDEFINED;
	private static int sLayoutCounter = 0;
	/**
	 * Set while initOrientation has forced a phone into landscape for a multi-display rotate
	 * launch; the next phone-branch call finds it set, takes the portrait branch and clears it.
	 */
	public static boolean sFoneModeForced = false;
	/**
	 * Reset to -1 by the constructor and by onActivityStop; each onPermissionDenied adds one and
	 * sends the new count as arg2 of message 115, so the first denial after a stop sends 0.
	 */
	protected static int sRotationCounter = -1;
	/** Maximum wait (ms) for the flash cling thread to exit */
	private static int sFlashClingJoinTimeout = 2000;
	public static int sResourceIdE = 2131231638;
	/** Activity specific information like orientation */
	public static HashMap<Integer, Bounds> sActivityInfoMap = new HashMap<Integer, Bounds>();

	/**
	 * Message loop of this controller, created first in the constructor; onDispatch sets it to
	 * null.
	 */
	MainMessageHandler mHandler;
	/**
	 * Owning activity; onDispatch sets it to null, which is why the activity-starting helpers test
	 * it before use.
	 */
	protected CameraApp mActivity;
	/**
	 * Read by the constructor only after checkOpeningModel has waited for the open-model thread;
	 * onDispatch calls its onDispatch and clears it.
	 */
	protected CameraModel mModel;
	/**
	 * Live camera view. Every switch in this class dispatches the old view before createView
	 * builds the new one; null once closingViews or onDispatch has run.
	 */
	protected CameraBaseView mCameraView;
	/**
	 * Post-capture review built by onCaptureFinish. While set, it gets touch events, back presses
	 * and start, resume and pause ahead of mCameraView; dismissPopupView dispatches and clears it.
	 */
	protected CameraBaseView mPopupView;
	/**
	 * Screen dim and wake handling: stopped while a review popup shows and on pause or stop,
	 * started again by resumeScreenLock and dismissPopupView.
	 */
	protected PowerControl mPowerControl;
	/**
	 * Released by checkRegisterLightSensor; attachBrightness adds a brightness extra only while it
	 * is set.
	 */
	protected LightSensorManager mLightSensor;
	/**
	 * Created on first need by prepareCling or onDismissCling and released by onDispatch.
	 */
	protected ClingManager mClingView;
	/**
	 * Orientation sensor control: enabled on resume once the register-event thread is gone,
	 * disabled on pause.
	 */
	protected SensorControl mCameraControl;
	/**
	 * The close receiver registered last; onDispatch unregisters only the one of the two close
	 * receivers it equals.
	 */
	protected BroadcastReceiver mCurrentReceiver;
	/**
	 * Built once by createView with the save path; onActivityDestroy clears it only for the secure
	 * camera, so a normal camera keeps it until the object goes.
	 */
	protected ImageStorage mThumbCache;
	/**
	 * Built once by createView with mSaverCallback as state listener; it receives the
	 * post-processing service when that connects and loses it on disconnect.
	 */
	protected ImageSaver mImageSaver;
	/**
	 * Given to each new view as its gallery icon source; cleaned up on stop, finished on dispatch
	 * or destroy.
	 */
	protected ImageGetter mThumbLoader;
	/**
	 * Created on first getThumbManager call and finished on dispatch or destroy.
	 */
	protected ImageRotater mThumbManager;
	/**
	 * Built once by createView and shared by every view and review popup; with a secure album it
	 * also starts the PhotoPage state and sends permission results back to this controller.
	 */
	protected MyAppBridge mAppBridge;
	/**
	 * Analytics tracker created on each onActivityStart when the feature is on; the static logging
	 * helpers do nothing while it is null.
	 */
	protected CameraAppGATracker mGATracker;
	/**
	 * True from construction, start, restart or resume until onActivityPause; onPrepareCamView and
	 * dismissPopupView test it.
	 */
	protected boolean mControllerActive = true;
	/**
	 * Also set by showGalleryApp. While true, isProcessingMenuFunction defers the view pause from
	 * onActivityPause to onActivityStop.
	 */
	protected boolean mQrHistoryLaunched;
	/** Set by message 119, posted 20 ms after each resume. */
	protected boolean mShutterLocked;
	/** Set by a storage mount or unmount; cleared by each storage check and on resume. */
	protected boolean mShutterBusy;
	/**
	 * Set at the start of onDispatch and not cleared afterwards; onInstanceFinishRecording returns
	 * at once while it is set.
	 */
	protected boolean mDispatching;
	/**
	 * Set when location settings are opened; the next resume reads the location providers back
	 * into the model and clears it.
	 */
	protected boolean mLocationSettingsOpened;
	/**
	 * Set when app settings are opened; the next resume reads the fine location permission back
	 * into the model and clears it.
	 */
	protected boolean mAppSettingsOpened;
	/**
	 * Starts, like mSecureLaunchB, as the constructor's secure flag; isSecureCamera needs both,
	 * and setSecureModeActive changes only this one.
	 */
	protected boolean mSecureLaunchA;
	protected boolean mSecureLaunchB;
	/** Set by the hardware shutter key receiver, cleared five seconds later by ResetKeyRunnable. */
	volatile boolean shutterKeyPressed;
	/** Whether the save location has room, as ModelSaveTask last found. */
	boolean mStorageAvailable = true;
	/** Set once a close broadcast asked this app to finish. */
	volatile boolean mClosingApp;
	/** The camera view is in standby: the camera page is hidden until a switch message leaves it. */
	private boolean mStandby;
	/**
	 * Set by handleSdCardPrompt when the prompt could not be shown; postSdCardPrompt posts a new
	 * attempt only while it is set.
	 */
	boolean mSdCardPromptPending;
	/**
	 * Whether the model wants the current cling page, recomputed on each resume and pause; while
	 * true, resume skips the micro card dialog.
	 */
	boolean mClingPending;
	private boolean mUnusedState;
	private boolean mPermissionRequested;
	private boolean mLocationRationaleShown;
	protected float mDensity = -1.0F;
	/**
	 * Id in 0..99 (Math.random times 100, truncated) that keys this controller's entry in
	 * sActivityInfoMap and ends its log lines.
	 */
	protected int mRandomId = (int) (Math.random() * 100.0);
	/**
	 * Launch intent: the constructor's descriptor, or the activity's own when that is null.
	 * onActivityStart clears its action after a party or widget launch, so a later start does not
	 * act on it again.
	 */
	protected Intent mIntent;
	/**
	 * Held while closingViews and onActivityRestart take down or rebuild views, so the two cannot
	 * overlap.
	 */
	protected ReentrantLock mControllerLock;
	/**
	 * Camera id recorded at construction for a capture intent; onActivityStop switches the model
	 * back when the current id differs.
	 */
	private int mLastCameraId;
	/**
	 * When set, checkRegisterLightSensor resets the window brightness before releasing the sensor.
	 */
	boolean mWindowBrightnessSet;
	/**
	 * Camera thread manager, one per controller: the constructor throws if it already exists and
	 * onActivityRestart throws if it is missing. Released in onDispatch unless delay release is
	 * active.
	 */
	private CameraThreadManager mOpenModel;
	/**
	 * Thread running ModelSaveTask; each new check and isStorageChecked first wait for the
	 * previous one.
	 */
	protected Thread mCheckStorageThread;
	/**
	 * Thread running OpenModelTask; checkOpeningModel joins it without a timeout.
	 */
	protected Thread mOpenModelThread;
	/**
	 * Thread running InitRegisterTask; joined on pause and on dispatch. While it still exists,
	 * onActivityResume does not enable orientation itself.
	 */
	protected Thread mRegisterEventThread;
	/**
	 * Thread running BrightnessAdjustTask; at most one exists, and checkRegisterLightSensor joins
	 * and clears it.
	 */
	protected Thread mLightSensorThread;
	/**
	 * Created by the first playSound and released on pause, stop and dispatch, so the next
	 * playSound makes a new player.
	 */
	private ShutterSoundPlayer mShutterSound;
	/**
	 * Construction time, handed out once by getStartTime.
	 */
	protected long mStartTime;
	/**
	 * Listener of the cling manager, created with it in prepareCling and cleared in onDispatch.
	 */
	protected TutorialClingListener mClingListener;
	PartyModeControl mPartyModeControl;
	/**
	 * Made anew by each onActivityStart that has a view; onActivityStop calls its onDispatch.
	 */
	public AssistantController mAssistantController;
	/**
	 * Created on first ensureTestControl or getTestControl call.
	 */
	TestControl mTestControl;
	/**
	 * Set in the constructor only after the view was created; hasExternalDisplayInUse reads it and
	 * onDispatch unregisters the display listener through it.
	 */
	DisplayManager mDisplayManager;
	private boolean mUnusedSwitch;
	private boolean mZenFlashFirstTime;
	private UpdateManager mUpdateManager;
	protected boolean mOnSecureAlbumPage;
	/**
	 * From the multidisplayrotate extra; selects the rotate branches of initOrientation.
	 */
	boolean mMultiDisplayRotate;
	/**
	 * Post-processing service set on connect and cleared on disconnect; every view createView
	 * builds is added to it as a callback while it is bound.
	 */
	private PostProcessingService mPostProcessingService;
	/**
	 * Mini viewer preload service, set through mMiniViewerConnection; the preload and viewer paths
	 * skip it while it is null.
	 */
	PreloadProcessingService mPreloadService;
	/**
	 * Mode constant name from the camera_widget_mode extra; the constructor turns it back with
	 * Mode.valueOf.
	 */
	private String mWidgetMode;
	/**
	 * Camera the launch asked for, -1 when none: 1 for the FRONT_CAMERA actions or a
	 * hardware:zenny source, 0 for the BACK_CAMERA actions, or the camera_widget_cameraid extra.
	 */
	private int mWidgetCameraId = -1;
	/**
	 * Widget source from the extra, WidgetType.WIDGET's name when absent; sent with the widget
	 * event on start.
	 */
	private String mWidgetSourceType;
	/**
	 * Key code from instant_camera_keycode, -1 when the extra is missing.
	 */
	private int mInstantKeyCode = -1;
	/**
	 * Instant-launch details from the intent; holdInstantCameraWakeLock and
	 * clearInstantCameraState clear them.
	 */
	private String mIntentSource;
	private String mSuspendStatus;
	private boolean mSecureTurnOnScreen;
	/**
	 * Once set, holdInstantCameraWakeLock does nothing for the rest of this controller's life.
	 */
	boolean mInstantWakeHeld;
	/**
	 * The constructor hands off to the external flash app only while this keeps its default; a
	 * source extra of ZenFlash replaces it.
	 */
	private String mZenFlashMode = "InstantGoZFMode";
	/**
	 * Set by markSuspendReopen; onActivityDestroy then starts the secure camera activity again.
	 */
	boolean mSuspendReopen;
	/**
	 * Screen-bright wake lock with ACQUIRE_CAUSES_WAKEUP, taken for 500 ms at a time.
	 */
	private PowerManager.WakeLock mInstantWakeLock;
	private PowerManager mPowerManager;
	boolean mStartedFlagA;
	boolean mUnusedStopFlag;
	/**
	 * Set in onActivityStart once a model exists; stopSoundRecorder sends its stop broadcasts only
	 * while it is set, then clears it.
	 */
	private boolean mStartedFlagB;
	/**
	 * Registered in the constructor after a successful view creation and unregistered in
	 * onDispatch.
	 */
	private DisplayManager.DisplayListener mDisplayListener = new DisplayChangeListener(this);
	/**
	 * True after stopBackgroundMusic; createView resumes the music and gives up audio focus when
	 * the next view is not video.
	 */
	private boolean mMusicPaused;
	/**
	 * Passed to requestAudioFocus and to abandonAudioFocus, which releases the focus request held
	 * for this same listener.
	 */
	AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioFocusListener(this);
	/**
	 * Each receiver is registered by a register method below and unregistered in onDispatch inside
	 * its own try.
	 */
	BroadcastReceiver mScreenOffReceiver = new ScreenOffReceiver(this);
	BroadcastReceiver mMediaUnmountReceiver = new StorageMountReceiver(this);
	BroadcastReceiver mBatteryReceiver = new BatteryReceiver(this);
	BroadcastReceiver mUserPresentReceiver = new UserPresentReceiver(this);
	private BroadcastReceiver mCloseAppReceiver = new CloseAppReceiver(this);
	private BroadcastReceiver mCloseCamcorderReceiver = new CloseCamcorderReceiver(this);
	BroadcastReceiver mCoverShownReceiver = new CoverShownReceiver(this);
	BroadcastReceiver mCoverHiddenReceiver = new CoverHiddenReceiver(this);
	/**
	 * State listener of the image saver; onCaptureFinish also calls its onThumbReady for micro
	 * card saves.
	 */
	ThumbLoadListener mSaverCallback = new ThumbLoadListener(this);
	/**
	 * Joined by onDispatch for at most sFlashClingJoinTimeout ms, then dropped.
	 */
	HandlerThread mFlashClingThread;
	private Handler mFlashClingHandler;
	private Runnable mFlashClingRunnable = new FlashClingRunnable(this);
	ServiceConnection mMiniViewerConnection = new MiniViewerConnection(this);
	BroadcastReceiver mRecentKeyReceiver = new HardwareKeyReceiver(this);
	BroadcastReceiver mVoiceCaptureReceiver = new VoiceCaptureReceiver(this);
	/**
	 * Created in the constructor in file-node access mode; detectDevice runs again on each resume,
	 * and onActivityDestroy releases it.
	 */
	private FlashManager mFlashManager;

	/**
	 * Shows the micro card prompt for the delayed message, or keeps it pending
	 * while the view is busy.
	 */
	void handleSdCardPrompt(final int what) {
		// Only arg 3000, the value postSdCardPrompt posts, is handled; any other value is ignored.
		switch (what) {
		case 3000:
			// A popup, an open dialog or a view that cannot take events keeps the prompt pending,
			// so the next postSdCardPrompt tries again 100 ms after it.
			if (!isPopupShowing() && !this.mCameraView.isDialogShowing()
					&& this.mCameraView.canHandleEvents()) {
				// Cleared before the card check, so a card that is not ready drops the prompt
				// instead of retrying it.
				this.mSdCardPromptPending = false;
				if (this.mModel.isSdCardReady(this.mActivity)) {
					this.mCameraView.showDialog(2131231545, 2131231546, 2131231546,
							DialogControl.DialogStyle.ID_OKCANCEL);
					// Clearing the not-allowed flag keeps onActivityResume from showing the same
					// dialog again.
					CameraModel.setNotAllowedFlag(false);
				}
				break;
			}
			this.mSdCardPromptPending = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Exceptions from InstallNotifyReceiver.checkAndNotify are caught and dropped, so a failing
	 * check never reaches the caller; the activity is passed, not the context argument.
	 */
	void notifyInstall(final Context context) {
		try {
			InstallNotifyReceiver.checkAndNotify(this.mActivity);
		} catch (final Exception e) {
		}
	}

	/**
	 * Sets the model's capture-intent flags from the action: IMAGE_CAPTURE or VIDEO_CAPTURE turn
	 * on still or video capture with the quickCapture extra (false when absent) and keep all
	 * extras for the result.
	 */
	void prepareCaptureIntent(Intent intent) {
		// A null intent falls back to the activity's own launch intent.
		if (intent == null) {
			Log.v("CameraApp", "controller, prepareCaptureIntent use App Intent" + this.mRandomId);
			intent = this.mActivity.getIntent();
		}
		final String action = intent.getAction();
		final boolean imageCapture = "android.media.action.IMAGE_CAPTURE".equals(action);
		final boolean videoCapture = "android.media.action.VIDEO_CAPTURE".equals(action);
		if (imageCapture) {
			this.mModel.setImageCaptureIntent(true,
					intent.getBooleanExtra("android.intent.extra.quickCapture", false));
			this.mModel.setCaptureExtras(intent.getExtras());
		} else if (videoCapture) {
			this.mModel.setVideoCaptureIntent(true,
					intent.getBooleanExtra("android.intent.extra.quickCapture", false));
			this.mModel.setCaptureExtras(intent.getExtras());
		} else {
			// the shared intent flags follow this launch, not an earlier capture request
			this.mModel.restoreCaptureIntentFlags();
			// Resetting also registers the close receiver and returns the model to still mode.
			resetCameraModeFromIntent();
		}
	}

	void showClingIfNeeded(final ClingPage page) {
		// Each page shows at most once: the model marks it shown right after prepareCling.
		if (this.mModel.shouldShowCling(page)) {
			prepareCling(page);
			this.mModel.setClingShown(page, true);
		}
	}

	void initOrientation() {
		// Large screens either swap orientation for a multi-display rotate launch or follow the
		// current configuration; phones are held to a fixed orientation.
		if (sScreenXLarge) {
			// Each rotate call on a large screen swaps: a landscape request becomes portrait,
			// anything else becomes landscape. sAppOrientation is left as it was.
			if (this.mMultiDisplayRotate) {
				if (sActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					sUIOrientation = Configuration.ORIENTATION_PORTRAIT;
					sActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				} else {
					sUIOrientation = Configuration.ORIENTATION_LANDSCAPE;
					sActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				}
				this.mActivity.setRequestedOrientation(sActivityOrientation);
			} else {
				Log.v("CameraApp", "controller, setPadmodeOrientation " + this.mRandomId);
				// The UI follows the configuration, landscape or else portrait; Utility then locks
				// the activity to match, and the app rotation is derived from that lock.
				switch (this.mActivity.getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_LANDSCAPE:
					sUIOrientation = Configuration.ORIENTATION_LANDSCAPE;
					break;
				default:
					sUIOrientation = Configuration.ORIENTATION_PORTRAIT;
					break;
				}
				sActivityOrientation = Utility.setActivityOrientation(this.mActivity, isLandscapeUi());
				Log.d("CameraApp", "sActivityOrientation: " + sActivityOrientation);
				sAppOrientation = Utility.getOrientationForRotation(this.mActivity, sActivityOrientation);
			}
			Log.v("CameraApp", "controller, construct, UIorientation=" + sUIOrientation
					+ " activityOrientation=" + sActivityOrientation);
			// Low profile dims the system bars only on devices where isXLargeSupported holds.
			if (isXLargeSupported()) {
				final WindowManager.LayoutParams attributes = this.mActivity.getWindow().getAttributes();
				// View.SYSTEM_UI_FLAG_LOW_PROFILE dims the system bars.
				attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
				this.mActivity.getWindow().setAttributes(attributes);
			}
		} else {
			final boolean multiDisplayRotate = this.mMultiDisplayRotate;
			// On a phone a multi-display rotate launch forces landscape once with app rotation 0;
			// a second call while sFoneModeForced is set falls to the portrait branch and clears
			// the flag.
			if (multiDisplayRotate && !sFoneModeForced) {
				sFoneModeForced = multiDisplayRotate;
				Log.v("CameraApp", "controller, setFoneModeOrientation " + this.mRandomId);
				sUIOrientation = Configuration.ORIENTATION_LANDSCAPE;
				sActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				Log.v("CameraApp", "controller, construct, force set to land on fone");
				this.mActivity.setRequestedOrientation(sActivityOrientation);
				sAppOrientation = 0;
			} else {
				sFoneModeForced = false;
				Log.v("CameraApp", "controller, setFoneModeOrientation " + this.mRandomId);
				sUIOrientation = Configuration.ORIENTATION_PORTRAIT;
				sActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				// The request is only repeated when the activity is not already locked to
				// portrait.
				if (this.mActivity.getRequestedOrientation() != sActivityOrientation) {
					Log.v("CameraApp", "controller, construct, force set to portrait on fone");
					this.mActivity.setRequestedOrientation(sActivityOrientation);
				}
				sAppOrientation = Utility.getOrientationForRotation(this.mActivity, sActivityOrientation);
			}
		}
		// Stored under this controller's id so start and restart can restore the same values.
		saveActivityInfo(this.mRandomId);
	}

	/** The secure camera shows no action bar over the lock screen. */
	final void hideActionBar() {
		// Posted to the UI thread because views, the action bar included, may only be changed
		// there; getActionBar is null for themes without one.
		this.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ActionBar actionBar = mActivity.getActionBar();
				if (actionBar != null) {
					actionBar.hide();
				}
			}
		});
	}

	/** Display changes (an external display added or removed) reach mDisplayListener. */
	final void registerDisplayChangeListener(final CameraApp activity) {
		// A null handler delivers the display callbacks on the calling thread's looper.
		final DisplayManager manager = (DisplayManager) activity
				.getSystemService(Context.DISPLAY_SERVICE);
		manager.registerDisplayListener(this.mDisplayListener, null);
	}

	void updateTouchExploration() {
		// Does nothing until both model and activity exist; with no accessibility service the
		// model is told touch exploration is off.
		if (this.mModel != null && this.mActivity != null) {
			final AccessibilityManager manager = (AccessibilityManager) this.mActivity
					.getSystemService(Context.ACCESSIBILITY_SERVICE);
			final boolean enabled = manager != null ? manager.isTouchExplorationEnabled() : false;
			this.mModel.setTalkBackOn(enabled);
		}
	}

	/** Registers the broadcast receivers; onDispatch unregisters them. */
	final void registerListener() {
		registerMediaReceiver();
		registerBatteryReceiver();
		registerUserPresentReceiver();
		registerCoverShownReceiver();
		registerCoverHiddenReceiver();
		// The screen-off receiver is only needed for the secure camera, matching the secure-only
		// unregister in onDispatch.
		if (isSecureCamera()) {
			registerScreenOffReceiver();
		}
		registerRecentKeyReceiver();
		// Voice capture commands arrive through VoiceCommandReceiver's capture action.
		this.mActivity.registerReceiver(this.mVoiceCaptureReceiver,
				new IntentFilter(VoiceCommandReceiver.VOICE_COMMAND_CAPTURE_INTENT_ACTION));
	}

	void registerMediaReceiver() {
		final IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_UNMOUNTED");
		filter.addAction("android.intent.action.MEDIA_MOUNTED");
		// Mount and unmount broadcasts carry a file: data uri, so the filter must name that scheme
		// or it matches none of them.
		filter.addDataScheme("file");
		this.mActivity.registerReceiver(this.mMediaUnmountReceiver, filter);
	}

	void registerBatteryReceiver() {
		// BATTERY_CHANGED is sticky, so the receiver also gets the last battery state as soon as
		// it is registered.
		final IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
		this.mActivity.registerReceiver(this.mBatteryReceiver, filter);
	}

	void registerUserPresentReceiver() {
		// Only the secure camera listens for the user unlocking the device; onDispatch still tries
		// to unregister it in every case.
		if (isSecureCamera()) {
			final IntentFilter filter = new IntentFilter("android.intent.action.USER_PRESENT");
			this.mActivity.registerReceiver(this.mUserPresentReceiver, filter);
		}
	}

	void registerCoverShownReceiver() {
		final IntentFilter filter = new IntentFilter("com.teltario.flipcover2.intent.ACTION_COVERVIEW_SHOWN");
		this.mActivity.registerReceiver(this.mCoverShownReceiver, filter);
	}

	void registerCoverHiddenReceiver() {
		final IntentFilter filter = new IntentFilter("com.teltario.flipcover2.intent.ACTION_COVERVIEW_HIDDEN");
		this.mActivity.registerReceiver(this.mCoverHiddenReceiver, filter);
	}

	void registerScreenOffReceiver() {
		final IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_OFF");
		this.mActivity.registerReceiver(this.mScreenOffReceiver, filter);
	}

	void registerRecentKeyReceiver() {
		final IntentFilter filter = new IntentFilter("com.teltario.camera.action.BLOCK_RECENT_KEY");
		this.mActivity.registerReceiver(this.mRecentKeyReceiver, filter);
	}

	void closingViews() {
		Log.v("CameraApp", "controller, closingViews start" + this.mRandomId);
		// The lock keeps onActivityRestart from rebuilding views while these are closing.
		if (this.mControllerLock != null) {
			this.mControllerLock.lock();
		}
		try {
			if (this.mPopupView != null) {
				// Each field is cleared before its view is paused and dispatched, so anything
				// reading the field during those calls finds null.
				final CameraBaseView view = this.mPopupView;
				this.mPopupView = null;
				view.onActivityPause2();
				view.onDispatch(false);
			}
			if (this.mCameraView != null) {
				final CameraBaseView view = this.mCameraView;
				this.mCameraView = null;
				view.onActivityPause2();
				view.onDispatch(false);
			}
		} finally {
			if (this.mControllerLock != null) {
				this.mControllerLock.unlock();
			}
		}
		Log.v("CameraApp", "controller, closingViews end" + this.mRandomId);
	}

	void checkLowStorage() {
		// Only a micro card save location is checked; when it is full, message 60 goes out with
		// sResourceIdA as arg1.
		if (CameraModel.getSaveTo() == SaveTo.SAVETO_MICRO_CARD
				&& Utility.isStorageFull(this.mActivity.getApplicationContext(), this.mModel)) {
			ControllerMessages.sendMessage(this,
					Utility.obtainMessage((Object) null, sResourceIdA, 0, 60));
		}
	}

	void onPrepareCamView() {
		// Without a view the controller cannot go on, so the activity is finished.
		if (this.mCameraView == null) {
			Log.v("CameraApp", "controller, error prepare view, not found, close AP");
			this.mActivity.finish();
			return;
		}
		// Outside capture intents a still view resumes; another view resumes while the model is in
		// a video mode, and otherwise the recording view is replaced by a still view.
		if (!this.mModel.isStillCaptureIntent() && !this.mModel.isVideoCaptureIntent()) {
			switch (this.mCameraView.getCameraMode()) {
			case CAM_STILL:
				this.mCameraView.resumeView(false);
				break;
			default:
				if (!CameraModel.isStillMode(this.mModel.getMode())) {
					this.mCameraView.resumeView(false);
					break;
				}
				onInstanceFinishRecording((Message) null);
				break;
			}
		} else if (!this.mControllerActive) {
			Log.d("CameraApp", "controller onPrepareCamView, mControllerState is invalid");
		} else {
			this.mCameraView.onActivityResume();
		}
	}

	void refreshPopupImage() {
		// Only a photo review can refresh its image; other popups and no popup are left alone.
		if (this.mPopupView != null && this.mPopupView instanceof CameraPhotoView) {
			((CameraPhotoView) this.mPopupView).refreshImage();
		}
	}

	void onRecordingFailed() {
		// Ignored while no view exists or the view cannot take events.
		if (this.mCameraView != null && this.mCameraView.canHandleEvents()) {
			final Mode mode = this.mModel.getMode();
			// Video mode reports a failed result to the video view; still mode means the recording
			// view must go, so it is dispatched and a new view built in still mode, or in video
			// mode for a video capture intent.
			if (!CameraModel.isStillMode(mode)) {
				Log.v("CameraApp", "CameraAppController::onRecordingFailed(), was video mode=" + mode);
				if (this.mCameraView instanceof CameraVideoView) {
					((CameraVideoView) this.mCameraView).onRecordingResult(false, 0);
				}
			} else {
				Log.v("CameraApp", "CameraAppController::onRecordingFailed(), start" + this.mRandomId);
				final CameraBaseView view = this.mCameraView;
				view.prepareForSwitch();
				view.onDispatch(false);
				if (!this.mModel.isVideoCaptureIntent()) {
					this.mModel.setCameraMode(CameraMode.CAM_STILL);
				} else {
					this.mModel.setCameraMode(CameraMode.CAM_VIDEO);
				}
				if (createView(this.mModel) && this.mCameraView != null) {
					Log.v("CameraApp", "CameraAppController::onRecordingFailed(), end" + this.mRandomId);
				} else {
					Log.e("CameraApp", "CameraAppController::onRecordingFailed(), Error creating new View"
							+ this.mRandomId);
					// A failed rebuild posts message 2 at once, the same message createView sends
					// when it throws.
					ControllerMessages.sendEmptyMessageDelayed(this, 2, 0L);
				}
			}
		} else {
			Log.v("CameraApp", "CameraAppController::onRecordingFailed(), return" + this.mRandomId);
		}
	}

	void showQrCodeHistory() {
		// Set first so the pause that follows this launch waits for onActivityStop.
		this.mQrHistoryLaunched = true;
		startActivitySafely(new Intent(this.mActivity, CameraQRCodeHistoryApp.class));
	}

	/**
	 * Controller constructor, created in the activity's onCreate.
	 *
	 * @param activity The camera activity
	 * @param descriptor The launching intent, or null to use the activity's intent
	 * @param secureLaunched The secure camera flag
	 */
	public CameraAppController(final CameraApp activity, final Intent descriptor,
			final boolean secureLaunched) {
		// Stays true unless view creation fails; only then does the end of the constructor finish
		// the activity.
		boolean onCreateSuccess = true;
		Log.v("CameraApp", "Controller construct" + this.mRandomId);
		this.mInstantWakeHeld = false;
		// Handed out once by getStartTime.
		this.mStartTime = System.currentTimeMillis();
		this.mHandler = new MainMessageHandler(this);
		this.mControllerActive = true;
		this.mControllerLock = new ReentrantLock();
		this.mActivity = activity;
		this.mPartyModeControl = new PartyModeControl(this);
		this.mReviewManager = new ReviewManager(this);
		this.mPowerManager = (PowerManager) this.mActivity
				.getSystemService(Context.POWER_SERVICE);

		// A null descriptor means the activity's own intent is the launch intent.
		this.mIntent = descriptor == null ? this.mActivity.getIntent()
				: descriptor;
		Intent mainIntent = mIntent;

		// The four STILL_IMAGE camera actions, secure or not, pick camera 1 for FRONT and 0 for
		// BACK before any extra is read; the widget and source extras below may override that.
		if (mIntent != null && mIntent.getAction() != null) {
			String act = mainIntent.getAction();
			if (act.equals("com.teltario.camera.action.STILL_IMAGE_FRONT_CAMERA")
					|| act.equals("com.teltario.camera.action.STILL_IMAGE_FRONT_CAMERA_SECURE")) {
				mWidgetCameraId = 1;
			} else if (act.equals("com.teltario.camera.action.STILL_IMAGE_BACK_CAMERA")
					|| act.equals("com.teltario.camera.action.STILL_IMAGE_BACK_CAMERA_SECURE")) {
				mWidgetCameraId = 0;
			}
		}

		// hasExtra is only true when the intent has extras, so getExtras cannot return null in
		// these reads.
		if (mainIntent.hasExtra("multidisplayrotate")) {
			this.mMultiDisplayRotate = mIntent.getExtras().getBoolean("multidisplayrotate");
		}

		// Extras sent by the camera widget
		if (mainIntent.hasExtra("camera_widget_mode")) {
			this.mWidgetMode = mIntent.getExtras().getString("camera_widget_mode");
			if (mainIntent.hasExtra("camera_widget_cameraid")) {
				this.mWidgetCameraId = mIntent.getExtras().getInt("camera_widget_cameraid", 0);
			}
			// The source type defaults to WidgetType.WIDGET's name when the widget sent none.
			mWidgetSourceType = this.mIntent.getExtras().getString("camera_widget_source_type", WidgetType.WIDGET.toString());
		}

		if (mainIntent.hasExtra("instant_camera_keycode")) {
			this.mInstantKeyCode = mIntent.getExtras().getInt("instant_camera_keycode", 0);
		}

		if (mainIntent.hasExtra("camera_intent_source")) {
			this.mIntentSource = mIntent.getExtras().getString("camera_intent_source");
		}

		if (mainIntent.hasExtra("suspend_status")) {
			this.mSuspendStatus = mIntent.getExtras().getString("suspend_status");
		}

		if (mainIntent.hasExtra("secure_camera_turn_on_screen")) {
			this.mSecureTurnOnScreen = mIntent.getExtras().getBoolean("secure_camera_turn_on_screen");
		}

		// ZenFlash Mode
		if (mainIntent.hasExtra("camera_intent_source")) {
			// A hardware:zenny source selects camera 1 after the widget extras, so it wins over
			// camera_widget_cameraid.
			String source = mainIntent.getStringExtra("camera_intent_source");
			if (source != null && source.equals("hardware:zenny")) {
				this.mWidgetCameraId = 1;
			}
		}
		// Only the exact value ZenFlash replaces the default mode name; any other source leaves
		// the handoff check as it was.
		if (mainIntent.hasExtra("source")) {
			String source = mIntent.getExtras().getString("source");
			if (source != null && source.equals("ZenFlash")) {
				this.mZenFlashMode = source;
			}
		}

		// Both secure flags start equal; only mSecureLaunchA changes later.
		this.mSecureLaunchB = secureLaunched;
		this.mSecureLaunchA = secureLaunched;

		sRotationCounter = -1;

		// Holds at most one message for OpenModelTask: when the screen size class changed since
		// the last construction, message 23 carries the old size in arg1 and the new one in arg2.
		// Example: the first launch on a normal screen has the stored SCREENLAYOUT_SIZE_UNDEFINED
		// (0), so arg1 0 and arg2 2 are sent.
		final Message[] msgArray = new Message[1];
		final int screenLayout = this.mActivity.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		if (sScreenLayout != screenLayout) {
			msgArray[0] = Utility.obtainMessage((Object) null, sScreenLayout,
					screenLayout, 23);
			// Cached layout parameters and capture state are reset only on a real change, not on
			// the first run when no size was stored yet.
			if (sScreenLayout != Configuration.SCREENLAYOUT_SIZE_UNDEFINED) {
				CameraParam.resetScreenLayout();
				Utility.resetCaptureState();
			}
		}
		sScreenLayout = screenLayout;
		// Must follow the assignment above, since isXLargeLayout reads sScreenLayout.
		sScreenXLarge = isXLargeLayout();
		CameraParam.update(this.mActivity, CameraModel.getParam());
		sPadFone2 = Utility.isPadFone2Series() && !Utility.isSupportedModelC();
		mFlashManager = new FlashManager(this.mActivity, this, FlashManager.AccessMode.MODE_FILE_NODE);

		boolean launchedIntent;
		if (mFlashManager != null) {
			mFlashManager.detectDevice();
			mFlashManager.setCameraApp(mActivity);

			Log.d("CameraApp", "Check ZenFlash Mode");
			// Hands off only when a flash device is connected, no source extra replaced
			// mZenFlashMode, Utility reports support and the app is installed; the camera setup
			// below is then skipped entirely.
			if (hasZenFlash() && mZenFlashMode.equals("InstantGoZFMode")
					&& Utility.isZenFlashSupported(mActivity) && isZenFlashAppInstalled()) {
				Log.d("CameraApp", "=>ZenFlashApp");
				launchZenFlashApp();
				launchedIntent = true;
			} else {
				Log.d("CameraApp", "=>ZenCamera");
				launchedIntent = false;
			}
		} else {
			launchedIntent = false;
		}

		// Everything below opens the camera; it runs only when no handoff happened.
		if (!launchedIntent) {
			if (this.mOpenModel != null) {
				throw new RuntimeException();
			}
			this.mOpenModel = new CameraThreadManager(this);
			// A launch that named a camera passes its id; otherwise -1 leaves the choice to
			// CameraThreadManager.
			this.mOpenModel.initCamera(mWidgetCameraId >= 0 ? mWidgetCameraId : -1);

			// The model opens on its own thread while the layout inflates below; checkOpeningModel
			// later joins it before the model is used.
			if (this.mOpenModelThread == null) {
				this.mOpenModelThread = new Thread(
						new OpenModelTask(this, msgArray),
						"thread-open-model");
				this.mOpenModelThread.start();
			} else {
				Log.v("CameraApp", "controller, initModel busy!" + mRandomId);
			}

			final long startTimeMS = System.currentTimeMillis();
			// A normal launch always wakes the screen briefly; a secure launch does so only when
			// the secure_camera_turn_on_screen extra asked for it.
			if (!isSecureCamera() || mSecureTurnOnScreen) {
				holdInstantCameraWakeLock();
			}

			this.mActivity.setContentView(2130968630);
			if (this.mHandler != null) {
				if (sScreenXLarge) {
					Log.v("CameraApp", "controller, screen XL" + mRandomId);
				} else {
					Log.v("CameraApp", "controller, normal M" + mRandomId);
				}

				// Waiting for model is opened
				checkOpeningModel();

				// Capture intents record the camera id now so onActivityStop can switch the model
				// back to it.
				if (this.mModel != null
						&& (this.mModel.isStillCaptureIntent() || this.mModel
								.isVideoCaptureIntent())) {
					this.mLastCameraId = CameraModel.getCameraId();
				}

				// A launch that named a camera switches the model when its stored camera differs.
				if (mWidgetCameraId >= 0 && CameraModel.getCameraId() != mWidgetCameraId) {
					Log.v("CameraApp", "controller, onInit mIntentExtraWidgetCameraId = " + mWidgetCameraId);
					this.mModel.switchCameraId();
				}

				boolean testMode = false;
				if (this.mActivity.isTestMode) {
					testMode = true;
				}

				// Widget mode names after MMS_VIDEO in the enum are remapped: still modes to their
				// corresponding mode, other modes by moving the model to video. Mode.valueOf
				// throws for a name that is no Mode constant.
				if (mWidgetMode != null) {
					Mode mode = Mode.valueOf(mWidgetMode);
					if (mode.ordinal() > Mode.MMS_VIDEO.ordinal()) {
						if (CameraModel.isStillMode(mode)) {
							mode = CameraModel.getCorrespondingMode(mode);
						} else {
							this.mModel.setCameraMode(
									CameraMode.CAM_VIDEO);
						}
					}
					this.mModel.setMode(mode);
					Log.v("CameraApp", "controller, onInit mIntentExtraWidgetMode = " + mode);
				} else if (this.mModel != null && Utility.isZt581klDevice()) {
					final CameraModel model = this.mModel;
					model.setEV(0);
					CameraModel.setWhiteBalance(WhiteBalance.WHITEBALANCE_AUTO);
					model.setEffect(Effect.EFFECT_LIVE_LOMO);
					CameraModel.setBurst(CameraCustomizeFeature.getDefBurstSetting());
				} else if (this.mModel != null && !testMode) {
					this.mModel.setTestMode(false);
				}

				// Set up before the controls and the view that follow.
				ZenCircleManager.init(this.mActivity, this.mModel);

				this.mPowerControl = new PowerControl(this, this.mModel);
				this.mCameraControl = new SensorControl(this.mActivity);

				// Controller create views
				createView(this.mModel);

				// Without a view or power control the constructor logs and falls through to
				// finishing the activity.
				if ((this.mCameraView == null) || (this.mPowerControl == null)) {
					Log.e("CameraApp",
							"CameraAppController::onInit() : Failed to create View" + mRandomId);
					onCreateSuccess = false;
				}

				if (onCreateSuccess) {
					// The display listener is only registered after a successful view creation;
					// onDispatch unregisters it.
					mDisplayManager = (DisplayManager) mActivity.getSystemService(Context.DISPLAY_SERVICE);
					mDisplayManager.registerDisplayListener(mDisplayListener, null);

					// Registration work runs on its own thread; checkRegisterEvent joins it on
					// pause and dispatch.
					if (mRegisterEventThread == null) {
						mRegisterEventThread = new Thread(
								new InitRegisterTask(this),
								"thread-register-event");
						mRegisterEventThread.start();
					} else {
						Log.v("CameraApp", "controller, initRegisterEvent busy!" + mRandomId);
					}

					// Message 94 is queued on the handler rather than handled here, then the
					// constructor returns without finishing.
					this.mHandler.sendEmptyMessage(94);
					return;
				}
			} else {
				Log.e("CameraApp",
						"CameraAppController() : Failed to create Model or Failed to create Handler" + mRandomId);
			}
			Log.e("CameraApp",
					"CameraAppController() : close CameraApp" + mRandomId);
			// Reached on the camera path only when setup did not return above.
			activity.finish();
		}
	}

	public final boolean isLocationRationaleShown() {
		return this.mLocationRationaleShown;
	}

	/**
	 * Clears the flag whatever the argument, so requestLocationPermission may ask again.
	 */
	public final void clearPermissionRequested(boolean requested) {
		this.mPermissionRequested = false;
	}

	public final void onMediaItemChanged(boolean isVideo, Uri uri) {
		// Only the secure camera tells the bridge; the id is the uri's last path segment, so a
		// segment that is not a number throws NumberFormatException.
		if (isSecureCamera() && (mAppBridge != null)) {
			int id = Integer.parseInt(uri.getLastPathSegment());
			mAppBridge.notifyMediaItemChanged(isVideo, id);
		}
	}

	private void holdInstantCameraWakeLock() {
		// Runs at most once per controller; later calls return at once.
		if (!mInstantWakeHeld) {
			if (mInstantWakeLock == null) {
				Log.v("CameraApp", "holdInstantCameraWakeLock new instant camera wakelock");
				// Created once and reused; with ACQUIRE_CAUSES_WAKEUP, acquiring it turns the
				// screen on.
				mInstantWakeLock = this.mPowerManager.newWakeLock(
						PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "instantCamera");
			}
			if (!mInstantWakeLock.isHeld()) {
				Log.v("CameraApp", "holdInstantCameraWakeLock acquire for 500 ms!");
				// The 500 ms timeout releases the lock without a matching release call.
				mInstantWakeLock.acquire(500L);
			} else {
				Log.v("CameraApp", "holdInstantCameraWakeLock isHeld");
			}
			// The instant-launch details are cleared together with the first hold, so later
			// readers such as markSuspendReopen find them null.
			mIntentSource = null;
			mSuspendStatus = null;
			mSecureTurnOnScreen = false;
			mInstantWakeHeld = true;
		}
	}

	public final int getInstantKeyCode() {
		int code = mInstantKeyCode;
		// Both -1 (no extra) and 0 come back as 0; any other key code is returned as given.
		if (code != 0 && code != -1) {
			return code;
		}
		return 0;
	}

	public final void clearInstantCameraState() {
		// Sets the key code to 0 rather than -1; getInstantKeyCode treats both alike.
		mInstantKeyCode = 0;
		mIntentSource = null;
		mSuspendStatus = null;
	}

	/*
	 * The Controller is going to be destroyed.
	 */
	public final void onDispatch() {
		Log.v("CameraApp", "Controller onDispatch start" + this.mRandomId);
		// Set first so onInstanceFinishRecording stops acting while teardown runs.
		this.mDispatching = true;
		// tryLock does not wait: if no other thread holds the lock it is taken and released at
		// once, only to log that; a lock held elsewhere is left to its owner.
		if (mControllerLock.tryLock()) {
			Log.v("CameraApp", "Controller lock is released" + mRandomId);
			mControllerLock.unlock();
		}

		// Saver, loader and rotater are finished and detached from their callbacks before the
		// views go.
		if (this.mImageSaver != null) {
			this.mImageSaver.finish();
			this.mImageSaver.setCallback((ImageRotaterListener) null);
			this.mImageSaver = null;
		}

		if (this.mThumbLoader != null) {
			this.mThumbLoader.cleanup();
			this.mThumbLoader.finish();
			this.mThumbLoader.setCallback(null);
			this.mThumbLoader = null;
		}

		if (this.mThumbManager != null) {
			this.mThumbManager.finish();
			this.mThumbManager.setListener(null);
			this.mThumbManager = null;
		}

		// The register, storage and open-model threads are joined without a timeout so none of
		// them still runs while the fields below are cleared.
		checkRegisterEvent();
		if (this.mUpdateManager != null) {
			this.mUpdateManager.onDispatch();
			this.mUpdateManager = null;
		}

		waitCheckStorageThread();
		checkOpeningModel();
		// The flash cling thread gets at most sFlashClingJoinTimeout ms; an interrupt is ignored
		// and the field is dropped either way.
		if (this.mFlashClingThread != null
				&& this.mFlashClingThread.isAlive()) {
			Log.v("CameraApp", "controller, mFlashClingHandlerThread busy! wait" + this.mRandomId);
			try {
				this.mFlashClingThread
						.join(CameraAppController.sFlashClingJoinTimeout);
			} catch (final Exception e) {
			}
			this.mFlashClingThread = null;
		}

		if (this.mPowerControl != null) {
			this.mPowerControl.onDispatch();
			this.mPowerControl = null;
		}

		if (this.mCameraControl != null) {
			this.mCameraControl.onDispatch();
			this.mCameraControl = null;
		}

		if (this.mClingView != null) {
			this.mClingView.onDispatch();
			this.mClingView = null;
		}

		this.mClingListener = null;

		// The popup goes first, then the live view; each field is cleared before its view is
		// dispatched.
		if (this.mPopupView != null) {
			final CameraBaseView view = this.mPopupView;
			this.mPopupView = null;
			view.onDispatch(false);
		}

		if (this.mCameraView != null) {
			final CameraBaseView cameraView = this.mCameraView;
			this.mCameraView = null;
			// With delay release active the view is told to delay its release, and the thread
			// manager's onDispatch is skipped below.
			cameraView.onDispatch(isDelayReleaseActive());
		}

		if (this.mShutterSound != null) {
			this.mShutterSound.release();
			this.mShutterSound = null;
		}

		if ((this.mOpenModel != null) && (!isDelayReleaseActive())) {
			this.mOpenModel.onDispatch();
		}
		// From here on mHandler is null, so nothing more can be posted through it.
		this.mHandler = null;
		checkRegisterLightSensor();
		this.mOpenModel = null;

		// Party mode is unbound without further action before its own dispatch.
		if (this.mPartyModeControl != null) {
			this.mPartyModeControl.unbindPartyService(false);
			this.mPartyModeControl.onDispatch();
			this.mPartyModeControl = null;
		}
		if (this.mPowerManager != null) {
			this.mPowerManager = null;
		}
		// Child views are removed from main_layout when it exists, otherwise from main_content;
		// remaining_time_text is emptied too when it is a ViewGroup.
		final MainLayout mainLayout = (MainLayout) this.mActivity
				.findViewById(R.id.main_content);
		final View countdown_text = this.mActivity
				.findViewById(R.id.remaining_time_text);

		if (countdown_text != null && countdown_text instanceof ViewGroup)
			Utility.removeChildViews((ViewGroup) countdown_text);

		final MainLayout mainLayout2 = (MainLayout) this.mActivity
				.findViewById(R.id.main_layout);
		if (mainLayout2 != null) {
			Utility.removeChildViews(mainLayout2);
		} else if (mainLayout != null) {
			Utility.removeChildViews(mainLayout);
		}

		Utility.releaseComponLayoutCaches();
		// Only the close receiver marked current was registered by resetCameraModeFromIntent, so
		// only that one is unregistered.
		if (mCurrentReceiver == mCloseCamcorderReceiver) {
			try {
				mActivity.unregisterReceiver(mCloseCamcorderReceiver);
			} catch (final Exception e) {
			}
		}

		if (mCurrentReceiver == mCloseAppReceiver) {
			try {
				mActivity.unregisterReceiver(mCloseAppReceiver);
			} catch (final Exception e) {
			}
		}

		if (mDisplayManager != null) {
			mDisplayManager.unregisterDisplayListener(mDisplayListener);
			mDisplayManager = null;
		}

		// Each unregister sits in its own try because unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, such as the user-present
		// receiver outside the secure camera.
		try {
			this.mActivity.unregisterReceiver(this.mMediaUnmountReceiver);
		} catch (final Exception e) {
		}

		try {
			this.mActivity.unregisterReceiver(this.mBatteryReceiver);
		} catch (final Exception e) {
		}

		try {
			mActivity.unregisterReceiver(mUserPresentReceiver);
		} catch (final Exception e) {
		}

		try {
			mActivity.unregisterReceiver(mCoverShownReceiver);
		} catch (final Exception e) {
		}

		try {
			mActivity.unregisterReceiver(mCoverHiddenReceiver);
		} catch (final Exception e) {
		}

		if (isSecureCamera()) {
			try {
				mActivity.unregisterReceiver(mScreenOffReceiver);
			} catch (final Exception ex) {
			}
		}

		try {
			mActivity.unregisterReceiver(mRecentKeyReceiver);
		} catch (final Exception ex) {
		}

		try {
			mActivity.unregisterReceiver(mVoiceCaptureReceiver);
		} catch (final Exception ex) {
		}

		ZenCircleManager.release();

		// mActivity is cleared before the model's onDispatch, so every later mActivity check, as
		// in startActivitySafely, skips its work.
		this.mActivity = null;
		if (this.mModel != null) {
			this.mModel.onDispatch();
		}
		this.mModel = null;

		if (this.mGATracker != null) {
			this.mGATracker.onDispatch();
			this.mGATracker = null;
		}

		// Only a request; the runtime decides whether a collection runs.
		System.gc();

		Log.v("CameraApp", "Controller onDispatch end" + this.mRandomId);
	}

	/**
	 * Prints application version for debug usage
	 */
	public static void printAppVersion(final Activity act) {
		// Logs this package's versionName and how long the lookup took; any failure, a missing
		// package included, is only logged.
		try {
			if (act == null) {
				return;
			}
			final long startTime = System.currentTimeMillis();
			final PackageManager manager = act.getPackageManager();
			final PackageInfo info = manager.getPackageInfo(
					"com.teltario.camera", PackageManager.GET_ACTIVITIES);
			if (info != null) {
				Log.v("CameraApp", "controller, printAppVersion="
						+ info.versionName);
			}
			final long deltaTime = System.currentTimeMillis() - startTime;
			Log.v("CameraApp", "controller, printAppVersion time="
					+ deltaTime);
		} catch (final Exception e) {
			Log.e("CameraApp", "controller, printAppVersion failed");
		}
	}

	public static int getActivityOrientation() {
		return CameraAppController.sActivityOrientation;
	}

	private void checkOpeningModel() {
		// Joins without a timeout, so the caller blocks until OpenModelTask ends; an interrupt
		// ends the wait early and is ignored. The field is cleared in every case.
		if ((this.mOpenModelThread != null)
				&& (this.mOpenModelThread.isAlive())) {
			Log.v("CameraApp", "controller, checkOpeningModel busy! wait" + mRandomId);
			try {
				this.mOpenModelThread.join();
			} catch (final Exception e) {
			}
		}
		this.mOpenModelThread = null;
	}

	private synchronized void checkRegisterEvent() {
		// Synchronized, so two callers cannot both join and clear the field at once.
		if ((this.mRegisterEventThread != null)
				&& (this.mRegisterEventThread.isAlive())) {
			Log.v("CameraApp", "controller, checkRegisterEvent busy! wait" + mRandomId);
			try {
				this.mRegisterEventThread.join();
			} catch (final Exception e) {
			}
		}
		this.mRegisterEventThread = null;
	}

	/**
	 * After the save location changed: party mode downloads go to the new camera folder, as
	 * createView sets them up.
	 */
	public final void updateStorageInfo() {
		// Party mode downloads follow the new camera folder, and the mini viewer is preloaded for
		// it.
		if (this.mPartyModeControl != null) {
			this.mPartyModeControl.setDownloadLocation(ImageStorage.cameraDirPath);
		}
		preloadMiniViewerProcess();
	}

	public final void checkStorage() {
		Log.v("CameraApp", "checkStorage");
		// Waiting first means at most one ModelSaveTask runs; the wait always leaves the field
		// null, so a fresh Thread is made for every check.
		waitCheckStorageThread();
		if (this.mCheckStorageThread == null) {
			this.mCheckStorageThread = new Thread(new ModelSaveTask(this),
					"thread-check-storage");
		}
		this.mCheckStorageThread.start();
	}

	private void waitCheckStorageThread() {
		// Joins without a timeout and clears the field whether the join finished or was
		// interrupted.
		if (this.mCheckStorageThread != null
				&& this.mCheckStorageThread.isAlive()) {
			try {
				this.mCheckStorageThread.join();
			} catch (final Exception e) {
				Log.e("CameraApp", "waitCheckStorageThread error", e);
			}
		}
		this.mCheckStorageThread = null;
	}

	private void startRegisterLightSensor(final boolean useBright) {
		// Starts at most one BrightnessAdjustTask thread; a call while one exists does nothing.
		// useBright is handed to the task.
		if (this.mLightSensorThread == null) {
			final BrightnessBinding binding = new BrightnessBinding(this);
			this.mLightSensorThread = new Thread(new BrightnessAdjustTask(
					this, binding, useBright),
					"thread-register-light-sensor");
			this.mLightSensorThread.start();
		}
	}

	final void checkRegisterLightSensor() {
		// The sensor thread is joined before mLightSensor is touched, so the task is finished with
		// it; the window brightness is reset only when mWindowBrightnessSet says it was changed.
		if ((this.mLightSensorThread != null)
				&& (this.mLightSensorThread.isAlive())) {
			Log.v("CameraApp", "controller, checkRegisterLightSensor busy! wait" + mRandomId);
			try {
				this.mLightSensorThread.join();
			} catch (final Exception e) {
			}
		}
		this.mLightSensorThread = null;
		if (this.mLightSensor != null) {
			if (this.mWindowBrightnessSet) {
				this.mLightSensor.resetWindowBrightness();
			}
			this.mLightSensor.onDispatch();
		}
		this.mLightSensor = null;
	}

	/**
	 * Shows the user introduction page
	 * @param cling The page to show
	 */
	void prepareCling(final ClingPage cling) {
		// Manager and listener are made together once; consumeFirstRun(false) is read only at that
		// moment.
		if (this.mClingView == null) {
			this.mClingView = new ClingManager(this.mActivity);
			this.mClingListener = new TutorialClingListener(this, this.mModel.consumeFirstRun(false));

			this.mClingView.setClingListener(this.mClingListener);
		}
		if (this.mClingView != null) {
			this.mClingView.showPage(cling);
		}
	}

	public void onDismissCling(final View v, final boolean isZenFlashStyle) {
		// A missing manager is created first, so a dismissal works even before any cling was
		// shown.
		if (this.mClingView == null) {
			this.mClingView = new ClingManager(this.mActivity);
		}
		if (this.mClingView != null) {
			this.mClingView.onDismissCling(v, isZenFlashStyle);
		}
		// The update buttons act after the cling is dismissed: one opens the store page for this
		// package.
		if ((v != null) && (v.getId() == R.id.update_button_layer)) {
			openMarketForUpdate();
		}
		if ((v != null) && (v.getId() == R.id.update_online)) {
			// setClassName replaces the component set by setClass just before, so the intent
			// targets SystemUpdateActivity in the other package.
			final Intent i = new Intent();
			i.setClass(this.mActivity, CameraApp.class);
			i.setClassName("com.teltario.dm",
					"com.teltario.dm.SystemUpdateActivity");
			this.mActivity.startActivity(i);
		}
	}

	public void onDismissCling(final View v) {
		onDismissCling(v, false);
	}

	public final boolean canRecordMultiDisplay() {
		// Recording is allowed when the device has several video encoders or no external display
		// is in use.
		return (CameraCustomizeFeature.isMultiVideoEncoders())
				|| (!hasExternalDisplayInUse());
	}

	private boolean hasExternalDisplayInUse() {
		// With one display the answer is false. With more, display id 0 (the built-in screen) and
		// the two named displays are skipped; any other display counts as in use. Example:
		// displays 0 and 2 return true on reaching display 2.
		Display[] d = mDisplayManager.getDisplays();
		Log.d("CameraApp", "utility, displays.length = " + d.length);
		if (d.length > 1) {
			for (int i = 0; i < d.length; i++) {
				String displayName = d[i].getName();
				int displayID = d[i].getDisplayId();
				Log.d("CameraApp", "controller, allDisplay = " + displayName
						+ " displayName.length = " + displayName.length()
						+ " displayID = " + d[i].getDisplayId());
				if (displayID == 0 || displayName.equals("ASUS-1")
						|| displayName.equals("ASUS-2")) {
					Log.d("CameraApp",
							"controller, multidisplayinUse dual-app or built-in screen dont block video recording");
				} else {
					Log.d("CameraApp", "controller, multidisplayinUse "
							+ displayName);
					return true;
				}
			}
		}
		return false;
	}

	private void stopBackgroundMusic() {
		Log.v("CameraApp", "stopBackgroundMusic start");
		// Asks music players to pause through the music service command broadcast, then requests
		// lasting music focus for mAudioFocusListener.
		final Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		this.mActivity.sendBroadcast(intent);
		this.mMusicPaused = true;
		Log.v("CameraApp", "stopBackgroundMusic end");

		Log.d("CameraApp", "controller, getAudioFocus");
		final AudioManager mAudioManager = (AudioManager) this.mActivity
				.getSystemService(Context.AUDIO_SERVICE);
		// mMusicPaused was already set above, so createView later resumes music and abandons focus
		// whether or not focus was granted.
		final int result = mAudioManager.requestAudioFocus(
				this.mAudioFocusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			Log.d("CameraApp",
					"controller, getAudioFocus AUDIOFOCUS_REQUEST_GRANTED");
			this.mMusicPaused = true;
		}
		Log.v("CameraApp", "stopBackgroundMusic end");
	}

	private boolean createView(final CameraModel model) {
		// Returns false for a null model, a factory that found no view, or any exception.
		boolean ret = true;
		try {
			Log.w("CameraApp", "controller, createView start");
			if (model != null) {
				// Camera mode is static on CameraModel; when it is null the model is reset and the
				// mode read again.
				CameraMode newCameraMode = CameraModel.getCameraMode();

				if (newCameraMode == null) {
					model.resetModel(this.mActivity);
					newCameraMode = CameraModel.getCameraMode();
				}
				// The thumbnail cache is built once per controller. A micro card choice without a
				// ready card is switched to device storage before the path is fixed, so the path
				// comes from device storage.
				if (this.mThumbCache == null) {
					this.mThumbCache = new ImageStorage();
					if ((CameraModel.getSaveTo() == SaveTo.SAVETO_MICRO_CARD)
							&& (!this.mModel.isSdCardReady(this.mActivity))) {
						CameraModel.setSaveTo(SaveTo.SAVETO_DEVICE_SDCARD);
					}
					this.mThumbCache.setStoragePath(CameraParam
							.getStoragePath(CameraModel.getParam(), (SaveTo) null));
					if (this.mPartyModeControl != null) {
						this.mPartyModeControl
								.setDownloadLocation(ImageStorage.cameraDirPath);
					}
				}

				if (this.mImageSaver == null) {
					this.mImageSaver = new ImageSaver(this, this.mModel);
					this.mImageSaver.setStateListener(this.mSaverCallback);
				}

				if (this.mThumbLoader == null) {
					this.mThumbLoader = new ImageGetter(this);
				}

				// The bridge is built once. With a secure album this controller listens on it, and
				// the PhotoPage state starts with set and item paths built from sSecureAlbumIds
				// and the camera folder's bucket id; both keys get the item path.
				if (this.mAppBridge == null) {
					this.mAppBridge = new MyAppBridge(this.mActivity);
					if (this.mActivity.hasSecureAlbum()) {
						this.mAppBridge.setListener(this);
						final Bundle data = new Bundle();
						final String setPath = "/secure/all/" + CameraApp.sSecureAlbumIds;
						final String itemPath = setPath + ImageStorage.getBucketId(ImageStorage.cameraDirPath);
						data.putString("media-set-path", itemPath);
						data.putString("media-item-path", itemPath);
						data.putParcelable("app-bridge", this.mAppBridge);
						this.mActivity.getStateManager().startState(PhotoPage.class, data);
					}
				}

				// Stop/Resume Music
				if (newCameraMode == CameraMode.CAM_VIDEO) {
					// Video views stop other apps' music; leaving video abandons the focus and
					// sends the voice play command, once per pause.
					stopBackgroundMusic();
				} else if (this.mMusicPaused) {
					Log.v("CameraApp", "resumeBackgroundMusic start");
					Log.d("CameraApp",
							"controller, releaseAudioFocus");
					final AudioManager mAudioManager = (AudioManager) this.mActivity
							.getSystemService(Context.AUDIO_SERVICE);
					mAudioManager
							.abandonAudioFocus(this.mAudioFocusListener);

					final Intent intent = new Intent(
							"com.android.music.musicservicecommand");
					intent.putExtra("command", "voice play");
					this.mActivity.sendBroadcast(intent);
					this.mMusicPaused = false;
					Log.v("CameraApp", "resumeBackgroundMusic end");
				}

				// The factory picks the view class for the camera mode; every new view gets the
				// same shared helpers below, so switches keep one cache, saver, loader and bridge.
				this.mCameraView = CameraViewFactory.createView(this,
						this.mModel, newCameraMode);

				if (this.mCameraView == null) {
					Log.w("CameraApp", "controller, createView not found");
					ret = false;
				} else {
					Log.w("CameraApp", "controller, createView end "
							+ this.mCameraView.getClass().toString());
					this.mCameraView.setAppBridge(this.mAppBridge);
					this.mCameraView.setThumbnailLoader(this.mThumbCache);
					this.mCameraView.setImageSaver(this.mImageSaver);
					this.mCameraView.setGalleryIcon(this.mThumbLoader);
					this.mCameraView.setPartyModeControl(this.mPartyModeControl);
					// A bound service gets each new view; onProcessingServiceConnected covers a
					// view built before the bind.
					if (mPostProcessingService != null) {
						this.mPostProcessingService.addCallback(mCameraView);
					}
				}
			} else {
				ret = false;
			}
		} catch (final Exception ex) {
			Log.w("CameraApp", "controller, createView failed", ex);
			// On any exception every CamHolder user is released in turn until none is left, then
			// message 2 is sent and false returned.
			while (CamHolder.instance().getUser() > 0) {
				CamHolder.instance().release();
			}
			ControllerMessages.sendEmptyMessage(this, 2);
			ret = false;
		}

		return ret;
	}

	/**
	 * Request 5 returns from picking an image for a report: the image and any saved zip are
	 * attached, and the report intent is started. Request 1 returns from the cropper of a capture
	 * intent: its result goes to the caller. Every other result, including 5, is then passed to the
	 * popup and the camera view; with no camera view, the activity finishes.
	 */
	public final void onActivityResult(final int requstCode,
			final int resultCode, final Intent imageReturnedIntent) {
		Log.v("CameraApp", "CameraAppController::onActivityResult() : requstCode="
						+ requstCode + " " + mRandomId);

		if (requstCode == 1) {
			this.mActivity.setResult(resultCode, imageReturnedIntent);
			this.mActivity.finish();
			return;
		}

		if (requstCode == 5) {
			final Intent intent = this.mModel.getReportIntent();
			// An image is attached only for RESULT_OK with a data uri; a cancelled pick still
			// starts the report intent, with the zip when one was saved.
			if (resultCode == Activity.RESULT_OK && imageReturnedIntent != null
					&& imageReturnedIntent.getData() != null) {
				final Uri selectedImage = imageReturnedIntent.getData();
				final Uri file = SendReportUtil.toMediaContentUri(
						this.mActivity, selectedImage);
				final Uri[] files = { file };
				SendReportUtil.attachUris(intent, files);
			}
			if (this.mPopupView != null) {
				this.mPopupView.onReturnFromGallery();
			}

			final Uri originalZipFile = SendReportUtil
					.getAttachZipUri(this.mActivity);
			if (originalZipFile != null) {
				SendReportUtil.attachUris(intent,
						new Uri[] { originalZipFile });
				// The receiving app can only read the zip uri because read permission is granted
				// for it here.
				SendReportUtil.grantUriReadPermission(this.mActivity, intent,
						originalZipFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			startActivitySafely(intent);
		}

		if (this.mPopupView != null) {
			this.mPopupView.onActivityResult(requstCode, resultCode,
					imageReturnedIntent);
		}

		if (this.mCameraView != null) {
			this.mCameraView.onActivityResult(requstCode, resultCode,
					imageReturnedIntent);
		} else {
			Log.e("CameraApp", "CameraAppController::onActivityResult() : View not found, close CameraApp" +
							mRandomId);
			this.mActivity.finish();
		}
	}

	/*
	 * The view is already visible but not yet ready for user interaction.
	 */
	public final void onActivityStart() {
		// True only when this start handles a party launch.
		boolean cameraParty = false;

		// Restores the orientation values saved under this controller's id; a first start finds no
		// entry and keeps the constructor's values.
		prepareActivityInfo(mRandomId);

		this.mControllerActive = true;

		if (isSecureCamera()) {
			Log.v("CameraApp", "CameraAppController:: secure camera mode!");
		}
		if (this.mPopupView != null) {
			this.mPopupView.onActivityStart2();
		}

		if (this.mCameraView != null) {
			this.mCameraView.onActivityStart2();
			// A start means the launched screen has closed, so the deferred-pause flag is cleared.
			this.mQrHistoryLaunched = false;
			if (this.mModel != null) {
				this.mStartedFlagB = true;

				// Brightness: with a window brightness already set, only the normal sensor start
				// runs; otherwise a system brightness above the threshold starts the bright
				// variant, and a lower one is raised to the threshold first. Example: 0.8 against
				// a 0.5 threshold takes the bright start. All need the zoom-supported flag.
				boolean zoomSupported = CameraModel.isZoomSupportedFlag();
				float threshold = CameraCustomizeFeature.getScreenBrightnessThreshold();
				float systemBrightness = LightSensorManager.getSystemBrightness(mActivity);
				if (LightSensorManager.hasWindowBrightness(this.mActivity)) {
					if (zoomSupported) {
						startLightSensorNormal();
					}
				} else {
					if (zoomSupported) {
						if (systemBrightness > threshold) {
							Log.v("CameraApp", "controller, brightness, system brightness: " + systemBrightness
									+ " > threadshold: " + threshold);
							startLightSensorBright();
						} else {
							Log.v("CameraApp", "controller, brightness, system brightness: " + systemBrightness
									+ " < threadshold: " + threshold);
							LightSensorManager.setBrightnessRespectingAuto(this.mActivity, threshold);
							startLightSensorNormal();
						}
					}
				}

				// Parameters are refreshed from the activity on every start.
				CameraParam param = CameraModel.getParam();
				if (param != null) {
					param.refresh(this.mActivity);
				}

				Intent i = mIntent;

				// A party launch posts 2005 once and clears the action, so a later start of this
				// controller posts 2007 and 2006 instead.
				if (i != null && i.getAction() != null) {
					cameraParty = i.getAction().equalsIgnoreCase(
							"com.teltario.camera.action.CAMERAPARTY");
					if (cameraParty) {
						ControllerMessages.sendEmptyMessage(this, 2005);
						i.setAction("");
					}
				}
				if (!cameraParty) {
					ControllerMessages.sendEmptyMessage(this, 2007);
					ControllerMessages.sendEmptyMessage(this, 2006);
				}
			}

			// A new tracker is started on each start while the feature is on; onActivityStop stops
			// it.
			if (CameraCustomizeFeature.isGATrackerEnabled()) {
				mGATracker = new CameraAppGATracker(this, mModel);
				mGATracker.start();
			}
			// A widget launch is logged once with source, mode and camera, then the action is
			// cleared.
			if (mIntent != null && mIntent.getAction() != null
					&& mIntent.getAction().equalsIgnoreCase("com.teltario.camera.action.CAMERAWIDGET")) {
				sendEventLog(this, CameraAppGATracker.CameraTrackerType.NEW_FEATURE_TRACKER, "Widget",
						mWidgetSourceType, mWidgetMode + "_" + mWidgetCameraId, null);
				mIntent.setAction("");
			}

			// A new assistant controller is made on each start, and the launch count goes up by
			// one.
			mAssistantController = new AssistantController(mActivity, this);
			AssistantHelper.increaseCount(this, "TOTAL.LAUNCH");

			this.mModel.initCalendar();

			// When at least one day has passed since the stored calendar, the per-day camera and
			// video counts are sent and then reset.
			if (CameraModel.getDaysSinceCalendar() > 0L) {
				CameraAppController.sendDauEventLog(this,
						CameraAppGATracker.CameraTrackerType.DAU_DATE_TRACKER,
						AssistantModel.DAU_TYPE.DATE_CAMERA_COUNT);
				CameraAppController.sendDauEventLog(this,
						CameraAppGATracker.CameraTrackerType.DAU_DATE_TRACKER,
						AssistantModel.DAU_TYPE.DATE_VIDEO_COUNT);
				AssistantHelper.resetCount(this, "DAU.CAMERA.ONE.DAY");
				AssistantHelper.resetCount(this, "DAU.VIDEO.ONE.DAY");
			}
		} else {
			Log.e("CameraApp", "CameraAppController::onActivityStart() : View not found, close CameraApp" +
					mRandomId);
			mActivity.finish();
		}
	}

	private void startLightSensorNormal() {
		// Both starters do nothing without a supported light sensor; they differ only in the
		// useBright flag.
		if (CameraCustomizeFeature.isSupportLightSensor()) {
			startRegisterLightSensor(false);
		}
	}

	final void startLightSensorBright() {
		if (CameraCustomizeFeature.isSupportLightSensor()) {
			startRegisterLightSensor(true);
		}
	}

	public final boolean onActivityRestart() {
		boolean ret = true;
		// Marks the start of a relaunch for PerfTimer.
		PerfTimer.markRelaunchStart();

		prepareActivityInfo(mRandomId);
		this.mControllerActive = true;
		Log.e("CameraApp", "CameraAppController::onActivityRestart() start " + mRandomId);

		// Stop/Resume Music
		if (this.mModel != null
				&& CameraModel.getCameraMode() == CameraMode.CAM_VIDEO) {
			// Music is paused again when the stored camera mode is video.
			stopBackgroundMusic();
		}
		// Returning ends any deferred pause from an earlier launch.
		this.mQrHistoryLaunched = false;

		// The lock keeps closingViews out while views restart or are rebuilt; finally releases it
		// on every path.
		if (this.mControllerLock != null) {
			this.mControllerLock.lock();
		}
		try {
			// A view with no model, or a model that is not ready, returns false without restarting
			// anything.
			if ((this.mModel == null || !CameraModel.isReady()) && this.mCameraView != null) {
				Log.e("CameraApp",
						"CameraAppController::onActivityRestart() : Model not ready and View not found, close CameraApp" +
						mRandomId);
				return false;
			}

			if (this.mOpenModel == null) {
				throw new RuntimeException();
			}
			// The camera is set up again with the model's current id.
			this.mOpenModel.initCamera(CameraModel.getCameraId());

			if (this.mPopupView != null) {
				this.mPopupView.onActivityRestart2();
			}

			if (this.mCameraView != null) {
				this.mCameraView.onActivityRestart2();
			} else {
				// With no view left, still mode is restored and a new view built; if that fails
				// the activity finishes.
				resetCameraModeFromIntent();
				createView(this.mModel);
				if (this.mCameraView == null) {
					Log.e("CameraApp",
							"CameraAppController::onActivityRestart() : View not found, close CameraApp"
									+ mRandomId);
					this.mActivity.finish();
				}
			}
		} finally {
			Log.e("CameraApp", "CameraAppController::onActivityRestart() finally " + mRandomId);
			if (this.mControllerLock != null) {
				this.mControllerLock.unlock();
			}
		}

		Log.e("CameraApp", "CameraAppController::onActivityRestart() end " + mRandomId);
		return ret;
	}

	private static void prepareActivityInfo(final int value) {
		// Bounds serves as a record of four ints: left the app rotation, top the UI orientation,
		// right the activity orientation, bottom the screen layout. An id without an entry changes
		// nothing.
		final Bounds bounds = CameraAppController.sActivityInfoMap.get(Integer
				.valueOf(value));
		if (bounds != null) {
			Log.v("CameraApp", "controller, prepareActivityInfo exist id="
					+ value);
			CameraAppController.sAppOrientation = bounds.left;
			CameraAppController.sUIOrientation = bounds.top;
			CameraAppController.sActivityOrientation = bounds.right;
			CameraAppController.sScreenLayout = bounds.bottom;
			Log.v("CameraApp",
					"controller, prepareActivityInfo, UIorientation="
							+ CameraAppController.sUIOrientation
							+ " activityOrientation="
							+ CameraAppController.sActivityOrientation
							+ " sOrientation = "
							+ CameraAppController.sAppOrientation);
		}
	}

	final void saveActivityInfo(final int value) {
		// Writes the four static values under the id with the same field mapping as
		// prepareActivityInfo, reusing an existing Bounds or adding one; onActivityDestroy clears
		// the whole map.
		Log.v("CameraApp", "controller, saveActivityInfo exist id=" + value);
		final Bounds myBounds = CameraAppController.sActivityInfoMap
				.get(Integer.valueOf(value));
		if (myBounds != null) {
			Log.v("CameraApp",
					"controller, saveActivityInfo ActivityUI!=null, UIorientation="
							+ CameraAppController.sUIOrientation
							+ " activityOrientation="
							+ CameraAppController.sActivityOrientation
							+ " sOrientation = "
							+ CameraAppController.sAppOrientation);
			myBounds.left = CameraAppController.sAppOrientation;
			myBounds.top = CameraAppController.sUIOrientation;
			myBounds.right = CameraAppController.sActivityOrientation;
			myBounds.bottom = CameraAppController.sScreenLayout;
		} else {
			Log.v("CameraApp",
					"controller, saveActivityInfo ActivityUI is null, UIorientation="
							+ CameraAppController.sUIOrientation
							+ " activityOrientation="
							+ CameraAppController.sActivityOrientation
							+ " sOrientation = "
							+ CameraAppController.sAppOrientation);
			final Bounds saveActivityInfoMap = new Bounds(this);
			saveActivityInfoMap.left = CameraAppController.sAppOrientation;
			saveActivityInfoMap.top = CameraAppController.sUIOrientation;
			saveActivityInfoMap.right = CameraAppController.sActivityOrientation;
			saveActivityInfoMap.bottom = CameraAppController.sScreenLayout;

			CameraAppController.sActivityInfoMap.put(
					Integer.valueOf(value),
					saveActivityInfoMap);
		}
	}

	final void updateDisplaySize() {
		// getSize gives the area apps may use and getRealSize the whole panel; their difference
		// tells Utility.updateSizeDelta whether a navigation bar takes space.
		if (this.mActivity != null && mModel != null) {
			Display d = this.mActivity.getWindowManager().getDefaultDisplay();
			final Point rawSize = new Point();
			final Point outSize = new Point();
			d.getSize(rawSize);
			d.getRealSize(outSize);

			// The display size goes to the model with the screen density, the real size as the
			// screen size.
			mModel.setDisplaySize(rawSize.x, rawSize.y, this.mActivity.getResources().getDisplayMetrics().density);
			mModel.setScreenSize(outSize.x, outSize.y);
			// the preview fills the display until the screen nail has its own size (sides as the model keeps them)
			mModel.setPreviewWidth(mModel.getDisplayLarger());
			mModel.setPreviewHeight(mModel.getDisplaySmaller());

			final boolean exist = Utility.updateSizeDelta(rawSize, outSize);
			Log.v("CameraApp", "controller, navigation bar exist=" + exist);
		}
	}

	/*
	 * The view is waiting in the foreground before it becomes visible.
	 */
	public final void onActivityResume() {
		// While the secure album page is up the whole resume is skipped.
		if (this.mOnSecureAlbumPage) {
			Log.v("CameraApp", "controller, onActivityResume isOnSwitchToSecureAlbumPage==true");
			return;
		}

		// Display size and camera parameters are read again before anything else on resume.
		updateDisplaySize();
		CameraParam.update(this.mActivity, CameraModel.getParam());

		this.mControllerActive = true;
		if (this.mLocationSettingsOpened) {
			CameraModel.setLocationEnabled(GPSDetail
					.isAnyProviderEnabled(this.mActivity));
		}
		if (this.mAppSettingsOpened) {
			CameraModel.setLocationEnabled(Utility
					.isPermissionGranted(this.mActivity, Manifest.permission.ACCESS_FINE_LOCATION));
		}

		// The micro card dialog shows only outside capture intents, with no cling due, a ready
		// card, the not-allowed flag set and a save location other than the micro card; otherwise
		// a pending prompt is posted again.
		this.mClingPending = this.mModel.shouldShowCling(CameraModel.getClingPage());
		if (!this.mModel.isStillCaptureIntent() && !this.mModel.isVideoCaptureIntent()
				&& !this.mClingPending
				&& this.mModel.isSdCardReady(this.mActivity.getApplicationContext())
				&& CameraModel.isNotAllowedFlag()
				&& !SaveTo.SAVETO_MICRO_CARD.equals(CameraModel.getSaveTo())) {
			this.mCameraView.showDialog(2131231545, 2131231546, 2131231546,
					DialogControl.DialogStyle.ID_OKCANCEL);
			CameraModel.setNotAllowedFlag(false);
		} else {
			postSdCardPrompt();
		}

		// Settings and launched screens have returned, and any earlier storage change has been
		// seen.
		this.mLocationSettingsOpened = false;
		this.mAppSettingsOpened = false;
		this.mQrHistoryLaunched = false;
		this.mShutterBusy = false;

		// Orientation is enabled here only once the register-event thread has been joined and
		// cleared.
		if (this.mCameraControl != null && this.mRegisterEventThread == null) {
			this.mCameraControl.enableOrientation();
		}

		// With a popup only the popup resumes; the view checks below run only without one.
		if (this.mPopupView != null) {
			this.mPopupView.onActivityResume();
		} else {
			if (this.mCameraView == null) {
				Log.e("CameraApp",
						"CameraAppController::onActivityResume() : View not found, close CameraApp" +
						mRandomId);
				this.mActivity.finish();
				return;
			}
			// A still capture intent forces still mode, falling back to NORMAL when the device
			// does not support the intent's mode, and rebuilds the view when it no longer matches.
			if (this.mModel.isStillCaptureIntent()) {
				final Mode intentMode = this.mModel.getModeFor(
						CameraMode.CAM_STILL);
				if (!CameraParam.isModeSupported(CameraModel.getParam(),
						intentMode.ordinal())) {
					this.mModel.setModeFor(Mode.NORMAL, CameraMode.CAM_STILL);
				}
				this.mModel.setCameraMode(CameraMode.CAM_STILL);
				if (!isMatchingView(this.mModel.getMode())) {
					Log.d("CameraApp",
							"controller, matchingView false, call mCamView.onActivityPause here");
					this.mCameraView.onActivityPause2();
					this.mCameraView.onDispatch(false);
					this.mCameraView = null;
					if (!createView(this.mModel) || this.mCameraView == null) {
						Log.e("CameraApp",
								"CameraAppController::onActivityResume() : View not found, close CameraApp" +
								mRandomId);
						this.mActivity.finish();
						return;
					}
				}
			} else if (!this.mModel.isVideoCaptureIntent()) {
				// Outside capture intents the view is rebuilt when it no longer matches the
				// model's mode; a video capture intent keeps its view as it is.
				this.mModel.setCameraMode(CameraModel.getCameraMode());
				if (!isMatchingView(this.mModel.getMode())) {
					this.mCameraView.onActivityPause2();
					this.mCameraView.onDispatch(false);
					this.mCameraView = null;
					if (!createView(this.mModel) || this.mCameraView == null) {
						Log.e("CameraApp",
								"CameraAppController::onActivityResume() : View not found, close CameraApp" +
								mRandomId);
						this.mActivity.finish();
						return;
					}
				}
			}
			this.mCameraView.onActivityResume();
		}

		// Screen power is resumed after the view, then a storage check thread starts.
		resumeScreenLock();

		checkStorage();
		if (this.mModel != null) {
			this.mModel.refreshOnResume();
		}
		boolean analyticsOn = Utility.isAnalyticsEnabled(this.mActivity);

		if (this.mGATracker != null) {
			this.mGATracker.setSendEnabled(analyticsOn);
		}

		// A flash device may have been connected or removed while paused, so it is detected again.
		if (mFlashManager != null) {
			mFlashManager.detectDevice();
		}

		if (this.mModel != null) {
			// Multi-display state is read again on each resume, followed by message 79.
			this.mModel.setMultiDisplayMode(hasExternalDisplayInUse());
			ControllerMessages.sendEmptyMessage(this, 79);
		}

		// The mini viewer service is bound on each resume and unbound on stop or destroy.
		bindMiniViewerService();

		this.mHandler.sendEmptyMessageDelayed(119, 20L);
	}

	/**
	 * Checks whether the current camera view matches the given mode.
	 */
	private boolean isMatchingView(final Mode mode) {
		boolean result = true;
		// Modes with their own view class must match the view exactly; every other mode shares the
		// NORMAL view. Example: model mode GIF needs a view in GIF mode, while a mode outside the
		// list only matches a view in NORMAL mode.
		if (mode == null || this.mCameraView == null) {
			result = false;
		} else {
			final Mode mMode = this.mCameraView.getMode();
			switch (mode) {
			case BURST_PANORAMA:
			case NORMAL_PANORAMA:
			case GIF:
			case PIC_CLEAR:
			case BEST_PIC:
			case SELF_SHOTS:
			case MINIATURE:
			case VIDEO_MINIATURE:
			case TIME_SHIFT:
			case DEFOCUS:
			case SPHERE:
			case EFFECT:
			case VIDEO_EFFECT:
			case BEAUTIFICATION:
			case PRO_NORMAL:
			case VIDEO_PRO_NORMAL:
				if (mMode != mode) {
					result = false;
				}
				break;
			default:
				if (mMode != Mode.NORMAL) {
					result = false;
				}
				break;
			}
		}
		return result;
	}

	private void setViewThumbnailVisible(final boolean visible) {
		this.mCameraView.setThumbnailVisible(visible);
	}

	/*
	 * Go to background.
	 */
	public final void onActivityPause() {
		Log.d("CameraApp", "controller, onActivityPause");

		// Drops a pending message 119 so it cannot arrive after the pause.
		this.mHandler.removeMessages(119);
		this.mControllerActive = false;
		saveActivityInfo(mRandomId);
		// Recomputed so the next resume knows whether a cling is due.
		this.mClingPending = this.mModel.shouldShowCling(CameraModel.getClingPage());

		// While a screen launched from here is pending (see isProcessingMenuFunction), the view
		// keeps running with its thumbnail hidden and onActivityStop pauses it; otherwise it
		// pauses now.
		if (!isProcessingMenuFunction()) {
			// Without the mini viewer the model is marked pending before the view pauses.
			if (!FeatureEnabler.MINIVIEWER_ENABLED) {
				this.mModel.setPendingFlag(true);
			}
			doActivityPause(false);
		} else {
			setViewThumbnailVisible(false);
			Log.d("CameraApp", "controller, onActivityPause mProcessingMenuFunction=true, will dispatch camera when onStop");
		}
		// The secure album bridge gets -1 here, where showGalleryApp passes 1.
		if (this.mActivity != null && this.mActivity.hasSecureAlbum()
				&& this.mAppBridge != null && isSecureCamera()) {
			this.mAppBridge.switchWithCaptureAnimation(-1);
		}
		// The register-event thread is joined before orientation is disabled.
		checkRegisterEvent();
		if (this.mCameraControl != null) {
			this.mCameraControl.disableOrientation();
		}

		// The stored calendar is what onActivityStart compares against for the per-day counts.
		CameraModel.setCalendar(Calendar.getInstance());
		this.mModel.refreshPreview(false);

		Utility.onDispatch();

		// Power control stops and wakes the screen, and any pending message 11 is dropped.
		if (this.mPowerControl != null) {
			this.mPowerControl.stop();
			this.mPowerControl.wakeUp();
			ControllerMessages.removeMessages(this, 11);
		}

		if (this.mShutterSound != null) {
			this.mShutterSound.release();
			this.mShutterSound = null;
		}

		checkRegisterLightSensor();
	}

	private void doActivityPause(final boolean postPoned) {
		// postPoned is true when onActivityStop runs a pause deferred from onActivityPause. With
		// no view at all the activity is finished.
		if (this.mPopupView != null) {
			this.mPopupView.onActivityPause2();
		} else if (this.mCameraView != null) {
			this.mCameraView.setPostponedFunction(postPoned);
			this.mCameraView.onActivityPause2();
		} else {
			Log.e("CameraApp",
					"CameraAppController::onDoActivityPause() : View not found, close CameraApp" +
					mRandomId);
			this.mActivity.finish();
		}
	}

	public final void onActivityStop() {
		// The secure camera without instant camera support wakes the screen again on stop.
		if (isSecureCamera() && !LifeCycleCorrector.isInstantCameraEnabled()) {
			holdInstantCameraWakeLock();
		}
		sStopFlag = false;
		sRotationCounter = -1;

		// Runs the pause deferred in onActivityPause and shows the thumbnail again.
		if (isProcessingMenuFunction()) {
			Log.d("CameraApp", "controller, onActivityStop mProcessingMenuFunction=true, dispatch camera during onStop");
			setViewThumbnailVisible(true);
			doActivityPause(true);
			// The deferred pause is done: what waited on it (a review's close, message 7) goes on.
			this.mQrHistoryLaunched = false;
		}
		unbindMiniViewerService();

		if (this.mPopupView != null) {
			this.mPopupView.onActivityStop();
		}

		if (this.mCameraView != null) {
			this.mCameraView.onActivityStop();
		} else {
			Log.e("CameraApp",
					"CameraAppController::onActivityStop() : View not found " + mRandomId);
		}

		// A capture intent hands the camera back as it was at construction.
		if ((this.mModel.isStillCaptureIntent() || this.mModel
				.isVideoCaptureIntent()) && this.mLastCameraId != CameraModel.getCameraId()) {
			this.mModel.switchCameraId();
		}

		if (this.mThumbLoader != null) {
			this.mThumbLoader.cleanup();
		}

		// The bridge's screen nail is cleaned up when one exists.
		if (this.mAppBridge != null && this.mAppBridge.getCameraScreenNail() != null) {
			((CameraScreenNail) this.mAppBridge.getCameraScreenNail()).cleanup();
		}

		if (this.mGATracker != null) {
			this.mGATracker.stop();
		}

		if (mAssistantController != null) {
			mAssistantController.onDispatch();
		}

		// Dialog resources and setting notification preferences are released and saved on every
		// stop.
		DialogControl.release();
		SettingNotification.savePrefs(this.mActivity);

		if (this.mShutterSound != null) {
			this.mShutterSound.release();
			this.mShutterSound = null;
		}

		if (this.mPowerControl != null) {
			this.mPowerControl.stop();
			this.mPowerControl.wakeUp();
			ControllerMessages.removeMessages(this, 11);
		}
		// With optical zoom the zoom returns to 0 on stop.
		if (CameraCustomizeFeature.isSupportOpticalZoom()) {
			this.mModel.setZoom(0);
		}
	}

	public final void markSuspendReopen() {
		// Arms a reopen only for a secure camera started from a hardware source while suspended,
		// as the intent source and suspend_status extras said; holdInstantCameraWakeLock may
		// already have cleared both.
		if (isSecureCamera() && mIntentSource != null && mIntentSource.contains("hardware")) {
			if (mSuspendStatus != null && mSuspendStatus.equals("suspend")) {
				mSuspendReopen = true;
			}
		}
	}

	/*
	 * Called before the activity is killed.
	 */
	public final void onActivityDestroy() {
		Log.v("CameraApp", "controller, destroyActivityInfo exist id="
				+ mRandomId);
		// Clears saved orientation for every controller id, not only this one.
		CameraAppController.sActivityInfoMap.clear();

		if (this.mImageSaver != null) {
			this.mImageSaver.finish();
			this.mImageSaver.setCallback((ImageRotaterListener) null);
			this.mImageSaver = null;
		}

		if (this.mThumbLoader != null) {
			this.mThumbLoader.finish();
			this.mThumbLoader.setCallback(null);
			this.mThumbLoader = null;
		}

		if (this.mThumbManager != null) {
			this.mThumbManager.finish();
			this.mThumbManager.setListener(null);
			this.mThumbManager = null;
		}

		// The thumbnail lists are dropped only for the secure camera.
		if (isSecureCamera()) {
			if (this.mThumbCache != null) {
				this.mThumbCache.clearLists();
				this.mThumbCache = null;
			}
		}

		if (this.mPopupView != null) {
			this.mPopupView.onActivityDestroy();
		}

		if (this.mCameraView != null) {
			this.mCameraView.onActivityDestroy();
		}

		if (this.mAppBridge != null) {
			this.mAppBridge.detach();
			this.mAppBridge = null;
		}
		// The next controller starts with an unknown rotation.
		CameraAppController.sAppOrientation = -1;

		if (this.mFlashManager != null) {
			this.mFlashManager.release();
			this.mFlashManager = null;
		}

		// Starts the secure camera activity again with the turn-on-screen extra, so its
		// constructor takes the wake lock.
		if (mSuspendReopen) {
			Log.d("CameraApp", "Controller, re-open secure camera by hardware-suspend");
			Intent intent = new Intent();
			intent.putExtra("secure_camera_turn_on_screen", true);
			intent.setClassName(this.mActivity, "com.teltario.camera.SecureCameraApp");
			this.mActivity.startActivity(intent);
		}

		unbindMiniViewerService();

		// The preload service is stopped after it was unbound above.
		if (this.mActivity != null
				&& FeatureEnabler.MINIVIEWER_ENABLED) {
			Log.v("CameraApp", "controller, stopMiniViewerService");
			final Intent serviceIntent = new Intent(this.mActivity,
					PreloadProcessingService.class);
			this.mActivity.stopService(serviceIntent);
		}
	}

	public final void resumeScreenLock() {
		// A dimmed screen is woken before power control starts again; the elapsed time is only
		// logged.
		if (this.mPowerControl != null) {
			final long startTime = System.currentTimeMillis();
			if (this.mPowerControl.isDimmed()) {
				this.mPowerControl.wakeUp();
			}
			this.mPowerControl.start();
			final long deltaTime = System.currentTimeMillis() - startTime;
			Log.v("CameraApp", "screen lock time consumed=" + deltaTime);
		}
	}

	final void dismissPopupView() {
		if (this.mPopupView != null) {
			final CameraBaseView view = this.mPopupView;
			this.mPopupView = null;
			view.onDispatch(false);
			// Power control restarts only while the controller is active, so a dismissal during
			// pause leaves it stopped.
			if (this.mControllerActive && this.mPowerControl != null) {
				if (this.mPowerControl.isDimmed()) {
					this.mPowerControl.wakeUp();
				}
				this.mPowerControl.start();
			}
		}
		// A pending micro card prompt is posted even when no popup was shown.
		postSdCardPrompt();
	}

	public final void onBackPressed() {
		boolean backPressHandledByCameraView = false;

		// The live view gets the back press first.
		if (this.mCameraView != null) {
			backPressHandledByCameraView = this.mCameraView.onBackPressed();
		}

		// If the view declines and no launch is pending, the first match wins: wake a dimmed
		// screen, let the popup handle it or close it with message 7, dismiss a cling, offer to
		// leave party mode, show the rating dialog, or finish.
		if (!backPressHandledByCameraView && !isProcessingMenuFunction()) {
			if (this.mPowerControl.isDimmed()) {
				this.mPowerControl.wakeUp();
			} else if (this.mPopupView != null) {
				if (!this.mPopupView.onBackPressed()) {
					ControllerMessages.sendEmptyMessage(this, 7);
					// Closing a party mode review also flushes its pending file.
					if (this.mModel.isPartyMode() && this.mPartyModeControl != null) {
						this.mPartyModeControl.flushPendingFile();
					}
				}
			} else if (this.mClingView != null && this.mClingView.isClingShown()) {
				this.mClingView.onDismissCling(null);
			} else if ((this.mModel != null && this.mModel.isPartyMode())
					&& this.mCameraView != null
					&& !this.mCameraView.isBusy()
					&& !(this.mModel.isStillCaptureIntent() || this.mModel
							.isVideoCaptureIntent())) {
				// The dialog names the grouping app by that package's own app_name string, falling
				// back to the hard-coded name when the package is missing.
				String appName = "Party Rim";
				try {
					String packother1 = "com.teltario.wifip2p.networkgrouping";
					String key_other1 = "app_name";
					PackageManager packageManager = this.mActivity.getPackageManager();
					Resources theRes = packageManager.getResourcesForApplication(packother1);
					int ID_other1 = theRes.getIdentifier(key_other1, "string", packother1);
					appName = theRes.getString(ID_other1);
				} catch (NameNotFoundException e) {
					Log.w("CameraApp", "NameNotFoundException: " + e);
				}
				this.mCameraView.showDialog(2131231563, 2131231564,
						2131231564, DialogControl.DialogStyle.ID_YESNOTHANKYOU,
						true, appName);
			} else if (CameraModel.shouldShowUpdateDialog()) {
				// The rating dialog is skipped and the activity finishes once the count is
				// reached, the app is rated or there is no network; each time it shows, the count
				// rises by one.
				if (CameraModel.isRateCountReached() || CameraModel.isRated() ||
						!Utility.isNetworkConnected(this.mActivity)) {
					this.mActivity.finish();
				} else {
					this.mCameraView.showDialog(2131231272,
							2131231248, 2131231248,
							DialogControl.DialogStyle.ID_RATELATER);
					CameraModel.incrementRateCount();
				}
			} else {
				this.mActivity.finish();
			}
		}
	}

	/*
	 * Forwards the motion event to the camera view.
	 */
	public final boolean dispatchTouchEvent(final MotionEvent e) {
		// Every touch wakes the screen; the popup, when present, gets the event instead of the
		// live view, and the event is always reported as consumed.
		if (this.mPowerControl != null) {
			this.mPowerControl.wakeUp();
		}
		if (this.mPopupView != null) {
			this.mPopupView.dispatchTouchEvent(e);
		} else if (this.mCameraView != null) {
			this.mCameraView.dispatchTouchEvent(e);
		}
		return true;
	}

	/**
	 * Called when capture finished.
	 *
	 * @param msg The message contains captured image data.
	 */
	protected final void onCaptureFinish(final Message msg) {
		// A controller without a model ignores the result.
		if (this.mModel == null) {
			return;
		}

		// A view that cannot take events drops the result, except for a video capture intent.
		if (this.mCameraView != null && !this.mCameraView.canHandleEvents()
				&& !this.mModel.isVideoCaptureIntent()) {
			Log.v("CameraApp", "onCaptureFinish, return" + mRandomId);
			return;
		}

		// Storage check
		if (CameraModel.getSaveTo() == SaveTo.SAVETO_MICRO_CARD) {
			// With a micro card target, a missing card drops the result; a ready one tells
			// mSaverCallback the thumbnail is ready.
			if (!this.mModel.isSdCardReady(this.mActivity.getApplicationContext())) {
				Log.v("CameraApp", "onCaptureFinish, no sd card return");
				return;
			}
			this.mSaverCallback.onThumbReady(true);
		}

		// On this device family a set self-timer is turned off after each capture.
		if (Utility.isZt581klDevice() && this.mModel.getDelayTime() != DelayTime.SELFTIMER_OFF) {
			CameraModel.setDelayTime(DelayTime.SELFTIMER_OFF);
		}

		final Mode curMode = this.mCameraView.getMode();

		Bundle bundle = null;
		if (msg.obj != null && msg.obj instanceof Bundle) {
			bundle = (Bundle) msg.obj;
		}

		// One-element array so useBurstViewer can report burst mode back to this method.
		final boolean[] isBurstMode = new boolean[] { false };
		// Panorama results clear the thumbnail and take the capture orientation in their review.
		boolean needClearThumbnail = CameraModel.isPanoramaMode(curMode);
		boolean useBurstViewer = false;

		// Check whether the mode is burst (require picture viewer)
		if (!this.mModel.isBurstViewerDisabled()) {
			isBurstMode[0] = false;
			// A true answer ends handling here: the burst viewer, or nothing, replaces the review
			// popup.
			useBurstViewer = useBurstViewer(bundle, isBurstMode, this.mCameraView.getMode());
		}

		if (!useBurstViewer) {
			boolean realtimeMode = false;
			if (this.mModel.isStillIntentReturnData() || this.mModel.isVideoIntentReturnData()) {
				realtimeMode = true;
			}
			boolean captureFromStill = this.mModel.isStillCaptureIntent();
			boolean captureFromVideo = this.mModel
					.isVideoCaptureIntent();
			// Data is read from the message bundle only when obj is null; a Bitmap in obj becomes
			// the post view instead.
			final Bundle data = msg.obj == null ? msg.getData() : null;
			byte[] jpegData = null;
			String path = null;
			String fileUri = null;
			int[] argbData = null;
			Bitmap postView = null;

			if (data != null) {
				jpegData = data.getByteArray("data");
			}
			if (data != null) {
				argbData = data.getIntArray("argbData");
			}
			if (data != null) {
				path = data.getString("filepath");
			}
			if (data != null) {
				fileUri = data.getString("fileUri");
			}

			if (msg.obj != null && msg.obj instanceof Bitmap) {
				postView = (Bitmap) msg.obj;
			}
			// With preview off no review shows; a panorama only reposts a pending micro card
			// prompt.
			if (this.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF) {
				if (needClearThumbnail) {
					postSdCardPrompt();
				}
			} else {
				// Capture intents that return data send the JPEG, ARGB pixels or video uri back to
				// the caller instead of showing a review.
				if (realtimeMode) {
					// redirect intent media data back to calling app
					if ((data != null) && (captureFromStill)) {
						if (jpegData != null) {
							CameraPhotoView.attachJpeg(
									this, this.mModel, jpegData, path);
						} else if (argbData != null) {
							CameraPhotoView.attachArgb(
									this, this.mModel, argbData,
									data.getInt("width"),
									data.getInt("height"),
									path);
						}
					}

					if ((data != null) && (captureFromVideo)) {
						CameraPhotoView.attachFromUri(
								this, Uri.parse(fileUri));
					}
				} else {
					// A review popup is built only when none shows; the live view is paused and
					// hidden under it, except in DEFOCUS mode.
					if (this.mPopupView == null) {
						// With no popup this only reposts a pending micro card prompt.
						dismissPopupView();
						if (this.mCameraView != null
								&& this.mCameraView.getMode() != Mode.DEFOCUS) {
							this.mCameraView.pauseView(false);
							this.mCameraView.setVisibility(false);
						}
						// The high-speed post view is used for burst captures, BURST_PANORAMA, GIF
						// or slow motion.
						boolean showHighSpeedPostView = false;
						if (isBurstMode[0] == true) {
							showHighSpeedPostView = true;
						} else {
							Mode mode = this.mCameraView.getMode();
							if (mode != null) {
								switch (mode) {
								case BURST_PANORAMA:
								case GIF:
									showHighSpeedPostView = true;
									break;
								default:
									if (this.mModel.isSlowMotionEffect()) {
										showHighSpeedPostView = true;
									}
								}
							} else {
								if (this.mModel.isSlowMotionEffect()) {
									showHighSpeedPostView = true;
								}
							}
						}

						this.mPopupView = CameraViewFactory
								.createBitmapView(this,
										this.mModel, postView,
										showHighSpeedPostView);
						// If the factory gives no popup, the live view resumes and shows again.
						if (this.mPopupView == null) {
							this.mCameraView.resumeView(false);
							this.mCameraView.setVisibility(true);
						} else {
							this.mPopupView
									.setAppBridge(this.mAppBridge);
							if (this.mPowerControl != null) {
								this.mPowerControl.stop();
							}
							// Burst, panorama, running burst and DEFOCUS reviews take
							// sOrientationOverride, except with slow motion.
							final boolean needRotation = !this.mModel
									.isSlowMotionEffect();

							if (this.mPopupView != null
									&& needRotation
									&& (isBurstMode[0] || needClearThumbnail
											|| this.mModel.isBurstCapturing() || this.mModel
												.getMode() == Mode.DEFOCUS)) {
								((CameraPhotoView) this.mPopupView)
										.setCaptureOrientation(CameraAppController.sOrientationOverride);
							}
						}
						Log.v("CameraApp", "onCaptureFinish end"
								+ this.mRandomId);
					}
					// The popup then gets the image: ARGB pixels first, else JPEG bytes or a file
					// path, and the post view bitmap when one came.
					if (this.mPopupView != null) {
						if (argbData != null) {
							((CameraPhotoView) this.mPopupView)
									.setRgbImageData(
											argbData,
											data.getInt("width"),
											data.getInt("height"));
						} else if (jpegData != null || path != null) {
							((CameraPhotoView) this.mPopupView)
									.setImageIntentData(jpegData, path);
						}
						if (postView != null) {
							((CameraPhotoView) this.mPopupView)
									.setPostView(postView);
						}
					}
				}
			}
		}
	}

	private boolean useBurstViewer(final Bundle burstBundle,
			final boolean[] isBurst, final Mode curMode) {
		boolean useBurstViewer = false;
		// TIME_SHIFT always uses the burst viewer without counting as burst.
		if (curMode == Mode.TIME_SHIFT) {
			useBurstViewer = true;
		} else if (curMode == Mode.PIC_CLEAR || curMode == Mode.BEST_PIC
				|| curMode == Mode.GIF || curMode == Mode.SELF_SHOTS
				|| this.mModel.getBurst() != Burst.BURST_OFF) {
			// PIC_CLEAR, BEST_PIC, GIF, SELF_SHOTS or any burst setting counts as burst. With a
			// bundle, preview off shows nothing, and otherwise the viewer opens only for more than
			// one image. Example: ImageCount "1" opens nothing yet returns true, so no review
			// popup is built either.
			isBurst[0] = true;
			if (burstBundle != null) {
				if (this.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF) {
					Log.v("CameraApp",
							"onCaptureFinish, burst viewer off mode");
					useBurstViewer = true;
				} else {
					final String imageCount = burstBundle
							.getString("ImageCount");
					if (imageCount != null) {
						// A count that is not a number throws NumberFormatException.
						final int imageCountInt = Integer.parseInt(imageCount);
						if (imageCountInt > 1) {
							Log.v("CameraApp",
									"onCaptureFinish, burst viewer show count="
											+ imageCountInt);
							showBurstViewer(burstBundle);
						}
					}
					useBurstViewer = true;
				}
			} else {
				// Burst without a bundle returns false, so the normal review path runs.
				Log.v("CameraApp", "onCaptureFinish, burst viewer no bundle");
			}
		}
		return useBurstViewer;
	}

	/**
	 * Called when the capture mode changes.
	 *
	 * @param msg The message carrying the new mode ordinal in arg1.
	 */
	protected final void onChangeMode(final Message msg) {
		// Ignored without a model or view, or while the view cannot take events.
		if (this.mModel == null || this.mCameraView == null || !this.mCameraView.canHandleEvents()) {
			return;
		}
		Log.v("CameraApp",
				"CameraAppController::onChangingMode(), start" + this.mRandomId + " "
						+ mCameraView.getClass().getSimpleName().toString());

		final int newModeInt = msg.arg1;

		final CameraMode cMode = CameraModel.getCameraMode();
		final Mode oldMode = this.mModel.getMode();
		// arg1 must be a valid Mode ordinal; a value out of range throws.
		final Mode newMode = Mode.values()[newModeInt];

		if (oldMode != newMode) {
			this.mModel.setMode(newMode);

			// The view is told only when setMode left the camera mode as it was; a change of
			// camera mode is only logged.
			if (cMode == CameraModel.getCameraMode()) {
				this.mCameraView.onModeChanged(oldMode);
			} else {
				Log.v("CameraApp",
						"CameraAppController::onChangeMode(), error, mis-match camera mode"
								+ this.mRandomId);
			}
		}
		Log.v("CameraApp", "CameraAppController::onChangeMode(), end" + this.mRandomId);
	}

	/**
	 * Called when the camera mode is switched.
	 */
	protected final void onSwitchCameraMode(final Message msg) {
		// Ignored while no view exists, the view cannot take events, or the model is missing.
		if ((this.mCameraView == null) || (!this.mCameraView.canHandleEvents())
				|| (this.mModel == null)) {
			Log.v("CameraApp",
					"CameraAppController::onSwitchCameraMode(), return" + this.mRandomId);
			return;
		}

		final Mode curMode = this.mCameraView.getMode();
		final Mode newMode = this.mModel.getMode();

		boolean requestViewOverlay = true;
		// A Boolean in obj is passed to the old view's onDispatch; it is true when none was sent.
		if (msg.obj != null && msg.obj instanceof Boolean) {
			requestViewOverlay = ((Boolean) msg.obj).booleanValue();
		}

		// Panorama and GIF switches are only logged here.
		if (CameraModel.isPanoramaMode(newMode)
				|| CameraModel.isPanoramaMode(this.mCameraView
						.getMode())) {
			Log.v("CameraApp",
					"CameraAppController::onSwitchCameraMode(), to/from pano  " +
					mRandomId);
		} else if ((newMode == Mode.GIF)
				|| this.mCameraView.getMode() == Mode.GIF) {
			Log.v("CameraApp",
					"CameraAppController::onSwitchCameraMode(), to/from gif  " +
					mRandomId);
		}

		Log.v("CameraApp",
				"CameraAppController::onSwitchCameraMode(), start" + this.mRandomId);

		// The old view closes its popups and prepares before it is dispatched, then createView
		// builds the view for the model's camera mode.
		final CameraBaseView tmpView = this.mCameraView;
		tmpView.closePopups();
		tmpView.prepareForSwitch();
		tmpView.onDispatch(requestViewOverlay);

		// The new view learns the old mode and the message, then resumes; a failure posts message
		// 2.
		if (createView(this.mModel) && this.mCameraView != null) {
			this.mCameraView.onViewSwitched(true, curMode, msg);
			this.mCameraView.onActivityResume();
			Log.v("CameraApp", "CameraAppController::onSwitchCameraMode(), end" + this.mRandomId);
		} else {
			Log.e("CameraApp",
					"CameraAppController::onSwitchCameraMode(), Error creating new View" + mRandomId);
			ControllerMessages.sendEmptyMessageDelayed(this, 2, 0L);
		}
	}

	/**
	 * Called when a instant recording is started.
	 */
	protected final void onInstanceRecording(final Message msg) {
		// Ignored while no view exists or the view cannot take events.
		if (this.mCameraView == null || !this.mCameraView.canHandleEvents()) {
			Log.v("CameraApp",
					"CameraAppController::onInstanceRecording(), return" + this.mRandomId);
			return;
		}

		Log.v("CameraApp", "CameraAppController::onInstanceRecording(), start" + this.mRandomId);

		// Set mode to video
		this.mModel.setInstantPreviousMode(this.mModel.getMode());
		// The current mode is saved as the instant previous mode before the switch to video.
		this.mModel.setCameraMode(CameraMode.CAM_VIDEO);

		final CameraBaseView tmpView = this.mCameraView;

		// A TIME_SHIFT view is dispatched directly; others prepare first and pass the
		// video-stop-preview feature flag.
		if (tmpView.getMode() == Mode.TIME_SHIFT) {
			tmpView.onDispatch(false);
		} else {
			tmpView.prepareForSwitch();
			tmpView.onDispatch(true,
					CameraCustomizeFeature.isVideoStopPreview());
		}
		// When the previous mode is not a still mode, video resets to VIDEO_SIMPLE.
		if (!CameraModel.isStillMode(this.mModel.getPreviousMode())) {
			Log.d("CameraApp",
					"controller, InstantRec setCorrStill&Video onInstanceRecording()");
			this.mModel.setModeFor(Mode.VIDEO_SIMPLE, CameraMode.CAM_VIDEO);
			this.mModel.setVideoMode(Mode.VIDEO_SIMPLE);
		}

		// The new video view starts the instant recording with the message; a failure posts
		// message 2.
		if (createView(this.mModel) && this.mCameraView != null) {
			this.mCameraView.startInstantRecording(msg);
			Log.v("CameraApp",
					"CameraAppController::onInstanceRecording(), end" + this.mRandomId);
		} else {
			Log.e("CameraApp",
					"CameraAppController::onInstanceRecording(), Error creating new View" + this.mRandomId);
			ControllerMessages.sendEmptyMessageDelayed(this, 2, 0L);
		}
	}

	/**
	 * Called when mode changed by instance menu.
	 */
	protected final void onInstanceSwitchMode(final Message msg) {
		if (this.mCameraView == null || !this.mCameraView.canHandleEvents()) {
			Log.v("CameraApp",
					"CameraAppController::onInstanceSwitchMode(), return" + this.mRandomId);
			return;
		}

		Log.v("CameraApp", "CameraAppController::onInstanceSwitchMode(), start" + this.mRandomId);

		final CameraBaseView tmpView = this.mCameraView;
		// The old view prepares for an instant switch and is dispatched with both flags set as
		// shown.
		tmpView.prepareForInstantSwitch();
		tmpView.onDispatch(true, false);
		// obj must be a Mode; the two pro modes also set the pro config's camera mode, and any
		// other value falls back to still NORMAL.
		Mode newMode = (Mode) msg.obj;
		if (newMode == Mode.PRO_NORMAL) {
			CameraModel.getParam().mProConfig.cameraMode = CameraMode.CAM_STILL;
			this.mModel.setCameraMode(CameraMode.CAM_STILL);
			this.mModel.setMode(Mode.PRO_NORMAL);
		} else if (newMode == Mode.VIDEO_PRO_NORMAL) {
			CameraModel.getParam().mProConfig.cameraMode = CameraMode.CAM_VIDEO;
			this.mModel.setCameraMode(CameraMode.CAM_VIDEO);
			this.mModel.setMode(Mode.VIDEO_PRO_NORMAL);
		} else {
			this.mModel.setCameraMode(CameraMode.CAM_STILL);
			this.mModel
					.setMode(Mode.NORMAL);
		}

		if (createView(this.mModel) && this.mCameraView != null) {
			Log.v("CameraApp", "CameraAppController::onInstanceSwitchMode(), end" + this.mRandomId);
		} else {
			Log.e("CameraApp",
					"CameraAppController::onInstanceSwitchMode(), Error creating new View" + this.mRandomId);
			ControllerMessages.sendEmptyMessageDelayed(this, 2, 0L);
		}
	}

	/**
	 * Called when a instant recording is stopped.
	 */
	protected final void onInstanceFinishRecording(final Message msg) {
		// Ignored without a view or once onDispatch has begun.
		if ((this.mCameraView == null) || (this.mDispatching)) {
			Log.v("CameraApp",
					"CameraAppController::onInstanceFinishRecording(), return" + this.mRandomId);
			return;
		}

		boolean keepOverlay = false;

		// A view that cannot take events now ends with the new view paused instead of resumed.
		if (!mCameraView.canHandleEvents())
			keepOverlay = true;

		// Get the last mode
		final Mode oldMode = this.mCameraView.getMode();

		Log.v("CameraApp",
				"CameraAppController::onInstanceFinishRecording(), start" + this.mRandomId);

		boolean returnValue = true;

		// false while slow motion is enabled
		returnValue = !this.mModel.isSlowMotionEffect();

		// True only when slow motion is off and the camera menu mode is not TIME_SHIFT; the old
		// view's onDispatch gets it.
		returnValue = returnValue & this.mModel.getMenuMode(MenuType.MENU_CAMERA) != Mode.TIME_SHIFT;

		final CameraBaseView tmpView = this.mCameraView;
		tmpView.prepareForSwitch();
		tmpView.onDispatch(returnValue);

		// Instant recording always ends in still mode.
		this.mModel.setCameraMode(CameraMode.CAM_STILL);

		// correct mode after instant recording done
		if (!CameraModel.isStillMode(this.mModel.getPreviousMode())) {
			Log.d("CameraApp",
					"controller, InstantRec finish, setCorrStill mode");
			// A previous mode that is not a still mode is stored as the still camera mode's mode.
			this.mModel.setModeFor(this.mModel.getPreviousMode(),
					CameraMode.CAM_STILL);
		}

		// The new view learns the old mode, restores its overlay and reposts a pending micro card
		// prompt.
		if (createView(this.mModel) && this.mCameraView != null) {
			this.mCameraView.onViewSwitched(true, oldMode, msg);
			this.mCameraView.resumeOverlay();
			Log.v("CameraApp",
					"CameraAppController::onInstanceFinishRecording(), end" + this.mRandomId);
			postSdCardPrompt();
			if (keepOverlay) {
				this.mCameraView.onActivityPause2();
			} else {
				this.mCameraView.onActivityResume();
			}
		} else {
			Log.e("CameraApp",
					"CameraAppController::onInstanceFinishRecording(), Error creating new View" + this.mRandomId);
			ControllerMessages.sendEmptyMessageDelayed(this, 2, 0L);
		}
	}

	public final void playSound(final int soundType) {
		playSound(soundType, null, 0);
	}

	/**
	 * Plays the shutter sound
	 *
	 * @param soundType The shutter sound type
	 */
	public final void playSound(final int soundType,
			final ShutterCallback callback, final int flagMask) {
		// Negative sound types and a model with the shutter sound off play nothing; the player is
		// created here on first use.
		if ((this.mModel != null) && (this.mModel.isPlayShutterSound())
				&& (soundType >= 0)) {
			if (this.mShutterSound == null) {
				this.mShutterSound = new ShutterSoundPlayer(
						this.mActivity);
			}
			if (this.mShutterSound != null) {
				this.mShutterSound.play(soundType, callback, flagMask);
			}
		} else {
			Log.v("CameraApp", "controller, shutter sound off, don't play="
					+ soundType);
		}
	}

	public final void playSoundOnce(final int soundType) {
		// Does nothing until playSound has created the player.
		if (this.mShutterSound != null) {
			this.mShutterSound.playOnce(soundType);
		}
	}

	/**
	 * Stops a sound of that type that is still playing, as the self-timer's countdown beeps once
	 * the timer ends. Does nothing until playSound has created the player.
	 */
	public final void stopSound(final int soundType) {
		if (this.mShutterSound != null) {
			this.mShutterSound.stop(soundType);
		}
	}

	/**
	 * Lets the user choose an application to use the image with.
	 *
	 * @param data Image URI
	 */
	protected final void setImageAs(final Uri data) {
		// ATTACH_DATA through a chooser, with read permission granted on the uri; the chooser
		// title is a string resource.
		final Intent intent = new Intent("android.intent.action.ATTACH_DATA");
		intent.setDataAndType(data, "image/jpeg");
		intent.putExtra("mimeType", "image/jpeg");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivitySafely(Intent.createChooser(
				intent,
				this.mActivity.getResources().getText(2131231143)));
	}

	public final void openLocationSettings() {
		this.mLocationSettingsOpened = true;
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The explicit component opens the location page of the system settings app.
		intent.setComponent(new ComponentName("com.android.settings",
				"com.android.settings.Settings$LocationSettingsActivity"));
		startActivitySafely(intent);
	}

	public final void openMarketForUpdate() {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The market: uri opens the store page for this package; with network and an account, a
		// HudToast runs 4 s later on the handler.
		intent.setData(Uri.parse("market://details?id="
				+ this.mActivity.getPackageName()));
		startActivitySafely(intent);
		if (Utility.isNetworkConnected(this.mActivity)
				&& Utility.hasGoogleAccount(this.mActivity)) {
			this.mHandler.postDelayed(new HudToast(
					this.mActivity), 4000L);
		}
	}

	public static void reportDailyUsage(final CameraAppController ctrl) {
		// Also counts the current mode in the assistant.
		if ((ctrl != null) && (ctrl.mGATracker != null)) {
			ctrl.mGATracker.trackMode();
		}
		if (ctrl != null && ctrl.mAssistantController != null) {
			ctrl.mAssistantController.incrementMenuMode();
		}

		// The afternoon name is both the default and the AFTERNOON case, so any other daytime
		// value counts as afternoon.
		String daytime = "PIC.TIME.A";
		switch (Utility.getDaytime()) {
		case MORNING:
			daytime = "PIC.TIME.M";
			break;
		case AFTERNOON:
			daytime = "PIC.TIME.A";
			break;
		case NIGHT:
			daytime = "PIC.TIME.N";
			break;
		default:
			break;
		}
		AssistantHelper.increaseCount(ctrl, daytime);

		// Only the camera and video menus have per-day counters.
		final MenuType menuType = CameraModel.getMenuType();
		if (menuType == MenuType.MENU_CAMERA) {
			AssistantHelper.increaseCount(ctrl, "DAU.CAMERA.ONE.DAY");
		} else if (menuType == MenuType.MENU_VIDEO) {
			AssistantHelper.increaseCount(ctrl, "DAU.VIDEO.ONE.DAY");
		}
		CameraAppController.sendDauEventLog(ctrl,
				CameraAppGATracker.CameraTrackerType.DAU_DAYTIME_TRACKER,
				AssistantModel.DAU_TYPE.DAYTIME_MODE);
	}

	public static void sendSettingLog(final CameraAppController ctrl,
			final SettingViewType settingType, final int value) {
		if ((ctrl != null) && (ctrl.mGATracker != null)) {
			ctrl.mGATracker.trackSetting(settingType, value);
		}
	}

	public static void sendEventLog(final CameraAppController controller,
			final CameraAppGATracker.CameraTrackerType trackerSelector, final String mainCategory,
			final String subCategory, final String name, final Long value) {
		if ((controller != null) && (controller.mGATracker != null)) {
			controller.mGATracker.trackEvent(controller, trackerSelector,
					mainCategory, subCategory, name);
		}
	}

	private static void sendDauEventLog(final CameraAppController ctrl,
			final CameraAppGATracker.CameraTrackerType dauTypeTracer, final AssistantModel.DAU_TYPE idx) {
		if ((ctrl != null) && (ctrl.mGATracker != null)) {
			ctrl.mGATracker.trackDau(ctrl, dauTypeTracer, idx);
		}
	}

	public final CameraApp getActivity() {
		return this.mActivity;
	}

	public final CameraApp getApp() {
		return this.mActivity;
	}

	public final Handler getHandler() {
		return this.mHandler;
	}

	public final Context getContext() {
		return this.mActivity;
	}

	public final void removeMessages(final int what) {
		ControllerMessages.removeMessages(this, what);
	}

	public final CameraModel getModel() {
		return this.mModel;
	}

	public final PowerControl getPowerControl() {
		return this.mPowerControl;
	}

	public final SensorControl getCameraControl() {
		return this.mCameraControl;
	}

	public final CameraThreadManager getOpenModel() {
		return this.mOpenModel;
	}

	public final ImageRotater getThumbManager() {
		// Created on the first call and reused after.
		if (this.mThumbManager == null) {
			this.mThumbManager = new ImageRotater(this.mActivity);
		}
		return this.mThumbManager;
	}

	public final boolean isProcessingMenuFunction() {
		// A running burst, preview-state or capture-state flag gives false, so the pause is not
		// deferred then; otherwise the secure album page or a launched screen gives true.
		if (this.mModel != null
				&& (this.mModel.isBurstCapturing()
						|| this.mModel.isPreviewStateFlag() || this.mModel
						.isCaptureStateFlag()))
			return false;
		if (mOnSecureAlbumPage)
			return true;
		return this.mQrHistoryLaunched;
	}

	public final boolean isSecureCamera() {
		return this.mSecureLaunchA && this.mSecureLaunchB;
	}


	/** Clearing it ends the secure (lock-screen) session: isSecureCamera turns false. */
	final void setSecureModeActive(final boolean active) {
		this.mSecureLaunchA = active;
	}

	public final boolean isOnSwitchToSecureAlbumPage() {
		return this.mOnSecureAlbumPage;
	}

	public final void setOnSwitchToSecureAlbumPage(final boolean value) {
		Log.v("CameraApp",
				"controller, setOnSwitchToSecureAlbumPage=" + value);
		this.mOnSecureAlbumPage = value;
		// Leaving the album page in the secure camera also ends the deferred pause.
		if (this.isSecureCamera() && !value) {
			this.mQrHistoryLaunched = false;
		}
	}

	public static boolean isXLargeLayout() {
		// True for the XLARGE size class (4), LARGE, or any device Utility.isSupportedModelC
		// accepts.
		return (CameraAppController.sScreenLayout == 4)
				|| (Utility.isSupportedModelC()
						|| (CameraAppController.sScreenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE));
	}

	public static boolean isScreenXLarge() {
		return sScreenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static boolean isScreenXLargeFlag() {
		return CameraAppController.sScreenXLarge;
	}

	public static boolean isXLargeSupported() {
		return sPadFone2 &&
				(sScreenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}

	public static boolean isPadFone2Layout() {
		return sScreenXLarge && Utility.isSupportedModelB();
	}

	public static boolean isAsusDevice() {
		return Device.isX86Cpu();
	}

	public static int getAppOrientation() {
		return CameraAppController.sAppOrientation;
	}

	public static int getOrientationOverride() {
		return sOrientationOverride;
	}

	public static void setOrientationOverride(final int override) {
		CameraAppController.sOrientationOverride = override;
	}

	public static boolean isLandscapeUi() {
		return sUIOrientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isReversedPortrait() {
		// True for REVERSE_LANDSCAPE as well as REVERSE_PORTRAIT.
		return (sActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
				|| (sActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	}

	public static boolean isFlippedLandscape() {
		// True for both landscape orientations, normal and reversed.
		return CameraAppController.sActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
				|| CameraAppController.sActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	/** Rounded device rotation in degrees, or -1 while unknown. */
	public static int getDeviceOrientation() {
		return CameraAppController.sAppOrientation;
	}

	public static int getOrientation() {
		return getDeviceOrientation();
	}

	/** The orientation the last capture was taken in, for its EXIF and review. */

	public static void setCaptureOrientation(final int orientation) {
		setOrientationOverride(orientation);
	}

	public static boolean isLandscape() {
		return isFlippedLandscape();
	}

	public static boolean isOrientationReverse() {
		return isReversedPortrait();
	}



	public static boolean isPadUIForPadfoneMini() {
		return Utility.isDevicePadFoneMiniSeries() && isXLargeLayout();
	}

	public final boolean isPopupShowing() {
		return this.mPopupView != null;
	}

	public final void applyActivityOrientation() {
		// Not while the secure album page is showing, nor after onDispatch.
		if ((!this.mOnSecureAlbumPage) && (this.mActivity != null)) {
			this.mActivity
					.setRequestedOrientation(CameraAppController.sActivityOrientation);
		}
	}

	@Override
	public final void onOrientationChanged(final int sensorOrientation) {
		// Runs only while the view previews or a popup shows, and never for ORIENTATION_UNKNOWN.
		if ((this.mCameraView != null)
				&& ((this.mCameraView.isPreviewing()) || (this.mPopupView != null))
				&& (sensorOrientation != OrientationEventListener.ORIENTATION_UNKNOWN)) {
			// Hysteresis: the rotation changes only once the sensor is at least 50 degrees from
			// the current one, 5 beyond the rounding midpoint. Example: current 90, sensor 130 is
			// 40 away and keeps 90; sensor 150 is 60 away and rounds (150+45)/90*90 to 180. Across
			// 0, current 0 and sensor 350 differ by only 10.
			boolean isDifferent = true;
			if (CameraAppController.sAppOrientation != -1) {
				final int diff = Math
						.abs(sensorOrientation - CameraAppController.sAppOrientation);
				final int abs_diff = Math.min(diff, 360 - diff);
				isDifferent = abs_diff >= 50;
			}
			// Round to the nearest multiple of 90 degrees
			final int picRotationDegree = isDifferent ? (sensorOrientation + 45) / 90 * 90 % 360
					: CameraAppController.sAppOrientation;

			// An unchanged rotation, or a detached activity, is only stored; a new one is stored
			// and sent as message 24, whose arg1 and arg2 both hold the new value because
			// sAppOrientation is updated first.
			if ((CameraAppController.sAppOrientation >= 0
					&& picRotationDegree == CameraAppController.sAppOrientation)
					|| this.mActivity == null) {
				CameraAppController.sAppOrientation = picRotationDegree;
			} else {
				Log.v("CameraApp",
						"onOrientationChanged differ roundOrientaion="
								+ picRotationDegree
								+ " appOrientation="
								+ Utility.getDisplayRotationDegrees(this.mActivity)
								+ " ," + this.mRandomId);
				CameraAppController.sAppOrientation = picRotationDegree;
				ControllerMessages.sendMessage(
						this,
						Utility.obtainMessage((Object) null,
								CameraAppController.sAppOrientation,
								picRotationDegree,
								24));
			}
		}
	}

	/** True once a close broadcast asked this app to finish. */
	public final boolean isClosing() {
		return this.mClosingApp;
	}

	/** Set by the camera view on a camera switch message (115): arg1 == 0 enters standby. */
	public final void setStandbyState(boolean standby) {
		this.mStandby = standby;
	}

	public final boolean isStandby() {
		return this.mStandby;
	}

	public final boolean isShutterBusy() {
		return this.mShutterBusy;
	}

	static void setShutterLocked(CameraAppController controller, boolean locked) {
		controller.mShutterLocked = locked;
	}

	/** A storage mount or unmount was seen and its storage check has not ended yet. */
	public final boolean isStorageChanged() {
		return this.mShutterBusy;
	}

	public final boolean isDispatching() {
		return this.mDispatching;
	}

	public final boolean isClingShowing() {
		return this.mClingView != null ? this.mClingView.isClingShown()
				: false;
	}

	public final boolean isStorageChecked() {
		// Blocks until the storage thread ends, then reports what it found.
		waitCheckStorageThread();
		return this.mStorageAvailable;
	}

	public final long getStartTime() {
		final long result = this.mStartTime;
		// Construction time is handed out once; later calls get 0.
		this.mStartTime = 0L;
		return result;
	}

	public final boolean wakeupGallery() {
		// Always returns true; the broadcast is not checked.
		final Intent i = new Intent("asus.intent.action.WAKEUP_GALLERY");
		this.mActivity.sendBroadcast(i);
		return true;
	}

	/**
	 * Preloads the MiniViewer process
	 */
	protected final void preloadMiniViewerProcess() {
		// Sends the preload service a viewer intent for the camera folder's provider uri; nothing
		// happens until the service is bound.
		if ((this.mPreloadService != null) && (this.mActivity != null)) {
			Log.v("CameraApp", "controller, preloadMiniViewerProcess");
			ViewerIntentBuilder builder = ViewerArgs
					.newBuilder(this.mActivity);
			builder.setPhotosUri("content://com.teltario.camera.SampleProvider"
					+ ImageStorage.cameraDirPath + "/");
			this.mPreloadService.applyIntent(builder.build());
		}
	}

	/**
	 * Shows the captured image in a viewer or gallery application.
	 *
	 * @param uri The image content uri
	 * @param shouldHideMiniViewer Unused
	 */
	public final void showGalleryApp(final Uri uri, final boolean shouldHideMiniViewer) {
		// Set first so the pause after the viewer opens waits for onActivityStop.
		this.mQrHistoryLaunched = true;
		if (this.mPartyModeControl != null) {
			this.mPartyModeControl.clearNotSeenPicNumber();
		}
		// The secure camera with a secure album switches to it through the bridge; with no bridge
		// server attached nothing opens and the deferred-pause flag is dropped.
		if ((this.mActivity != null) && (this.mActivity.hasSecureAlbum())
				&& (this.isSecureCamera())) {
			if ((this.mAppBridge != null) && (this.mAppBridge.isServerAttached())) {
				this.mAppBridge.switchWithCaptureAnimation(1);
			} else {
				this.mQrHistoryLaunched = false;
			}
		} else {
			// The uri counts only when Utility can open it; a null or unreadable uri opens a
			// gallery without an item.
			boolean containsImages = false;
			if ((uri != null) && (Utility.canOpenUri(this.mActivity, uri))) {
				containsImages = true;
			}
			ControllerMessages
					.sendMessage(this, Utility.obtainMessage((Object) null, 0, 0, 124));

			// The mini viewer opens only with an item; its loader is marked ready first.
			if (FeatureEnabler.MINIVIEWER_ENABLED && containsImages) {
				if (this.mActivity != null) {
					if (this.mPreloadService != null) {
						this.mPreloadService.setLoaderReady();
					}
					ViewerIntentBuilder builder = ViewerArgs
							.newBuilder(this.mActivity);
					builder.setPhotosUri("content://com.teltario.camera.SampleProvider"
							+ ImageStorage.cameraDirPath + "/");
					// The initial thumbnail is the uri's numeric id, read by ContentUris.parseId
					// from its last path segment.
					builder.setInitialThumbnailUri(String.valueOf(ContentUris
							.parseId(uri)));
					builder.setInitialOrientation(String.valueOf(
							getOrientationOverride()));
					builder.setScaleBackEnable(!Utility.isZt581klDevice());
					final Intent intent = builder.build();

					attachBrightness(intent);
					if (this.mActivity != null) {
						this.mActivity.startActivity(intent);
						this.mActivity.overridePendingTransition(0, 0);
					}
					Log.v("CameraApp", "showMiniViewer startActivity");
				}
			} else {
				// Fallbacks in order: the chosen gallery package, the stock gallery, the older
				// ImageGallery, one more gallery package, then a photos package used only without
				// an item. When every check fails, a dialog reports the missing gallery and the
				// model records it.
				final Intent pickerIntent = new Intent();
				pickerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				this.mModel.setGalleryMissing(false);
				final String pkgName = Utility
						.getGalleryPackage(this.mActivity);
				if (pkgName != null) {
					// User chosen gallery app
					pickerIntent.setComponent(new ComponentName(pkgName,
							pkgName + ".app.EPhoto"));
				} else if (Utility.getApplicationInfoIfEnabled(this.mActivity,
						"com.android.gallery3d") != null) {
					pickerIntent.setComponent(new ComponentName(
							"com.android.gallery3d",
							"com.android.gallery3d.app.Gallery"));
				} else if (Utility.isPackageAvailable(this.mActivity,
						"com.android.camera.ImageGallery")) {
					pickerIntent.setClassName("com.android.camera",
							"com.android.camera.ImageGallery");
				} else if (Utility.getApplicationInfoIfEnabled(this.mActivity,
						"com.cooliris.media") != null) {
					pickerIntent.setClassName("com.cooliris.media",
							"com.cooliris.media.Gallery");
				} else if (Utility.getApplicationInfoIfEnabled(this.mActivity,
						"com.google.android.apps.photos") != null) {
					if (!containsImages) {
						pickerIntent.setClassName("com.google.android.apps.photos",
								"com.google.android.apps.photos.home.HomeActivity");
					}
				} else if (Utility.getApplicationInfoIfEnabled(
						this.mActivity,
						"com.android.camera.action.REVIEW") == null) {
					this.mCameraView
							.showDialog(2131231630,
									2131231631,
									2131231631,
									DialogControl.DialogStyle.ID_OK);
					this.mModel.setGalleryMissing(true);
					return;
				}

				// The brightness extra, when any, goes to whichever app opens.
				attachBrightness(pickerIntent);

				// With an item, REVIEW with launch-from-camera is tried, then plain VIEW if no
				// activity handles REVIEW.
				if (containsImages) {
					pickerIntent.setAction("com.android.camera.action.REVIEW");
					pickerIntent.setData(uri);
					pickerIntent.putExtra("launch-from-camera", true);
					try {
						startActivitySafely(pickerIntent);
					} catch (final ActivityNotFoundException ex2) {
						try {
							pickerIntent
									.setAction("android.intent.action.VIEW");
							pickerIntent.setData(uri);
							startActivitySafely(pickerIntent);
						} catch (final ActivityNotFoundException ex3) {
							Log.e("CameraApp", "review image fail. uri=" + uri, ex3);
						}
					}
				} else {
					startActivitySafely(pickerIntent);
				}
			}
		}
	}

	private void startActivitySafely(final Intent intent) {
		// Does nothing after onDispatch has cleared mActivity; the exit animation is a resource
		// and the enter animation is none (0).
		if (this.mActivity != null) {
			this.mActivity.startActivity(intent);
			this.mActivity.overridePendingTransition(0, 2131034127);
		}
	}

	void startActivityForResultSafely(final Intent intent,
			final int code) {
		// Same as startActivitySafely, with a request code whose result returns through
		// onActivityResult.
		if (this.mActivity != null) {
			this.mActivity.startActivityForResult(intent, code);
			this.mActivity.overridePendingTransition(0, 2131034127);
		}
	}

	private void sendBurstViewIntent(final String mode, final Bundle extra) {
		if (extra != null) {
			final PackageManager pm = this.mActivity.getPackageManager();
			PackageInfo pInfo = null;
			// A missing burst package only prints its stack trace; the code below then takes the
			// fallbacks.
			try {
				pInfo = pm.getPackageInfo(
						"com.teltario.ephotoburst", 0);
			} catch (final PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Gif opens the burst package's EPhoto activity as VIEW with request code 4, or the
			// chosen gallery's when that package is missing.
			if (mode == "Gif") {
				extra.putBoolean("goGIF", true);
				extra.putInt("index-hint", 0);
				extra.putString("item_array", extra.getString("BurstFolder"));
				final Intent intent = new Intent("android.intent.action.VIEW");
				if (pInfo != null) {
					intent.setClassName(
							"com.teltario.ephotoburst",
							"com.teltario.ephotoburst.app.EPhoto");
				} else {
					final String pkgName = Utility
							.getGalleryPackage(this.mActivity);
					if (pkgName != null) {
						// User chosen gallery app
						intent.setClassName(pkgName, pkgName + ".app.EPhoto");
					}
				}
				intent.setType("image/*");
				// setFlags replaces all flags with FLAG_ACTIVITY_CLEAR_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("command", mode);
				intent.putExtras(extra);

				attachBrightness(intent);

				this.mActivity.startActivityForResult(intent, 4);

				Log.v("CameraApp", "sendIntentAsusStudio gif bundle = "
						+ extra.toString());

			} else {
				// PicFace and PicClear open the two burst activities with request code 4; without
				// the package the extras are broadcast instead.
				if (pInfo != null) {
					final Intent intent = new Intent();
					intent.setAction("com.teltario.camera.burst.action");
					if (mode == "PicFace") {
						intent.setComponent(new ComponentName(
								"com.teltario.ephotoburst",
								"com.teltario.ephotoburst.arcsoft.PicbestActivity"));
					} else {
						intent.setComponent(new ComponentName(
								"com.teltario.ephotoburst",
								"com.teltario.ephotoburst.arcsoft.PiclearActivity"));
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtras(extra);

					attachBrightness(intent);

					this.mActivity.startActivityForResult(intent, 4);
				} else {
					final Intent intent = new Intent("com.teltario.camera.burst.action");
					intent.putExtra("command", mode);
					intent.putExtras(extra);

					attachBrightness(intent);

					this.mActivity.sendBroadcast(intent);
				}
				Log.v("CameraApp",
						"sendIntentAsusStudio picClear/picBest bundle = "
								+ extra.toString());
			}

		} else {
			Log.e("CameraApp", "CameraApp::sendBurstViewIntent bundle is null!");
		}
	}

	/** The first frame's burst information; the model keeps it until the viewer is shown. */
	public final void onBurstCaptureStarted(final Bundle bundle) {
		if (this.mModel != null) {
			this.mModel.setBurstResult(bundle, 0);
		}
	}

	/** The number of images the burst saved, once its last frame is in. */
	public final void setBurstCount(final int count) {
		if (this.mModel != null) {
			this.mModel.setBurstResultCount(count);
		}
	}

	public final void showBurstViewer(final Bundle bundle) {
		boolean forResult = false;
		int requestCode = -1;
		final Mode mode = this.mModel.getMode();
		// GIF, PIC_CLEAR and BEST_PIC hand off to the burst package and return; SELF_SHOTS and
		// TIME_SHIFT wait for a result with request codes 2 and 3; other modes start the viewer
		// plainly.
		switch (mode) {
		case GIF:
			sendBurstViewIntent("Gif", bundle);
			return;
		case PIC_CLEAR:
			sendBurstViewIntent("PicClear", bundle);
			return;
		case BEST_PIC:
			sendBurstViewIntent("PicFace", bundle);
			return;
		case SELF_SHOTS:
			forResult = true;
			requestCode = 2;
			break;
		case TIME_SHIFT:
			forResult = true;
			requestCode = 3;
			break;
		default:
			break;
		}

		if (bundle != null) {
			// Self-shots mode adds beauty, device and caller orientation details for the viewer.
			if (this.mModel.isSelfShotsMode()) {
				bundle.putBoolean("IsSelfShotsMode", true);
				bundle.putBoolean("IsSelfieSupportBeauty",
						CameraCustomizeFeature.isSelfieSupportBeauty());
				bundle.putIntArray("SelfieBeautyParam",
						CameraModel.getBeautyProps());
				bundle.putBoolean("IsPadFone2Series", sPadFone2);
				bundle.putBoolean("IsCalledInXLarge",
						CameraAppController.isScreenXLarge());
				bundle.putInt("CallerOrientation",
						CameraAppController.sActivityOrientation);
			}
			bundle.putBoolean("IsSupportICatchISP",
					CameraCustomizeFeature.isSupportICatchISP());
			bundle.putBoolean("IsSelfieBeautyWhitening", CameraCustomizeFeature.isSupportSkinWhiten());

			final Intent intent = new Intent(
					"com.teltario.camera.burst.action.VIEW");
			intent.putExtras(bundle);

			attachBrightness(intent);

			// The separate viewer package's review class is used when installed, else this app's
			// own class of that name.
			if (Utility.getApplicationInfoIfEnabled(this.mActivity,
					"com.teltario.viewer") != null) {
				intent.setClassName(
						"com.teltario.viewer",
						"com.teltario.viewer.burst.AsusBurstReview");
			} else {
				Log.v("CameraApp", "controller, camera.burst shown");
				intent.setClassName(this.mActivity,
						"com.teltario.camera.burst.AsusBurstReview");
			}
			if (forResult) {
				startActivityForResultSafely(intent, requestCode);
			} else {
				startActivitySafely(intent);
			}
			Log.e("CameraApp", "showBurstViewerApp done");
			// The burst result the model held is cleared once the viewer has started; a null
			// bundle leaves it in place.
			if (this.mModel != null) {
				this.mModel.setBurstResult(null, 0);
			}
		}
	}

	public final void playVideo(final Uri uri, final String mimeType) {
		// An ActivityNotFoundException when no app plays video is caught and dropped.
		try {
			final Intent videointent = new Intent(Intent.ACTION_VIEW)
					.setDataAndType(uri, "video/*");
			videointent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			attachBrightness(videointent);

			startActivitySafely(videointent);
		} catch (final ActivityNotFoundException ex) {
		}
	}

	public final void playGif(final Uri uri) {
		try {
			final Intent intent = new Intent();
			intent.setAction("asus.animatedgif_player2");
			// The uri travels as the fileUri extra, not as intent data.
			intent.putExtra("fileUri", uri);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			attachBrightness(intent);
			startActivitySafely(intent);
		} catch (final ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	private void attachBrightness(final Intent intent) {
		// Only with a light sensor and a window brightness set; screenBrightness is a 0..1
		// fraction sent as a percentage. Example: 0.6 becomes 60.
		if (mLightSensor != null && LightSensorManager.hasWindowBrightness(mActivity)) {
			intent.putExtra(
					"cameraBrightness",
					this.mActivity.getWindow().getAttributes().screenBrightness * 100.0F);
		}
	}

	/**
	 * Resets camera mode from intent flag.
	 */
	final void resetCameraModeFromIntent() {
		Log.v("CameraApp", "controller, resetCameraModeFromIntent");

		// Registers the close receiver and marks it current for onDispatch, then broadcasts the
		// CamcorderApp close action.
		final IntentFilter closeAppFilter = new IntentFilter(
				"asus.intent.action.close.CameraApp");
		this.mActivity.registerReceiver(this.mCloseAppReceiver,
				closeAppFilter);
		this.mCurrentReceiver = this.mCloseAppReceiver;
		final Intent i = new Intent("asus.intent.action.close.CamcorderApp");
		this.mActivity.sendBroadcast(i);

		// A hidden still mode falls back to NORMAL; otherwise the model returns to still camera
		// mode.
		if (Utility.isModeHidden(CameraMode.CAM_STILL, this.mModel)) {
			this.mModel.setModeFor(Mode.NORMAL, CameraMode.CAM_STILL);
		} else {
			this.mModel.setCameraMode(CameraMode.CAM_STILL);
		}
	}

	public final PartyModeControl getCameraInterface() {
		return this.mPartyModeControl;
	}

	/**
	 * Lazily create the TestControl.
	 */
	public final void ensureTestControl() {
		if (this.mTestControl == null) {
			this.mTestControl = new TestControl(this);
		}
	}

	public final boolean isTestControlActive() {
		// False until a TestControl exists.
		return this.mTestControl != null ? TestControl.isSwitching() : false;
	}

	public final TestControl getTestControl() {
		ensureTestControl();
		return this.mTestControl;
	}

	public final void releaseLightSensor() {
		// Cleared first so checkRegisterLightSensor does not reset the window brightness; it is
		// then set to 0.0F through LightSensorManager.
		this.mWindowBrightnessSet = false;
		checkRegisterLightSensor();
		LightSensorManager.setWindowBrightness(mActivity, 0.0F);
	}

	public final void startLightSensorIfNeeded() {
		// With the sensor and the zoom-supported flag the bright start runs; every other case only
		// reapplies a brightness that was set.
		if (CameraCustomizeFeature.isSupportLightSensor()) {
			if (mModel != null && CameraModel.isZoomSupportedFlag()) {
				this.mWindowBrightnessSet = false;
				startLightSensorBright();
			} else {
				LightSensorManager.applyBrightnessIfSet(mActivity);
			}
		} else {
			LightSensorManager.applyBrightnessIfSet(mActivity);
		}
	}

	/** Asks the thumbnail cache to load the latest item again. */
	final void updateThumbnail() {
		// Does nothing before createView has built the cache.
		if (this.mThumbCache != null) {
			this.mThumbCache.requestUpdate();
		}
	}

	public final void notifySaveToChanged() {
		final Intent i = new Intent("action_asus_camera_info");
		// Ordinal 0 is reported as internal, any other save location as sdcard.
		i.putExtra("save_to",
				CameraModel.getSaveTo().ordinal() == 0 ? "internal"
						: "sdcard");
		Log.d("CameraApp", "notifySaveToChanged "
				+ i.getStringExtra("save_to"));
		this.mActivity.sendBroadcast(i);
	}

	/**
	 * Schedules the pending micro card prompt.
	 */
	private void postSdCardPrompt() {
		// Posts message 69 with arg1 3000, the value handleSdCardPrompt acts on, 100 ms later, and
		// only while a prompt is pending.
		if (this.mSdCardPromptPending) {
			ControllerMessages.sendMessageDelayed(this,
					Utility.obtainMessage((Object) null, 3000, 0, 69), 100L);
		}
	}

	public final int getZoom() {
		return this.mModel != null ? this.mModel.getZoom() : 0;
	}

	public final void openAuCloudUploader() {
		final Intent intent = new Intent();
		intent.setClassName("com.kddi.android.auclouduploader",
				"com.kddi.android.auclouduploader.activity.AutoUploadSettingActivity");
		this.mActivity.startActivity(intent);
	}

	public static void setOrientation(final int sOrientation) {
		CameraAppController.sAppOrientation = sOrientation;
	}

	public final void onProcessingServiceConnected(final PostProcessingService service) {
		Log.v("CameraApp", "CameraAppController::onProcessingServiceConnected()");
		// Registers this controller and the live view with the service; the model's video mode
		// support follows whether a service is present.
		this.mPostProcessingService = service;
		this.mPostProcessingService.submitController(this);
		this.mPostProcessingService.addCallback(this.mCameraView);
		if (this.mModel != null) {
			this.mModel.setVideoModeSupported(service != null);
		}
		if (this.mImageSaver != null) {
			this.mImageSaver.setPostProcessingService(this.mPostProcessingService);
		}
	}

	public final void onProcessingServiceDisconnected() {
		Log.v("CameraApp", "CameraAppController::onProcessingServiceDisconnected()");
		// Undoes each step of the connect; video mode support goes off.
		if (this.mPostProcessingService != null) {
			this.mPostProcessingService.submitController(null);
			this.mPostProcessingService.addCallback(null);
		}
		this.mPostProcessingService = null;
		if (this.mModel != null) {
			this.mModel.setVideoModeSupported(false);
		}
		if (this.mImageSaver != null) {
			this.mImageSaver.setPostProcessingService(null);
		}
	}

	public static boolean isUsingXFlash() {
		return false;
	}

	public final boolean hasZenFlash() {
		// False when no flash manager exists.
		return mFlashManager == null ? false : mFlashManager.isDeviceConnected();
	}

	/**
	 * True only once per attachment; onFlashError (attached) clears the flag.
	 */
	public final boolean takeZenFlashFirstTime() {
		final boolean isFirstTime = hasZenFlash() && !mZenFlashFirstTime;
		if (isFirstTime) {
			mZenFlashFirstTime = true;
		}
		return isFirstTime;
	}

	public final boolean isFlashLightOn() {
		if (mFlashManager != null) {
			// A fourth feature byte of -1 counts as unknown and gives false; a null feature array
			// gives true.
			byte[] features = mFlashManager.getFeature();
			boolean isUnknown = (features != null && features[3] == -1) ? true : false;
			return !isUnknown;
		}
		return false;
	}

	@Override
	public final void onFlashError() {
		if (mModel != null) {
			CameraModel.setXFlashMode(true);
		}
		// Messages 86 and 87 exclude each other: both are removed before one is sent, so only the
		// latest flash state waits in the queue.
		if (mHandler != null) {
			mHandler.removeMessages(86);
			mHandler.removeMessages(87);
			mHandler.sendEmptyMessage(86);
		}
		// Lets takeZenFlashFirstTime return true again.
		mZenFlashFirstTime = false;
		if (mFlashManager != null) {
			mFlashManager.estimateBatteryPower();
		}
	}

	@Override
	public final void onFlashStart() {
		if (mModel != null) {
			CameraModel.setXFlashMode(false);
		}
		// Same exchange as onFlashError, sending 87 instead.
		if (mHandler != null) {
			mHandler.removeMessages(86);
			mHandler.removeMessages(87);
			mHandler.sendEmptyMessage(87);
		}
	}

	@Override
	public final void onFlashFinish() {
	}

	public final boolean isZenFlashAppInstalled() {
		return Utility.isPackageInstalled(this.mActivity, "com.eostek.asuszenflash");
	}

	public final boolean launchZenFlashApp() {
		// This activity finishes only where Utility reports support, whether or not the launch
		// succeeded.
		final boolean result = Utility.launchPackage(this.mActivity, "com.eostek.asuszenflash");
		if (Utility.isZenFlashSupported(this.mActivity)) {
			this.mActivity.finish();
		}
		return result;
	}

	public final void setCameraMode(final Mode type) {
		// Always switches within the still camera mode.
		if (this.mCameraView != null) {
			this.mCameraView.switchMode(type, CameraMode.CAM_STILL);
		}
	}

	public final void setMenuListener(final BaseBarView listener) {
		// Only a cling manager that already exists gets the bar.
		if (this.mClingView != null) {
			this.mClingView.setModeSwitchBar(listener);
		}
	}

	public static boolean isDelayReleaseActive() {
		boolean result = false;
		// Active only with the delay-release feature and a laser duration strictly between 0 and
		// 1000 ms. Example: 999 is active, 0 and 1000 are not.
		if (CameraCustomizeFeature.isSupportDelayReleaseCamera()) {
			final long delay = PerfTimer.getLaserDuration();
			if ((delay > 0L) && (delay < 1000L)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Binds the MiniViewer preload service
	 */
	public final void bindMiniViewerService() {
		// Never for the secure camera; BIND_AUTO_CREATE starts the service when it is not running.
		if ((!isSecureCamera()) && this.mActivity != null
				&& FeatureEnabler.MINIVIEWER_ENABLED) {
			Log.v("CameraApp", "controller, bindMiniViewerService");
			final Intent binderIntent = new Intent(this
					.mActivity, PreloadProcessingService.class);
			this.mActivity.bindService(binderIntent,
					this.mMiniViewerConnection, Context.BIND_AUTO_CREATE);
		}
	}

	private void unbindMiniViewerService() {
		if ((!isSecureCamera()) && (this.mActivity != null)
				&& (FeatureEnabler.MINIVIEWER_ENABLED)) {
			Log.v("CameraApp", "controller, unBindMiniViewerService");
			// unbindService throws IllegalArgumentException when not bound, which is caught and
			// dropped.
			try {
				this.mActivity.unbindService(this.mMiniViewerConnection);
			} catch (final Exception e) {
			}
			// The loader is marked ready even after an unbind.
			if (this.mPreloadService != null) {
				this.mPreloadService.setLoaderReady();
			}
		}
	}

	@Override
	public final void onPermissionGranted() {
		// Sends message 115 with arg1 0 and no count.
		ControllerMessages.sendMessage(this, Utility.obtainMessage((Object) null, 0, 0, 115));
	}

	@Override
	public final void onPermissionDenied() {
		// Counts denials since the last stop, leaves the album page, reapplies the orientation and
		// refreshes the thumbnail when the bridge has no server, then sends 115 with arg1 1 and
		// the count.
		sRotationCounter++;
		this.setOnSwitchToSecureAlbumPage(false);
		applyActivityOrientation();
		if (this.mAppBridge != null && !this.mAppBridge.isServerAttached() && this.mModel != null) {
			updateThumbnail();
		}
		ControllerMessages.sendMessage(this, Utility.obtainMessage((Object) null, 1, sRotationCounter, 115));
	}

	public final void requestLocationPermission() {
		// Asks at most once until clearPermissionRequested; the rationale answer is read before
		// the request, which uses request code 0.
		if ((this.mActivity != null) && (!this.mPermissionRequested)) {
			this.mLocationRationaleShown = this.mActivity
					.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
			this.mPermissionRequested = true;
			this.mActivity.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		}
	}

	public final void openAppPermissionSettings() {
		if (this.mActivity != null) {
			// Set so the next resume reads the location permission back into the model.
			this.mAppSettingsOpened = true;
			startActivitySafely(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + this.mActivity.getPackageName())));
		}
	}

	public final void stopSoundRecorder() {
		// Broadcasts two stop requests, one to sound recording and one to the flashlight; the flag
		// makes this run once per start.
		if (this.mStartedFlagB) {
			Log.v("CameraApp", "stopSoundRecorder start");
			final Intent intent = new Intent("com.teltario.camera.stopsoundrecord");
			intent.putExtra("cmd", "stoprecording");
			this.mActivity.sendBroadcast(intent);
			Log.v("CameraApp", "stopSoundRecorder end");

			Log.v("CameraApp", "stopFlashLight start");
			final Intent intentFlashLight = new Intent(
					"intent.action.stop_asus_flashlight");
			this.mActivity.sendBroadcast(intentFlashLight);
			this.mStartedFlagB = false;
		}
	}

	/**
	 * Created in the constructor.
	 */
	private ReviewManager mReviewManager;

	/** Shows saved files through the viewer (showGalleryApp). */
	public final ReviewManager getReviewManager() {
		return this.mReviewManager;
	}

	private boolean mStorageWarningSuppressed;

	public final boolean isStorageWarningSuppressed() {
		return this.mStorageWarningSuppressed;
	}

	/** The preview runs: other apps' sound recorder and flashlight are stopped, once per start. */
	public final void notifyPreviewStarted() {
		// Stops them only while mStartedFlagB is set.
		stopSoundRecorder();
	}

	private boolean mFinishOnClose = true;

	public final boolean shouldFinishOnClose() {
		return this.mFinishOnClose;
	}

	/** The "switch mode" prompt was confirmed: the mode menu opens with the next preview. */
	public final void onRequestDialogConfirmed() {
		if (this.mModel != null) {
			this.mModel.requestModeMenu();
		}
	}
}
