/*
 * Shared base for the camera screens. It follows the activity lifecycle through the onActivity*
 * callbacks and stores the current step in windowState. It opens the CamBase on a worker thread,
 * binds the preview to the screen-nail texture, and turns touches, face and sensor events and
 * controller messages into focus, zoom, flash, toast and review actions. Much of the shared state
 * sits in fields: windowState, paused and mController decide through canHandleEvents whether a
 * handler runs, and releaseCamera and onDispatch set cam back to null. Subclasses plug in through
 * getMenuBar, startPreview, getPreviewSize, createOpenCameraRunnable and many empty hooks.
 */
package com.teltario.camera.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.camera.CameraScreenNail;
import com.android.camera.MyAppBridge;
import com.android.camera.ScreenNailListener;
import com.teltario.camera.LightSensorManager;
import com.teltario.camera.CameraApp;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.TestControl;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.FeatureBaseController.Area;
import com.teltario.camera.cambase.FeatureBaseController;
import com.teltario.camera.component.AnimationCallback;
import com.teltario.camera.component.Cling;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.DismissListener;
import com.teltario.camera.component.ElapsedTimeDialog;
import com.teltario.camera.component.FocusView;
import com.teltario.camera.component.FocusView.FocusState;
import com.teltario.camera.component.FaceAreaListener;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.OpticalZoomControl;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.SettingListMenuLayout;
import com.teltario.camera.component.ToastView;
import com.teltario.camera.component.ZoomControl;
import com.teltario.camera.component.sensor.CustomizedSensor;
import com.teltario.camera.component.sensor.SensorStatus;
import com.teltario.camera.component.shutteranimation.ShutterAnimationView;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.Ratio;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.ThreeALockSource;
import com.teltario.camera.config.TopBarItem;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.config.base.BaseConfig;
import com.teltario.camera.control.ControlCallback;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.DialogControl.DialogButton;
import com.teltario.camera.control.DialogControl.DialogStyle;
import com.teltario.camera.control.DialogButtonListener;
import com.teltario.camera.control.ListMenuControl;
import com.teltario.camera.control.OrientationControl;
import com.teltario.camera.control.PartyModeControl;
import com.teltario.camera.control.ProgressControl;
import com.teltario.camera.control.SeekControlListener;
import com.teltario.camera.control.FocusTriggerCallback;
import com.teltario.camera.control.OrientationCallback;
import com.teltario.camera.control.SmartAFSensorController;
import com.teltario.camera.control.SmartAFSensorController.FocusTriggerHandleStatus;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.googleanalytics.CameraAppGATracker;
import com.teltario.camera.googleanalytics.CameraAppGATracker.CameraTrackerType;
import com.teltario.camera.thumb.ImageGetter;
import com.teltario.camera.thumb.ImageSaver;
import com.teltario.camera.thumb.ImageSaver.QUEUE_STATE;
import com.teltario.camera.thumb.ImageRotaterListener;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.thumb.ThumbnailCallback;
import com.teltario.camera.util.CameraNotFoundUtil;
import com.teltario.camera.util.SettingNotification;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.util.report.AttachReportGenerator;
import com.teltario.camera.util.report.SendReportUtil;
import com.teltario.camera.view.bar.BaseBarView;
import com.teltario.camera.view.bar.LeftMenu;
import com.teltario.camera.view.bar.CameraLeftMenu;
import com.teltario.camera.view.bar.VideoMenuBar;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base class for the camera screens. Its lifecycle is driven by the onActivity* callbacks and
 * recorded in windowState. Several checks compare windowState ordinals, so they rely on the
 * declaration order of CameraBaseView.WindowState. Subclasses supply the menu bar, the preview
 * start and the camera-open runnable.
 */
public abstract class CameraBaseView implements View.OnClickListener, View.OnTouchListener, FaceAreaListener,
        DialogButtonListener, ControlCallback, SeekControlListener,
        FocusTriggerCallback, OrientationCallback, ThumbnailCallback, ImageRotaterListener, SettingViewListener2, AnimationCallback {
    /**
     * Notification-stream volume saved by setupAudioShutterSound just before it mutes that stream,
     * or -1 when nothing is muted. It is static, so all view instances share it, and
     * resumeAudioShutterSound on any instance unmutes and resets it. Example: ringer mode normal
     * and volume 5 gives a saved value of 5 and a muted stream; a later resume sees 5 >= 0,
     * unmutes and stores -1 again.
     */
    protected static int savedStreamVolume = -1;

    /**
     * instanceId of the view that last ran onActivityResume. When a view with a different id
     * resumes, the setting list's scroll state is reset. Being static, it is compared across all
     * view instances.
     */
    private static int lastResumedViewId = 0;

    /**
     * Number of delayed thumbnail refreshes that onThumbnailFailed has scheduled in the current
     * round. It is capped at 3, and a handled onThumbnail sets it back to 0. It is static and
     * package-visible, so all views share one counter.
     */
    static int thumbnailRetryCount = 0;

    protected CameraApp activity = null;

    /**
     * Set by the frame listener and the preview callbacks once the preview delivers frames.
     */
    protected boolean frameAvailable = false;

    /**
     * True while the screen's UI is being built; UiOpeningWaiter waits for it to clear.
     */
    protected volatile boolean openingUi = false;

    /**
     * Set by onPreviewFrameReady; the base class never clears it.
     */
    protected boolean previewFrameReady = false;
    protected boolean previewLocked = false;
    protected boolean cameraSwitching = false;
    protected boolean shutterSoundResumed = false;
    /**
     * The multi-shot progress view while one is shown; a capture is refused meanwhile.
     */
    protected View shotsView = null;

    /**
     * Installed on the screen nail by setupPreview, so frame events reach this view only after the
     * preview has been set up.
     */
    protected SurfaceTexture.OnFrameAvailableListener frameAvailableListener =
            new FrameAvailableHandler(this);

    protected CameraAppController mController = null;

    protected CameraModel mModel = null;

    protected CamBase cam = null;

    /**
     * Parameter set taken from CameraModel at construction; enableShutterSoundForCapture reads its
     * shutter-sound switch.
     */
    private CameraParam mParam = null;

    /**
     * Position in the activity lifecycle. canHandleEvents and isActivityStateValid accept only
     * states up to W_RESUME. resumeView(false) stops early at W_PAUSE or later.
     */
    protected CameraBaseView.WindowState windowState = null;

    /**
     * True while the view counts as paused. onDispatch, onViewPause2 with hide false and
     * setPausedFlag set it; resumeView(false) and onActivityStop clear it. Touch, focus, face and
     * orientation handling skip their work while it is set, and onActivityResume uses it to pick
     * the resumeView variant.
     */
    protected boolean paused = false;

    /**
     * Set by onActivityPause2 and the prepare-for-switch methods, cleared by onActivityResume.
     */
    protected boolean pausedByActivity = false;
    protected boolean visible = true;
    protected boolean hideOnStart = false;

    // focus
    protected boolean focusEnabled = false;

    protected int displayRotationHint = 0;

    protected int lastOrientation = 0;

    protected MainLayout mainLayout = null;

    protected FocusView focusView = null;
    protected View selectedView = null;

    protected RelativeLayout standbyView = null;

    protected ImageStorage thumbnailLoader = null;

    protected Thread uiWaitThread = null;
    /**
     * Worker thread that runs createOpenCameraRunnable. isCameraOpening is true only while this
     * thread is alive. The reference stays set after the thread ends until waitForCameraOpen
     * clears it, so isBusy can still count a finished thread.
     */
    protected Thread openCameraThread = null;
    /**
     * Whether the gallery bar already shows a thumbnail. It is passed to updateGalleryBitmap, set
     * after each update and cleared when onViewPause2 runs with hide.
     */
    protected boolean thumbnailShown = false;

    /**
     * When set, waitForCameraOpen also blocks on a UiOpeningWaiter thread after joining the open
     * thread.
     */
    protected boolean waitForUiOpen = false;

    protected ImageSaver imageSaver = null;
    protected ImageGetter galleryIcon = null;

    protected ToastView mActiveToast = null;

    protected ElapsedTimeDialog elapsedTimeDialog = null;

    /**
     * Set on ACTION_DOWN in handleFocusTouch. startFocusRequest reads it, together with
     * shutter-touch mode and a placed focus icon, to ask the camera for a 3-frame focus-done
     * delay.
     */
    protected boolean touchDown = false;
    protected boolean dispatched = false;
    protected PartyModeControl partyModeControl = null;

    protected BaseConfig config = null;

    protected MyAppBridge appBridge = null;

    protected ViewScaleDetector gestureHandler = null;
    protected ViewScaleListener zoomGestureListener = null;
    /**
     * Set when a touch event with two or more pointers reaches the scale detector. While it is
     * set, handleFocusMessage and onDone play no focus tone.
     */
    protected boolean zoomFocusPending = false;

    /**
     * Focus areas kept for a sensor-triggered refocus. handleFocusTrigger reads them and sets this
     * back to null.
     */
    protected ArrayList<Camera.Area> focusAreas = null;
    protected SmartAFSensorController sensorController = null;
    protected OrientationControl orientationControl = null;
    protected ShutterAnimationView shutterAnimationView = null;

    protected ZoomControl zoomControl = null;
    protected ProgressControl progressControl = null;

    /**
     * Copied to cam.setPostponedFunction just before the camera is released, then reset to false
     * on both sides. hideCameraPage sets it from its keepCameraDevice argument around its release
     * call.
     */
    protected boolean postponedFunction = false;
    protected byte[] pendingPreviewBytes = null;

    /**
     * Random value from 0 to 99. It appears in log lines, and onActivityResume compares it with
     * lastResumedViewId to notice that another view resumed.
     */
    protected int instanceId = (int) (Math.random() * 100.0);

    protected ViewGestureListener swipeListener = null;
    protected GestureDetector gestureDetector = null;

    // report
    protected AttachReportGenerator reportGenerator = null;

    // touch state
    protected boolean touchHandled = false;
    protected boolean touchPending = false;
    protected long touchDownTime = 0L;
    /**
     * Position of the last ACTION_DOWN, -1 until one arrives. On ACTION_UP the tap focus area is
     * built from this down position, not from where the finger was lifted.
     */
    protected float[] touchDownXY = {
            -1.0F, -1.0F
    };
    /**
     * True from ACTION_DOWN until a second pointer appears, in handleFocusTouch or in a pinch seen
     * by dispatchTouchEvent. A tap starts focus only while it is still true.
     */
    protected boolean singleTouch = false;
    /**
     * Set through setDisplayIndex. handleFocusMessage shows the too-close warning only when this
     * is at least 267.
     */
    protected int displayIndex = 0;

    protected boolean darkScreenVisible = false;
    protected ScreenNailListener screenNailListener = new AsyncTextureListener(this);
    /**
     * Reset to 0 each time addPreviewCallback runs.
     */
    int previewFrameCount = 0;

    /**
     * One callback instance, so the removePreviewCallback call matches what addPreviewCallback
     * registered.
     */
    private Camera.PreviewCallback previewCallback = new PreviewFrameCallback5(this);

    /**
     * Delayed focus task. start, postDefault and postDelayed arm it; remove and deactivate stop
     * it; onDispatch shuts it down for good.
     */
    ViewDelayedTask focusTimer = new ViewDelayedTask(this);

    /**
     * Dismiss listener handed to the toasts built by showToast and showToastResource.
     */
    protected DismissListener popupDismissHandler = new PopupDismissHandler(this);
    /**
     * Dismiss listener handed to the elapsed-time dialog that showBatteryIndicator builds.
     */
    protected DismissListener popupDismissRefresher = new PopupDismissRefresher(this);

    /**
     * The callback passed to every cam.setFocus call made through startFocusRequest.
     */
    protected Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);

    /**
     * The constructor calls overridable methods (isSwipeEnabled, initUi and, through
     * setupModeControl, getCameraMode). Java runs these overrides before any subclass field
     * initializer, so overrides must not rely on subclass fields.
     */
    public CameraBaseView(CameraAppController controller, CameraModel model,
            BaseConfig config) {
        this.activity = controller.getActivity();
        mController = controller;
        sensorController = new SmartAFSensorController(mController.getCameraControl(),
                this);
        mModel = model;
        // Starts in W_CREATE, which comes before W_RESUME, so canHandleEvents already passes
        // before the first start callback.
        windowState = CameraBaseView.WindowState.W_CREATE;
        this.config = config;
        mParam = CameraModel.getParam();
        setHideOnStart(false);
        // standby layer
        standbyView = (RelativeLayout) mController.getActivity().findViewById(2131820822);
        zoomGestureListener = new ViewScaleListener(this);
        gestureHandler = new ViewScaleDetector(this, mController.getActivity(),
                zoomGestureListener);
        // The swipe detector exists only when swipe switching is enabled. dispatchTouchEvent
        // checks gestureDetector for null.
        if (isSwipeEnabled()) {
            swipeListener = new ViewGestureListener(this);
            gestureDetector = new GestureDetector(
                    mController.getActivity(), swipeListener);
        }

        // The UI is built here only in portrait; in landscape initUi is left to other code paths.
        if (!CameraAppController.isLandscape()) {
            Log.v("CameraApp", "base, onRotateToLandscape");
            initUi();
        }

        setupModeControl();
    }

    /**
     * Creates an orientation control only for still screens and only when none exists, so calling
     * this again on each resume adds nothing. onDispatch and onActivityPause2 drop the control, so
     * the next resume builds a fresh one.
     */
    private void setupModeControl() {
        // orientation controller
        if (getCameraMode() == CameraMode.CAM_STILL && orientationControl == null) {
            orientationControl = new OrientationControl(
                    mController.getContext(), this);
        }
    }

    protected void setHideOnStart(boolean hide) {
        hideOnStart = hide;
    }

    public void onViewSwitched(boolean keepThumbnail, Mode mode,
            Message msg) {
    }

    /**
     * The answer comes from the model's zoom support for camType. It is false once onDispatch has
     * cleared the model. dispatchTouchEvent uses it to decide whether a multi-finger gesture goes
     * to the scale detector.
     */
    public final boolean isCameraModeSupported(CameraMode camType) {
        return mModel == null ? false : mModel.isZoomSupportedFor(camType);
    }

    public final void setThumbnailLoader(ImageStorage loader) {
        thumbnailLoader = loader;
    }

    /**
     * Registers this view for the saver's results. A null saver is stored without registering
     * anything. Callbacks are cleared in onDispatch, not here.
     */
    public final void setImageSaver(ImageSaver saver) {
        imageSaver = saver;
        if (imageSaver != null) {
            imageSaver.setCallback(this);
        }
    }

    public final void setGalleryIcon(ImageGetter icon) {
        galleryIcon = icon;
        if (galleryIcon != null) {
            galleryIcon.setCallback(this);
        }
    }

    /**
     * When a menu bar exists, pmc is attached to it and used as its bar control without a null
     * check, so pmc must be non-null in that case.
     */
    public final void setPartyModeControl(PartyModeControl pmc) {
        partyModeControl = pmc;
        if (getMenuBar() != null) {
            pmc.attachView(getMenuBar(), activity);
            getMenuBar().setBarControl(pmc);
        }
    }

    /**
     * Attaches the screen nail and makes the GL root visible right away; appBridge2 must be
     * non-null.
     */
    public void setAppBridge(MyAppBridge appBridge2) {
        appBridge = appBridge2;
        appBridge.attachScreenNail(true);
        appBridge.getGLRoot().setVisibility(View.VISIBLE);
    }

    /**
     * Convenience form that also releases the preview texture.
     */
    public void onDispatch(boolean pauseActivity) {
        onDispatch(pauseActivity, true);
    }

    /**
     * Final teardown when this view is replaced. The sensor and orientation controls are shut
     * down, the saver and gallery callbacks are cleared so late results do not reach this view,
     * and the camera is dispatched, with the texture released when asked. Steps that still need
     * the menu bar, dialog, focus view or cam run before those references are nulled. Afterwards
     * most fields are null, and most methods that use mController or mModel without a check would
     * throw.
     */
    public void onDispatch(boolean pauseActivity, boolean releaseTexture) {
        if (sensorController != null) {
            sensorController.onDispatch();
            sensorController = null;
        }
        if (orientationControl != null) {
            orientationControl.onDispatch();
            orientationControl = null;
        }
        Log.v("CameraApp", "base, onDispatch " + getClass().getSimpleName().toString() + instanceId);
        // Marks the view paused first, so touch and focus handlers that run during the teardown
        // skip their work.
        paused = true;
        clearFocusSelection();
        closeZoomBar();
        if (imageSaver != null) {
            imageSaver.setCallback((ImageRotaterListener) null);
        }
        if (galleryIcon != null) {
            galleryIcon.setCallback(null);
        }
        if (focusView != null) {
            focusView.resetState();
        }
        // The texture is released only when a camera is held and releaseTexture is true; with
        // false the screen nail stays for the next view.
        if (cam != null) {
            cam.onDispatch(pauseActivity, releaseTexture);
            if (releaseTexture) {
                releaseScreenNail();
            }
        }
        // The remaining references are dropped after use. getMenuBar is a subclass method and is
        // not affected.
        dispatched = true;
        if (reportGenerator != null) {
            reportGenerator.onDispatch();
            reportGenerator = null;
        }
        cam = null;
        mController = null;
        mModel = null;
        mainLayout = null;
        focusView = null;
        standbyView = null;
        thumbnailLoader = null;
        imageSaver = null;
        galleryIcon = null;
        zoomGestureListener = null;
        focusTimer.onDispatch();
    }

    /**
     * Starts createOpenCameraRunnable on a new named thread unless an earlier open thread is still
     * alive; in that case the call does nothing, and waitForOpen is not honoured either. With
     * waitForOpen the caller blocks until the runnable ends. An interrupt only prints the stack
     * trace and returns while the open may still be running.
     */
    protected final void openCameraAsync(boolean waitForOpen) {
        Log.v("CameraApp", "base, onCreateCamera, " + getClass().getSimpleName().toString() + instanceId);
        if (!isCameraOpening()) {
            openCameraThread = new Thread(createOpenCameraRunnable(),
                    "thread-view-open-camera");
            openCameraThread.start();

            if (waitForOpen) {
                try {
                    openCameraThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setPostponedFunction(boolean postponedFunction) {
        this.postponedFunction = postponedFunction;
    }

    /**
     * Normal release: the camera goes through onDispatch(false).
     */
    protected final void closeCamera() {
        releaseCamera(false, false);
    }

    /**
     * Forced release through onForceDispatch.
     */
    protected final void closeCameraForced(boolean bReopen) {
        releaseCamera(true, false);
    }

    /**
     * Waits for the open thread and the UI waiter first, so the release never overlaps an open in
     * progress. The camera then stops any capture, gets the postponed flag and has its preview
     * stopped, and focus is disabled until the next preview start. keepCameraDevice takes priority
     * over bForce when choosing the dispatch call. The postponed flag is cleared on both sides
     * before cam is dropped.
     */
    private void releaseCamera(boolean bForce, boolean keepCameraDevice) {
        waitForCameraOpen();
        Log.v("CameraApp", "base, dispatch camera" + instanceId);
        if (cam != null) {
            if (cam.isCapturing()) {
                cam.stopCapture();
            }
            cam.setPostponedFunction(postponedFunction);
            stopPreview();
            focusEnabled = false;
            if (keepCameraDevice) {
                cam.onDispatch(true);
            } else if (bForce) {
                cam.onForceDispatch();
            } else {
                cam.onDispatch(false);
            }

            postponedFunction = false;
            cam.setPostponedFunction(false);
            cam = null;
        }
    }

    public void onInit() {
    }

    protected void initUiHook() {
    }

    /**
     * Blocks the caller until the open thread ends, then clears openCameraThread even if it never
     * ran. With waitForUiOpen it starts a helper thread running UiOpeningWaiter and joins it,
     * which blocks just as running it inline would. Interrupts and other exceptions are only
     * logged, so the method can return before either wait has finished.
     */
    protected final void waitForCameraOpen() {
        if (isCameraOpening()) {
            try {
                Log.v("CameraApp", "base, opening camera, wait " + instanceId);
                openCameraThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        openCameraThread = null;
        if (waitForUiOpen) {
            Log.v("CameraApp", "base, waiting opening ui " + instanceId);
            try {
                Thread uiThread = new Thread(new UiOpeningWaiter(this), "thread-wait-open-camera");
                uiThread.start();
                uiThread.join();
            } catch (Exception e) {
                Log.e("CameraApp", "base waiting opening ui exception", e);
            }
        }
    }

    /**
     * A thread that ended counts as not opening, even while openCameraThread still refers to it.
     */
    protected final boolean isCameraOpening() {
        return openCameraThread != null && openCameraThread.isAlive();
    }

    /**
     * Handles only results that carry data. The FILE_PATH extra is posted as message 98 after 200
     * ms; handleMessage passes it to ZenCircleManager and refreshes the bar's sub view. Request 2
     * shows a review on success and copies beauty parameters whatever the result; requests 3 and 4
     * reset the capture mode to NORMAL and show a review on success. A missing path still posts
     * message 98, which case 98 then ignores.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("CameraApp", "onActivityResult() " + getClass().getSimpleName().toString()
                + ", resultCode=" + resultCode + " " + instanceId);

        if (data != null) {
            String path = data.getStringExtra("FILE_PATH");
            Message msg = Utility.obtainMessage(path, 0, 0, 98);
            ControllerMessages.sendMessageDelayed(mController, msg, 200L);

            switch (requestCode) {
                case 2:
                    // Beauty parameters are copied for request 2
                    // whatever the result.
                    if (resultCode == Activity.RESULT_OK) {
                        requestReview(path);
                    }
                    if (mModel != null && CameraCustomizeFeature.isSelfieSupportBeauty()) {
                        CameraModel.setBeautyParams(data.getIntArrayExtra("BEAUTY_PARAM"));
                    }
                    break;
                case 3:
                case 4:
                    if (resultCode == Activity.RESULT_OK) {
                        CameraModel.setCaptureMode(Mode.NORMAL);
                        requestReview(path);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets the model from the activity and re-applies this view's camera mode. After onDispatch
     * both references are null and only windowState changes.
     */
    public final void onActivityStart2() {
        Log.v("CameraApp", "onActivityStart() " + getClass().getSimpleName().toString() + instanceId);
        windowState = CameraBaseView.WindowState.W_START;
        if (mModel != null && mController != null) {
            mModel.resetModel(mController.getActivity());
            mModel.setCameraModeType(getCameraMode());
        }
    }

    /**
     * A storage change noticed while stopped moves saving back to device storage before the view
     * resumes.
     */
    public final void onActivityRestart2() {
        Log.v("CameraApp", "onActivityRestart() " + getClass().getSimpleName().toString() + instanceId);
        windowState = CameraBaseView.WindowState.W_RESTART;
        if (mController != null && mController.isStorageChanged()) {
            resetStorageTarget();
        }
    }

    /**
     * Chooses the resume path from paused. Example: after onViewPause2 with hide false, paused is
     * true, so resumeView(false) runs; it clears paused and, since windowState is now W_RESUME,
     * goes on. After onActivityStop paused is false, so resumeView(true) runs. The orientation
     * control dropped at pause is recreated afterwards.
     */
    public void onActivityResume() {
        Log.v("CameraApp", "onActivityResume() " + getClass().getSimpleName().toString() + instanceId);
        if (lastResumedViewId != instanceId) {
            SettingListMenuLayout.resetScrollState();
            lastResumedViewId = instanceId;
        }

        // Must be set before resumeView. With W_PAUSE or any later state still stored,
        // resumeView(false) would return before restoring the touch listener.
        windowState = CameraBaseView.WindowState.W_RESUME;
        pausedByActivity = false;
        if (mModel != null && mController != null) {
            if (paused) {
                resumeView(false);
            } else {
                resumeView(true);
            }
            setupModeControl();
        }
    }

    /**
     * Saves the last thumbnail path for NORMAL and VIDEO_NORMAL capture while a camera is held,
     * drops the orientation control, cancels queued messages, hides the view with the preview
     * stopped, releases the camera, closes popups and finally undoes the shutter-sound mute. The
     * release keeps the camera device when delayed release is active.
     */
    public void onActivityPause2() {
        Log.v("CameraApp", "onActivityPause() " + getClass().getSimpleName().toString() + instanceId);
        windowState = CameraBaseView.WindowState.W_PAUSE;
        pausedByActivity = true;
        if (mModel != null && mController != null) {
            if (thumbnailLoader != null && cam != null) {
                switch (mModel.getCaptureMode()) {
                    case NORMAL:
                        thumbnailLoader.saveLastThumbnail(
                                ImageStorage.getImageThumbPath());
                        break;
                    case VIDEO_NORMAL:
                        thumbnailLoader.saveLastThumbnail(
                                ImageStorage.getVideoThumbPath());
                        break;
                    default:
                        break;
                }
            }
            if (orientationControl != null) {
                orientationControl.onDispatch();
                orientationControl = null;
            }
            // handleMessage turns codes 18 and 77 into a gallery refresh and a zoom update;
            // removing them keeps them from running after the release below.
            ControllerMessages.removeMessages(mController, 18);
            ControllerMessages.removeMessages(mController, 77);
            pauseView(true);

            // In delay close mode, do not release texture
            releaseCamera(false, CameraAppController.isDelayReleaseActive());

            BaseBarView menuBar = getMenuBar();
            if (menuBar != null) {
                menuBar.closeAllPopups();
                // For the secure camera the gallery icon is reset on pause, so its thumbnail is
                // not kept for the next session.
                if (mController.isSecureCamera()) {
                    menuBar.resetGalleryIcon();
                }
            }
            // Unmutes the notification stream if setupAudioShutterSound muted it.
            resumeAudioShutterSound();
        }
    }

    protected boolean isStartupFlagHidden() {
        return false;
    }

    protected boolean isViewAvailable() {
        return true;
    }

    public final boolean isPreviewing() {
        return cam != null && cam.isPreviewing();
    }

    public boolean isSurfaceBusy() {
        return false;
    }

    public boolean isCapturing() {
        return cam != null && cam.isCapturing();
    }

    /**
     * True when the model is gone, no burst is capturing, or the saver queue has drained. A burst
     * whose shots are still queued gives false.
     */
    public final boolean isModeNotRecording() {
        return mModel == null || !mModel.isBurstCapturing()
                || (imageSaver != null && imageSaver.isQueueEmpty());
    }

    public final boolean isDialogShowing() {
        BaseBarView menuBar = getMenuBar();
        return menuBar != null && menuBar.isDialogShown();
    }

    /**
     * Runs the pause work first whenever windowState is anything other than W_PAUSE. paused is
     * then cleared, so a later onActivityResume takes the resumeView(true) path.
     */
    public final void onActivityStop() {
        if (windowState != CameraBaseView.WindowState.W_PAUSE) {
            Log.v("CameraApp", "base, state was not calling onPause. call again");
            onActivityPause2();
        }

        windowState = CameraBaseView.WindowState.W_STOP;
        paused = false;
        if (getMenuBar() != null) {
            // The menu bar is closed last, after any pause work above has used it.
            getMenuBar().onClose();
        }
        Log.v("CameraApp", "onActivityStop() " + getClass().getSimpleName().toString() + instanceId);
    }

    public final void onActivityDestroy() {
        Log.v("CameraApp", "onActivityDestroy() " + getClass().getSimpleName().toString() + instanceId);
        // The state is recorded before the onDestroyView hook, so the hook already sees W_DESTROY,
        // and canHandleEvents answers false from then on.
        windowState = CameraBaseView.WindowState.W_DESTROY;
        onDestroyView();
    }

    /**
     * For the rate-later dialog, a pending state marks rating done, and message 2 is sent whether
     * or not it was pending. The menu bar then decides the return value; without a bar the result
     * is false.
     */
    public boolean onBackPressed() {
        BaseBarView menuBar = getMenuBar();
        if (menuBar != null
                && menuBar.getDialog() != null
                && menuBar.getDialog().isRateLaterStyle()) {
            Log.v("CameraApp", "CameraStillView::onBackPressed(), rate dialog");
            if (getMenuBar().getDialog().isPending()) {
                CameraModel.setRatingDone(true);
            }

            ControllerMessages.sendEmptyMessage(mController, 2);
        }

        return menuBar != null ? menuBar.onBackPressed() : false;
    }

    /**
     * Returns false in every case, so the event is never consumed here. While the preview runs,
     * the swipe detector sees each event if the bar can show status. Events with two or more
     * pointers go to the scale detector. A single-pointer ACTION_DOWN resets the listener's
     * scaling flag so the next gesture starts clean.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!paused && cam != null && cam.isPreviewing() && canHandleEvents()) {

            if (isPreviewing() && !paused && getMenuBar() != null
                    && getMenuBar().canShowStatus()
                    && gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }

            if (isCameraModeSupported(getCameraMode())
                    && gestureHandler != null && event.getPointerCount() >= 2) {
                gestureHandler.onTouchEvent(event);
                // Except in shutter-touch mode without touch AE, a pinch cancels the focus timer
                // and the focus ring. It also sets zoomFocusPending, so the next focus result
                // plays no tone.
                if (!mModel.isShutterTouch() || mModel.isTouchAeAllowed()) {
                    focusTimer.remove();
                    zoomFocusPending = true;
                    if (focusView != null && focusView.isEnabled()) {
                        focusView.cancelFocusView();
                    }
                }
                // A second pointer means the gesture is no longer a tap, so handleFocusTouch will
                // not focus on release.
                singleTouch = false;
            } else if (zoomGestureListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                zoomGestureListener.scaling = false;
            }
        }
        return false;
    }

    public void pauseView(boolean hide) {
        onViewPause2(hide, true);
    }

    /**
     * Shared pause step. A changed storage target is reset, an active capture is ended through
     * onCaptureEnd, and the touch listener and focus timer are dropped in both modes. The preview
     * callback is removed only when the preview is running; with stopCam false the preview keeps
     * going for an instant switch.
     */
    protected void onViewPause2(boolean hide, boolean stopCam) {
        Log.v("CameraApp", "onViewPause " + hide + getClass().getSimpleName().toString() + instanceId);
        if (standbyView != null && hide) {
            standbyView.setVisibility(View.GONE);
        }

        // Any pending storage change moves saving back to device storage before the view settles.
        if (mController != null && mController.isStorageChanged()) {
            resetStorageTarget();
        }

        // hide=false only marks the view paused and keeps preview running. hide=true keeps the
        // paused flag, forgets that a thumbnail was shown, removes the view's preview callbacks
        // (the next view may keep the preview) and, with stopCam, stops the preview.
        if (!hide) {
            paused = true;
        } else {
            thumbnailShown = false;
        }

        if (cam != null) {
            if (cam.isCapturing()) {
                onCaptureEnd();
            }
            if (hide && cam.isPreviewing()) {
                removePreviewCallback();
                if (stopCam) {
                    stopPreview();
                }
            }
        }
        if (mainLayout != null) {
            mainLayout.setOnTouchListener(null);
        }

        focusTimer.remove();
    }

    /**
     * With ignorePause false it clears paused but returns early when windowState is W_PAUSE or
     * later, so a resume posted after the activity paused does nothing more. With ignorePause true
     * that check is skipped and paused is left unchanged. The rest restores the touch listener,
     * hides the standby layer, loads settings once, asks for a thumbnail refresh and checks
     * storage; mModel must be non-null.
     */
    public void resumeView(boolean ignorePause) {
        Log.v("CameraApp", "onViewResume " + ignorePause + getClass().getSimpleName().toString()
                + instanceId);
        if (!ignorePause) {
            paused = false;
            // onResume has not been called yet
            if (windowState.ordinal() >= CameraBaseView.WindowState.W_PAUSE.ordinal()) {
                return;
            }
        }

        if (mainLayout != null) {
            // Touches on the main layout reach onTouch again; onViewPause2 removed this listener.
            mainLayout.setOnTouchListener(this);
        }
        if (standbyView != null) {
            standbyView.setVisibility(View.INVISIBLE);
        }

        if (!mModel.isSettingsLoaded()) {
            mModel.loadSettings();
        }

        if (thumbnailLoader != null) {
            thumbnailLoader.requestUpdate();
        }
        showLowStorageWarning();
    }

    /**
     * Pause step for handing over to another view while the activity stays up. It saves the
     * thumbnail path like onActivityPause2 but does not release the camera. It waits for any open,
     * hides the view with the preview stopped, switches the screen nail to async frames and
     * dispatches the menu bar. Afterwards windowState is W_PAUSE, which comes after W_RESUME, so
     * canHandleEvents returns false.
     */
    public void prepareForSwitch() {
        Log.v("CameraApp", "onChangingCameraMode " + getClass().getSimpleName().toString() + instanceId);
        windowState = CameraBaseView.WindowState.W_PAUSE;
        pausedByActivity = true;
        if (mModel != null && mController != null) {
            if (thumbnailLoader != null && cam != null) {
                switch (mModel.getCaptureMode()) {
                    case NORMAL:
                        thumbnailLoader.saveLastThumbnail(
                                ImageStorage.getImageThumbPath());
                        break;
                    case VIDEO_NORMAL:
                        thumbnailLoader.saveLastThumbnail(
                                ImageStorage.getVideoThumbPath());
                        break;
                    default:
                        break;
                }
            }
            // The open must finish before pausing, otherwise the running open could still start a
            // preview behind the pause.
            waitForCameraOpen();
            pauseView(true);
            setPreviewFrameSync(true);
            if (getMenuBar() != null) {
                getMenuBar().onDispatch(false);
            }
        }
    }

    /**
     * Same as prepareForSwitch except that the preview keeps running (stopCam false).
     */
    public final void prepareForInstantSwitch() {
        Log.v("CameraApp", "onChangingCameraMode " + getClass().getSimpleName().toString() + instanceId);
        windowState = CameraBaseView.WindowState.W_PAUSE;
        pausedByActivity = true;
        if (mModel != null && mController != null) {
            if (thumbnailLoader != null && cam != null) {
                switch (mModel.getCaptureMode()) {
                    case NORMAL:
                        thumbnailLoader.saveLastThumbnail(
                                ImageStorage.getImageThumbPath());
                        break;
                    case VIDEO_NORMAL:
                        thumbnailLoader.saveLastThumbnail(
                                ImageStorage.getVideoThumbPath());
                        break;
                    default:
                        break;
                }
            }
            waitForCameraOpen();
            // hide true with stopCam false: the preview callback is removed but the preview keeps
            // running.
            onViewPause2(true, false);
            setPreviewFrameSync(true);
            if (getMenuBar() != null) {
                getMenuBar().onDispatch(false);
            }
        }
    }

    public void changeMode(Mode mode) {
    }

    protected void setStartupState(boolean starting) {
    }

    /**
     * Parses the string form with Uri.parse and posts it as message 116 through the Uri overload.
     */
    private void sendUriMessage(String uri, int arg) {
        sendUriMessage(Uri.parse(uri), 0);
    }

    /**
     * Posts the URI to the controller as message 116, with arg carried in arg1.
     */
    protected final void sendUriMessage(Uri uri, int arg) {
        Message msg = Utility.obtainMessage(uri, arg, 0, 116);
        ControllerMessages.sendMessage(mController, msg);
    }

    protected void updateGalleryIcon() {
        updateGalleryIcon((Message) null);
    }

    /**
     * Updates the gallery icon from one of three sources. First, a Bundle from the saver, whose
     * uri, path or bitmap is used directly. Second, the secure camera, which gets a blank
     * thumbnail unless the bridge is sharing. Third, a media query: in video modes the last video,
     * otherwise the newest image found by path, then any newest image, then the last video, and
     * finally a blank thumbnail. Nothing happens without a gallery icon and menu bar, or for
     * capture intents.
     */
    protected void updateGalleryIcon(Message msg) {
        if (canHandleEvents() && galleryIcon != null && getMenuBar() != null
                && !mModel.isVideoCaptureIntent() && !mModel.isStillCaptureIntent()) {
            // Only a null message or a null obj reaches the query branches. A message whose obj is
            // not a Bundle is ignored.
            if (msg != null && msg.obj != null) {
                if (msg.obj instanceof Bundle) {
                    Bundle bundle = (Bundle) msg.obj;
                    String imageUri = bundle.getString("imageUri");
                    int orientation = bundle.getInt("orientation");
                    mModel.setThumbnailOrientation(orientation);
                    boolean animation = bundle.getBoolean("animation", true);
                    String filePath = bundle.getString("filePath");
                    Bitmap bitmap = (Bitmap) bundle.getParcelable("bitmap");
                    // With a file path the URI is announced and the icon loads from it using the
                    // bundle's animation flag. A bitmap without a path is queued as it is. A bare
                    // URI loads without animation.
                    if (filePath != null) {
                        sendUriMessage(imageUri, 0);
                        galleryIcon.requestFromUri(Uri.parse(imageUri), filePath, orientation, animation);
                    } else if (bitmap != null) {
                        galleryIcon.enqueueBitmap(Uri.parse(imageUri), bitmap, orientation,
                                Boolean.valueOf(animation));
                    } else if (imageUri != null) {
                        sendUriMessage(imageUri, 0);
                        galleryIcon.requestFromUri(Uri.parse(imageUri), null, orientation, false);
                    }
                }
            } else if (mController.isSecureCamera() && !appBridge.isSharing()) {
                onThumbnail(null, "image/*", false);
            } else {
                ContentResolver contentResolver = mController.getActivity().getContentResolver();
                // Out-parameters for the queries: info[1] is read back as the orientation, and
                // queryResult[0] is read back as the file path.
                long[] info = {0L, 0L};
                Object[] queryResult = {null};
                String lastPath = CameraModel.getLastFilePath();
                Mode mode = mModel.getCaptureMode();
                // All video modes fold into VIDEO_NORMAL so one switch case covers them. Still
                // modes take the default branch with uri null.
                Mode queryMode = CameraModel.isVideoMode(mode) ? Mode.VIDEO_NORMAL : mode;
                Uri uri;
                switch (queryMode) {
                    case VIDEO_NORMAL: {
                        String videoPath = ImageStorage.cameraDirPath;
                        // When a last video exists it is shown and the method returns, so in video
                        // modes no image lookup runs.
                        uri = ImageStorage.getLastVideoUri(contentResolver, null, queryResult);
                        if (uri != null) {
                            String path = (String) queryResult[0];
                            galleryIcon.requestFromUri(uri, path, -1, false);
                            return;
                        }
                        if (uri == null && mModel.isVideoCaptureIntent()) {
                            onThumbnail(null, "video/*", false);
                            return;
                        }
                        break;
                    }
                    default:
                        uri = null;
                        break;
                }
                String path;
                // With a valid cache in burst mode within a normal mode, the saver's newest file
                // (else the remembered path) is queried. With a valid cache otherwise, no query
                // runs here, uri stays null and the path-less query below decides. Without a valid
                // cache the remembered path is queried.
                if (thumbnailLoader.isCacheValid()) {
                    if (mModel.getBurst() == Burst.BURST_OFF
                            || !CameraModel.isNormalMode(mModel.getCaptureMode())) {
                        path = lastPath;
                    } else {
                        if (imageSaver != null) {
                            path = imageSaver.getLastFilePath();
                        } else {
                            path = null;
                        }
                        if (path == null) {
                            path = lastPath;
                        }
                        uri = ImageStorage.queryLatestImage(contentResolver, path, info, queryResult);
                    }
                } else {
                    path = lastPath;
                    uri = ImageStorage.queryLatestImage(contentResolver, path, info, queryResult);
                }
                // Falls back to the newest image regardless of path. path is cleared, so a final
                // miss stores null as the last path.
                if (uri == null) {
                    uri = ImageStorage.queryLatestImage(contentResolver, null, info, queryResult);
                    path = null;
                }
                // Runs whether or not anything was found; if no query filled info, the orientation
                // is 0.
                mModel.setThumbnailOrientation((int) info[1]);
                if (uri != null) {
                    String filePath = (String) queryResult[0];
                    galleryIcon.requestFromUri(uri, filePath, (int) info[1], false);
                } else if (uri == null && mModel.isStillCaptureIntent()) {
                    onThumbnail(null, "image/*", false);
                } else {
                    // No image found and not a still-capture intent: the last video is tried
                    // before a blank thumbnail.
                    Log.v("CameraApp", "base, updateGalleryIcon try video thumbnail");
                    String videoPath = ImageStorage.cameraDirPath;
                    Uri videoUri = ImageStorage.getLastVideoUri(contentResolver, null, queryResult);
                    if (videoUri != null) {
                        String filePath = (String) queryResult[0];
                        galleryIcon.requestFromUri(videoUri, filePath, -1, false);
                    } else {
                        onThumbnail(null, "image/*", false);
                        CameraModel.setLastFilePath(path);
                    }
                }
            }
        }
    }

    /**
     * Sound is enabled only when the parameter switch is on and the notification-stream volume is
     * above 0. Example: switch on with volume 0 disables it. The return value is the camera's
     * answer. cam must be non-null, and the method is synchronized on this view like the other
     * shutter-sound methods.
     */
    protected final synchronized boolean enableShutterSoundForCapture() {
        int systemVolume = ((AudioManager) mController.getActivity().getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        boolean ret;

        if (mParam.mShuttterSoundOn && systemVolume > 0) {
            Log.v("CameraApp",
                    "Play shutter sound when take picture:" + mParam.mShuttterSoundOn
                            + ", system sound level:" + systemVolume);
            ret = cam.enableShutterSound(true);
        } else {
            // system volume off, no shutter sound
            Log.v("CameraApp",
                    "Play shutter sound when take picture:" + mParam.mShuttterSoundOn
                            + ", system sound level:" + systemVolume);
            ret = cam.enableShutterSound(false);
        }

        return ret;
    }

    /**
     * When the model asks for no shutter sound, the notification stream is muted once. Its volume
     * is saved first, but only in normal ringer mode and only when nothing is saved yet, so
     * repeated calls neither mute again nor overwrite the saved level. In other ringer modes
     * nothing is muted. A held camera is then told the model's choice.
     */
    protected final synchronized void setupAudioShutterSound() {
        Log.v("CameraApp", "base, setup audio shutter sound");

        if (!mModel.isPlayShutterSound()) {
            // Mute the notification stream in silent mode
            AudioManager audioManager = (AudioManager) mController.getActivity()
                    .getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return;
            }

            if (savedStreamVolume < 0 && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                savedStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                Log.v("CameraApp",
                        "base, setupAudioShutterVolume mute, save system STREAM_NOTIFICATION volume before mute: "
                                + savedStreamVolume);
                audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
            }
        }

        if (cam != null) {
            cam.enableShutterSound(mModel.isPlayShutterSound());
        }
    }

    /**
     * Unmutes only when a volume was saved, then marks nothing saved. The saved level is not
     * written back; only the mute flag is lifted.
     */
    protected final synchronized void resumeAudioShutterSound() {
        Log.v("CameraApp", "base, resume audio shutter sound");
        if (savedStreamVolume >= 0) {
            AudioManager audioManager = (AudioManager) mController.getActivity()
                    .getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
                Log.v("CameraApp", "base, resume audio STREAM_NOTIFICATION volume");
            }
            savedStreamVolume = -1;
        }
    }

    /**
     * Stores the requested menu type in the model if it differs, then builds the matching left
     * menu; other types give null. Without a model, a stored menu type or a bar, it logs, sends
     * message 2 and returns null.
     */
    public final LeftMenu createMenuView(BaseBarView menuBar, MenuType type) {
        LeftMenu menuView = null;
        if (mModel != null && CameraModel.getMenuType() != null && menuBar != null) {
            if (CameraModel.getMenuType() != type) {
                CameraModel.setMenuType(type);
            }
            switch (type) {
                case MENU_CAMERA:
                    menuView = new CameraLeftMenu(this, menuBar);
                    break;
                case MENU_VIDEO:
                    menuView = new VideoMenuBar(this, menuBar);
                    break;
                default:
                    break;
            }
        } else {
            Log.v("CameraApp", "base, toggle display failed");
            ControllerMessages.sendEmptyMessage(mController, 2);
        }
        return menuView;
    }

    /**
     * Finds the flash resource table for the current flash and picks a new flash ordinal by
     * scanning the rows from the end. The table rows hold a flash ordinal in column 2 and a
     * drawable id in column 3. The choice goes to the model, and on success the icon shows the
     * drawable of the chosen row. The flash then reaches the camera, or is deferred while focus
     * runs. Both paths return false.
     */
    protected final boolean onToggleFlash(View view) {
        Flash flash = mModel.getFlash();
        int[][] resources = CameraParam.getResourceListByMenuType(CameraModel.getParam(), flash);
        if (resources != null) {
            int ordinal = flash.ordinal();
            int length = resources.length;
            // step backwards to the previous allowed flash mode
            for (int index = length - 1; index >= 0; index--) {
                if (resources[index][2] == ordinal) {
                    if (index == 0) {
                        ordinal = length - 1;
                    } else {
                        ordinal = index - 1;
                    }
                    if (isFlashModeAllowed(ordinal)) {
                        break;
                    }
                    if (index <= 0) {
                        index = length;
                    }
                }
            }
            boolean flashSet = mModel.setFlash(Flash.values()[ordinal]);
            if (view instanceof ImageView && flashSet) {
                int[] resource = resources[ordinal];
                ImageView imageView = (ImageView) view;
                imageView.setImageDrawable(mController.getActivity().getResources().getDrawable(resource[3]));
                imageView.setEnabled(true);
                imageView.setClickable(true);
                imageView.postInvalidate();
            }
            // A delay of 0: if focus is running, message 113 is posted right away and applies the
            // flash once focus ends.
            applyFlashSetting(0);
            CameraAppController.sendEventLog(mController, CameraAppGATracker.CameraTrackerType.SETTING_TRACKER,
                    "Flash", "", null, null);
            return false;
        }
        Log.e("CameraApp", "base, onToggleFlash no resource list");
        return false;
    }

    /**
     * Front camera refuses auto flash; torch needs back-camera torch support; DEFOCUS, HI_LIGHT
     * and SELF_SHOTS refuse auto flash; a null mode refuses everything. Example: back camera in
     * DEFOCUS allows every ordinal except FLASH_AUTO, and torch also needs that support flag.
     */
    protected boolean isFlashModeAllowed(int flashOrdinal) {
        boolean allowed = false;
        Mode mode = mModel.getMode();
        if ((!CameraModel.isFrontCamera() || flashOrdinal != Flash.FLASH_AUTO.ordinal())
                && (CameraCustomizeFeature.isSupportBackCameraTorch()
                        || flashOrdinal != Flash.FLASH_TORCH.ordinal())
                && mode != null) {
            switch (mode) {
                case DEFOCUS:
                case HI_LIGHT:
                case SELF_SHOTS:
                    if (flashOrdinal != Flash.FLASH_AUTO.ordinal()) {
                        allowed = true;
                    }
                    break;
                default:
                    allowed = true;
                    break;
            }
        }
        return allowed;
    }

    /**
     * Refreshes mode UI from the model's still and video modes. The mode button is highlighted
     * when the current menu's mode is not the plain one, for example a camera menu with a
     * non-normal still mode. Then the display type is applied: the grid is drawn for GRID and ALL,
     * and the info row is shown for INFO and ALL. A null display type leaves both unchanged.
     */
    protected final void updateDisplaySettings() {
        Mode mode = mModel.getModeFor(CameraMode.CAM_STILL);
        onStillModeChanged(mode);
        Mode videoMode = mModel.getModeFor(CameraMode.CAM_VIDEO);
        onVideoModeChanged(videoMode);
        updateModeButtonIcon(CameraModel.getMenuType() == MenuType.MENU_CAMERA
                ? !CameraModel.isNormalMode(mode) : videoMode != Mode.VIDEO_NORMAL);
        DisplayType type = CameraModel.getDisplayType();
        boolean previewing = isPreviewing();
        if (type != null) {
            switch (type) {
                case DISPLAY_NONE:
                    if (focusView != null) {
                        focusView.hideGrid(previewing);
                    }
                    if (getMenuBar() != null) {
                        getMenuBar().setInfoVisible(false);
                    }
                    break;
                case DISPLAY_GRID:
                    if (focusView != null) {
                        focusView.showGrid(previewing);
                    }
                    if (getMenuBar() != null) {
                        getMenuBar().setInfoVisible(false);
                    }
                    break;
                case DISPLAY_INFO:
                    if (focusView != null) {
                        focusView.hideGrid(previewing);
                    }
                    if (getMenuBar() != null) {
                        getMenuBar().setInfoVisible(true);
                    }
                    break;
                case DISPLAY_ALL:
                    if (focusView != null) {
                        focusView.showGrid(previewing);
                    }
                    if (getMenuBar() != null) {
                        getMenuBar().setInfoVisible(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The base has no bar. Most callers check for null, but switchCameraAnimated calls closeMenus
     * on the result directly, so screens that switch cameras must return a bar.
     */
    protected BaseBarView getMenuBar() {
        return null;
    }

    /**
     * Returns whether a menu bar existed to show the dialog; without one nothing is shown.
     */
    public boolean showDialog(int messageId, int titleId, int dialogId, DialogControl.DialogStyle style) {
        return showDialog(messageId, titleId, dialogId, style, false, new String[0]);
    }

    public final boolean showDialog(int messageId, int titleId, int dialogId, DialogControl.DialogStyle style,
            boolean flag, String... args) {
        boolean shown;
        if (getMenuBar() != null) {
            getMenuBar().showDialogWithArgs(titleId, style, messageId, dialogId, flag, args);
            shown = true;
        } else {
            shown = false;
        }
        return shown;
    }

    public final boolean showDialog(int messageId, int titleId, String text, DialogControl.DialogStyle style) {
        boolean shown;
        if (getMenuBar() != null) {
            getMenuBar().showDialog(titleId, style, messageId, text);
            shown = true;
        } else {
            shown = false;
        }
        return shown;
    }

    /**
     * Resets bar buttons and dialog, then unfocuses the remembered view; OptionButton needs
     * setFocused, other views use setSelected.
     */
    public void clearFocusSelection() {
        if (getMenuBar() != null) {
            getMenuBar().resetButtonsAndDialog();
        }

        if (selectedView != null) {
            if (selectedView instanceof OptionButton) {
                ((OptionButton) selectedView).setFocused(false);
            } else {
                selectedView.setSelected(false);
            }
        }
        selectedView = null;
    }

    public final int getDialogId() {
        return getMenuBar() != null ? getMenuBar().getDialogId() : 0;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }

    /**
     * The preview is stopped only when it is running and no capture is in progress. The screen
     * nail is released in every case. focusEnabled becomes false, so focus waits for message 505
     * after the next start.
     */
    protected void stopPreview() {
        if (cam != null && cam.isPreviewing() && !cam.isCapturing()) {
            cam.stopPreview();
            focusEnabled = false;
        }
        releaseScreenNail();
    }

    public void onViewReady() {
    }

    public void handleCameraMessage(Message msg) {
    }

    /**
     * Moves saving from the micro card back to device storage. The new path goes to the thumbnail
     * loader and the review manager, the gallery URI is cleared, and the controller rechecks
     * storage. The setting popup is dismissed whatever the target was.
     */
    public void resetStorageTarget() {
        if (CameraModel.getSaveTo() == SaveTo.SAVETO_MICRO_CARD) {
            Log.v("CameraApp", "base, storage event, reset save to device storage");
            CameraModel.setSaveTo(SaveTo.SAVETO_DEVICE_SDCARD);
            if (thumbnailLoader != null) {
                thumbnailLoader.setStoragePath(CameraParam.getStoragePath(null, CameraModel.getSaveTo()));
                if (mController != null && mController.getReviewManager() != null) {
                    mController.getReviewManager().setStoragePath(ImageStorage.sStoragePath);
                }
                if (galleryIcon != null) {
                    galleryIcon.clearUri();
                }
            }
            mController.checkStorage();
        }
        if (getMenuBar() != null) {
            getMenuBar().dismissSettingPopup();
        }
    }

    /**
     * Applies a save target and, with a thumbnail loader, re-points it, clears the gallery URI and
     * posts message 18, which handleMessage turns into a gallery refresh, then updates storage
     * info and the review path. mController must be non-null.
     */
    public final void changeSaveTo(SaveTo to) {
        CameraModel.setSaveTo(to);
        if (thumbnailLoader != null) {
            thumbnailLoader.setStoragePath(CameraParam.getStoragePath(null, CameraModel.getSaveTo()));
            if (galleryIcon != null) {
                galleryIcon.clearUri();
            }
            ControllerMessages.sendEmptyMessage(mController, 18);
            mController.updateStorageInfo();
            if (mController.getReviewManager() != null) {
                mController.getReviewManager().setStoragePath(ImageStorage.sStoragePath);
            }
        }
        mController.checkStorage();
    }

    /**
     * The base cannot start a preview. handleMessage treats false as failure: message 0 sends
     * message 2 and message 29 retries.
     */
    protected boolean startPreview() {
        return false;
    }

    protected void onCaptureReady() {
    }

    protected void onCaptureStarted() {
    }

    protected void onCaptureFinished() {
    }

    protected void onKeyEvent(KeyEvent evt, int keyCode) {
    }

    protected void releaseScreenNail() {
        releaseCameraScreenNail();
    }

    /**
     * Order matters: the camera's preview texture is set to null before the surface texture is
     * released. Effects are cleared before the release.
     */
    protected final void releaseCameraScreenNail() {
        if (cam != null) {
            cam.setPreviewTexture(null);
        }
        if (appBridge != null) {
            CameraScreenNail screenNail = (CameraScreenNail) appBridge.getScreenNail();
            if (screenNail != null) {
                Log.v("CameraApp", "base, releaseCameraScreenNail, clear effect");
                screenNail.applyEffect(mController.getActivity(), null, false);
                screenNail.resetEffect();
                screenNail.releaseSurfaceTexture();
            }
        }
    }

    /**
     * Sizes the screen nail for a preview. In landscape the camera size is used as given; in
     * portrait width and height are swapped. Example: 1440x1080 in portrait gives setSize(1080,
     * 1440, ...). A 4:3 preview gets the feature offset and cut along x in landscape and along y
     * in portrait; other ratios reset the offset and leave the cut untouched. A missing screen
     * nail sends message 2 and returns false.
     */
    protected boolean resetCameraScreenNail(Camera.Size size, int displayOrientation) {
        boolean result = false;
        CameraScreenNail screenNail = (CameraScreenNail) appBridge.attachScreenNail(true);
        if (screenNail == null) {
            Log.e("CameraApp", "no screen nail available, close camera");
            ControllerMessages.sendEmptyMessage(mController, 2);
        } else {
            SurfaceTexture texture = screenNail.acquireSurfaceTexture(screenNailListener);
            // Frames stay synchronous only for the one layout with flip disabled, no effect and no
            // burst mode; otherwise the last setSize flag asks for async frames.
            boolean syncPreview = CameraAppController.isPadFone2Layout() && mModel.isFlipDisabled()
                    && !mModel.isEffectActive() && !CameraModel.isBurstMode(mModel.getMode());
            boolean landscape = CameraAppController.isLandscape();
            int[] previewSize = {size.width, size.height};
            if (landscape) {
                screenNail.setSize(previewSize[0], previewSize[1], mModel.getPreviewWidth(),
                        mModel.getPreviewHeight(), true, !syncPreview);
            } else {
                screenNail.setSize(previewSize[1], previewSize[0], mModel.getPreviewHeight(),
                        mModel.getPreviewWidth(), true, !syncPreview);
            }
            if (Utility.isRatioMatch(Ratio.RATIO_4_3, previewSize[0], previewSize[1])) {
                if (landscape) {
                    screenNail.setOffset(CameraCustomizeFeature.getPreviewOffsetX(CameraAppController.isLandscape()), 0);
                    screenNail.setCut(CameraCustomizeFeature.getPreviewCutX(CameraAppController.isLandscape()), 0);
                } else {
                    screenNail.setOffset(0, CameraCustomizeFeature.getPreviewOffsetX(CameraAppController.isLandscape()));
                    screenNail.setCut(0, CameraCustomizeFeature.getPreviewCutX(CameraAppController.isLandscape()));
                }
            } else {
                screenNail.setOffset(0, 0);
            }
            screenNail.applySize();
            appBridge.notifyScreenNailChanged();
            // If the listener-based acquire returned null, a plain acquire is made so a texture
            // exists for the next bind.
            if (texture == null) {
                screenNail.acquireSurfaceTexture();
                Log.d("CameraApp", "texture, resetCameraScreenNail, to acquire texture.");
            }
            result = true;
        }
        return result;
    }

    protected Camera.Size getPreviewSize(int width, int height) {
        return null;
    }

    /**
     * With free rotation and pixel master off, the orientation follows the current display
     * rotation; otherwise the camera's fixed orientation is used. cam must be non-null.
     */
    protected final int getDisplayOrientation() {
        return Utility.isFreeRotation() && !mModel.isPixelMasterOn()
                ? cam.getDisplayOrientation(Utility.getDisplayRotation(mController.getActivity(),
                        CameraAppController.getDeviceOrientation()))
                : cam.getDisplayOrientation();
    }

    /**
     * Falls back to the camera's active preview size when none is given. The screen nail's
     * dimensions, when available, override the model's preview size and are written back to the
     * model before the focus view is sized, so touch coordinates map onto the drawn preview. A 4:3
     * preview shifts the focus view by the same x offset that resetCameraScreenNail applies.
     */
    protected final void updateFocusViewLayout(Camera.Size size) {
        if (focusView != null) {
            if (cam != null && size == null) {
                size = cam.getActivePreviewSize();
            }
            if (size != null) {
                int previewWidth = mModel.getPreviewWidth();
                int previewHeight = mModel.getPreviewHeight();
                int displayOrientation = getDisplayOrientation();
                CameraScreenNail screenNail = (CameraScreenNail) appBridge.attachScreenNail(true);
                if (screenNail != null) {
                    previewWidth = screenNail.getWidth();
                    previewHeight = screenNail.getHeight();
                }
                mModel.setPreviewWidth(previewWidth);
                mModel.setPreviewHeight(previewHeight);
                focusView.setSurfaceSize(mModel.getPreviewWidth(), mModel.getPreviewHeight());
                focusView.setPreviewTransform(previewWidth, previewHeight, size.width, size.height,
                        CameraModel.isFrontCamera(), displayOrientation, !mModel.isFlipDisabled());
                if (Utility.isRatioMatch(Ratio.RATIO_4_3, size.width, size.height)) {
                    focusView.setX(CameraCustomizeFeature.getPreviewOffsetX(CameraAppController.isLandscape()));
                } else {
                    focusView.setX(0.0F);
                }
            }
        }
    }

    /**
     * Restarts the preview at the size that getPreviewSize picks for the model's current picture
     * size. Frames go async, the preview stops, the nail is released, focus is cancelled, the nail
     * is rebuilt and bound, the size is set, the preview restarts, the focus view is re-laid out
     * and frames go sync again. When getPreviewSize returns null, as in the base, nothing
     * restarts, but display settings are still refreshed.
     */
    protected void changeResolution() {
        if (mModel != null && cam != null) {
            Log.v("CameraApp", "base, changeResolution");
            Size size = mModel.getCurrentSize();
            int displayOrientation = getDisplayOrientation();
            Camera.Size previewSize;
            if (size != null) {
                previewSize = getPreviewSize(size.width, size.height);
            } else {
                previewSize = null;
            }
            if (previewSize != null && size != null) {
                Log.v("CameraApp", "base, preview size(" + previewSize.width + "x" + previewSize.height + ")");
                setPreviewFrameSync(true);
                cam.stopPreview();
                releaseScreenNail();
                // focusView must be non-null here; a running focus is cancelled because its areas
                // belong to the old preview size.
                if (focusView.isFocusInProgress()) {
                    focusView.cancelFocusView();
                }
                focusTimer.deactivate();
                // If the nail cannot be rebuilt, the preview still restarts, only without a new
                // texture.
                if (resetCameraScreenNail(previewSize, displayOrientation)) {
                    SurfaceTexture texture = ((CameraScreenNail) appBridge.attachScreenNail(true))
                            .acquireSurfaceTexture(screenNailListener);
                    if (texture != null) {
                        cam.setPreviewTexture(texture);
                    }
                } else {
                    Log.v("CameraApp", "base, changeResolution, Error, resetCameraScreenNail");
                }
                cam.setPreviewSize(previewSize.width, previewSize.height);
                cam.startPreview(true);
                updateFocusViewLayout(previewSize);
                setPreviewFrameSync(false);
            }
            updateDisplaySettings();
        }
    }

    /**
     * Hides the camera page, for example for standby. The view is paused with the preview stopped,
     * startup state is set, menus close through onTouchMainLayout(null, null), and the camera is
     * released with postponedFunction taken from keepCameraDevice, while releaseCamera itself
     * keeps false. Power control stops last.
     */
    private void hideCameraPage(boolean keepCameraDevice) {
        Log.v("CameraApp", "base, hideCameraPage");
        pauseView(true);
        setStartupState(true);
        if (getMenuBar() != null) {
            onTouchMainLayout((View) null, (MotionEvent) null);
        }
        setPostponedFunction(keepCameraDevice);
        releaseCamera(false, false);
        setPostponedFunction(false);
        if (mController.getPowerControl() != null) {
            mController.getPowerControl().stop();
        }
    }

    /**
     * Acts when arg2 > 0, or when a camera is held, previewing, and no open thread is alive. arg1
     * == 0 sets the standby state. Leaving standby shows the page and a blank thumbnail once
     * settings are loaded and the bridge is not sharing; entering it hides the page. Example: arg1
     * 1, arg2 0 with a running preview leaves standby. Returns false when it did not act.
     */
    private boolean handleCameraSwitchMessage(Message msg) {
        boolean proceed = false;
        if (msg.arg2 > 0 || !isCameraOpening() && cam != null && isPreviewing()) {
            mController.setStandbyState(msg.arg1 == 0);

            if (!mController.isStandby()) {
                showCameraPage();
                if (mModel.isSettingsLoaded() && !appBridge.isSharing()) {
                    onThumbnail(null, "image/*", false);
                }
            } else {
                hideCameraPage(true);
            }
            proceed = true;
        }
        return proceed;
    }

    /**
     * Power control restarts first. resumeView(true) skips the paused check, so this works even
     * while paused. A held camera gets a full stop and start of its preview, and supported zoom
     * resets to 0.
     */
    protected void showCameraPage() {
        Log.v("CameraApp", "base, showCameraPage");
        if (mController.getPowerControl() != null) {
            mController.getPowerControl().start();
        }
        setStartupState(false);
        resumeView(true);

        if (cam != null) {
            stopPreview();
            startPreview();
        }
        if (zoomControl != null && zoomControl.isZoomSupported() && mModel != null) {
            mModel.setZoom(0);
        }
    }

    /**
     * After the page is hidden, the standby layer is looked up again if onDispatch cleared it. The
     * GL root is hidden and paused, so preview rendering stops while standby shows.
     */
    protected void showStandby() {
        Log.v("CameraApp", "base, showStandby");
        hideCameraPage(false);
        if (standbyView == null) {
            standbyView = (RelativeLayout) mController.getActivity().findViewById(2131820822);
        }
        if (standbyView != null) {
            standbyView.setVisibility(View.VISIBLE);
        }
        if (appBridge != null) {
            appBridge.getGLRoot().setVisibility(View.INVISIBLE);
            appBridge.getGLRoot().onPause();
        }
    }

    /**
     * Shows and resumes the GL root before showCameraPage restarts the preview that renders into
     * it.
     */
    protected void hideStandby() {
        if (appBridge != null) {
            appBridge.getGLRoot().setVisibility(View.VISIBLE);
            appBridge.getGLRoot().onResume();
        }
        showCameraPage();
    }

    public final boolean isPaused() {
        return paused;
    }

    protected final void setPausedFlag(boolean bPause) {
        paused = bPause;
    }

    /**
     * Gate for most handlers. It returns true only for CREATE, START, RESTART and RESUME with a
     * controller that exists and is not closing. Example: W_PAUSE, ordinal 4, is above W_RESUME,
     * ordinal 3, so it fails. A closing controller also gets message 2 on each call.
     */
    public final boolean canHandleEvents() {
        boolean bContinue = false;
        if (windowState.ordinal() > CameraBaseView.WindowState.W_RESUME.ordinal()) {
            Log.v("CameraApp", "base, state=" + windowState);
        } else if (mController == null) {
            Log.e("CameraApp", "base, state=controller is null");
        } else if (mController.isClosing()) {
            Log.v("CameraApp", "base, state=is closing");
            ControllerMessages.sendEmptyMessage(mController, 2);
        } else {
            bContinue = true;
        }
        return bContinue;
    }

    /**
     * True while a camera is held, an open-thread reference exists (even for a finished thread),
     * or the standby layer is visible. handleMessage dispatches messages only when this holds,
     * test control is active or an open is running.
     */
    public boolean isBusy() {
        return cam != null
                || openCameraThread != null
                || (standbyView != null && standbyView.getVisibility() == View.VISIBLE);
    }

    /**
     * Face focus from feature areas. It needs an enabled focus view not already focusing, at least
     * one area, a running preview, no 3A lock source and a bar able to show status. The areas are
     * converted into camera areas by the focus view.
     */
    @Override
    public final boolean onFocusAreasChanged(Map<Integer, FeatureBaseController.Area> areas) {
        boolean result = false;
        if (focusView != null && cam != null && !paused && areas != null) {
            if (focusView.isEnabled() && !focusView.isFocusInProgress() && areas.size() > 0) {
                if (!cam.isPreviewing()) {
                    Log.v("CameraApp", "startFaceFocus(), no preview for focus yet.");
                } else if (mModel == null || mModel.getThreeALockSource() == ThreeALockSource.NONE) {
                    if (getMenuBar() != null && getMenuBar().canShowStatus()) {
                        result = startTouchFocus(focusView.getFaceAreas(areas));
                    } else {
                        Log.v("CameraApp", "startFaceFocus(), menu bar is shown");
                    }
                }
            } else {
                Log.v("CameraApp", "startFaceFocus(), not ready to run new focus yet.");
            }
        }
        return result;
    }

    /**
     * Same checks as onFocusAreasChanged, fed with camera faces instead of feature areas.
     */
    @Override
    public final boolean onFacesDetected(Camera.Face[] faces) {
        boolean result = false;
        if (focusView != null && cam != null && !paused && faces != null) {
            if (focusView.isEnabled() && !focusView.isFocusInProgress() && faces.length > 0) {
                if (!cam.isPreviewing()) {
                    Log.v("CameraApp", "startFaceFocus(), no preview for focus yet.");
                } else if (mModel == null || mModel.getThreeALockSource() == ThreeALockSource.NONE) {
                    if (getMenuBar() != null && getMenuBar().canShowStatus()) {
                        result = startTouchFocus(focusView.getFaceAreas(faces));
                    } else {
                        Log.v("CameraApp", "startFaceFocus(), menu bar is shown");
                    }
                }
            } else {
                Log.v("CameraApp", "startFaceFocus(), not ready to run new focus yet.");
            }
        }
        return result;
    }

    /**
     * When neither smart AF nor touch AF is allowed, or focus is manual, only metering runs,
     * provided the ISP supports metering areas, and no animation starts. Because && binds tighter
     * than ||, manual focus alone selects that branch. Otherwise focus starts with the animation
     * when the view is free. Returns whether a request was sent.
     */
    private boolean startTouchFocus(ArrayList<Camera.Area> focusAreas) {
        boolean result = false;

        if (focusAreas != null && focusAreas.size() > 0) {
            if (!mModel.isSmartAfAllowed() && !mModel.isTouchAfEnabled() || mModel.isManualFocus()) {
                if (CameraParam.sISPsupport_MeteringArea) {
                    Log.v("CameraApp", "startFaceFocus(), metering start.");
                    if (startFocusRequest(focusAreas, focusView.getMeteringAreas(),
                            autoFocusCallback, true)) {
                        result = true;
                    }
                }
            } else if (!focusView.isFocusInProgress() && focusView.isEnabled()) {
                if (!startFocusRequest(focusAreas, focusView.getMeteringAreas(),
                        autoFocusCallback, true)) {
                    Log.e("CameraApp", "CameraBaseView, Face setFocus fail");
                } else {
                    focusView.startFocusAnimation();
                    Log.v("CameraApp", "startFaceFocus(), start.");
                    result = true;
                }
            }
        } else {
            Log.v("CameraApp", "startFaceFocus(), no state not to run.");
        }
        return result;
    }

    /**
     * Refuses while optical zoom is locked or while a still capture runs; both checks apply only
     * when zoom is supported. An area with centre (0, 0) and zero size makes the whole list
     * invalid. The animation, the laser sensor and the optical-zoom focusing flag are used only
     * for AF that is neither infinity nor manual. isAFRunning goes through to cam.setFocus
     * unchanged.
     */
    private boolean startFocusRequest(ArrayList<Camera.Area> afAreas,
            ArrayList<Camera.Area> meteringAreas, Camera.AutoFocusCallback afCallback,
            boolean isAFRunning) {
        boolean result = false;
        if (zoomControl != null && zoomControl.isZoomSupported()) {
            if (zoomControl.isZoomLocked()) {
                Log.v("CameraApp", "mZoomBarControl.isOpticalZooming(), do not focus");
                return result;
            }
            if (cam != null && this instanceof CameraStillView && cam.isCapturing()) {
                Log.v("CameraApp", "CameraStillView, mCam.isCapturing(), do not focus");
                return result;
            }
        }
        if (cam != null) {
            // an empty rectangle is not a valid focus area
            boolean validAfArea = true;
            if (afAreas != null) {
                // A single empty area is enough to refuse the whole request; the loop does not
                // stop early but the result is the same.
                for (Camera.Area area : afAreas) {
                    if (area.rect.centerX() == 0 && area.rect.centerY() == 0 && area.rect.height() == 0
                            && area.rect.width() == 0) {
                        validAfArea = false;
                    }
                }
            }
            if (validAfArea) {
                if ((mModel.isSmartAfAllowed() || mModel.isTouchAfEnabled())
                        && !mModel.isInfinityFocus() && !mModel.isManualFocus()) {
                    focusView.startFocusAnimation();
                    // The laser sensor serves only the back camera, and handleFocusMessage
                    // unregisters it after the result.
                    if (CameraModel.isSupportLaserFocus() && !CameraModel.isFrontCamera()) {
                        sensorController.registerSensor(CustomizedSensor.LASER_SENSOR);
                    }
                    if (zoomControl != null && zoomControl instanceof OpticalZoomControl) {
                        ((OpticalZoomControl) zoomControl).setIsFocusing(true);
                    }
                }
                // A shutter-touch tap with a placed icon asks the camera to wait 3 frames before
                // reporting focus done; every other request uses 0.
                if (mModel.isShutterTouch() && touchDown && focusView.hasIconPosition()) {
                    cam.setmFocuseDoneDelayFrame(3);
                } else {
                    cam.setmFocuseDoneDelayFrame(0);
                }
                cam.setFocus(afAreas, meteringAreas, afCallback, isAFRunning);

                result = true;
            }
        }
        return result;
    }

    protected boolean startFocusWithAreas(ArrayList<Camera.Area> afAreas) {
        return startFocus(afAreas, false);
    }

    /**
     * Starts focusing on the given areas.
     *
     * @param afAreas focus areas
     * @param bFromSwipePage whether to post the focus timer with a 60 ms delay
     * @return whether focus was started
     */
    protected boolean startFocus(ArrayList<Camera.Area> afAreas,
            boolean bFromSwipePage) {
        boolean result = false;

        // Needs focusEnabled, which only message 505 sets after the preview's first frames, so
        // focus cannot start on a preview that has not delivered frames yet.
        if (focusView != null && cam != null && cam.isPreviewing() && focusEnabled && !paused) {
            if (focusView.isEnabled()) {
                // Without a bar only a log line is written and false is returned.
                if (getMenuBar() == null) {
                    Log.v("CameraApp", "onFocusStart(), menu bar is shown");
                } else if (focusView.canFocus()) {
                    // A null list or the shared CAF area means no specific region, so the focus
                    // view drops its stored areas.
                    if (afAreas == null || afAreas == CamBase.sCAFArea) {
                        focusView.setFocusAreas(null);
                    }

                    // When none of smart AF, touch AF or metering support applies, no request is
                    // sent, yet the sensor is still marked busy and true is returned.
                    if (mModel.isSmartAfAllowed() || mModel.isTouchAfEnabled()
                            || CameraParam.sISPsupport_MeteringArea) {
                        if (!startFocusRequest(afAreas, focusView.getMeteringAreas(),
                                autoFocusCallback, false)) {
                            Log.e("CameraApp", "CameraBaseView, TAF or SmartAF setFocus fail");
                            return result;
                        }
                        // A start from the swipe page posts the timer with a 60 ms delay instead
                        // of starting it at once.
                        if (bFromSwipePage) {
                            focusTimer.postDefault(60);
                        } else {
                            focusTimer.start();
                        }
                    }
                    if (sensorController != null) {
                        // Marks the sensor controller busy with a 3000 time argument;
                        // onFinishFocusProcess and handleFocusMessage clear it on failure.
                        sensorController.setBusy(true, 3000L, false);
                    }
                    result = true;
                }
            }
        } else {
            Log.v("CameraApp", "onFocusStart(), no FocusView to run AF.");
        }
        return result;
    }

    /**
     * Clears the optical-zoom focusing flag first, then aborts on the camera and stops the focus
     * timer.
     */
    protected final void abortFocus() {
        if (zoomControl != null && zoomControl instanceof OpticalZoomControl) {
            ((OpticalZoomControl) zoomControl).setIsFocusing(false);
        }
        if (cam != null) {
            cam.abortFocus();
        }
        if (focusTimer != null) {
            focusTimer.deactivate();
        }
    }

    /**
     * asyncOn goes straight to setAsync. Callers pass true before tearing the preview down and
     * false once it runs again. Nothing happens without a bridge or screen nail.
     */
    protected final void setPreviewFrameSync(boolean asyncOn) {
        if (appBridge != null) {
            CameraScreenNail screenNail = (CameraScreenNail) appBridge.attachScreenNail(true);
            if (screenNail != null) {
                screenNail.setAsync(asyncOn);
            }
        }
    }

    /**
     * The frame count resets even when no preview runs; the callback is registered only while
     * previewing.
     */
    protected void addPreviewCallback() {
        previewFrameCount = 0;
        if (cam != null && cam.isPreviewing()) {
            cam.setPreviewCallback(previewCallback);
        }
    }

    protected void removePreviewCallback() {
        if (cam != null && cam.isPreviewing()) {
            cam.removePreviewCallback(previewCallback);
        }
    }

    /**
     * Runs when message 505 reports the preview's first frames. Unless warnings are suppressed,
     * low video storage shows a toast with remaining storage divided by 1024 (20480 gives 20;
     * anything below 15360 gives 0), and otherwise message 95 runs the battery check. Then the
     * controller is told, the frame listener is installed, orientation tracking starts, the bar is
     * told the preview is ready and optical zoom checks its lens.
     */
    protected void setupPreview() {
        if (canHandleEvents()) {
            if (!mController.isStorageWarningSuppressed() && mModel != null && mModel.checkStorage(true)) {
                if (mModel.isVideoStorageLow()) {
                    int seconds = mModel.getRemainingStorage() >= 15360L
                            ? (int) (mModel.getRemainingStorage() / 1024L) : 0;
                    showToast(String.format(mController.getActivity().getString(2131231250),
                            Integer.toString(seconds)));
                } else {
                    ControllerMessages.sendEmptyMessage(mController, 95);
                }
            }
            // Reached only when events can be handled; the steps below run even when they cannot.
            mController.notifyPreviewStarted();
        }

        if (appBridge != null && appBridge.getScreenNail() != null) {
            ((CameraScreenNail) appBridge.getScreenNail()).setOnFrameAvailableListener(frameAvailableListener);
        }

        mModel.getMenuSize(MenuType.MENU_VIDEO);

        showLowStorageWarning();

        if (orientationControl != null) {
            orientationControl.start();
        }

        if (getMenuBar() != null) {
            getMenuBar().onPreviewReady();
        }

        if (CameraCustomizeFeature.isSupportOpticalZoom()) {
            updateOpticalZoom();
        }
    }

    public final void updateOpticalZoom() {
        if (zoomControl != null && zoomControl instanceof OpticalZoomControl) {
            ((OpticalZoomControl) zoomControl).checkLensReady();
        }
    }

    public final void stopOpticalZoom() {
        if (zoomControl != null && zoomControl instanceof OpticalZoomControl) {
            zoomControl.onZoomPause();
        }
    }

    /**
     * Posts the low-storage text as message 60; handleMessage shows a String obj of that message
     * as a toast.
     */
    private void showLowStorageWarning() {
        if (mModel.isLowStorage()) {
            Resources res = mController.getActivity().getResources();
            Message msg = Utility.obtainMessage(res.getString(2131231568, res.getString(2131231048)),
                    0, 0, 60);
            ControllerMessages.sendMessage(mController, msg);
        }
    }

    public final CameraAppController getController() {
        return mController;
    }

    public final CameraModel getModel() {
        return mModel;
    }

    public final ZoomControl getZoomBar() {
        return zoomControl;
    }

    protected final boolean isSmartCaptureReady() {
        return mModel.isShutterAnimationOn() && shutterAnimationView != null;
    }

    /**
     * Acts only while the micro card is the target. A full card, checked as still or video storage
     * by camera mode, or an unavailable card moves saving to device storage. A toast explains it
     * unless the app runs for a capture intent.
     */
    protected final void checkSdCardStorage() {
        if (canHandleEvents() && CameraModel.getSaveTo() == SaveTo.SAVETO_MICRO_CARD) {
            if (CameraModel.isStorageAvailable()) {
                if (CameraModel.getCameraMode() == CameraMode.CAM_STILL
                        ? Utility.isStorageFull(mController.getActivity(), mModel)
                        : Utility.isVideoStorageFull(mController.getActivity(), mModel)) {
                    if (!mModel.isStillCaptureIntent() && !mModel.isVideoCaptureIntent()) {
                        showToastResource(CameraAppController.sResourceIdA);
                    }
                    changeSaveTo(SaveTo.SAVETO_DEVICE_SDCARD);
                }
            } else {
                if (!mModel.isStillCaptureIntent() && !mModel.isVideoCaptureIntent()) {
                    showToastResource(CameraAppController.sResourceIdD);
                }
                changeSaveTo(SaveTo.SAVETO_DEVICE_SDCARD);
            }
        }
    }

    protected void onTrigger() {
    }

    protected void onCaptureEnd() {
    }

    /**
     * Notifies the layers of the main layout that the screen size changed.
     */
    private void notifyScreenSizeChange(int width, int height) {
        // Only children that implement ComponentCallback are told; others are skipped.
        if (mainLayout != null) {
            int layerCount = mainLayout.getChildCount();
            for (int index = 0; index < layerCount; index++) {
                View child = mainLayout.getChildAt(index);
                if (child instanceof ComponentCallback) {
                    ((ComponentCallback) child).onScreenSizeChange(width, height);
                }
            }
        }
    }

    /**
     * Plays a tone only when the focus view is enabled, capture is locked or a touch icon is
     * placed, and no capture runs: sound 1 for success, 6 for failure. cam must be non-null.
     */
    protected void playFocusTone(boolean isFocused) {
        if (focusView != null && focusView.isEnabled()
                && (mModel.isCaptureLocked() || focusView.hasIconPosition())
                && !cam.isCapturing()) {
            mController.playSound(isFocused ? 1 : 6);
        }
    }

    /**
     * Builds and shows the elapsed-time dialog from the image count for the camera menu size and
     * the available video seconds, at the current orientation. It is then offered to
     * setActiveToast.
     */
    protected void showBatteryIndicator() {
        mController.getActivity().getApplicationContext();
        Size standardSize = mModel.getMenuSize(MenuType.MENU_CAMERA);
        CameraModel.getCameraMode();
        long maxCount = Utility.getAvailableImageCountBySize(standardSize);
        mController.getActivity().getApplicationContext();
        long duration = Utility.getAvailableVideoSeconds(mModel);
        int orientation = CameraAppController.getOrientation();
        elapsedTimeDialog = new ElapsedTimeDialog(duration, maxCount,
                mController.getActivity(), orientation);
        elapsedTimeDialog.setDismissListener(popupDismissRefresher);
        elapsedTimeDialog.show();
        setActiveToast(elapsedTimeDialog);
    }

    /**
     * False whenever events cannot be handled; otherwise true if this view holds a dialog, else
     * whatever ElapsedTimeDialog reports globally.
     */
    public final boolean isElapsedTimeShowing() {
        return !canHandleEvents() ? false : elapsedTimeDialog != null ? true : ElapsedTimeDialog.isShowing();
    }

    /**
     * Closes and forgets the elapsed-time dialog; the dismiss listener is detached after close.
     */
    protected final void closeZoomBar() {
        if (elapsedTimeDialog != null) {
            elapsedTimeDialog.close();
            elapsedTimeDialog.setDismissListener(null);
            elapsedTimeDialog = null;
        }
    }

    protected void closeToast() {
        if (mActiveToast != null) {
            mActiveToast.close();
        }
    }

    protected void hideToast() {
        if (mActiveToast != null) {
            mActiveToast.hide();
        }
    }

    /**
     * Reuses one toast: an active toast is closed and given the new resource, otherwise a new one
     * is made with 5000 and 17 passed to ToastView. Non-positive ids and blocked events show
     * nothing.
     */
    protected void showToastResource(int resourceId) {
        if (canHandleEvents() && resourceId > 0) {
            if (mActiveToast != null) {
                mActiveToast.close();
                mActiveToast.setMessageRes(resourceId);
            } else {
                mActiveToast = ToastView.makeResToast(mController.getActivity(),
                        resourceId, 5000, 17, popupDismissHandler);
            }
            setActiveToast(mActiveToast);
        }
    }

    /**
     * Same reuse rule as showToastResource, for plain text; null text shows nothing.
     */
    protected void showToast(String text) {
        if (canHandleEvents() && text != null) {
            if (mActiveToast != null) {
                mActiveToast.close();
                mActiveToast.setMessage(text);
            } else {
                mActiveToast = ToastView.makeTimedToast(mController.getActivity(), text,
                        5000, 17, popupDismissHandler);
            }
            setActiveToast(mActiveToast);
        }
    }

    public final boolean hasActiveToast() {
        return elapsedTimeDialog != null || mActiveToast != null;
    }

    protected void setActiveToast(ToastView toast) {
    }

    /**
     * The argument is not read; any dismissed cling closes all popups.
     */
    protected void onClingDismissed(Cling cling) {
        // close menu after cling done.
        if (getMenuBar() != null) {
            getMenuBar().closeAllPopups();
        }
    }

    /**
     * Same storage rule as setupPreview, without the suppression or canHandleEvents checks; the
     * bar's toast is hidden first.
     */
    protected void showStorageAndBatteryWarnings() {
        if (getMenuBar() != null) {
            getMenuBar().hideToast();
        }

        if (mModel != null && mModel.checkStorage(true)) {
            if (mModel.isVideoStorageLow()) {
                int seconds = mModel.getRemainingStorage() >= 15360L
                        ? (int) (mModel.getRemainingStorage() / 1024L) : 0;
                showToast(String.format(mController.getActivity().getString(2131231250),
                        Integer.toString(seconds)));
            } else {
                ControllerMessages.sendEmptyMessage(mController, 95);
            }
        }
    }

    protected void onClingPageShown(ClingPage pageId) {
    }

    /**
     * While not paused, passes the orientation to each overlay that exists: bar, toast, dialog,
     * focus view and optical zoom.
     */
    public void onOrientationChange(int orientation) {
        if (!paused) {
            if (getMenuBar() != null) {
                getMenuBar().onOrientationChange(orientation);
            }

            if (mActiveToast != null) {
                mActiveToast.onOrientationChange(orientation);
            }

            if (elapsedTimeDialog != null) {
                elapsedTimeDialog.onOrientationChange(orientation);
            }

            if (focusView != null) {
                focusView.onOrientationChange(orientation);
            }

            if (zoomControl != null && zoomControl instanceof OpticalZoomControl) {
                ((OpticalZoomControl) zoomControl).onOrientationChange(orientation);
            }
        }
    }

    /**
     * True when there is no controller or activity, as after onDispatch, or the activity is
     * finishing.
     */
    protected final boolean isFinishing() {
        return mController == null
                || mController.getActivity() == null
                || mController.getActivity().isFinishing();
    }

    /**
     * Handles dialogs by id. For 2131231239, YES sends message 2 and returns; any other button
     * closes the dialog. For 2131231546 with OK, saving moves to the micro card if available, with
     * a toast when full; otherwise a toast. For 2131231248, YES and CANCEL log and act, and a
     * pending state marks rating done. Every click not returned early also goes to party mode, and
     * the activity finishes when the controller is closing and should finish.
     */
    @Override
    public void onDialogButtonClick(DialogControl control, int dialogId, DialogControl.DialogButton btn) {
        clearFocusSelection();
        if (dialogId == 2131231239) {
            if (btn == DialogControl.DialogButton.BTN_YES) {
                ControllerMessages.sendEmptyMessage(mController, 2);
                return;
            }
            if (getMenuBar() != null) {
                getMenuBar().closeDialog();
            }
        }

        if (dialogId == 2131231546 && btn == DialogControl.DialogButton.BTN_OK) {
            if (CameraModel.isStorageAvailable()) {
                changeSaveTo(SaveTo.SAVETO_MICRO_CARD);
                if (Utility.isStorageFull(mController.getActivity().getApplicationContext(), mModel)) {
                    showToastResource(CameraAppController.sResourceIdA);
                }
            } else {
                showToastResource(CameraAppController.sResourceIdD);
            }
        }

        // A decline with the not-allowed flag set offers the storage dialog once; clearing the
        // flag stops it from appearing again.
        if (dialogId == 2131231541 && btn == DialogControl.DialogButton.BTN_NOTHANKYOU
                && CameraModel.isNotAllowedFlag()
                && CameraModel.isStorageAvailable()) {
            showDialog(2131231545, 2131231546, 2131231546, DialogControl.DialogStyle.ID_OKCANCEL);
            CameraModel.setNotAllowedFlag(false);
        }

        if (dialogId == 2131231248) {
            if (btn == DialogControl.DialogButton.BTN_YES) {
                CameraAppController.sendEventLog(mController, CameraAppGATracker.CameraTrackerType.NEW_FEATURE_TRACKER,
                        "Dialog", "Update", "Encourage us", null);
                CameraModel.setRatingDone(true);
                mController.openMarketForUpdate();
            } else if (btn == DialogControl.DialogButton.BTN_CANCEL) {
                CameraAppController.sendEventLog(mController, CameraAppGATracker.CameraTrackerType.NEW_FEATURE_TRACKER,
                        "Dialog", "Update", "Later", null);
                ControllerMessages.sendEmptyMessage(mController, 2);
            }
            if (control.isPending()) {
                CameraAppController.sendEventLog(mController, CameraAppGATracker.CameraTrackerType.NEW_FEATURE_TRACKER,
                        "Dialog", "Update", "Don't show again", null);
                CameraModel.setRatingDone(true);
            }
        }

        if (partyModeControl != null) {
            partyModeControl.onDialogButtonClick(control, dialogId, btn);
        }

        if (mController != null && mController.shouldFinishOnClose() && mController.isClosing()) {
            mController.getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // While events are blocked, one click is still served: with a storage change pending, the
        // tip control shows the storage dialog.
        if (!canHandleEvents()) {
            // cling tip
            if (mController != null && mController.isStorageChanged() && id == 2131820699) {
                showDialog(2131231268, 2131231237, 2131231237, DialogControl.DialogStyle.ID_OK);
            }
        } else {
            Log.v("CameraApp", "base, onClick");
        }
    }

    public final void onZoomStart() {
        if (zoomControl != null) {
            zoomControl.onGestureBegin();
        }
    }

    public final void onZoomStop() {
        if (zoomControl != null) {
            zoomControl.onGestureEnd();
        }
    }

    public void zoomIn() {
        if (zoomControl != null) {
            zoomControl.onZoomInKey();
        }
    }

    public void zoomOut() {
        if (zoomControl != null) {
            zoomControl.onZoomOutKey();
        }
    }

    /**
     * Prepares the sensor manager and, for the back camera with laser support, registers the laser
     * sensor; resumeSensors undoes both.
     */
    protected void prepareSensors() {
        if (sensorController != null && mController != null) {
            mController.getActivity();
            sensorController.prepareSensorManager();
            if (CameraModel.isSupportLaserFocus() && !CameraModel.isFrontCamera()) {
                sensorController.registerLaserSensor();
            }
        }
    }

    /**
     * Releases the sensor manager and unregisters the laser sensor, the reverse of prepareSensors.
     */
    protected final void resumeSensors() {
        if (sensorController != null) {
            sensorController.releaseSensorManager();
            if (CameraModel.isSupportLaserFocus() && !CameraModel.isFrontCamera()) {
                sensorController.unregisterLaserSensor();
            }
        }
    }

    protected void onTouchAeChanged() {
    }

    protected final void openFeatureController() {
        startFeatureController(-1);
    }

    /**
     * Shows a waiting alert and keeps its control, so isFeatureControllerOpen is true until
     * closeFeatureController. A second call while one exists does nothing. Synchronized on this
     * view.
     */
    protected final synchronized void startFeatureController(int action) {
        if (progressControl == null && mController.getActivity() != null) {
            progressControl = new ProgressControl(mController.getActivity(), action);
            progressControl.showWaitingAlert();
        }
    }

    public final void closeFeatureController() {
        if (progressControl != null) {
            progressControl.dismissWaitingAlert();
            progressControl = null;
        }
    }

    public final boolean isFeatureControllerOpen() {
        return progressControl != null;
    }

    /**
     * All conditions must hold: objects present, not paused, preview running with focus enabled,
     * view enabled with no pending focus, not capturing, bar absent or able to show status, and
     * capture not locked. A running focus blocks a new one only when a touch icon is placed or a
     * sensor trigger is pending.
     */
    @Override
    public boolean isFocusAllowed() {
        return focusView != null && cam != null && mModel != null && !paused
                && cam.isPreviewing() && focusEnabled
                && focusView.isEnabled() && focusView.getPendingFocusCount() <= 0
                && !cam.isCapturing()
                && (getMenuBar() == null || getMenuBar().canShowStatus())
                && (!focusView.isFocusInProgress()
                        || !focusView.hasIconPosition()
                                && !sensorController.isTriggerPending())
                && !mModel.isCaptureLocked();
    }

    /**
     * EIS is enabled exactly when casMode is false, and the bar's EIS item is rebound to show it.
     */
    @Override
    public final void setMovementAllowed(boolean casMode) {
        CameraModel.setEisEnabled(!casMode);
        if (getMenuBar() != null) {
            getMenuBar().bindItem(TopBarItem.TB_EIS);
        }
    }

    /**
     * Gyro movement is pushed to the camera only while its gyro parameter is off.
     */
    @Override
    public final void updateGyroMovement(boolean enable) {
        if (cam != null && !cam.isGyroParamEnabled()) {
            cam.updateGyroMovement(enable);
        }
    }

    @Override
    public final boolean isGyroParamEnabled() {
        return cam != null ? cam.isGyroParamEnabled() : false;
    }

    /**
     * A null sensor is rejected with its own status. An inactive sensor is rejected unless the
     * still camera has stored focus areas. When CAF is allowed and focus is not locked, no focus
     * starts and REJECT_TRIGGER is returned. Otherwise focus restarts on the stored areas (null
     * means no specific region), and the pending flag and stored areas are cleared.
     */
    @Override
    public final SmartAFSensorController.FocusTriggerHandleStatus handleFocusTrigger(SensorStatus sensor) {
        SmartAFSensorController.FocusTriggerHandleStatus result =
                SmartAFSensorController.FocusTriggerHandleStatus.REJECT_TRIGGER;
        if (sensor == null) {
            result = SmartAFSensorController.FocusTriggerHandleStatus.REJECT_TRIGGER_SENSOR_INFO_NULL;
        } else if (!sensor.isActive()
                && (focusAreas == null || CameraModel.getCameraMode() != CameraMode.CAM_STILL)) {
            result = SmartAFSensorController.FocusTriggerHandleStatus.REJECT_TRIGGER_SSENSOR_NOT_CHANGED_AND_NOT_STILL_MODE;
        } else if (mModel.isCafAllowed() && !focusView.isFocusLocked()) {
            if (focusView.isFocusLocked()) {
                result = SmartAFSensorController.FocusTriggerHandleStatus.REJECT_TRIGGER;
            }
        } else {
            Log.v("CameraApp", "sensorChanged, sensor=" + sensor.getLabel());
            if (startFocusWithAreas(focusAreas)) {
                result = SmartAFSensorController.FocusTriggerHandleStatus.ACCEPT_TRIGGER;
            } else {
                result = SmartAFSensorController.FocusTriggerHandleStatus.REJECT_TRIGGER;
            }
            mModel.setSensorFocusPending(false);
            Log.v("CameraApp", "sensorChanged, start focus=" + result.name());
            focusAreas = null;
        }
        return result;
    }

    /**
     * Message 24 makes handleMessage run onOrientationChange and update the camera rotation; the
     * static orientation is stored right away.
     */
    @Override
    public final void onRotationAngleSuggested(int orientation) {
        Message msg = Utility.obtainMessage(null, orientation, 0, 24);
        ControllerMessages.sendMessage(mController, msg);
        CameraAppController.setOrientation(orientation);
    }

    protected boolean onFocusTouch(MotionEvent evt) {
        return handleFocusTouch(evt, false);
    }

    /**
     * Handles a touch on the preview and starts focusing on a short single tap.
     *
     * @param evt touch event
     * @param autoFocus passed on to {@link #startFocus(ArrayList, boolean)}
     * @return whether focus was started
     */
    protected boolean handleFocusTouch(MotionEvent evt, boolean autoFocus) {
        boolean result = false;
        // Zoom checks mirror startFocusRequest, so a tap during optical zoom or a still capture
        // never records touch state.
        if (zoomControl != null && zoomControl.isZoomSupported()) {
            if (zoomControl.isZoomLocked()) {
                Log.v("CameraApp", "mZoomBarControl.isOpticalZooming(), do not focus");
                return result;
            }
            if (cam != null && this instanceof CameraStillView && cam.isCapturing()) {
                Log.v("CameraApp", "CameraStillView, mCam.isCapturing(), do not focus");
                return result;
            }
        }

        // isTouchInMenu is true when the bar reports the x position as outside itself, so taps
        // over the bar are ignored.
        if (focusView != null && focusView.isEnabled()
                && isTouchInMenu(new float[] {evt.getX(), evt.getY()})) {
            switch (evt.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchDown = true;
                    touchDownTime = System.currentTimeMillis();
                    touchDownXY[0] = evt.getX();
                    touchDownXY[1] = evt.getY();
                    singleTouch = true;
                    break;
                case MotionEvent.ACTION_UP: {
                    long touchUpTime = System.currentTimeMillis();
                    Log.d("CameraApp", "base, toFocusing, touch action=up, mIsSingleTouch=" + singleTouch
                            + ", time(downToUp)=" + (touchUpTime - touchDownTime));
                    // A tap means a single pointer released within 500 ms. Example: down at 1000
                    // ms and up at 1400 ms focuses; up at 1600 ms does nothing. A running focus is
                    // cancelled and aborted first, so the new one starts clean.
                    if (singleTouch && touchUpTime - touchDownTime < 500L) {
                        if (focusView.isFocusInProgress()) {
                            focusView.cancelFocusView();
                            abortFocus();
                        }
                        // Areas are built from the down position stored in touchDownXY.
                        ArrayList<Camera.Area> touchAreas = focusView.getTouchAreas(touchDownXY, true);
                        if (touchAreas != null) {
                            result = startFocus(touchAreas, autoFocus);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // A second pointer ends the tap: the down time is zeroed and singleTouch
                    // cleared, so the later ACTION_UP does not focus.
                    if (evt.getPointerCount() >= 2) {
                        touchDownTime = 0L;
                        singleTouch = false;
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Only the x coordinate is checked; the result is the bar's isTouchOutside answer, and false
     * without a bar or point.
     */
    protected final boolean isTouchInMenu(float[] touchPt) {
        return getMenuBar() != null && touchPt != null && touchPt.length >= 2
                ? getMenuBar().isTouchOutside(touchPt[0]) : false;
    }

    /**
     * True only for non-manual focus with a focus view in progress; applyFlashSetting uses it to
     * defer the flash.
     */
    protected final boolean isFocusStarted() {
        return !mModel.isManualFocus() && focusView != null && focusView.isFocusInProgress();
    }

    /**
     * Acts only on the preview layer while the preview runs without capture. If the bar cannot
     * show status, the touch closes menus instead of focusing. With touch AE the focus timer is
     * posted after 60 ms. Otherwise a successful tap focus clears the sensor pending flag, marks
     * touch focus and, in shutter-touch mode, disables the bar. Returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // preview layer
        if (!paused && cam != null && cam.isPreviewing() && !cam.isCapturing() && canHandleEvents()
                && v.getId() == 2131820819) {
            BaseBarView menuBar = getMenuBar();
            if (menuBar != null && !menuBar.canShowStatus()) {
                onTouchMainLayout(v, event);
            } else if (mModel != null) {
                if (mModel.isTouchAeAllowed()) {
                    focusTimer.postDelayed(60);
                } else if (mModel.isAfOrMeteringSupported() && handleFocusTouch(event, false)) {
                    mModel.setSensorFocusPending(false);
                    mModel.setTouchFocused(true);
                    if (mModel.isShutterTouch() && menuBar != null) {
                        menuBar.setEnabled(false);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Safe with null arguments, which hideCameraPage passes; it closes any dialog, menus and the
     * setting popup.
     */
    protected void onTouchMainLayout(View view, MotionEvent event) {
        Log.v("CameraApp", "CameraBaseView::onTouchMainLayout(), no other view was touch");
        if (getMenuBar() != null && getMenuBar().isDialogShown()) {
            getMenuBar().closeDialog();
        }
        closeMenus();
        dismissSettingPopup();
    }

    protected void onFlingHorizontal() {
    }

    protected void onFlingVertical() {
    }

    protected boolean isSwipeEnabled() {
        return FeatureEnabler.isSwipeToSwitchCameraEnabled();
    }

    protected int getFlingThreshold() {
        return 200;
    }

    /**
     * Horizontal when |dx| exceeds |dy| and the threshold. Example with threshold 200: dx 250, dy
     * 40 is horizontal; dx 150 is not.
     */
    protected final boolean isHorizontalFling(MotionEvent e1, MotionEvent e2) {
        float distanceX = e2.getX() - e1.getX();
        float distanceY = e2.getY() - e1.getY();
        boolean isHorizontalFling;
        if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > getFlingThreshold()) {
            Log.v("CameraApp", "Fling horizontally");
            isHorizontalFling = true;
        } else {
            isHorizontalFling = false;
        }
        return isHorizontalFling;
    }

    /**
     * Returns true in every case, so each fling counts as handled even when neither distance
     * passes the threshold. A vertical fling needs |dy| above |dx| and the threshold.
     */
    protected boolean handleFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        if (!isHorizontalFling(e1, e2)) {
            float distanceX = e2.getX() - e1.getX();
            float distanceY = e2.getY() - e1.getY();
            boolean isVerticalFling;
            if (Math.abs(distanceY) > Math.abs(distanceX) && Math.abs(distanceY) > getFlingThreshold()) {
                Log.v("CameraApp", "Fling vertically");
                isVerticalFling = true;
            } else {
                isVerticalFling = false;
            }
            if (!isVerticalFling) {
                return true;
            }
            onFlingVertical();
            return true;
        }
        onFlingHorizontal();
        return true;
    }

    protected boolean isFocusViewEnabled() {
        return true;
    }

    protected void clearActiveToast() {
        mActiveToast = null;
    }

    protected void clearDialog() {
        elapsedTimeDialog = null;
    }

    /**
     * Remembers the view that became visible and forgets it when a view hides, then redraws the
     * focus view with the current draw rule.
     */
    @Override
    public void onViewVisibilityChanged(boolean visible, View view) {
        if (!visible) {
            selectedView = null;
        } else if (view != null) {
            selectedView = view;
        }

        if (focusView != null) {
            focusView.setDrawEnabled(isFocusViewEnabled());
            focusView.invalidate();
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        if (getMenuBar() != null) {
            getMenuBar().onTouchEvent(event);
        }
    }

    /**
     * Refreshes the mode UI and storage warning on every action. For the send-report item of a
     * list menu, the report intent is pointed at the chosen component, and a document picker for
     * images is started through a chooser with request code 5. That result returns through
     * onActivityResult, whose switch has no case for 5.
     */
    @Override
    public void onControlAction(ControlLifecycle control, MenuItem2 item, int event, long extra,
            Object target) {
        // update menu bar status
        boolean cameraIcon = false;
        if (mModel != null) {
            Mode mode = mModel.getModeFor(CameraMode.CAM_STILL);
            onStillModeChanged(mode);
            Mode videoMode = mModel.getModeFor(CameraMode.CAM_VIDEO);
            onVideoModeChanged(videoMode);

            if (CameraModel.getMenuType() == MenuType.MENU_CAMERA) {
                if (!CameraModel.isNormalMode(mode)) {
                    cameraIcon = true;
                }
            } else if (videoMode != Mode.VIDEO_NORMAL) {
                cameraIcon = true;
            }
            updateModeButtonIcon(cameraIcon);
            showLowStorageWarning();
        }

        if (control instanceof ListMenuControl) {
            switch ((int) item.getItemId()) {
                // send report
                case 2131820813: {
                    Object tag = item.getTag();
                    Intent intent = mModel != null ? mModel.getReportIntent() : null;
                    String pkgName = "";
                    if (tag instanceof ComponentName) {
                        intent.setComponent((ComponentName) tag);
                        pkgName = ((ComponentName) tag).getPackageName();
                    }

                    CameraAppController.sendEventLog(mController, CameraAppGATracker.CameraTrackerType.SETTING_TRACKER,
                            "Setting", "Send report", pkgName, null);
                    Intent picPicker = new Intent("android.intent.action.OPEN_DOCUMENT");
                    picPicker.setType("image/*");
                    picPicker.addCategory("android.intent.category.OPENABLE");
                    // The flags grant persistable and read URI permissions on the picked
                    // image. If no app handles the picker, the report goes out by e-mail instead.
                    picPicker.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    picPicker.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(picPicker, null);
                    try {
                        activity.startActivityForResult(chooserIntent, 5);
                    } catch (ActivityNotFoundException anfe) {
                        Log.d("CameraApp", "showPhotoPicker ActivityNotFoundException " + anfe);
                        // Without a picker handler, the report intent is started directly.
                        sendEmailIntent();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Waits for the report generator, attaches the archive URI as EXTRA_STREAM with read
     * permission when one exists, then starts the report intent. A missing handler is only logged.
     */
    private void sendEmailIntent() {
        Intent reportIntent;
        if (mModel != null) {
            reportIntent = mModel.getReportIntent();
        } else {
            reportIntent = null;
        }
        if (reportIntent != null) {
            waitForReport();
            Uri attachZip = SendReportUtil.getAttachZipUri(activity);
            if (attachZip != null) {
                if (reportIntent != null && attachZip != null) {
                    reportIntent.putExtra("android.intent.extra.STREAM", attachZip);
                }
                SendReportUtil.grantUriReadPermission(activity, reportIntent, attachZip, 1);
            }
            try {
                activity.startActivity(reportIntent);
            } catch (ActivityNotFoundException anfe) {
                Log.d("CameraApp", "processSendEmailIntent ActivityNotFoundException " + anfe);
            }
        }
    }

    protected final void onStillModeChanged(Mode mode) {
        if (getMenuBar() != null) {
            getMenuBar().onModeChanged(mode);
        }
    }

    protected void onVideoModeChanged(Mode mode) {
    }

    protected final void updateModeButtonIcon(boolean highlighted) {
        if (getMenuBar() != null) {
            getMenuBar().updateModeButtonIcon(highlighted);
        }
    }

    /**
     * Live update while the control moves. The EV index counts from the end: ev = sEVRange[length
     * - index - 1], so with 5 entries index 0 picks entry 4 and index 4 picks entry 0. ISO is
     * reapplied when the device cannot mix ISO and EV. With the menu visible and 3A unlocked,
     * message 91 follows after 100 ms. Zoom goes through onZoomChanging with dragging off.
     */
    @Override
    public void onControlUpdated(ControlLifecycle control, int event, int index, float value) {
        switch (event) {
            // exposure compensation
            case 2131820965: {
                int ev = (int) CameraParam.sEVRange[CameraParam.sEVRange.length - index - 1];
                if (cam != null && focusView != null) {
                    if (cam.setEV(ev) && CameraCustomizeFeature.isIncompatibleIsoAndEv()) {
                        cam.setISO();
                    }
                    if (focusView.isMenuVisible() && !cam.isThreeALocked()) {
                        ControllerMessages.sendEmptyMessageDelayed(mController, 91, 100L);
                    }
                }
                break;
            }
            // zoom
            case 2131821164:
                // A negative value is ignored; zoomControl must be non-null when a camera is held.
                if (cam != null && value >= 0.0F) {
                    zoomControl.setDragging(false);
                    zoomControl.onZoomChanging((int) value);
                }
                if (getMenuBar() != null) {
                    getMenuBar().setZoomZoneVisible(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Final value after the control settles. Any pending message 91 is dropped, an AE lock is
     * released when the menu is visible, then EV is applied with the same index rule as
     * onControlUpdated. Zoom goes through onZoomChanged with dragging on.
     */
    @Override
    public void onControlChanged(ControlLifecycle control, int event, int index, float value) {
        switch (event) {
            // exposure compensation
            case 2131820965: {
                int ev = (int) CameraParam.sEVRange[CameraParam.sEVRange.length - index - 1];
                if (cam != null && focusView != null) {
                    ControllerMessages.removeMessages(mController, 91);
                    if (focusView.isMenuVisible() && cam.isThreeALocked()) {
                        cam.setToLockAE(false);
                    }
                    if (cam.setEV(ev) && CameraCustomizeFeature.isIncompatibleIsoAndEv()) {
                        cam.setISO();
                    }
                }
                break;
            }
            // zoom
            case 2131821164:
                if (cam != null && value >= 0.0F) {
                    zoomControl.setDragging(true);
                    zoomControl.onZoomChanged((int) value);
                }
                if (getMenuBar() != null) {
                    getMenuBar().setZoomZoneVisible(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Locks AE only while the focus view's menu is visible; onControlChanged releases it.
     */
    public final void lockAutoExposure() {
        if (focusView != null && focusView.isMenuVisible() && cam != null) {
            cam.setToLockAE(true);
        }
    }

    @Override
    public final void onLayoutChanged(int oldTop, int oldBottom) {
    }

    protected void restartAfterSwitch() {
        switchCameraAnimated(true);
    }

    /**
     * Disables the focus UI, switches to async frames and pauses without hiding, so the preview
     * keeps running. Message 15 is then posted with the animation flag after the swipe delay, or
     * at once without swipe. A front camera in burst mode never animates. The bar must exist,
     * since closeMenus is called without a check.
     */
    protected void switchCameraAnimated(boolean animation) {
        if (focusView != null) {
            focusView.cancelFocusView();
            focusView.setEnabled(false);
            focusView.hideGrid(true);
        }
        setPreviewFrameSync(true);
        pauseView(false);
        boolean withAnimation = CameraModel.isFrontCamera()
                && CameraModel.isBurstMode(mModel.getMode()) ? false : animation;
        // wait for the layout change when the swipe animation is used
        int animationDelay = isSwipeEnabled() ? CameraCustomizeFeature.getSwitchCameraDelayAnimation() : 0;
        Message msg = Utility.obtainMessage(Boolean.valueOf(withAnimation), 0, 0, 15);
        ControllerMessages.sendMessageDelayed(mController, msg, animationDelay);
        getMenuBar().closeMenus();
    }

    /**
     * update starts as "not secure, or a cached thumbnail exists". Example: a secure camera with
     * nothing cached gives false, unless a capture runs, the saver queue is not empty, a capture
     * or video URI is pending, or the bridge is sharing. A null bitmap passes even when update is
     * false, so a blank thumbnail is still applied. mController and mModel must be non-null, since
     * update is computed before canHandleEvents.
     */
    @Override
    public final void onThumbnail(Bitmap bmp, String fileName, boolean animation) {
        boolean update = !(mController.isSecureCamera()
                && (!mController.isSecureCamera() || thumbnailLoader.getCachedThumbnail() == null));
        update |= (cam != null && cam.isCapturing());
        update |= (imageSaver != null && imageSaver.getQueueState() != ImageSaver.QUEUE_STATE.EMPTY);
        update |= (mModel.getCaptureUri(0) != null || mModel.getVideoUri() != null);
        update |= (appBridge != null && appBridge.isSharing());

        if (canHandleEvents()) {
            Log.v("CameraApp", "onThumbnailCallback bmp=" + (bmp == null ? "null" : (Object) bmp));
            thumbnailRetryCount = 0;

            if (update || bmp == null) {
                BaseBarView menuBar = getMenuBar();
                if (menuBar != null) {
                    menuBar.setGalleryIconEnabled(false);
                    menuBar.updateGalleryBitmap(bmp, thumbnailShown, false);
                    thumbnailShown = true;
                    // An orientation update postponed until a thumbnail showed is sent now as
                    // message 24.
                    if (mModel.isOrientationUpdatePending()) {
                        mModel.setOrientationUpdatePending(false);
                        Message msg = Utility.obtainMessage(null,
                                CameraAppController.getOrientation(), 0, 24);
                        ControllerMessages.sendMessage(mController, msg);
                    }
                }
                if (mModel.isPartyMode()) {
                    Message msg = Utility.obtainMessage(null,
                            CameraAppController.getOrientation(), 0, 72);
                    ControllerMessages.sendMessage(mController, msg);
                }
            }
        }
    }

    /**
     * Shows the failed bitmap, then schedules message 18 after 2000 ms. Counts 0, 1 and 2 schedule
     * a retry; at 3 the counter resets to 0 without one, so a later failure starts a new round of
     * three.
     */
    @Override
    public final void onThumbnailFailed(Bitmap bmp) {
        Log.v("CameraApp", "onThumbnailFailed bmp=" + (bmp == null ? "null" : (Object) bmp));
        BaseBarView menuBar = getMenuBar();
        if (menuBar != null) {
            menuBar.setGalleryIconEnabled(false);
            menuBar.updateGalleryBitmap(bmp, thumbnailShown, false);
        }

        if (thumbnailRetryCount < 3) {
            Log.v("CameraApp", "onThumbnailFailed retry=" + thumbnailRetryCount);
            ControllerMessages.sendEmptyMessageDelayed(mController, 18, 2000L);
            thumbnailRetryCount++;
        } else {
            thumbnailRetryCount = 0;
        }
    }

    @Override
    public void onQueueNumUpdate(int queueNumber) {
    }

    /**
     * In party mode the file is marked pending for the group. Turbo shutter posts message 97.
     * DEFOCUS, SELF_SHOTS and TIME_SHIFT show no review; unlimited preview time uses the unlimited
     * review; other modes go through requestReview, which applies its own conditions.
     */
    @Override
    public final void onImageProcessed(String fileName) {
        Mode mode = getMode();
        if (mode != null && mModel != null) {
            // In party mode the shot is sent to the group once its thumbnail shows (message 72).
            if (mModel.isPartyMode() && partyModeControl != null) {
                partyModeControl.setPendingFile(fileName);
            }
            if (mModel != null && mModel.isTurboShutter()) {
                ControllerMessages.sendEmptyMessage(mController, 97);
            }

            switch (mode) {
                case DEFOCUS:
                case SELF_SHOTS:
                case TIME_SHIFT:
                    break;
                default:
                    if (mModel != null && mModel.getPreviewTime() == PreviewTime.PREVIEW_UNLIMITED) {
                        if (mController != null && mController.getReviewManager() != null) {
                            mController.getReviewManager().showUnlimitedReview(fileName);
                        }
                        break;
                    }
                    requestReview(fileName);
                    break;
            }
        }
    }

    @Override
    public void onSavingDoneNotify() {
    }

    /**
     * Shows a review only with quick review on, a review manager present and no capture intent.
     */
    public final void requestReview(String path) {
        if (mModel != null && mModel.isQuickReviewEnabled() && mController != null
                && mController.getReviewManager() != null && !mModel.isStillCaptureIntent()
                && !mModel.isVideoCaptureIntent()) {
            mController.getReviewManager().showReview(path);
        }
    }

    /**
     * A successful focus reaches onFocusDone, a failed one onFocusFailed (a capture waiting for the
     * focus goes on there), and the sensor controller is told that focus ended.
     */
    private void onFinishFocusProcess(boolean isFocused) {
        // The timer stops first so it does not fire after the result. Only a failure frees the
        // sensor controller here.
        focusTimer.deactivate();
        if (isFocused) {
            onFocusDone();
        } else {
            onFocusFailed();
            if (sensorController != null) {
                sensorController.setBusy(false, 3000L, false);
            }
        }
        Log.v("CameraApp", "onFinishFocusProcess, process done");
    }

    /**
     * Message 25 is posted after 50 ms for every change, even when events are blocked; the
     * per-type work runs only when canHandleEvents allows it.
     */
    @Override
    public void onSettingViewChanged(SettingViewType type, long value) {
        ControllerMessages.sendEmptyMessageDelayed(mController, 25, 50L);
        if (canHandleEvents()) {
            switch (type) {
                case View_DisplayType_Guidelines:
                case View_DisplayType_Info:
                    updateDisplaySettings();
                    break;
                case VIew_RestoreDefault: {
                    Log.v("CameraApp", "base restoreToDefaultSetting " + getClass().getSimpleName().toString()
                            + instanceId);
                    // Restore defaults: pause without hiding, reset the model, re-point storage
                    // paths, post 25 again and restart the camera through
                    // switchCameraAnimated(true).
                    pauseView(false);
                    if (mModel != null) {
                        mModel.restoreDefaults(true);
                    }
                    if (thumbnailLoader != null) {
                        thumbnailLoader.setStoragePath(
                                CameraParam.getStoragePath(null, CameraModel.getSaveTo()));
                        if (mController != null && mController.getReviewManager() != null) {
                            mController.getReviewManager().setStoragePath(ImageStorage.sStoragePath);
                        }
                        if (galleryIcon != null) {
                            galleryIcon.clearUri();
                        }
                    }
                    ControllerMessages.sendEmptyMessageDelayed(mController, 25, 50L);
                    restartAfterSwitch();
                    break;
                }
                case View_SmartBrightness:
                    // Turning smart brightness on sets the window brightness to the threshold and
                    // sends 53; turning it off sends 54. Nothing happens without light-sensor
                    // support.
                    if (CameraCustomizeFeature.isSupportLightSensor()) {
                        if (CameraModel.isSmartBrightnessOn()) {
                            LightSensorManager.setWindowBrightness(activity,
                                    CameraCustomizeFeature.getScreenBrightnessThreshold());
                            ControllerMessages.sendEmptyMessage(mController, 53);
                            break;
                        }
                        ControllerMessages.sendEmptyMessage(mController, 54);
                    }
                    break;
                case View_EV:
                case View_V_EV: {
                    // This index uses length - value, without the -1 used elsewhere. Example with
                    // 13 entries: value 1 gives index 12 and value 13 gives index 0. The model's
                    // EV changes only when the camera accepted it.
                    int ev = (int) CameraParam.sEVRange[CameraParam.sEVRange.length - (int) value];
                    if (cam != null && cam.setEV(ev)) {
                        mModel.setEV(ev);
                        if (CameraCustomizeFeature.isIncompatibleIsoAndEv()) {
                            cam.setISO();
                        }
                    }
                    if (getMenuBar() != null) {
                        getMenuBar().bindItem(TopBarItem.TB_EV);
                        if (CameraCustomizeFeature.isIncompatibleIsoAndEv()) {
                            getMenuBar().bindItem(TopBarItem.TB_ISO);
                        }
                    }
                    break;
                }
                case View_WB:
                case View_V_WB:
                    if (cam != null) {
                        cam.setWB(mModel.getWhiteBalance());
                    }
                    if (getMenuBar() != null) {
                        getMenuBar().bindItem(TopBarItem.TB_WB);
                    }
                    break;
                case View_AntiBanding:
                    if (cam != null) {
                        cam.setAntiBanding();
                    }
                    break;
                case View_MeteringMode:
                    if (cam != null) {
                        cam.setMetering();
                    }
                    break;
                case View_TouchAE:
                case View_V_TouchAE:
                    // Touch AE reaches the camera only while an icon is placed; the
                    // onTouchAeChanged hook runs either way.
                    if (cam != null && focusView != null && focusView.hasIconPosition()) {
                        cam.setTouchAE(mModel.isAfAllowed());
                    }
                    onTouchAeChanged();
                    break;
                case View_DelayTime:
                    if (getMenuBar() != null) {
                        getMenuBar().bindItem(TopBarItem.TB_TIME_DELAY);
                        getMenuBar().onModeChanged(mModel.getMode());
                    }
                    break;
                case View_V_Quality:
                    if (getMenuBar() != null) {
                        getMenuBar().refreshTopBar(true);
                    }
                    showLowStorageWarning();
                    break;
                case View_DigitalZoom:
                case View_V_DigitalZoom:
                    // Zoom resets to 0 and message 27 refreshes whether the bar enables capture.
                    // zoomControl must be non-null.
                    zoomControl.setZoom(0);
                    ControllerMessages.sendEmptyMessage(mController, 27);
                    break;
                case View_Tutorial:
                    // Values 0 to 9 select a cling page. The page is marked unshown first, since
                    // message 41 shows only a page not marked shown.
                    if (value <= 9L) {
                        // asked for again: 41 shows only a page not marked shown
                        mModel.setClingShown(ClingPage.values()[(int) value], false);
                        Message msg = Utility.obtainMessage(ClingPage.values()[(int) value], 0, 0, 41);
                        ControllerMessages.sendMessage(mController, msg);
                    }
                    break;
                case View_BurstOption:
                case View_ZX_BurstOption:
                    onStillModeChanged(mModel.getMode());
                    break;
                case View_AutoUpload: {
                    // value indexes both the upload flags and the cloud list. Column 1 of a row is
                    // the system-settings key, written as "1" or "0"; column 0 is compared with a
                    // fixed label to decide whether the uploader opens. On API 23 and later the
                    // write needs Settings.System.canWrite, otherwise it is skipped.
                    int index = (int) value;
                    int enabled;
                    if (CameraModel.getParam().mAutoUploadSetting[(int) value]) {
                        enabled = 1;
                    } else {
                        enabled = 0;
                    }
                    ContentResolver contentResolver = mController.getActivity().getContentResolver();
                    if (!Utility.isApi23OrLater || activity != null && Settings.System.canWrite(activity)) {
                        boolean putString = Settings.System.putString(contentResolver,
                                CameraParam.sAsusCloudList[index][1], Integer.toString(enabled));
                        if (putString) {
                            Utility.broadcastUploadSettingChanged(mController.getActivity(),
                                    CameraParam.sAsusCloudList[index][1], enabled);
                        }
                        Log.v("CameraApp",
                                "set to " + CameraParam.sAsusCloudList[index][1] + " ,value=" + enabled
                                        + " ,result= " + putString);
                    }
                    if (CameraParam.sAsusCloudList[(int) value][0].equals("aucloud")) {
                        mController.openAuCloudUploader();
                    }
                    break;
                }
                case View_PromptZenCircle:
                    if (getMenuBar() != null) {
                        getMenuBar().refreshGalleryIcon();
                    }
                    break;
                case View_SendReport:
                    if (getMenuBar() != null) {
                        Intent intent = SendReportUtil.createReportIntent(activity);
                        getMenuBar().showShareMenu(false, activity.findViewById(2131820813), 2131231627, intent);
                    }
                    // A previous generator is waited for and dispatched before a new one starts;
                    // cam must be non-null for its parameters.
                    if (reportGenerator != null) {
                        reportGenerator.waitForGeneration();
                        reportGenerator.onDispatch();
                    }
                    reportGenerator = new AttachReportGenerator(activity, cam.getParameters());
                    reportGenerator.startGeneration("camerastatus");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Acts only with a running preview. A missing focus view is looked up; an existing one in
     * mid-focus is left alone unless force is set. The view is then reset, given the focus mode
     * and flip flag, enabled when AF or CAF is allowed, shown, and sensors are prepared.
     */
    protected final void prepareFocusViewForTAE(boolean force) {
        if (cam != null && cam.isPreviewing()) {
            if (focusView == null) {
                focusView = (FocusView) mController.getActivity().findViewById(2131820819);
            } else if (focusView.isFocusInProgress() && !force) {
                return;
            }
            if (focusView != null) {
                focusView.resetState();
                FocusMode mode = mModel.getFocusMode();
                CameraModel.isFrontCamera();
                focusView.setFocusMode(mode, !mModel.isFlipDisabled());
                focusView.setEnabled(mModel.isAfAllowed() || mModel.isCafAllowed());
                focusView.setDrawEnabled(isFocusViewEnabled());
                focusView.setVisibility(View.VISIBLE);
                if (isPreviewing()) {
                    prepareSensors();
                } else {
                    Log.v("CameraApp", "baseview, prepareFocusViewForTAE prepareSensorManager wait for preview ");
                }
            }
        }
    }

    @Override
    public void onTouchSetting(MotionEvent event) {
        onTouchEvent(event);
    }

    public void onTimeoutCapture() {
        onTrigger();
    }

    public final void onCaptureEndPublic() {
        onCaptureEnd();
    }

    /**
     * Full camera restart after resetting settings: popups close, focus is disabled, frames go
     * async, the view pauses without hiding, the camera is released and reopened, and
     * resumeView(false) follows. The reopen blocks only when the controller's layout check asks
     * for it. resumeView(false) returns early if windowState is W_PAUSE or later.
     */
    public final void resetCameraState() {
        if (getMenuBar() != null) {
            getMenuBar().closeAllPopups();
        }

        mModel.resetSettings();
        if (focusView != null) {
            focusView.cancelFocusView();
            focusView.setEnabled(false);
        }

        setPreviewFrameSync(true);
        pauseView(false);
        releaseCamera(false, false);
        openCameraAsync(CameraAppController.isPadFone2Layout());
        resumeView(false);
    }

    /**
     * Focus results and preview-ready events. Code 501 is an autofocus result, 505 the preview's
     * first frames, 510 the end of the focus drawing and 511 a plain finish; other codes go to
     * handleCameraMessage.
     */
    protected void handleFocusMessage(Message msg) {
        switch (msg.what) {
            case 501:
                if (msg.obj != null) {
                    boolean isFocused = (Boolean) msg.obj;
                    if (focusView != null && canHandleEvents()) {
                        focusView.onFocusResult(isFocused);
                        focusTimer.deactivate();
                        // Results from continuous AF update the view only: no tone, no done or
                        // failed hook, no laser or too-close handling.
                        if (cam != null && cam.isActiveCAFMode()) {
                            Log.v("CameraApp", "onAutoFocus, callback from CAF");
                            break;
                        }
                        boolean playTone = cam != null && cam.isActiveAFMode();
                        // The tone plays here only for active AF, when it is not deferred to
                        // onDone, the focus was not cancelled and no pinch occurred.
                        if (playTone && !CameraCustomizeFeature.isSupportPlayFocusToneAfterFocusAnimationEnd()
                                && !focusView.isFocusCanceled() && !zoomFocusPending) {
                            playFocusTone(isFocused);
                        }
                        if (isFocused) {
                            onFocusDone();
                            if (focusView.isAutoResetEnabled()) {
                                // With auto reset, message 123 resets the focus view after 1000
                                // ms.
                                ControllerMessages.sendEmptyMessageDelayed(mController, 123, 1000L);
                            }
                        } else {
                            onFocusFailed();
                            if (sensorController != null) {
                                sensorController.setBusy(false, 3000L, false);
                            }
                        }
                        // restore the continuous focus mode when not locked
                        if (playTone && mModel.isSmartAfAllowed() && !cam.isThreeALocked()) {
                            cam.setFocusMode(mModel.getFocusMode());
                        }
                        if (CameraModel.isSupportLaserFocus() && !CameraModel.isFrontCamera()) {
                            sensorController.unregisterSensor(CustomizedSensor.LASER_SENSOR);
                        }
                        if (CameraCustomizeFeature.isSupportOpticalZoom()) {
                            int laserValue = sensorController.getSensorValue(CustomizedSensor.LASER_SENSOR);
                            // A reading of 65535 is skipped. A failed focus with a reading of 300
                            // or less and displayIndex of 267 or more shows the too-close warning.
                            // Any other reading hides a shown warning and clears the flag.
                            // Example: failed, 250, index 300 gives the warning; 400 clears it.
                            if (laserValue != 65535) {
                                if (!isFocused && laserValue <= 300 && displayIndex >= 267) {
                                    if (mModel != null) {
                                        mModel.setTooCloseWarning(true);
                                    }
                                    showToastResource(2131231551);
                                } else {
                                    if (mModel != null && mModel.isTooCloseWarningShown()) {
                                        hideToast();
                                    }
                                    mModel.setTooCloseWarning(false);
                                }
                            }
                        }
                        Log.v("CameraApp", "onAutoFocus, process done");
                    }
                }
                break;
            case 505:
                // the preview's first frames are in: focus may run (stopPreview clears it)
                focusEnabled = true;
                setupPreview();
                prepareForPreview();
                break;
            case 510:
                if (msg.obj != null) {
                    boolean focused = (Boolean) msg.obj;
                    // focusView must be non-null; it is marked finished before the result hooks
                    // run.
                    focusView.markFocusFinished();
                    Log.v("CameraApp", "onDrawTAE, process done");
                    onFinishFocusProcess(focused);
                }
                break;
            case 511:
                if (msg.obj != null) {
                    onFinishFocusProcess((Boolean) msg.obj);
                }
                break;
            default:
                handleCameraMessage(msg);
                break;
        }
    }

    /**
     * canHandleEvents gates everything, and 115 is first offered to handleCameraSwitchMessage.
     * When the view is not busy, no test control is active and no open runs, messages are not
     * handled: party codes 2000 to 2100 are logged, and outside standby every code but 115 logs
     * and sends 2. Otherwise codes 501 to 598 go to handleFocusMessage, 4001 to 4006 to the remote
     * actions, and the rest to the switch below.
     */
    public void handleMessage(Message msg) {
        boolean isSwitchMessage = true;
        if (canHandleEvents() && (msg.what != 115 || !handleCameraSwitchMessage(msg))) {
            if (!isBusy() && !mController.isTestControlActive() && !isCameraOpening()) {
                if (msg.what >= 2000 && msg.what <= 2100) {
                    Log.d("CameraApp", "view do not handle party messages.");
                } else if (!mController.isStandby()) {
                    int what = msg.what;
                    if (!isBusy()) {
                        switch (what) {
                            case 115:
                                break;
                            default:
                                isSwitchMessage = false;
                                break;
                        }
                    }
                    if (!isSwitchMessage) {
                        Log.e("CameraApp", "base, cam is null!!!, msg.what=" + msg.what);
                        ControllerMessages.sendEmptyMessage(mController, 2);
                    }
                }
            } else if (msg.what > 500 && msg.what < 599) {
                handleFocusMessage(msg);
            } else if (msg.what > 4000 && msg.what < 4007) {
                switch (msg.what) {
                    case 4001:
                        onTrigger();
                        break;
                    case 4002:
                        Log.d("CameraApp", "WEAR MSG_WEAR_CHANGE_MODE");
                        break;
                    case 4003:
                        zoomIn();
                        break;
                    case 4004:
                        zoomOut();
                        break;
                    case 4005:
                        Log.d("CameraApp", "WEAR MSG_CHANGE_FLASH_SETTING");
                        break;
                    case 4006:
                        Log.d("CameraApp", "WEAR MSG_CAPTURE_COUNTDOWN");
                        break;
                    default:
                        break;
                }
            } else {
                switch (msg.what) {
                    case 0:
                        // A failed start while not paused sends message 2.
                        if (!paused && !startPreview()) {
                            Log.e("CameraApp", "base, onMessage, start preview failed");
                            ControllerMessages.sendEmptyMessage(mController, 2);
                        }
                        return;
                    case 3:
                        if (!mModel.isPartyMode()) {
                            onCaptureReady();
                        }
                        return;
                    case 11:
                        // arg1 1 enters standby and sends 54 with smart brightness; any other arg1
                        // leaves standby and sends 53.
                        if (msg.arg1 == 1) {
                            showStandby();
                            if (CameraCustomizeFeature.isSupportLightSensor() && mModel != null
                                    && CameraModel.isSmartBrightnessOn()) {
                                ControllerMessages.sendEmptyMessage(mController, 54);
                            }
                            return;
                        }
                        hideStandby();
                        if (CameraCustomizeFeature.isSupportLightSensor() && mModel != null
                                && CameraModel.isSmartBrightnessOn()) {
                            ControllerMessages.sendEmptyMessage(mController, 53);
                        }
                        return;
                    case 12:
                        if (!mController.isTestControlActive()) {
                            // A key that needs a delay is re-posted once after 500 ms with arg2
                            // set to 1; that second pass has arg2 > 0 and is handled at once. A
                            // non-KeyEvent obj gives a null event to onKeyEvent.
                            if (mModel != null && mModel.needsKeyDelay(msg.arg1) && msg.arg2 <= 0) {
                                Message delayed = Utility.obtainMessage(msg.obj, msg.arg1, 1, 12);
                                ControllerMessages.sendMessageDelayed(mController, delayed, 500L);
                                return;
                            }
                            Object obj = msg.obj;
                            onKeyEvent(obj != null && obj instanceof KeyEvent ? (KeyEvent) obj : null, msg.arg1);
                        }
                        return;
                    case 16:
                        if (cam != null) {
                            // zoomControl must be non-null when a camera is held.
                            zoomControl.setZoom(cam.getCurrentZoomLevel());
                        }
                        return;
                    case 18:
                        updateGalleryIcon(msg);
                        // the photo is registered now: the share button, left off at the shot's end, can send it
                        if (getMenuBar() != null) {
                            getMenuBar().refreshSubView(true);
                        }
                        return;
                    case 23:
                        if (msg != null) {
                            notifyScreenSizeChange(msg.arg1, msg.arg2);
                        }
                        return;
                    case 24:
                        onOrientationChange(msg.arg1);
                        if (cam != null && cam.getCamBaseSettings() != null) {
                            cam.getCamBaseSettings().setRotationWhenDeviceRotation();
                        }
                        return;
                    case 27:
                        // Retries every 50 ms while an open runs, so the capture button state is
                        // set after the camera is ready.
                        if (isCameraOpening()) {
                            Log.v("CameraApp", "base, is opening camera, retry");
                            ControllerMessages.sendEmptyMessageDelayed(mController, 27, 50L);
                            return;
                        }
                        if (getMenuBar() != null && mModel != null && CameraModel.isReady()) {
                            getMenuBar().setCaptureEnabled(!isSurfaceBusy());
                        }
                        return;
                    case 29: {
                        Log.v("CameraApp",
                                "check, for camera open result " + getClass().getSimpleName().toString() + instanceId);
                        // The first failure (arg1 0 or less) retries once after 2000 ms with arg1
                        // set to 1; a second failure reports the camera as not found.
                        if (mController != null && !startPreview()) {
                            Log.v("CameraApp",
                                    "check, failed to open camera" + getClass().getSimpleName().toString() + instanceId);
                            if (msg.arg1 <= 0) {
                                Message retry = Utility.obtainMessage(null, 1, 0, 29);
                                ControllerMessages.sendMessageDelayed(mController, retry, 2000L);
                                return;
                            }
                            Log.v("CameraApp",
                                    "check, for camera open result failed, close ap"
                                            + getClass().getSimpleName().toString() + instanceId);
                            CameraNotFoundUtil.handleCameraNotFound(mController, true);
                        } else {
                            // the camera previews again: a camera or mode switch of the stress test has ended
                            TestControl.switching = false;
                        }
                        return;
                    }
                    case 31:
                    case 56:
                        // Any obj that is not a Cling is passed on as null.
                        if (msg.obj != null && msg.obj instanceof Cling) {
                            onClingDismissed((Cling) msg.obj);
                            return;
                        }
                        onClingDismissed((Cling) null);
                        return;
                    case 32:
                        if (getMenuBar() != null) {
                            getMenuBar().onLayoutUpdate();
                        }
                        return;
                    case 44:
                        // focusView must be non-null when a camera is held.
                        if (cam != null && !cam.isCapturing() && focusView.isFocusInProgress()) {
                            Log.v("CameraApp", "msg, sensorChanged cancel focus");
                            focusView.cancelFocusView();
                            abortFocus();
                        }
                        return;
                    case 57:
                        showStorageAndBatteryWarnings();
                        return;
                    case 60:
                        // Breaks out of the switch to the toast code after it.
                        break;
                    case 75:
                        onClingPageShown((ClingPage) msg.obj);
                        return;
                    case 77:
                        if (getMenuBar() != null && zoomControl != null) {
                            zoomControl.setZoom(msg.arg1);
                            getMenuBar().onZoomChange(msg.arg1, zoomControl.getZoomRatio(msg.arg1));
                        }
                        return;
                    case 79:
                        // Pixel master is switched off on the camera, then the model's state picks
                        // the hook. Without a camera the message is re-posted after 100 ms, with
                        // earlier copies removed so only one waits.
                        if (cam != null) {
                            cam.setPixelMasterOff();
                            if (mModel.isPixelMasterOn()) {
                                onPixelMasterOn();
                                return;
                            }
                            onPixelMasterOff();
                            return;
                        }
                        ControllerMessages.removeMessages(mController, 79);
                        ControllerMessages.sendEmptyMessageDelayed(mController, 79, 100L);
                        return;
                    case 92:
                        // After closing the dialog this code also breaks out to the toast code.
                        if (isElapsedTimeShowing()) {
                            closeZoomBar();
                        }
                        break;
                    case 95: {
                        // A level of -1 is unknown and is checked again after 200 ms. At 15 or
                        // below a toast shows only when no capture runs: 6 to 15 gives the first
                        // resource, 5 or below the second. Above 15 the elapsed-time dialog shows.
                        // Example: 10 gives the first toast, 3 the second, 50 the dialog.
                        int batteryLevel = CameraModel.getBatteryLevel();
                        if (-1 != batteryLevel) {
                            if (batteryLevel <= 15) {
                                if (cam != null && !cam.isCapturing()) {
                                    int currentLevel = CameraModel.getBatteryLevel();
                                    if (currentLevel <= 15 && currentLevel > 5) {
                                        showToastResource(2131231240);
                                        return;
                                    }
                                    if (currentLevel <= 5) {
                                        showToastResource(2131231241);
                                        return;
                                    }
                                }
                                return;
                            }
                            showBatteryIndicator();
                            return;
                        }
                        // battery level not known yet, check again later
                        ControllerMessages.removeMessages(mController, 95);
                        ControllerMessages.sendEmptyMessageDelayed(mController, 95, 200L);
                        return;
                    }
                    case 98:
                        // Only a String obj is used; a non-null path is stored and refreshes the
                        // bar's sub view.
                        if (msg.obj != null && msg.obj instanceof String) {
                            String path = (String) msg.obj;
                            ZenCircleManager.setFilePath(path);
                            if (getMenuBar() != null && path != null) {
                                getMenuBar().refreshSubView(true);
                                return;
                            }
                        }
                        return;
                    case 101:
                        setDarkScreenVisibility(View.VISIBLE);
                        return;
                    case 102:
                        setDarkScreenVisibility(View.INVISIBLE);
                        return;
                    case 103:
                        hideToast();
                        return;
                    case 104:
                        // obj holds the areas of a focus delayed by optical zoom; success starts
                        // the timer and marks the sensor busy.
                        if (cam != null && focusView != null && focusTimer != null) {
                            if (startFocusRequest((ArrayList<Camera.Area>) msg.obj, focusView.getMeteringAreas(),
                                    autoFocusCallback, false)) {
                                focusTimer.start();
                                if (sensorController != null) {
                                    sensorController.setBusy(true, 3000L, false);
                                }
                                return;
                            }
                            Log.e("CameraApp", "CameraBaseView, OPTICAL_ZOOM_DELAY_FOCUS setFocus fail");
                        }
                        return;
                    case 110:
                        // The preview is dismissed only with preview time off and auto dismiss on.
                        if (mModel != null && mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF
                                && mModel.isAutoDismissEnabled()) {
                            BaseBarView menuBar = getMenuBar();
                            if (menuBar != null) {
                                menuBar.dismissPreview();
                                return;
                            }
                        }
                        return;
                    case 113:
                        // Called with a delay of 200: if focus still runs, no 113 is queued while
                        // this one is handled, so it is posted again after 200 ms until focus
                        // ends.
                        applyFlashSetting(200);
                        return;
                    case 115:
                        handleCameraSwitchMessage(msg);
                        return;
                    case 123:
                        if (focusView != null) {
                            focusView.resetFocus();
                        }
                        return;
                    case 124:
                        // Any running focus is cancelled, then the sensor controller is marked
                        // busy with 65535 and true as arguments.
                        if (focusView != null && focusView.isFocusInProgress()) {
                            focusView.cancelFocusView();
                            abortFocus();
                        }
                        if (sensorController != null) {
                            sensorController.setBusy(true, 65535L, true);
                        }
                        return;
                    case 2004: {
                        // Code 2004 lies in the party range but is handled because that range is
                        // skipped only in the not-busy branch. The file name is read but not used.
                        Bundle bundle = (Bundle) msg.obj;
                        if (bundle != null) {
                            bundle.getString("party.mode.file.name");
                            String path = bundle.getString("party.mode.file.path");
                            if (mController != null && mController.getReviewManager() != null) {
                                mController.getReviewManager().showPartyFile(path);
                                return;
                            }
                        }
                        return;
                    }
                    default:
                        handleCameraMessage(msg);
                        return;
                }
                // warning toast, shown for messages 60 and 92
                if (msg.obj instanceof String) {
                    showToast((String) msg.obj);
                } else {
                    int resourceId = msg.arg1;
                    if (resourceId == 2131231567) {
                        int nameId = CameraParam.sMaxVideoStabilizationResolutionNameID;
                        String des = activity.getString(resourceId);
                        String resName = activity.getString(nameId);
                        showToast(resName != null ? des.replace("720p", resName) : des);
                    } else {
                        showToastResource(resourceId);
                    }
                }
            }
        }
    }

    /**
     * Without a bridge only a warning is logged.
     */
    private void setDarkScreenVisibility(int visibility) {
        if (appBridge != null) {
            appBridge.getGLRoot().setVisibility(visibility);
        } else {
            Log.w("CameraApp", "DarkScreen, set GLRoot Visibility fail. mAppBridge is null.");
        }
    }

    public final void waitForReport() {
        if (reportGenerator != null) {
            reportGenerator.waitForGeneration();
        }
    }

    public final void dismissSettingPopup() {
        if (getMenuBar() != null) {
            getMenuBar().dismissSettingPopup();
        }
    }

    protected void initResourceHook() {
    }

    protected void onSwitchHook(int switchHook) {
    }

    /**
     * The model takes the new mode first, then the camera restarts without animation.
     */
    public final void switchMode(Mode mode, CameraMode camType) {
        mModel.setModeFor(mode, camType);
        switchCameraAnimated(false);
    }

    /**
     * Only the listed modes have a setting notification; it is cleared by the mode's string name.
     */
    public final void clearModeNotification() {
        Mode currentMode = mModel.getMode();
        switch (currentMode) {
            case DEFOCUS:
            case BEAUTIFICATION:
            case EFFECT:
            case MINIATURE:
            case BURST_PANORAMA:
            case PANO_SELFIE:
            case VIDEO_SLOW_MOTION_AP:
            case VIDEO_TIME_LAPSE_INTERVAL:
                SettingNotification.clearNotification(activity, currentMode.toString());
                break;
            default:
                break;
        }
    }

    protected void onPixelMasterOn() {
    }

    protected void onPixelMasterOff() {
    }

    public final void setDisplayIndex(int index) {
        displayIndex = index;
    }

    /**
     * Called when the focus animation ends. The tone plays only for active AF when the state is
     * not Focus_cancel and no pinch occurred; without a camera nothing plays.
     */
    @Override
    public final void onDone() {
        boolean playTone = cam != null && cam.isActiveAFMode();
        if (playTone && focusView.getFocusState() != FocusView.FocusState.Focus_cancel
                && !zoomFocusPending) {
            // focus tone delayed until the focus animation ends
            playFocusTone(true);
        }
    }

    /**
     * While a non-manual focus runs, the flash is deferred through message 113 after delay, with
     * at most one queued copy. Otherwise any queued 113 is dropped and the model's flash goes to
     * the camera. Example: a toggle during focus posts 113 after 0 ms; its handler calls again
     * with 200 until focus ends.
     */
    private void applyFlashSetting(int delay) {
        if (isFocusStarted()) {
            boolean available = !ControllerMessages.hasMessages(mController, 113);
            if (available) {
                // delay the flash setting to avoid an auto focus failure
                ControllerMessages.sendEmptyMessageDelayed(mController, 113, delay);
                Log.d("CameraApp", "CameraBaseView, flash, delay for applying flash setting");
            }
        } else {
            if (ControllerMessages.hasMessages(mController, 113)) {
                ControllerMessages.removeMessages(mController, 113);
            }
            if (cam != null) {
                cam.setFlash(mModel.getFlash());
                Log.d("CameraApp", "CameraBaseView, flash, apply flash setting");
            }
        }
    }

    /**
     * Menus close only when the bar reports one shown.
     */
    protected final void closeMenus() {
        if (getMenuBar() != null && getMenuBar().isMenuShown()) {
            getMenuBar().closeMenus();
        }
    }

    /**
     * Closes any dialog and the menus. CAPTURE, VIDEO_RECORD and STANDBY also hide the bar's
     * toast. A setting popup is dismissed last.
     */
    public void closePopups(CameraBaseView.ClosePopupRequester requester) {
        BaseBarView menuBar = getMenuBar();
        if (menuBar != null) {
            if (menuBar.isDialogShown()) {
                menuBar.closeDialog();
            }
            menuBar.closeMenus();
            switch (requester) {
                case CAPTURE:
                case VIDEO_RECORD:
                case STANDBY:
                    // hide notification
                    menuBar.hideToast();
                    break;
                default:
                    break;
            }
            if (menuBar.isSettingPopup()) {
                menuBar.dismissSettingPopup();
            }
        }
    }

    /**
     * The focus key closes popups for that key. The camera key, or a volume key in shutter mode,
     * closes them as CAPTURE, which also hides the toast. A volume key in zoom mode closes them as
     * ZOOM_IN_OUT. Other keys do nothing.
     */
    protected void handleVolumeKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_FOCUS) {
            closePopups(CameraBaseView.ClosePopupRequester.PRESS_HW_FOCUS_KEY);
        } else if (keyCode != KeyEvent.KEYCODE_CAMERA
                && (!Utility.isVolumeKey(keyCode) || VolumeKey.VOLUMEKEY_SHUTTER != mModel.getVolumeKey())) {
            if (Utility.isVolumeKey(keyCode) && VolumeKey.VOLUMEKEY_ZOOM == mModel.getVolumeKey()) {
                closePopups(CameraBaseView.ClosePopupRequester.ZOOM_IN_OUT);
            }
        } else {
            closePopups(CameraBaseView.ClosePopupRequester.CAPTURE);
        }
    }

    protected boolean isOpenCameraAllowed() {
        return false;
    }

    /**
     * Showing the screen nail also asks for a render so the frame appears right away.
     */
    public final void setThumbnailVisible(boolean visible) {
        if (appBridge != null) {
            CameraScreenNail screenNail = (CameraScreenNail) appBridge.getScreenNail();
            if (screenNail != null) {
                screenNail.setVisible(visible);
                if (visible) {
                    screenNail.requestRender();
                }
            }
        }
    }

    /**
     * openingUi is the inverse of ready. It is volatile because the UiOpeningWaiter thread reads
     * it.
     */
    protected final void setBaseViewReady(boolean ready) {
        openingUi = !ready;
    }

    protected void setCameraSwitching(boolean switching) {
        cameraSwitching = switching;
    }

    protected void refreshMenuState() {
        onStillModeChanged(getMode());
    }

    protected void onLayoutChanged(boolean uiOnly) {
    }

    protected boolean isDrawAllowed() {
        return true;
    }

    public final void closePopups() {
        closePopups(CameraBaseView.ClosePopupRequester.DEFAULT);
    }

    public final void setPopupRequester(CameraBaseView.ClosePopupRequester requester) {
        closePopups(requester);
    }

    protected final void requestClosePopup(CameraBaseView.ClosePopupRequester requester) {
        closePopups(requester);
    }

    /*
     * Hooks of the screens. The still, video and photo views and the mode views override them;
     * the base gives the plain behaviour.
     */

    protected void initBarView() {
    }

    public void resetLayoutOrientation() {
    }

    public Mode getDefaultMode() {
        return getMode();
    }

    public CameraMode getDefaultCameraMode() {
        return getCameraMode();
    }

    protected boolean isStillMode() {
        return getCameraMode() == CameraMode.CAM_STILL;
    }

    public void onDestroyView() {
    }

    public void onModeSet(Mode mode) {
    }

    /**
     * The model already holds the new mode; the menu bar is brought up to it.
     */
    public void onModeChanged(Mode lastMode) {
        if (getCameraMode() == CameraMode.CAM_STILL) {
            onStillModeChanged(getMode());
        } else {
            onVideoModeChanged(getMode());
        }
    }

    public void resetControls() {
    }

    protected void enableToastOnResume() {
    }

    protected void enableToastOnStart() {
    }

    protected void hideInfoViews() {
    }

    protected void prepareForPreview() {
    }

    protected void startCapture() {
    }

    public void stopCapture() {
    }

    public void testStartCapture() {
        startCapture();
    }

    public boolean isInstantCapture() {
        return false;
    }

    public void startInstantRecording(Message msg) {
    }

    protected void updateWhenNotInstant() {
    }

    protected void showCaptureErrorToast(int error) {
    }

    protected void onCapturingFinish() {
    }

    protected void onRecordButtonReset() {
    }

    public boolean isCaptureBusy() {
        return isCapturing();
    }

    /**
     * Sets previewFrameReady; the base never clears it.
     */
    protected void onPreviewFrameReady() {
        previewFrameReady = true;
    }


    protected void prepareSensorManager() {
    }

    protected boolean onFocusStart(ArrayList<Camera.Area> areas) {
        return startFocusWithAreas(areas);
    }

    protected boolean onFocusStartWithFlag(ArrayList<Camera.Area> areas, boolean fromSwipePage) {
        return startFocus(areas, fromSwipePage);
    }

    protected void onFocusDone() {
    }

    protected void onFocusFailed() {
    }

    protected void resetFocusView() {
    }

    protected boolean handleTouch(MotionEvent event) {
        return handleFocusTouch(event, false);
    }

    protected boolean handleFocusAreas(ArrayList<Camera.Area> areas) {
        return setFocusAreas(areas, false);
    }

    protected boolean setFocusAreas(ArrayList<Camera.Area> areas, boolean fromKey) {
        return startFocusWithAreas(areas);
    }

    protected boolean isGestureAllowed() {
        return canHandleEvents();
    }

    public void switchCamera() {
        onSwitchCamera();
    }

    public void onSwitchCamera() {
        switchCameraAnimated(true);
    }

    protected void onGalleryPressed() {
    }

    public void onReturnFromGallery() {
    }

    protected void showMultiDisplayButton() {
    }

    protected void removeMultiDisplayButton() {
    }

    public void handleKeyMessage(Message msg) {
    }

    public void onMenuControlPopup(boolean popup, View caller) {
    }

    public void resumeOverlay() {
        showCameraPage();
    }

    /**
     * Same ordinal rule as canHandleEvents, W_RESUME or earlier, without the controller checks; a
     * null state gives false.
     */
    public final boolean isActivityStateValid() {
        return windowState != null
                && windowState.ordinal() <= CameraBaseView.WindowState.W_RESUME.ordinal();
    }

    public final boolean isCamStateValid() {
        return cam != null;
    }

    public final boolean isTransitioning() {
        return isCameraOpening();
    }

    public boolean isLocked() {
        return false;
    }

    public boolean hasZoomInEffect() {
        return false;
    }

    public boolean isZoomInEffectDone() {
        return true;
    }


    public final boolean isZoomAllowed() {
        return zoomControl != null && canHandleEvents();
    }

    public void refreshView() {
        updateDisplaySettings();
    }

    public final void refresh() {
        refreshView();
    }

    /**
     * Clears the toast reference after a popup is dismissed.
     */
    final void handlePopupDismiss() {
        clearActiveToast();
    }

    /**
     * Also forgets the elapsed-time dialog, so hasActiveToast becomes false.
     */
    final void refreshAfterPopupDismiss() {
        elapsedTimeDialog = null;
        clearActiveToast();
    }

    /**
     * Re-applies the current target, which re-points paths, clears the gallery URI and posts a
     * gallery refresh.
     */
    public final void refreshSaveLocation() {
        changeSaveTo(CameraModel.getSaveTo());
    }

    public final void refreshStorageInfo() {
        checkSdCardStorage();
    }

    /**
     * Also called from the constructor through setupModeControl, so implementations must not
     * depend on subclass fields.
     */
    public abstract CameraMode getCameraMode();

    public abstract Mode getMode();

    public void initUi() {
    }

    /**
     * openCameraAsync runs the result on its own worker thread, not on the UI thread.
     */
    protected abstract Runnable createOpenCameraRunnable();

    /**
     * Only CAPTURE, VIDEO_RECORD and STANDBY change what closePopups does: they also hide the
     * toast.
     */
    public enum ClosePopupRequester {
            STANDBY,
            ZOOM_IN_OUT,
            DEFAULT,
            TAF,
            PRESS_HW_FOCUS_KEY,
            PRESS_HW_CAMERA_KEY,
            CAPTURE,
            VIDEO_RECORD;
    }

    /**
     * Ordinals run from 0 for W_CREATE to 6 for W_DESTROY. Example: W_RESTART (2) passes
     * canHandleEvents, and W_PAUSE (4) makes resumeView(false) return early.
     */
    public enum WindowState {
            W_CREATE,
            W_START,
            W_RESTART,
            W_RESUME,
            W_PAUSE,
            W_STOP,
            W_DESTROY;
    }
}
