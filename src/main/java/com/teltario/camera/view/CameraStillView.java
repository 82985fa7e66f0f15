/*
 * Runs the still-photo camera screen. It opens the camera, starts the preview on the screen nail's
 * surface texture, and turns shutter touches, hardware keys, touch focus and controller messages
 * into captures on the shared camera object. A press goes through CaptureButtonKeyEventRunnable to
 * a click or long click, then through isStartCaptureReady and startCapture. A capture asked for
 * while focus runs is parked in prepareCapture and restarted from onFocusDone or onFocusFailed.
 * Frames come back through handleBurstCallback, and onCapturingFinish or onCaptureEnd restore bar,
 * focus and sound state through flags shared by all these paths.
 */
package com.teltario.camera.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.camera.CameraListener;
import com.android.camera.CameraScreenNail;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.assistant.AssistantHelper;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.cambase.FeatureBaseController;
import com.teltario.camera.cambase.SmartSceneManager;
import com.teltario.camera.component.BeautySettingStyleListener;
import com.teltario.camera.component.Cling;
import com.teltario.camera.component.ClingRadioBeautyUI;
import com.teltario.camera.component.FocusView;
import com.teltario.camera.component.RotationView;
import com.teltario.camera.component.GPSDetail;
import com.teltario.camera.component.GpsStatusListener;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.OpticalZoomControl;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.component.SceneDetectController;
import com.teltario.camera.component.ZoomControl;
import com.teltario.camera.component.sensor.SensorSensitive;
import com.teltario.camera.component.shutteranimation.ShutterAnimationEndListener;
import com.teltario.camera.component.shutteranimation.ShutterAnimationView;
import com.teltario.camera.config.BeautySettingStyle;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.LockMode;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.ThreeALockSource;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.config.TopBarItem;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.googleanalytics.CameraAppGATracker;
import com.teltario.camera.thumb.ImageSaver;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.util.DebugLog;
import com.teltario.camera.util.PerfTimer;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.view.bar.AlertTextView;
import com.teltario.camera.view.bar.BarView;
import com.teltario.camera.view.bar.BaseBarView;
import com.teltario.camera.view.bar.BeautyBarView;
import com.teltario.camera.view.bar.CameraBarView;
import com.teltario.camera.view.bar.LeftMenu;

import java.util.ArrayList;

/**
 * Listens to its own focus view's long clicks (3A lock), detector face results, GPS status, the
 * shutter animation's end and beauty style changes. Most callbacks are created in field
 * initializers with this instance, so they already exist when the constructor's onInit runs.
 */
public class CameraStillView extends CameraBaseView implements View.OnLongClickListener, FeatureBaseController.DetectorListener, GpsStatusListener, ShutterAnimationEndListener, BeautySettingStyleListener {
    /**
     * Message what used for the burst counter: sendBurstStatus sends it, and handleMessage passes
     * it to handleBurstMessage.
     */
    protected static final int MESSAGE_BURST_SET_VISIBILITY = 51;
    /**
     * Used only as a sentinel in queueStartTime. Once it is set there, onQueueNumUpdate ignores
     * every update until resetBurstState puts queueStartTime back to -1.
     */
    protected static final long NO_CAPTURE_SOUND = 65535L;
    /**
     * Created as a CameraBarView in initBarView and set to null by onDispatch. Many paths cast it
     * to CameraBarView.
     */
    protected BaseBarView    barView = null;
    protected OptionButton    shutterButton = null;
    protected OptionButton    auxButton = null;
    protected OptionButton    recordButton = null;
    protected Bitmap pendingThumbnail = null;
    protected GPSDetail gpsDetail = null;
    /**
     * A capture was asked for while focus was running. isStartCaptureReady sets it, and
     * onFocusDone and onFocusFailed then call startCapture. startCapture clears it once the
     * readiness check passes, and setFocusAreas drops it for a null or pending area.
     */
    protected boolean prepareCapture = false;
    /**
     * Guards startPreview against reentry. Every exit path of startPreview resets it.
     */
    protected boolean startingPreview = false;
    protected boolean pendingStartup = false;
    protected boolean captureRequested = false;
    /**
     * In shouldSaveCapture it decides whether frames, other than a lone first-and-last frame, go
     * the single-save path. A key release sets it, onCaptureClickFunction sets it only in GIF
     * mode, and resetBurstUi and interruptSelfTimer clear it.
     */
    protected boolean keyCaptureFlag = false;
    /**
     * Set by a long click on the focus view before focus starts, so that onFocusDone applies the
     * 3A lock and opens the EV menu. unlockFocus and onFocusFailed clear it.
     */
    protected boolean lockThreeAOnLongPress = false;
    protected boolean burstRequested = false;
    /**
     * True from a record request until resumeView. While it is set, isStartCaptureReady refuses
     * captures, and prepareForSwitch pauses with onViewPause2(true, false) instead of pauseView.
     */
    protected boolean recordingBusy = false;
    /**
     * Time of the first startCapture after a resume, in ms. It is written only while it is 0, and
     * resumeView resets it to 0.
     */
    protected long captureStartTime = 0;
    /**
     * A gallery tap that came while capturing or saving. onSavingDoneNotify replays it once the
     * saver queue is idle, and onGalleryPressed clears it.
     */
    protected boolean pendingCaptureClick = false;
    protected int lastIndex = -1;
    protected SmartSceneManager smartSceneManager = null;
    protected SceneDetectController sceneDetectController = null;
    /**
     * Whether the last face callback during a capture carried no faces. face(Camera.Face[]) writes
     * it.
     */
    protected boolean faceCallbackEmpty = false;
    /**
     * While set, onCaptureClickFunction and onCaptureLongClickFunction refuse to capture.
     * handlePicZoomError and the what 4 and 72 messages clear it.
     */
    protected boolean picZoomProcessing = false;
    /**
     * The turbo state at the last check. onSettingViewChanged compares it with the model so that
     * it acts only on a change.
     */
    protected boolean turboShutter = false;
    /**
     * Chosen on a burst's first frame in handleBurstCallback and applied to each following frame.
     */
    protected boolean needSoundReset = false;
    /**
     * Whether startCapture could turn on the camera's own shutter sound. When false,
     * onCapturingFinish restores the audio shutter volume instead.
     */
    protected boolean shutterSoundEnabled = false;
    /**
     * Whether the bar menu was shown when a click capture began. Only the first click records it,
     * and onCapturingFinish clears it.
     */
    protected boolean menuWasOpen = false;
    /**
     * Bound to the looper of the thread that builds the view. It times the 300 ms long-press check
     * of captureKeyRunnable and the delayed capture finish.
     */
    Handler handler=new Handler();
    View.OnTouchListener buttonTouchListener=new CaptureTouchListener(this);
    /**
     * One instance serves both the shutter button's touch listener and the hardware keys, so a
     * press from either source goes through the same click/long-click state.
     */
    CaptureButtonKeyEventRunnable captureKeyRunnable=new CaptureButtonKeyEventRunnable();
    CaptureButtonKeyEventRunnable.EventListener2 captureEventListener=new CaptureEventListener(this);

    protected CamBase.CamPictureCallback mCamPictureCallback = new StillPictureCallback(this);
    /**
     * Static, so shared by all instances. It holds the start of the current queue interval in ms,
     * -1 to restart timing on the next update, or NO_CAPTURE_SOUND to stop monitoring.
     */
    static long queueStartTime = -1;
    /**
     * Number of frame-drop rounds already asked for in this burst. resetBurstState sets it to -1,
     * and onQueueNumUpdate compares it with the camera's burst shutter allowance.
     */
    static int queueToleranceCount = 0;
    static int focusDoneCount = 0;
    /**
     * Handed to the SceneDetectController that setupSmartScene builds.
     */
    protected SmartSceneManager.SmartSceneCallback smartSceneCallback = new SceneDetectCallback(this);
    /**
     * Returned by getCaptureCallback. startCapture calls its onCaptureCancelled when the readiness
     * check fails.
     */
    protected CamBase.Callback camBaseCallback = new StillCaptureCallback(this);
    /**
     * Returned by createOpenCameraRunnable, so every open uses this one instance.
     */
    protected Runnable openCameraRunnable = new OpenCameraRunnable2(this);
    protected CameraListener cameraListener = new StillViewListener(this);
    /**
     * Attached to the camera in prepareForPreview and detached again by stopCaptureFrameQuery.
     */
    protected CamBase.CamExtensionListener mCamExtensionListener = new CaptureExtensionListener(this);

    /*
     * Capture and touch state shared with the picture callbacks, the key and touch listeners and
     * the runnables of this view.
     */
    protected boolean physicalLaunchCapture = false;
    /**
     * Set by prepareForSwitch once the view starts leaving for another mode.
     */
    protected boolean modeChanging = false;
    protected boolean released = false;
    /**
     * prepareFocusForPreview sets it to CamBase.sCAFArea, and each focus touch sets it to null.
     * onCaptureRequest focuses on it before capturing. setFocusAreas and isCaptureBusy compare it
     * by identity, not by content.
     */
    protected ArrayList<Camera.Area> pendingFocusArea = null;
    /**
     * Starts false, so the sound setup in startCapture runs only after onCapturingFinish has
     * re-armed it. startCapture clears it again.
     */
    protected boolean shutterSoundPending = false;
    /**
     * When set, restoreFocusAfterCapture redoes the focus, and the touch-shutter branch of
     * onFocusDone and onFocusFailed is blocked. A new focus touch, or the end of a focus, clears
     * it.
     */
    protected boolean focusRedoPending = false;
    /**
     * Set by a touch down in the focus area. With shutter-touch mode on, onFocusDone or
     * onFocusFailed take the picture for it. A focus key press cancels it.
     */
    protected boolean touchShutterPending = false;
    /**
     * Set on the SDK camera key's first down. The key's up starts recording only if that down was
     * seen here.
     */
    protected boolean recordKeyDown = false;
    /**
     * True between a volume key's down and up in zoom mode, so onZoomStart runs once per hold.
     */
    protected boolean volumeZoomActive = false;
    /**
     * Where the last single touch went down, in view coordinates. Both the tap focus and the
     * long-click 3A lock use it.
     */
    protected float[] touchDownPoint = new float[2];
    /**
     * setUiUpdated stores the inverse of its argument. Message 27 clears it both on success and on
     * a failed preview start.
     */
    protected boolean uiUpdateRequested = false;
    protected boolean postViewAvailable = false;
    protected boolean postViewReceived = false;
    protected boolean shutterCalled = false;
    protected boolean captureBarUpdated = false;
    protected boolean picZoomPending = false;
    protected boolean reviewPending = false;
    protected boolean clearFaceOnCapture = false;
    /**
     * Read by isCameraCheckPending.
     */
    protected boolean riskySavingPending = false;
    /**
     * A capture that waits to run (a self-timer or delayed start); null when none waits.
     */
    protected Runnable pendingCapture = null;
    /**
     * Turned with the app orientation, not with the orientation passed to onOrientationChange.
     */
    protected RotationView orientationView = null;

    /**
     * Delay of the capture end after an auto low-light flash, in ms.
     */
    static final long CAPTURE_FINISH_DELAY = 500L;

    /**
     * Set by applyMode. getMode returns it, or NORMAL before the first applyMode.
     */
    private Mode modeOverrideValue = null;

    /**
     * Set by an in-place camera switch. The resumeView(false) that follows checks once whether the
     * zoom control's class still matches optical-zoom support, then clears it.
     */
    private boolean zoomRecreate = false;
    /**
     * Whether the current focus-key hold began with faces on screen. If so, a held key (repeat
     * count above 5) switches to area focus once the face search can be cancelled.
     */
    private boolean focusLockedByRepeat = false;

    /**
     * Builds the still view on the model's menu view and runs onInit at once, so the camera starts
     * opening during construction.
     */
    public CameraStillView(CameraAppController controller,CameraModel model) {
        super(controller, model, model.getMenuView());
        onInit();
    }

    /**
     * Sets up the view in a fixed order. The camera opens asynchronously first and applyMode wires
     * the shutter button; then the bar, its menu, the buttons, the zoom control and the focus view
     * are built. The bar stays disabled here, and prepareForPreview turns its touch on later.
     */
    @Override
	public void onInit()
    {
        long t1=System.currentTimeMillis();
        openCameraAsync(false);
        applyMode(mModel.getMode());
        initBarView();
        // A still-capture intent always gets the camera menu; otherwise the model's menu type is
        // used.
        LeftMenu el1 = mModel.isStillCaptureIntent()?createMenuView(barView, MenuType.MENU_CAMERA):createMenuView(barView, CameraModel.getMenuType());
        barView.attachController(el1);
        barView.setEnabled(false);
        mainLayout= Utility.findMainLayout(activity);
        mainLayout.setOnTouchListener(this);
        shutterAnimationView = (ShutterAnimationView)activity.findViewById(R.id.shutter_effect);
        shutterButton = (OptionButton)activity.findViewById(R.id.btn_shutter);
        recordButton = (OptionButton)activity.findViewById(R.id.btn_record);
        captureKeyRunnable.listener=captureEventListener;
        // With a normal default mode and burst on, pressed follows the fast single/burst switch
        // feature. When pressed is true, captureKeyRunnable fires the click on the press itself,
        // and a 300 ms hold adds a long click.
        if (getDefaultMode() == Mode.NORMAL && mModel.getBurst() != Burst.BURST_OFF )
        {
            captureKeyRunnable.pressed=CameraCustomizeFeature.isEnableFastSwitchBetweenSingleBurstCapture();

        }
        if (shutterButton != null)
        {
            // Shutter presses arrive through this touch listener. onClick returns at once for this
            // button.
            shutterButton.setOnTouchListener(buttonTouchListener);
            shutterButton.setVisibility(View.VISIBLE);
        }
        if (recordButton != null)
        {
            // A tap goes to onClick and from there to startRecordingFromView.
            recordButton.setOnClickListener(this);
            recordButton.setVisibility(View.VISIBLE);
            // the button outlives the video that its tap checked it for
            recordButton.setChecked(false);
        }
        // After a camera switch, resumeView rebuilds this control if its class no longer matches
        // this feature check.
        if (CameraCustomizeFeature.isSupportOpticalZoom())
        {
            zoomControl = new OpticalZoomControl(mController, mModel, barView, cam);
        }
        else
        {
            zoomControl = new ZoomControl(mController, mModel, barView, cam);
        }
        focusView = findFocusView();
        focusView.setVisibility(View.VISIBLE);
        focusView.setClickable(true);
        // Long clicks go to onLongClick for the 3A lock, and this view also receives the focus
        // view's touches.
        focusView.setOnLongClickListener(this);
        focusView.setOnTouchListener(this);
        // The view is the focus animation's callback (CameraBaseView implements AnimationCallback).
        if (CameraCustomizeFeature.isSupportPlayFocusToneAfterFocusAnimationEnd()){
            focusView.setFocusConfig(this);
        }
        // Elapsed setup time in ms; it is only logged.
        long t2=System.currentTimeMillis();
        t2 -= t1;
        Log.v("CameraApp", String.format("still, result=%s",String.valueOf(t2)));
        // A snapshot that onSettingViewChanged compares against, so it acts only when the turbo
        // setting really changes.
        turboShutter = mModel.isTurboShutter();
        // The app may have been started by the camera key with launch-and-capture on. In that case
        // onKeyEvent ignores that key until onCaptureRequest or a pause clears
        // physicalLaunchCapture, and prepareForPreview schedules message 107 for it.
        if ((mModel != null) && (mController != null) && (mModel.isPhysicalLaunchAndCapture())) {
            if (mController.getInstantKeyCode() == KeyEvent.KEYCODE_CAMERA) {
                physicalLaunchCapture = true;
            }
        }
    }
    /**
     * Looks up the focus view, stores it in focusView and also returns it.
     */
    protected FocusView findFocusView()
    {
        focusView = (FocusView)activity.findViewById(R.id.focus_display);
        return focusView;
    }
    public FocusView getFocusControl() {
        return focusView;
    }
    @Override
    protected void initBarView() {
        barView = new CameraBarView(this);
    }
    /**
     * Always turns the content layout to 270 degrees, whatever the device orientation.
     */
    @Override
    public final void resetLayoutOrientation() {
        RotateLayout contentLayout = (RotateLayout)mController.getActivity().findViewById(R.id.layout_content);
        if (contentLayout != null)
        contentLayout.onOrientationChange(270);
    }
    @Override
    public CameraMode getCameraMode()
    {
        return CameraMode.CAM_STILL;
    }
    @Override
	public Mode getMode() {
        return modeOverrideValue != null?modeOverrideValue:Mode.NORMAL;
    }

    /**
     * Tears the view down when leaving it. The frame query stops first, which also detaches the
     * extension listener. The camera is closed when leaving for good, but an activity pause only
     * stops its preview. barView is disposed and set to null after the base teardown.
     */
    @Override
	public void onDispatch(boolean pauseActivity)
    {
        stopCaptureFrameQuery();
        if (shutterButton != null)
        shutterButton.setOnTouchListener(null);
        if (gpsDetail != null) {
            gpsDetail.onDispatch();
            gpsDetail = null;
        }
        if (!pauseActivity)
        closeCamera();
        else
        stopPreview();
        super.onDispatch(pauseActivity);
        if (barView != null) {
            barView.onDispatch(pauseActivity);
            barView = null;
        }
        setVisibility(pauseActivity);
        // The zoom control is disposed on both paths, after the bar.
        zoomControl.onDispatch();
    }
    /**
     * A variant that keeps the camera open on an activity pause and leaves the texture decision to
     * the base. Unlike the one-argument form it releases smart scene, but it stops neither the
     * frame query nor GPS.
     */
    @Override
	public void onDispatch(boolean pauseActivity, boolean releaseTexture)
    {
        if (shutterButton != null)
        shutterButton.setOnTouchListener(null);
        if (!pauseActivity)
        closeCamera();
        super.onDispatch(pauseActivity, releaseTexture);
        if (barView != null) {
            barView.onDispatch(pauseActivity);
            barView = null;
        }
        setVisibility(pauseActivity);
        releaseSmartScene();
        zoomControl.onDispatch();
    }
    /**
     * The base handler sees Back first, and only if it declines is a running self-timer
     * interrupted. interruptSelfTimer returns true whenever a capture runs, so Back is then
     * consumed even without a countdown.
     */
    @Override
	public boolean onBackPressed()
    {
        boolean result= super.onBackPressed();
        if(!result)
        {
            if(isSelfTimerCountingDown())
            result=  interruptSelfTimer();
        }
        return result;
    }

    /**
     * Release runs in this order: sensors, smart scene, focus lock, pending flag. GPS is released
     * only when hiding. The else branch only marks the view paused and does not call the
     * base pause.
     */
    @Override
	protected void onViewPause2(boolean hide, boolean stopCam)
    {
        resumeSensors();
        releaseSmartScene();
        unlockFocus();
        if (mModel != null)
        mModel.setPendingFlag(false);
        // A capture parked for focus and a physical-launch capture are both dropped, so neither
        // fires after a resume.
        prepareCapture = false;
        physicalLaunchCapture = false;
        // resumeView attaches the touch listener again.
        if (shutterButton != null)
        shutterButton.setOnTouchListener(null);
        if (hide)
        super.onViewPause2(hide,stopCam);
        else
        {
            Log.v("CameraApp", "onViewPause "+hide+getClass().getSimpleName().toString()+instanceId);
            if (!hide)
            paused = true;
            if (hide && cam != null && cam.isPreviewing())
            cam.stopPreview();
        }
        // Focus is reset and disabled on both paths. On resume, resumeView sees it disabled and
        // calls updateFocusView, which enables it again.
        if (focusView != null) {
            focusView.resetFocus();
            focusView.hideGrid(true);
            focusView.setEnabled(false);
        }
        // GPS stops only when hiding. A pause that keeps the view also keeps the GPS listener.
        if(hide&& gpsDetail != null){
            gpsDetail.onDispatch();
            gpsDetail = null;
        }
        if (barView != null){
            barView.onClose();
            ((CameraBarView)barView).clearAlert();
        }
        closeFeatureController();
        closeToast();
        onPauseFinished();
    }
    /**
     * Brings the view back after a pause or a mode return. Most of the work runs only when the
     * view is not paused and the window state is before W_PAUSE. So after prepareForSwitch has set
     * W_PAUSE, only the base call and the capture flag resets happen.
     */
    @Override
    public void resumeView(boolean resetZoomControl)
    {
        super.resumeView(resetZoomControl);
        // Cleared before the state check, so a return from video never leaves isStartCaptureReady
        // refusing captures.
        captureStartTime = 0;
        recordingBusy = false;
        if (!paused && windowState.ordinal() < CameraBaseView.WindowState.W_PAUSE.ordinal())
        {
            if (appBridge != null)
            appBridge.getBottomBarView().setVisibility(View.VISIBLE);
            // Reopens only when no camera is held and no open thread runs, so two opens never
            // start together.
            if ((cam == null) && (openCameraThread == null))
            openCameraAsync(false);

            if ((cam!=null)&&(!pausedByActivity)) {
                // If the camera still reports a preview and the preview is not locked, the preview
                // is restarted directly and smart scene is set up again.
                if (cam.isPreviewing() && !previewLocked) {
                    cam.startPreview();
                    if(needSmartSceneDetect())
                    setupSmartScene();
                }
                // A failed open or preview start sends message 2 and ends the resume. On success
                // startPreview is called again; with the preview already running, that call only
                // refreshes the focus layout and the bar's touch state.
                if ((!cam.open()) || (!startPreview())) {
                    Log.e("CameraApp", "CameraStillView::onViewResume, restart preview failed");
                    ControllerMessages.sendEmptyMessage(mController, 2);
                    return;
                }
                else
                startPreview();
            }
            // A zoom reset rebuilds the zoom bar only when the camera has reported zoom ratios,
            // and it un-checks the capture buttons.
            if (resetZoomControl) {
                if (cam != null && cam.getZoomRatios() != null && barView != null) {
                    zoomControl.initialize(mController, mModel, barView, cam);
                    zoomControl.setupZoomBar();
                }
                if (shutterButton != null) {
                    setCaptureButtonsEnabled(false);
                    shutterButton.setEnabled(true);
                }
            } else {
                if ((cam != null) && (!cam.isCapturing()))
                refreshCaptureState();

                // Runs once after an in-place camera switch. A zoom control whose class does not
                // match optical-zoom support is disposed and rebuilt for the current cam.
                if(zoomRecreate) {
                    Log.v("CameraApp", "CameraStillView::onViewResume, create new zoom");

                    if (CameraCustomizeFeature.isSupportOpticalZoom()) {
                        if ((zoomControl != null) && (zoomControl instanceof ZoomControl)) {
                            zoomControl.onDispatch();
                            zoomControl = new OpticalZoomControl(mController, mModel, barView, cam);
                        }
                    } else {
                        if ((zoomControl != null) && (zoomControl instanceof OpticalZoomControl)) {
                            zoomControl.onDispatch();
                            zoomControl = new ZoomControl(mController, mModel, barView, cam);
                        }
                    }
                    zoomRecreate = false;
                }
            }
            // Each resume starts with single capture off.
            mModel.setSingleCapture(false);

            // start() does nothing while active is set, so a key press cut off by the pause would
            // otherwise block the next press.
            if (captureKeyRunnable != null)
            captureKeyRunnable.active=false;
            updateGpsDetail();
            if (focusView != null)
            if (!focusView.isEnabled())
            updateFocusView(false);
            setVisibility(true);
            // Only when no capture runs is message 29 rescheduled 2000 ms out. The earlier one is
            // removed first, so one stays pending, and handleMessage answers it with
            // updateGpsDetail.
            if ((cam == null) || ((cam != null) && (!cam.isCapturing())))
            if (mController != null) {
                ControllerMessages.removeMessages(mController, 29);
                ControllerMessages.sendEmptyMessageDelayed(mController, 29, 2000L);
            }
            if (shutterButton != null)
            {
               shutterButton.setOnTouchListener(buttonTouchListener);
            }
            setCaptureUiVisibility(View.VISIBLE);
            if (barView != null)
            {
                barView.onStatusUpdate(0);
            }
            ((CameraBarView)barView).showModeAlert();
            refreshMenuState();
            if(isCameraCheckPending()&&RiskySavingQueueRunnable.riskyAlertShown)
            closeFeatureController();
            onShutterOpenRequested();
            onViewResume();
            if (CameraCustomizeFeature.isSupportOpticalZoom()) {
                ((OpticalZoomControl)zoomControl).clearPreviewFrameReady(false);
                Log.d("CameraApp", "CameraStillView::onViewResume, set OpticalZoomControl IsPreviewFrameReady false.");
            }
        }
    }
    @Override
    protected final boolean isStillMode()
    {
        return true;
    }
    /**
     * Sets the checked, pressed-looking state of the capture buttons, not their enabled state:
     * true while a capture is starting, false once it ends.
     */
    protected final void setCaptureButtonsEnabled(boolean enabled)
    {
        if (auxButton != null)
        auxButton.setChecked(enabled);
        if (shutterButton != null)
        shutterButton.setChecked(enabled);
        if(barView != null)
        ((CameraBarView)barView).setCaptureButtonsEnabled(enabled);
    }

    /**
     * Prepares to leave for another mode. W_PAUSE is set first so a concurrent resumeView does
     * nothing, and the camera open is awaited so the pause does not race it. The thumbnail follows
     * the model's capture mode: NORMAL saves the image thumbnail, VIDEO_NORMAL the video one, any
     * other mode none.
     */
    @Override
    public final void prepareForSwitch() {
        Log.v("CameraApp", "onChangingCameraMode "+getClass().getSimpleName().toString()+instanceId);
        windowState = CameraBaseView.WindowState.W_PAUSE;
        modeChanging = true;
        if (mModel == null || mController == null)
        return;
        if (thumbnailLoader != null && cam != null)
        {
            switch (mModel.getCaptureMode()) {
                case NORMAL:
                    thumbnailLoader.saveLastThumbnail(ImageStorage.getImageThumbPath());
                    break;
                case VIDEO_NORMAL:
                    thumbnailLoader.saveLastThumbnail(ImageStorage.getVideoThumbPath());
                    break;
                default:
                    break;
            }
        }
        waitForCameraOpen();
        // With a record request pending, the view is hidden but the camera is kept (stopCam
        // false). Otherwise the view pauses normally.
        if (recordingBusy)
        {
            onViewPause2(true, false);
        }
        else
        pauseView(true);
        // The camera gets the model's mode before the next view takes it over.
        if(cam!=null)
        cam.setMode(mModel.getMode());
        setPreviewFrameSync(true);
        if (barView != null)
        {
            barView.closeAllPopups();
        }
        ((CameraBarView)barView).clearAlert();
    }
    /**
     * Releases the bar and GPS and marks the view released. Closing the camera is left to
     * onDispatch.
     */
    @Override
	public void onDestroyView()
    {
        if (barView != null)
        barView.onDestroy();
        if (gpsDetail != null)
        {
            gpsDetail.onDispatch();
            gpsDetail = null;
        }
        released = true;
    }
    /**
     * Starts or reuses the GPS listener when GPS is on in the settings, and stops and drops it
     * when GPS is off. It runs from resume, the GPS setting, the GPS dialog and messages 29 and
     * 33.
     */
    private void updateGpsDetail()
    {
        if (CameraModel.isGpsOn())
        {
            if (gpsDetail == null)
            gpsDetail = new GPSDetail(activity, this);
            gpsDetail.start();
        }
        else if (gpsDetail != null)
        {
            gpsDetail.onDispatch();
            gpsDetail = null;
        }
        if (barView != null)
        {
            barView.onDestroy();
        }
    }
    /**
     * While the view is paused, touches are dropped before the base handler sees them.
     */
    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
    	return paused ? false : super.dispatchTouchEvent(event);
	}
    /**
     * Does nothing while paused. During startup the bar is hidden and closed and focus is hidden.
     * Afterwards both are shown again, but the bar's touch stays off until prepareForPreview, or a
     * startPreview that finds the preview running, turns it on.
     */
    @Override
	protected final void setStartupState(boolean starting) {
        if (isPaused())
            return;
        resetControls();
        int visibility;
        if (starting)
          visibility = View.GONE;
        else
          visibility = View.VISIBLE;
        if (barView != null) {
            barView.setVisibility(visibility);
            if (starting)
                barView.onClose();
            else
                barView.setTouchEnabled(false);
        }
        if (focusView != null) {
            focusView.setVisibility(visibility);
        }
    }
    /**
     * After the base mode change the bar is prepared. The activity-resume work runs only when the
     * view can handle events.
     */
    @Override
    public final  void onModeSet(Mode mode)
    {
        super.onModeSet(mode);
        if(barView!=null){
            barView.onPrepare();
        }
        if (canHandleEvents())
        {
            onActivityResume();
        }
    }
    /**
     * Does nothing when the state already matches. Showing applies the current app orientation
     * before the bar becomes visible; hiding also cancels any focus drawing.
     */
    @Override
	public void setVisibility(boolean show) {
        if (show == visible)
            return;
        super.setVisibility(show);
        if (show) {
            if (barView != null) {
                barView.onOrientationChange(CameraAppController.getAppOrientation());
                barView.setVisibility(View.VISIBLE);
            }
        } else {
            if (barView != null)
            barView.setVisibility(View.INVISIBLE);
            if (focusView != null)
            focusView.cancelFocusView();
        }
    }
    /**
     * Cancels a pending long-press check so a held key cannot capture behind the dialog. It also
     * un-checks the capture buttons and disables the shutter, which onDialogButtonClick enables
     * again.
     */
    @Override
    public final boolean showDialog(int title, int message, int warning, DialogControl.DialogStyle style) {
        if(handler!=null)
        handler.removeCallbacks(this.captureKeyRunnable);
        if (shutterButton != null)
        {
            setCaptureButtonsEnabled(false);
            shutterButton.setEnabled(false);
        }
        if (barView != null)
        barView.setPausedState(false);
        return super.showDialog(title, message, warning, style);
    }
    @Override
    public final void resetControls()
    {
        super.resetControls();
        if (shutterButton != null)
        shutterButton.setEnabled(true);
    }
    @Override
	protected void enableToastOnResume()
    {
        super.enableToastOnResume();
        if (barView != null)
        {
            ((CameraBarView)barView).showModeAlert();
        }
        refreshViews();
    }
    @Override
    protected final void closeToast()
    {
        super.closeToast();
        refreshViews();
    }
    @Override
    protected final void hideInfoViews()
    {
        super.hideInfoViews();
        refreshViews();
    }
    /**
     * Posts the refresh to the UI thread, unless a scene controller exists and has no visible
     * buttons.
     */
    final void refreshViews()
    {
        if ((sceneDetectController == null) || (sceneDetectController.hasVisibleButtons()))
        {
            activity.runOnUiThread(new ViewRefreshRunnable(this));
        }
    }
    @Override
    protected final BaseBarView getMenuBar()
    {
        return barView;
    }
    /**
     * After the base stop, scene detection stops, the screen nail is released, the focus locks are
     * cleared and the focus timer is removed, so no focus state outlives a stopped preview.
     */
    @Override
	protected void stopPreview()
    {
        super.stopPreview();
        if (smartSceneManager != null)
        {
            smartSceneManager.stop();
        }

        releasePreviewTexture();
        unlockFocus();
        focusTimer.remove();
    }
    @Override
    protected boolean startPreview()
    {
        return startPreview(false);
    }

    /**
     * Starts the preview and returns false only when setting it up or starting it fails. A call
     * skipped because the view is paused, a start is under way or the camera is opening returns
     * true. So does a call that finds the preview running, which only refreshes the focus layout
     * and re-enables the bar when no popup or capture is active.
     */
    protected boolean startPreview(boolean initializing)
    {
        boolean isLocked = true;
        if ((!paused) && (!startingPreview) && (!isCameraOpening()))
        {
            startingPreview = true;
            if ((cam != null) && (cam.isPreviewing()))
            {
                startingPreview = false;
                updateFocusViewLayout((Camera.Size) null);
                if ((barView != null) && (!barView.isSettingPopup()) && (!cam.isCapturing()))
                {
                    barView.setPausedState(false);
                    barView.setTouchEnabled(true);
                }
            }
            else
            {
                Log.v("CameraApp", "still, startPreview");
                // isStartCaptureReady refuses captures until this flag is set again.
                previewFrameReady=false;
                if ((cam != null) && (cam.isValid()))
                {
                    // Any focus sweep from the last preview is cancelled before the new preview
                    // starts.
                    if ((focusView != null) && (focusView.isFocusStart()))
                    {
                        Log.v("CameraApp", "still, abort focus");
                        focusView.cancelFocusView();
                    }
                    setVisibility(true);
                    int displayOrientation = getDisplayOrientation();
                    Size sizePicture = mModel.getCurrentSize();
                    // A picture size with width or height 0 counts as not yet initialized, and no
                    // preview is started.
                    if((sizePicture==null) ||(sizePicture.width==0) ||(sizePicture.height==0))
                    {
                        Log.e("CameraApp", "CameraStillView::startPreview(), size not yet initial");
                        startingPreview=false;
                    }
                    else
                    {
                        Log.v("CameraApp", "still, picture size("+sizePicture.width+"x"+sizePicture.height+") degree="+displayOrientation);
                        // The camera chooses the preview size for the picture size. A null result,
                        // from no camera or no match, ends the start with false.
                        Camera.Size sizePreview = getPreviewSize(sizePicture.width, sizePicture.height);
                        if (sizePreview != null)
                        {
                            // The screen nail is rebuilt for the preview size and orientation
                            // before the camera gets its texture. A failure ends the start with
                            // false.
                            if (!resetCameraScreenNail(sizePreview, displayOrientation))
                            {
                                Log.v("CameraApp", "CameraStillView::startPreview(), Error, resetCameraScreenNail");
                                startingPreview = false;
                                return false;
                            }
                            CameraScreenNail csn = (CameraScreenNail)appBridge.getScreenNail(true);
                            // The preview size is set before the texture is attached. A null
                            // texture leaves the camera without a new target.
                            cam.setPreviewSize(sizePreview.width, sizePreview.height);
                            SurfaceTexture st = csn.acquireSurfaceTexture(screenNailListener);
                            if (st != null)
                            cam.setPreviewTexture(st);
                            updateFocusViewLayout(sizePreview);
                        }
                        else if (sizePreview == null)
                        {
                            startingPreview = false;
                            return false;
                        }
                        // The orientation is applied before every preview start.
                        cam.setCameraDisplayOrientation(displayOrientation);
                        if (!cam.startPreview())
                        {
                            Log.e("CameraApp", "CameraStillView::startPreview(), Error, failed to preview");
                            startingPreview=false;
                            isLocked=false;
                        }
                        else
                        {
                            startingPreview=false;
                            // Only CamStill has the extra post-preview preparation.
                            if (cam instanceof CamStill)
                            ((CamStill)cam).postPreparePreview();
                            onPreviewStarted();
                            updateFocusView(false);
                            Log.v("CameraApp", "still, startPreview end");
                            // When the controller's start time is positive, the time from launch
                            // to a running preview is logged.
                            long ut = mController.getStartTime();
                            if (ut > 0L)
                            {
                                ut = System.currentTimeMillis() - ut;
                                Log.v("CameraApp", "opening time consumed=" + ut);
                            }
                        }
                    }

                }
                else
                {
                    Log.v("CameraApp", "still, startPreview parameter invalid");
                    startingPreview = false;
                    isLocked = false;
                }
            }
        }
        return isLocked;
    }
    /**
     * Runs once the preview delivers its first frames. The bar is unlocked for touch here. A
     * pending mode-menu request is opened by a simulated click.
     */
    @Override
    protected void prepareForPreview()
    {
        super.prepareForPreview();
        // Face detection is readied and the pending focus area is reset to continuous focus before
        // the mode's own parameters are applied.
        prepareFocusForPreview();
        // the mode's own settings and frame callbacks for the running preview (the sphere's)
        applyCameraParameters();
        // the scanner asks for frames once the view's own preview callback has had its frames and let go
        onStartScanning();
        if (barView != null)
        {
            barView.setPausedState(false);
            barView.setTouchEnabled(true);
            // A pending mode-menu request is served now, since the bar accepts touch.
            if ((mModel != null) && (mModel.isModeMenuRequested()))
            {
                barView.getModeButtonView().performClick();
            }
        }
        // On the first run with the flash light on, the X-flash state is checked.
        if ((mController != null) && (mController.takeZenFlashFirstTime()) && (mController.isFlashLightOn()))
        checkXFlash();
        // Ends the frame sync that prepareForSwitch or onSwitchCamera turned on.
        setPreviewFrameSync(false);
        // The mode alert is shown only when neither a toast nor a menu covers it.
        if ((!hasActiveToast()) && (barView != null) && (!barView.isMenuShown()))
        {
            ((CameraBarView)barView).showModeAlert();
        }
        refreshMenuState();
        // The shutter animation gets its type and reports its end to onShutterAnimationEnd. The
        // setup time is logged.
        if ((shutterAnimationView != null) && (shutterAnimationView instanceof ShutterAnimationView))
        {
            long millis = System.currentTimeMillis();
            shutterAnimationView.setAnimationType(CameraCustomizeFeature.getShutterAnimationType());
            shutterAnimationView.setAnimationListener(this);
            millis = System.currentTimeMillis() - millis;
            Log.v("CameraApp", "prepareCacheShutterAnimation time =" + millis);
        }
        if(needSmartSceneDetect())
        setupSmartScene();
        // Handles a launch by a physical button. With no key, or with launch-and-capture off, the
        // launch state is cleared. The camera key schedules message 107 after 500 ms, and the SDK
        // camera key starts recording at once.
        if ((mController != null) && (mModel != null) && CameraCustomizeFeature.isSupportPhysicalButtons())
        {
            int instantKeyCode = mController.getInstantKeyCode();
            if ((instantKeyCode == 0) || (!mModel.isPhysicalLaunchAndCapture()))
            {
                mController.clearInstantCameraState();
            }
            else if (instantKeyCode == KeyEvent.KEYCODE_CAMERA)
            {
                ControllerMessages.sendEmptyMessageDelayed(mController, 107, 500L);
            }
            else if (instantKeyCode == Utility.getSdkCameraKeyCode())
            {
                startRecording();
            }
        }
        // The extension listener is attached before the frame status query starts;
        // stopCaptureFrameQuery undoes both.
        if (cam != null)
        {
            cam.setCamExtensionListener(mCamExtensionListener);
            startCaptureFrameQuery();
        }
    }
    /**
     * True only when smart scene detection is supported and at least one of ultra pixel or HDR
     * mode is, the two modes that setupSmartScene's scene indexes map to.
     */
    private static boolean needSmartSceneDetect()
    {
        boolean ret=CameraCustomizeFeature.isSupportSmartSceneDetect()&&
        (CameraCustomizeFeature.isSupportUltraPixelMode()||CameraCustomizeFeature.isSupportHdrMode());
        Log.v("CameraApp", "still, needSmartSceneDetect="+ret);
        return ret;
    }
    /**
     * Focuses on pendingFocusArea, which is continuous focus after preview setup or null after a
     * touch, and then runs the click capture. Clearing physicalLaunchCapture lets the camera key
     * work normally again.
     */
    public void onCaptureRequest()
    {
        handleFocusAreas(pendingFocusArea);
        onCaptureClickFunction();
        physicalLaunchCapture = false;
        if (mController != null) {
            mController.clearInstantCameraState();
        }
    }
    /**
     * Switches to video for a record key. It is ignored while a cling shows, a capture runs or the
     * app serves a still-capture intent. It only logs when no preview frame has arrived yet.
     */
    protected void startRecording()
    {
        if (mController != null)
        {
            mController.clearInstantCameraState();
        }
        if (((mController == null) || (!mController.isClingShowing())) && ((cam == null) || (!cam.isCapturing())) && ((mModel == null) || (!mModel.isStillCaptureIntent())))
        {
            // The capture mode is stored even when the request is then dropped for lack of a
            // preview frame.
            CameraModel.setCaptureMode(mModel.getMode());
            if (!previewFrameReady)
            {
                Log.d("CameraApp", "button_record clicked but preview frame not ready yet.");
            }
            else
            {
                if (recordButton != null)
                {
                    // The button stays checked; the onInit of a new still view un-checks it.
                    recordButton.setChecked(true);
                }
                // Blocks captures and makes prepareForSwitch keep the camera open while switching.
                recordingBusy = true;
                mModel.switchToVideoMode(mModel.getMode());
                ControllerMessages.sendEmptyMessage(mController, 36);
                barView.closeMenus();
            }
        }
    }
    /**
     * Works only with a running preview. The manager and the scene controller are made once and
     * kept until releaseSmartScene, and without the smart scene button nothing is set up.
     * Detection starts only when auto scene is on.
     */
    private void setupSmartScene()
    {
        if ((cam != null) && (cam.isPreviewing()) && (activity != null) && (mModel != null))
        {
            OptionButton button = (OptionButton)activity.findViewById(R.id.option_button_smart_scene);
            if (smartSceneManager == null)
            {
                if (button == null)
                {
                    Log.v("CameraApp", "still, no smart scene icon found, disable functions");
                    return;
                }
                sceneDetectController = new SceneDetectController(activity, button, smartSceneCallback);
                button.setOnClickListener(this);
                smartSceneManager = new SmartSceneManager(cam, mModel);
                // set smart scene listener
                smartSceneManager.setSmartSceneListener(sceneDetectController);

            }
            if ((smartSceneManager != null) && (mModel.isAutoSceneEnabled()))
            {
                smartSceneManager.start();
            }

            // The stored scene choice is kept only if its mode is still active. Index 1 needs
            // ultra pixel support and HI_LIGHT, index 2 needs HDR support and HDR, and any other
            // value passes. For example, index 2 with mode NORMAL clears the exclusive flag and
            // shows nothing, while index -1 passes the check but is never shown.
            int sceneIndex = CameraModel.getSelectedIndex();
            Mode strMode = mModel.getMode();
            boolean sceneValid;
            switch (sceneIndex)
            {
                case 1:
                    sceneValid = CameraCustomizeFeature.isSupportUltraPixelMode() && (strMode == Mode.HI_LIGHT);
                    break;
                case 2:
                    sceneValid = CameraCustomizeFeature.isSupportHdrMode() && (strMode == Mode.HDR);
                    break;
                default:
                    sceneValid = true;
                    break;
            }
            if (!sceneValid)
            {
                CameraModel.setExclusiveFlag(sceneIndex, false);
                sceneIndex = -1;
            }

            // The controller is set to the chosen scene, hidden and shown again, and the button is
            // checked.
            if (sceneIndex >= 0 && sceneDetectController != null)
            {
                sceneDetectController.setSceneMode(sceneIndex);
                sceneDetectController.hide();
                sceneDetectController.showControl();
                button.setChecked(true);
            }
        }
    }
    /**
     * Hides the scene controls. When buttons had been visible, the info views are hidden too.
     */
    private void cancelSmartScene()
    {
        if (sceneDetectController != null)
        {
            sceneDetectController.hide();
            if (sceneDetectController.hasVisibleButtons())
                hideInfoViews();
        }
    }
    /**
     * Shows the scene controls only in smart scene mode (or when there is no model), and only if
     * the bar lets status show.
     */
    private void showSmartScene()
    {
        if((sceneDetectController != null)&&(mModel == null || (mModel != null && mModel.isSmartSceneMode())))
        {
            if (barView.canShowStatus())
            sceneDetectController.showControl();
        }
    }
    /**
     * Disposes the manager before the controller and nulls both, so the next setupSmartScene
     * builds them afresh.
     */
    private void releaseSmartScene()
        {
        if (smartSceneManager != null)
        {
            smartSceneManager.onDispatch();
            smartSceneManager = null;
        }
        if (sceneDetectController != null)
        {
            sceneDetectController.onDispatch();
            sceneDetectController = null;
        }
    }
    /**
     * Undoes every focus and exposure lock. It clears the long-press flag, releases the camera's
     * 3A and EV lock while keeping the model's EV, and turns autofocus back on. It also hides the
     * EV menu, takes the sensor out of busy, clears the lock alert and sets the lock source to
     * NONE. It runs on touch down, focus key, preview stop and pause.
     */
    protected final void unlockFocus()
    {
        lockThreeAOnLongPress = false;
        if (cam != null)
        {
            cam.setToLockThreeAAndEV(false, mModel.getCustomOrder());
        }
        if (focusView != null)
        {
            focusView.setAutoFocusEnabled(true);
            if (focusView.isMenuVisible())
            {
                focusView.hideMenu();
            }
        }
        if (sensorController != null)
        {
            sensorController.setBusy(false, 0L, false);
        }
        clearLockAlert();
        if (mModel != null)
        {
            mModel.setThreeALockSource(ThreeALockSource.NONE);
        }
    }
    /**
     * Takes one picture or starts a burst. If the readiness check fails, the capture callback's
     * onCaptureCancelled is called, even when the capture is only parked for focus. Otherwise the
     * UI is prepared, the GPS location is copied to the model, and message 29 is removed so the
     * GPS refresh does not run during the capture.
     */
    @Override
    protected void startCapture()
    {
        // Recorded only once per resume, so a parked capture rerun from onFocusDone keeps the
        // first time.
        if ((!prepareCapture) && (captureStartTime == 0L))
        {
            captureStartTime = System.currentTimeMillis();
        }
        Log.e("CameraApp", "CameraStillView::startCapture() prepareCapture="+prepareCapture);
        if (!isStartCaptureReady())
        {
            camBaseCallback.onCaptureCancelled();
            return;
        }
        cancelSmartScene();
        prepareCaptureUi();
        if (barView != null)
        {
            barView.setEnabled(false);
            barView.onShown();
        }
        // Cleared only after the check passes, so a capture parked again keeps waiting for focus.
        prepareCapture = false;
        if (gpsDetail != null)
        mModel.setLocation(gpsDetail.getLastLocation());
        if (mController != null)
        ControllerMessages.removeMessages(mController, 29);

        shutterButton.setEnabled(true);
        // The sensor is made highly sensitive during a capture; a tap focus lowers it again.
        sensorController.setSensitivity(SensorSensitive.HIGH_SENSITIVE);
        // Check shutter sound
        if (shutterSoundPending)
        {
            shutterSoundPending = false;
            shutterSoundEnabled = false;
            // The camera's own shutter sound is tried only when the setting asks for it. When it
            // is not enabled, for either reason, the audio shutter volume is set up instead, and
            // onCapturingFinish restores it.
            if (mModel.isPlayShutterSound())
            {
                shutterSoundEnabled = enableShutterSoundForCapture();
            }
            if (!shutterSoundEnabled)
            {
                Log.v("CameraApp", "CameraStillView, enableShutterSound failed, using setupAudioShutterVolume");
                setupAudioShutterSound();
            }
        }
        // A capture that fails to start is finished at once. Error 88 gets a toast, and any other
        // code a dialog.
        if (!this.cam.startCapture())
        {
            onCapturingFinish();
            int errorCode = this.cam.getLastErrorCode(true);
            if (errorCode==88)
            showCaptureErrorToast(errorCode);
            else
            showCaptureErrorDialog(errorCode);
        }
        else
        {
                // The focus view hides while the capture runs; restoreFocusAfterCapture shows it
                // again.
                if (focusView != null)
                {
                    focusView.setVisibility(View.INVISIBLE);
                }
            if (mModel != null)
            {
                // An active lock keeps working, but its alert, and for a screen long click its EV
                // menu, are hidden during the capture.
                ThreeALockSource source = mModel.getThreeALockSource();
                if (source != ThreeALockSource.NONE)
                {
                    if (source == ThreeALockSource.SCREEN_LONGCLICK && focusView != null)
                    {
                        focusView.setMenuVisibility(View.INVISIBLE);
                    }
                    clearLockAlert();
                }
                
            }

            // Burst bookkeeping restarts for each capture before subclasses update the burst UI.
            resetBurstState();
            updateBurstUi();
            CamStill camStill = (CamStill)this.cam;

            if (camStill != null)
            {
                CameraAppController.isUsingXFlash();
            }
            // Cleared for each capture. onCapturingFinish checks the X-flash only if it stayed
            // false.
            camStill.isXFlashChargingAtThisSingleCapture = false;
        }
    }
    /**
     * Checks, in order: camera, preview frame and pause, running preview (restarting it if
     * needed), capture or recording in progress, storage checked, focus running and focus
     * readiness. Any failure returns false. A missing camera or a failed preview restart sends
     * message 2. A running focus sets prepareCapture, so onFocusDone or onFocusFailed retries.
     */
    protected boolean isStartCaptureReady()
    {
        boolean result = false;
        if (cam == null)
        {
            Log.e("CameraApp", "CameraStillView::isStartCaptureReady(), no CamBase found");
            ControllerMessages.sendEmptyMessage(mController, 2);
        }
        else if ((!previewFrameReady)||isPaused())
        {
            Log.e("CameraApp", "CameraStillView::isStartCaptureReady(), preview not ready, capture returned");
            setCaptureButtonsEnabled(false);
            if (barView != null)
            {
                barView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if ((!cam.isPreviewing()) && (!startPreview()))
            {
                Log.e("CameraApp", "CameraStillView::isStartCaptureReady(), resume preview failed");
                ControllerMessages.sendEmptyMessage(mController, 2);
            }
            else if (cam.isCapturing())
            {
                Log.v("CameraApp", "CameraStillView::isStartCaptureReady(), capturing busy");
            }
            else if (recordingBusy)
            {
                Log.v("CameraApp", "CameraStillView::isStartInstanceRecording(), recording busy");
            }
            else if (!mController.isStorageChecked())
            {
                showDialog(2131231267, 2131231223, 2131231223, DialogControl.DialogStyle.ID_OK);
            } else if (isFocusStarted())
            {
                Log.v("CameraApp", "CameraStillView::isStartCaptureReady(), focus busy");
                prepareCapture = true;
            } else
            {
                // Focus is needed only with AF support and no infinity focus. When it is needed,
                // the focus view must be enabled; when it is not, the mode must instead not be
                // recording. The two checks never both apply.
                boolean needFocus = (((!CameraParam.sISPsupport_AF) || (mModel.isInfinityFocus()))) ? false:true;

                if (needFocus)
                {
                    if ((focusView == null) || (!focusView.isEnabled()))
                    {
                        Log.v("CameraApp", "CameraStillView::isStartCaptureReady(), focus not yet prepared");
                        return result;
                    }
                }
                else if (!isModeNotRecording())
                {
                    Log.e("CameraApp", "CameraStillView::isStartCaptureReady(), live effect capture not finished");
                    setCaptureButtonsEnabled(false);
                    if (barView != null)
                    {
                        barView.setPausedState(false);
                        barView.setVisibility(View.VISIBLE);
                    }
                    return result;
                }
                Log.v("CameraApp", "CameraStillView::isStartCaptureReady() true");
                result = true;
            }
        }
        return result;
    }
    /**
     * Runs only when there is an image saver. queueStartTime -1 restarts queue timing.
     * queueToleranceCount -1 lets onQueueNumUpdate ask for drops while the count is below the
     * allowance; for example, an allowance of 2 gives three rounds (counts -1, 0 and 1). The
     * capture URI is reset too.
     */
    private void resetBurstState()
    {
        if (imageSaver != null)
        {
            queueStartTime = -1;
            queueToleranceCount = -1;
            imageSaver.resetBurstInformation();
            mModel.resetCaptureUri();
        }
    }
    /**
     * Sends the burst counter state as message 51: obj is the visible flag, arg1 the images so far
     * and arg2 the burst size. A final hide (0, false) first removes queued 51 messages, so an
     * older show cannot arrive after it.
     */
    protected void sendBurstStatus(int numOfImage, boolean visible)
    {
        if (mController != null)
        {
            if ((numOfImage == 0) && (!visible))
            {
                ControllerMessages.removeMessages(mController, MESSAGE_BURST_SET_VISIBILITY);
            }
            Message message = Utility.obtainMessage(Boolean.valueOf(visible), numOfImage, mModel.getBurstNum(), MESSAGE_BURST_SET_VISIBILITY);
            ControllerMessages.sendMessage(mController, message);
        }
    }
    /**
     * A show closes the zoom bar and the toast. The bar then gets the visible flag and the count
     * out of the total; for example, arg1 3 and arg2 20 while the third of 20 frames is handled.
     */
    protected void handleBurstMessage(Message message)
    {
        if ((message == null) || (barView == null))
        {
            return;
        }
        boolean booleanValue = ((Boolean)message.obj).booleanValue();
        int arg1 = message.arg1;
        int arg2 = message.arg2;

        if (booleanValue)
        {
            closeZoomBar();
            closeToast();
        }
        ((CameraBarView)barView).setSelfTimerMode(booleanValue);
        ((CameraBarView)barView).setPreviewOffset(arg1, arg2);
    }
    /**
     * Only error 88 has a toast. Code 0, other codes and a view that cannot handle events show
     * nothing. The text follows the save target: SAVETO_DEVICE_SDCARD takes sResourceIdB and any
     * other target sResourceIdA. The capture buttons are un-checked and the shutter re-enabled.
     */
    @Override
    protected void showCaptureErrorToast(int error)
    {
        if (error==0) {
            return;
        }
        if (!canHandleEvents()) {
            Log.v("CameraApp", "CameraStillView, showCaptureErrorToast returned");
            return;
        }
        Log.v("CameraApp", "CameraStillView, errorToast=" + error);
        switch (error)
        {

            case 88:
            int messageId;
            if(CameraModel.getSaveTo()==SaveTo.SAVETO_DEVICE_SDCARD)
            {
                Log.d("CameraApp", "CameraStillView, Internal storage is full");
                messageId=CameraAppController.sResourceIdB;

            }
            else
            {
                Log.d("CameraApp", "CameraStillView, MicroSD is full");
                messageId=CameraAppController.sResourceIdA;

            }
            showToastResource(messageId);
            setCaptureButtonsEnabled(false);
            shutterButton.setEnabled(true);
            break;
            default:
            break;

        }
        return;
    }

    /**
     * Maps a capture error code to one of the OK dialogs. Code 0 and a view that cannot handle
     * events show nothing, and any code not listed gets the default dialog. handleMessage passes
     * 86 when its message carries no code.
     */
    protected final void showCaptureErrorDialog(int error)
    {
        if (error==0) {
            return;
        }
        if (!canHandleEvents()) {
            Log.v("CameraApp", "showCaptureErrorDialog returned");
            return;
        }
        Log.v("CameraApp", "errorDialog="+error);
        switch (error)
        {
            case 86:
                showDialog(2131231268, 2131231223, 2131231223, DialogControl.DialogStyle.ID_OK);
                break;
            case 87:
                showDialog(2131231268, 2131231221, 2131231221, DialogControl.DialogStyle.ID_OK);
                break;
            case 88:
                showDialog(2131231268, 2131231254, 2131231254, DialogControl.DialogStyle.ID_OK);
                break;
            case 89:
                showDialog(2131231271, 2131231247, 2131231247, DialogControl.DialogStyle.ID_OK);
                break;
            case 93:
                showDialog(2131231268, 2131231237, 2131231237, DialogControl.DialogStyle.ID_OK);
                break;
            case 94:
                showDialog(2131231268, 2131231254, 2131231254, DialogControl.DialogStyle.ID_OK);
                break;
            case 95:
                showDialog(2131231267, 2131231256, 2131231256, DialogControl.DialogStyle.ID_OK);
                break;
            case 96:
                showDialog(2131231268, 2131231255, 2131231255, DialogControl.DialogStyle.ID_OK);
                break;
            default:
                showDialog(2131231268, 2131231233, 2131231233, DialogControl.DialogStyle.ID_OK);
                break;
        }
        return;
    }
    /**
     * Restores state after a capture, in this order: burst sound, shutter sound re-arm, saver and
     * gyro, burst counter hidden, capture screen nail released, then the UI (only when not
     * paused). Last come the saver queue check, the next queued capture, picture-zoom cleanup and
     * the X-flash check.
     */
    @Override
	protected void onCapturingFinish()
    {
        if (!canHandleEvents())
        {
            Log.e("CameraApp", "still, onCapturingFinish error, no controller found");
            return;
        }
        setCaptureButtonsEnabled(false);
        mController.playSound(getBurstSoundId());
        // Re-arms the sound setup in startCapture. If the camera did not turn on its own sound,
        // the audio shutter volume set up there is restored.
        if (!shutterSoundPending)
        {
            shutterSoundPending = true;
            if (!shutterSoundEnabled)
            resumeAudioShutterSound();
        }
        if (imageSaver != null)
        imageSaver.markBurstReadyToStore();
        if ((cam != null) && (cam.isGyroParamEnabled()))
        cam.updateGyroMovement(false);
        // sendBurstStatus(0, false) also removes any queued burst counter messages.
        sendBurstStatus(0, false);
        CameraScreenNail.releaseCapture();
        if (!isPaused())
        {
            if (barView != null)
            {
                barView.setEnabled(true);
                barView.setPausedState(false);
                barView.onStatusUpdate(0);
                if (menuWasOpen)
                {
                    clearMenuWasOpen();
                }
            }
            restoreFocusAfterCapture();
            // With preview time off the capture UI is shown. With preview time on, it is shown
            // only when the camera's burst info reports ImageCount "1". For example, ImageCount
            // "3" leaves it as startCapture and resetBurstUi set it, and with no burst info it
            // stays unchanged.
            boolean showCaptureUi = mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF;
            if (!showCaptureUi && cam != null)
            {
                Bundle burstInfo = null;
                if (cam instanceof CamStill) {
                    burstInfo = ((CamStill)cam).getBurstPictureInformation();
                }
                if (burstInfo != null) {
                    String imgCount = burstInfo.getString("ImageCount");
                    showCaptureUi = (imgCount != null) && (Integer.parseInt(imgCount) == 1);
                } else {
                    showCaptureUi = mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF;
                }
            }
            if ((showCaptureUi))
            {
                setCaptureUiVisibility(View.VISIBLE);
            }
            refreshBarAfterCapture();
            if (isPreviewing())            				
            	showSmartScene();
        }
        // A risky saver queue is passed to the UI thread for its check.
        if (isRiskyQueue())
        {
            Log.v("CameraApp", "CameraStillView::onCapturingFinish() risky queue");
            activity.runOnUiThread(new RiskySavingQueueRunnable(this, isRiskyQueue()));
        }
        // Lets the listener start a capture that was queued while this one ran.
        if (captureEventListener instanceof CaptureButtonKeyEventRunnable.EventListener2)
        {
            captureEventListener.onNextCapture();
        }
        handlePicZoomError();
        // With flash on, the X-flash is checked unless the camera reported charging during this
        // capture.
        if (mModel.getFlash() != Flash.FLASH_OFF) {
            CamStill camStill = (CamStill)this.cam;
            if ((camStill != null) && (!camStill.isXFlashChargingAtThisSingleCapture)) {
                checkXFlash();
            }
        }
    }
    protected void refreshBarAfterCapture()
    {
        if (barView != null)
        ((CameraBarView)barView).showModeAlert();
    }
    /**
     * Runs at each capture end. A picture-zoom flag still set here is treated as a failed picture
     * zoom, so gallery mode and the thumbnail are restored.
     */
    final void handlePicZoomError()
    {
        if (picZoomProcessing)
        {
            Log.v("CameraApp", "PicZoom, error occurs, reset status");
            picZoomProcessing = false;
            if(barView != null)
            barView.setGalleryMode(false);
            setThumbnailVisible(true);
        }
    }
    /**
     * Shows focus again after a capture and redoes an unfinished focus on the valid areas. For a
     * long-click lock, it brings back the EV menu and the lock alert that startCapture hid.
     */
    protected void restoreFocusAfterCapture() {
        focusView.setVisibility(View.VISIBLE);
        if (focusRedoPending) {
            Log.v("CameraApp", "still, redo unfinished focus");
            if (focusView != null)
                handleFocusAreas(focusView.getValidFocusAreas());
        }
        if (mModel != null && mModel.getThreeALockSource() == ThreeALockSource.SCREEN_LONGCLICK) {
            if (focusView != null) {
                focusView.setMenuVisibility(View.VISIBLE);
            }
            showLockAlert();
        }
    }
    /**
     * On focus success the order of precedence is: a parked capture runs; a disabled focus view
     * stops here; a touch-shutter tap captures once focus is idle; otherwise a long-press request
     * locks 3A and opens the EV menu. focusRedoPending is cleared whenever no focus is in
     * progress, on every path but the disabled one.
     */
    @Override
	protected void onFocusDone()
    {
        focusDoneCount = 0;
        if (prepareCapture) {
                Log.d("CameraApp", "CameraStillView::onFocusDone(), prepare captured");
                startCapture();
            } else if (!focusView.isEnabled()) {
                Log.d("CameraApp", "CameraStillView::onFocusDone(), release");
                return;
            } else if ((mModel.isShutterTouch() && focusView.hasIconPosition() && !focusRedoPending) && touchShutterPending) {
                if (!focusView.isFocusInProgress()) {
                    Log.d("CameraApp", "CameraStillView::onFocusDone(), touch shutter");
                    prepareCapture = true;
                    setCaptureButtonsEnabled(true);
                    mModel.setSingleCapture(true);
                    startCapture();
                    touchShutterPending = false;
                }
            } else {
                if (lockThreeAOnLongPress) {
                    if (cam != null) {
                        cam.setToLockThreeA(lockThreeAOnLongPress);
                        // The EV menu lists sEVRange reversed, so the current EV's index i becomes
                        // position length - i - 1. With 5 values and the model's EV at index 1,
                        // the menu opens at position 3; an EV not found keeps i at 0, which gives
                        // position 4.
                        int size = CameraParam.sEVRange.length;
                        int currEV = 0;
                        for (int i = 0; i < size; i++) {
                            if (mModel.getCustomOrder() == CameraParam.sEVRange[i]) {
                                currEV = i;
                                break;
                            }
                        }
                        focusView.showMenu(activity, CameraParam.sEVRange, CameraParam.sEVRange.length - currEV - 1, this, barView.getZoomRect());
                        showLockAlert();
                        // This source lets restoreFocusAfterCapture bring back the menu and the
                        // alert after a capture.
                        mModel.setThreeALockSource(ThreeALockSource.SCREEN_LONGCLICK);
                    }
                    lockThreeAOnLongPress = false;
                }
            }

            if (!focusView.isFocusInProgress())
                focusRedoPending = false;

    }
    /**
     * Follows the same order as onFocusDone, but a parked capture runs even though focus failed.
     * No lock is applied, since the long-press request is dropped first.
     */
    @Override
	protected void onFocusFailed()
    {
        Log.d("CameraApp", "CameraStillView::onFocus false");
        lockThreeAOnLongPress = false;
        if (prepareCapture)
        {
            Log.d("CameraApp", "CameraStillView::onFocus false, don't try again");
            startCapture();
        }
        else if (!focusView.isEnabled())
        {
            Log.d("CameraApp", "CameraStillView::onFocus, release");
        }
        else
        {
            if ((mModel.isShutterTouch())
            && (focusView.hasIconPosition())
            && (!focusRedoPending)
            && (touchShutterPending)
            && (!focusView.isFocusInProgress()))
            {
                Log.d("CameraApp", "CameraStillView::onFocus, touch shutter");
                prepareCapture = true;
                setCaptureButtonsEnabled(true);
                mModel.setSingleCapture(true);
                startCapture();
                touchShutterPending = false;
            }
            if (!focusView.isFocusInProgress())
            {
                focusRedoPending = false;
            }
        }
    }

    /**
     * Routes keys. The first event of a volume key goes to handleVolumeKey. The focus key goes to
     * handleFocusKey and then also through the chain below. D-pad center makes an immediate click,
     * and the SDK camera key records. Volume keys zoom when set to, and camera keys drive
     * captureKeyRunnable.
     */
    @Override
	protected void onKeyEvent(KeyEvent evt, int keyCode) {
        Log.v("CameraApp", "still, onKeyPress=" + keyCode);
        if (evt.getRepeatCount() == 0)
        {
            handleVolumeKey(keyCode);
        }
        if (keyCode == KeyEvent.KEYCODE_FOCUS) {
            handleFocusKey(evt);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
        {
            if (sensorController != null)
            {
                sensorController.setBusy(false, 0L, false);
            }
            // start() and onUp() run back to back, so the press resolves at once. With pressed
            // false, onUp fires the click; with pressed true, start fires it and onUp reports
            // onCaptureClickUp. The timer posted here then finds done set and reports
            // onCaptureInterrupt.
            captureKeyRunnable.start();
            handler.postDelayed(captureKeyRunnable, 300L);
            keyCaptureFlag = true;
            captureKeyRunnable.onUp();
        }
        else if (keyCode == Utility.getSdkCameraKeyCode())
        {
            if ((mController != null) && (!mController.isClingShowing()))
            {
                // Only first events count, so auto-repeat neither re-arms nor repeats the record
                // request.
                if (evt.getRepeatCount() == 0)
                {
                    switch (evt.getAction())
                    {
                        case KeyEvent.ACTION_DOWN:
                            Log.v("CameraApp", "still, onKeyPress, rec action down");
                            recordKeyDown = true;
                            break;
                        case KeyEvent.ACTION_UP:
                            Log.v("CameraApp", "still, onKeyPress, rec action up");
                            if (recordKeyDown)
                            {
                                startRecording();
                                recordKeyDown = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        else
        {
            // Volume zoom needs the zoom setting and a known input device, and is skipped during a
            // burst capture. Repeated downs keep zooming, while onZoomStart runs only on the
            // first.
            boolean volumeKey = Utility.isVolumeKey(keyCode);
            boolean useVolumeKey = Utility.isKnownInputDevice(evt);
            if ((mModel != null) && (volumeKey) && (mModel.getVolumeKey() == VolumeKey.VOLUMEKEY_ZOOM) && (useVolumeKey))
            {
                if ((cam != null) && (!cam.isBurstCapturing()))
                {

                    switch (evt.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            if (!volumeZoomActive) {
                                onZoomStart();
                                volumeZoomActive = true;
                            }
                            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                zoomIn();
                            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                                zoomOut();
                            }

                            break;
                        case KeyEvent.ACTION_UP:
                            onZoomStop();
                            volumeZoomActive = false;
                            break;
                        default:
                            break;
                    }
                }
            }
            else if (Utility.isCameraKey(keyCode, mController.getActivity()))
            {
                // A camera key that launched the app with launch-and-capture on is ignored until
                // physicalLaunchCapture is cleared.
                if (KeyEvent.KEYCODE_CAMERA == keyCode && mModel.isPhysicalLaunchAndCapture() && physicalLaunchCapture)
                {
                    return;
                }
                else if (!mController.isClingShowing())
                {
                    int actionRecord = evt.getAction();
                    // Repeated downs are ignored while a press is active. The 300 ms timer turns a
                    // hold into a long click, and an up that comes sooner removes the timer, so a
                    // short press gives a click.
                    if ((actionRecord == KeyEvent.ACTION_DOWN) && (!captureKeyRunnable.active))
                    {
                        Log.v("CameraApp", "still, onKeyPress, action down");
                        captureKeyRunnable.start();
                        handler.postDelayed(captureKeyRunnable, 300L);
                    }
                    if (actionRecord == KeyEvent.ACTION_UP)
                    {
                        Log.v("CameraApp", "still, onKeyPress, action up");
                        keyCaptureFlag = true;
                        captureKeyRunnable.onUp();
                        handler.removeCallbacks(captureKeyRunnable);
                    }
                }
            }
        }
    }
    @Override
    public final void resetFocusView()
    {
        updateFocusView(false);
    }
    /**
     * Refreshes focus for the current settings. Without AF support the TAE path takes over;
     * otherwise it runs only while the camera previews. A focus in progress is left alone unless
     * gsensor_lock is true. It applies the camera's focus mode, prepares or resumes the sensors,
     * and disables focus only when infinity focus and pro burst are both on and face detection is
     * not allowed.
     */
    protected void updateFocusView(boolean gsensor_lock) {
        if (!CameraParam.sISPsupport_AF) {
            prepareFocusViewForTAE(gsensor_lock);
            return;
        }
        if (cam != null && cam.isPreviewing()) {
            if (focusView == null) {
                focusView = (FocusView)activity.findViewById(R.id.focus_display);
            } else if (focusView.isFocusStart() && !gsensor_lock)
                return;
            if (focusView != null) {
                // Sensors are prepared only with continuous or smart AF and pro burst off, and
                // only while previewing; otherwise resumeSensors runs.
                if ((mModel.isCafAllowed() || mModel.isSmartAfAllowed()) && !mModel.isProBurstEnabled()) {
                    if (isPreviewing()) {
                        prepareSensors();
                    } else {
                        Log.v("CameraApp", "still, prepareSensorManager wait for preview ");
                    }
                } else {
                    resumeSensors();
                }
                cam.setFocusMode(mModel.getFocusMode());
                focusView.cancelFocusView();
                FocusMode focusMode = mModel.getFocusMode();
                CameraModel.isPreviewCaptureEnabled();
                focusView.setFocusMode(focusMode, mModel.isPadLandscape());
                focusView.setEnabled((!mModel.isInfinityFocus() || !mModel.isProBurstEnabled()) && CameraParam.sISPsupport_AF
                        || mModel.isFaceDetectionAllowed());
                focusView.setDrawEnabled(isDrawAllowed());

                focusView.setVisibility(View.VISIBLE);
                focusView.setAfDisabled(mModel.isProBurstEnabled());
                if (mModel.isCafAllowed())
                focusView.startFakeCenterFocus();
            }
        }
    }
    /**
     * Readies face detection on a CamStill and resets pendingFocusArea to the continuous-focus
     * area. handleFocusAreas recognizes that area by identity and turns face detection back on.
     */
    protected void prepareFocusForPreview()
    {
        Log.v("CameraApp", "prepareFocusForPreview");
        if ((cam != null) && (cam instanceof CamStill))
        ((CamStill)cam).prepareFaceDetectionForPreview();
        pendingFocusArea=CamBase.sCAFArea;
    }
    /**
     * A running burst capture counts as busy, and a capture parked for focus does not. Otherwise
     * the base answer holds, except that a checked shutter with no pending focus area (after a
     * touch) is not busy.
     */
    @Override
	public boolean isCaptureBusy()
    {
        
        boolean result=false;
        if ((cam != null)&&(cam.isCapturing())&&(mModel != null)&&(mModel.getBurst() != Burst.BURST_OFF))
        result=true;
        else
        {
            if(!prepareCapture)
            {
                result= super.isCaptureBusy();
                if (((result) && (shutterButton != null)) && (shutterButton.isChecked()) && (pendingFocusArea == null))
                result=false;
            }
        }
        return result;
    }
    @Override
	protected final boolean handleTouch(MotionEvent event)
    {
        return handleFocusTouch(event, false);
    }
    /**
     * Turns touches in the focus area into tap focus. Every call nulls pendingFocusArea, even for
     * a rejected touch. A touch in the area cancels smart scene in shutter-touch mode, and turns
     * face detection off with its faces cleared.
     */
    @Override
	protected final boolean handleFocusTouch(MotionEvent event, boolean from_key)
    {
        boolean result=false;
        pendingFocusArea = null;
        if ((focusView == null) || (!focusView.isEnabled()))
        {
            return false;
        }
        if (!isTouchInFocus(new float[] {event.getX(), event.getY()}))
        {
            return result;
        }
        focusRedoPending = false;

        if (mModel.isShutterTouch())
        {
            cancelSmartScene();
        }

        if (mModel.isFaceDetectionAllowed())
        {
            ((CamStill)cam).disableFaceDetection();
            focusView.clearFace();

        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A down only records the time and place and releases any lock. It returns false, so
            // the focus view's long click can still fire.
            case MotionEvent.ACTION_DOWN:
                touchShutterPending = true;
                // a new touch focus: the last focus's reset (123) would clear it before it is done
                ControllerMessages.removeMessages(mController, 123);
                clearLockAlert();
                unlockFocus();
                touchDownTime = System.currentTimeMillis();
                touchDownPoint[0] = event.getX();
                touchDownPoint[1] = event.getY();
                singleTouch = true;
                return false;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A second pointer makes the gesture a pinch, so the tap is cancelled and the
                // locks are released.
                if (event.getPointerCount() >= 2)
                {
                    touchDownTime = 0L;
                    unlockFocus();
                    singleTouch = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                long duration = System.currentTimeMillis();
                Log.d("CameraApp", "still, toFocusing, touch action=up, mIsSingleTouch=" + singleTouch + ", time(downToUp)=" + (duration - touchDownTime));
                // A tap is one pointer going up within 500 ms of its down: a down at t and an up
                // at t+320 focuses, an up at t+600 does not. A running focus is aborted first, and
                // a focus request that succeeds lowers the sensor sensitivity.
                if ((singleTouch) && (duration - touchDownTime < 500L)) {
                    if (focusView.isFocusStart()) {
                        focusView.cancelFocus(true);
                        abortFocus();
                        unlockFocus();
                    }
                    ArrayList<Camera.Area> touchPoint = focusView.getTouchAreas(touchDownPoint, true);
                    if (touchPoint != null) {
                        if (setFocusAreas(touchPoint, from_key)) {
                            sensorController.setSensitivity(SensorSensitive.LOW_SENSITIVE);
                        }
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
    /**
     * Focuses on the given areas. For null or the continuous-focus area, face detection is turned
     * back on afterwards.
     */
    @Override
    protected boolean handleFocusAreas(ArrayList<Camera.Area> areas)
    {
        boolean result=  setFocusAreas(areas, false);
        if(areas==null || areas == CamBase.sCAFArea)
        {
            if((cam != null) && (mModel.isFaceDetectionAllowed()))
            ((CamStill)cam).enableFaceDetection(null);

        }
        return result;
    }
    /**
     * Refuses while focus runs or a capture or burst is under way. A null or pending area
     * un-checks the capture buttons and drops a parked capture. The lock alert is cleared, and an
     * open EV menu is closed with the model's EV put back on the camera.
     */
    @Override
	protected final boolean setFocusAreas(ArrayList<Camera.Area> areas, boolean from_key)
    {
        boolean result=false;
        if (isFocusStarted()||(cam!=null && (cam.isCapturing()||cam.isBurstCapturing())))
        {
            return result;
        }
        if ((areas == null) || (areas == pendingFocusArea))
        {
            setCaptureButtonsEnabled(false);
            prepareCapture = false;
        }
        clearLockAlert();
        if ((focusView != null) && (focusView.isMenuVisible()))
        {
            focusView.hideMenu();
            cam.setEV(mModel.getCustomOrder());
        }
        return  super.setFocusAreas(areas, from_key);
    }


    /**
     * Returns true whenever a capture is running, so callers treat the press as used even without
     * a countdown. During a countdown it un-checks the buttons, clears keyCaptureFlag and sends
     * message 55; handleMessage answers that by ending the capture and restarting the preview.
     */
    protected boolean interruptSelfTimer()
    {
        boolean result=false;
        if(cam.isCapturing())
        {
            result=true;
            if(isSelfTimerCountingDown())
            {
                Log.v("CameraApp", "checkInterruptSelfTimerCountDown true");
                setCaptureButtonsEnabled(true);
                keyCaptureFlag=false;
                ControllerMessages.sendEmptyMessage(mController, 55);
            }
            else
            Log.v("CameraApp", "checkInterruptSelfTimerCountDown false");
        }
        return result;
    }
    /**
     * Plays the closing shutter only when smart capture is ready. With the flash light on, the
     * waiting animation follows.
     */
    protected final void showShutterCloseAnimation()
    {
        if(isSmartCaptureReady())
        {
            Log.v("CameraApp", "still, showShutterCloseAnimation");
            shutterAnimationView.playCloseShutterAnimation();
            if(mController.isFlashLightOn())
            showShutterZennyAnimation();

        }
    }
    /**
     * Called at the end of resumeView.
     */
    protected void onShutterOpenRequested()
    {
        playShutterOpenAnimation();
    }
    /**
     * Opens the shutter and stops any waiting animation.
     */
    protected final void playShutterOpenAnimation()
    {
        if (shutterAnimationView != null)
        {
            Log.v("CameraApp", "still, showShutterOpenAnimation");
            shutterAnimationView.playOpenShutterAnimation();
            shutterAnimationView.stopWaitingAnimation();
        }
    }
    /**
     * Posts an orientation update to the UI thread and plays the waiting animation.
     */
    protected final void showShutterZennyAnimation()
    {
        if (shutterAnimationView != null)
        {
            Log.v("CameraApp", "still, showShutterZennyAnimation");
            activity.runOnUiThread(new OrientationRunnable(this));
            shutterAnimationView.playWaitingAnimation();
        }
    }
    @Override
    public void onShutterAnimationEnd()
    {
    }
    /**
     * Picks the burst sound by precedence: slow motion gives 7, turbo 9, pro mode follows the
     * shutter speed, a burst that is not fast gives 5, and a fast burst or a missing model gives
     * 4.
     */
    protected int getBurstSoundId()
    {
        int soundId = 4;
        if (mModel == null)
        {
            Log.d("CameraApp", "still, getBurstCameraSoundId; mModel is null, return BURST_FAST.");
        }
        else
        {
            if (mModel.isSlowMotionEffect())
            soundId = 7;
            else if (mModel.isTurboShutter())
            soundId = 9;
            else if (CameraModel.isProMode(mModel.getMode()))
            soundId = getShutterSpeedSoundId();
            else if (!mModel.isFastBurst())
            soundId = 5;
        }
        return soundId;
    }
    /**
     * Maps the pro value read from getProColorTemperature to a sound id. A value ending in "s"
     * gives 0; a number 1–2 gives 0 and 3–4 gives 5. Anything else gives 4, including 0, larger
     * numbers, null and unparseable text. For example, "2s" gives 0, "3" gives 5 and "8" gives 4.
     */
    private int getShutterSpeedSoundId() {
        int soundId = 4;

        String shutterSpeedValue = mModel.getProColorTemperature();

        if (shutterSpeedValue != null) {
            if (shutterSpeedValue.endsWith("s"))
                return 0;

            int shutterSpeed = 0;

            try {
                shutterSpeed = Integer.parseInt(shutterSpeedValue);
            } catch (NumberFormatException e) {
                Log.d("CameraApp", "still, parst ShutterSpeed failed " + shutterSpeedValue);
                shutterSpeed = 0;
            }

            if (shutterSpeed > 0 && shutterSpeed <= 2) {
                return 0;
            } else if (shutterSpeed > 2 && shutterSpeed <= 4) {
                return 5;
            }
        }

        return soundId;
    }
    protected CamBase.CamPictureCallback getPictureCallback()
    {
        return mCamPictureCallback;
    }
    protected final CamBase.Callback getCaptureCallback()
    {
        return camBaseCallback;
    }
    @Override
    protected Camera.Size getPreviewSize(int width, int height)
    {
        // No camera means no preview size, and startPreview then fails.
        return cam==null?null:cam.getPreviewSize(width, height);
    }
    /**
     * After the base resolution change, the focus layout is rebuilt for the new preview and focus
     * is refreshed.
     */
    @Override
	protected void changeResolution()
    {
        super.changeResolution();
        updateFocusViewLayout((Camera.Size) null);
        updateFocusView(false);
    }
    public final CaptureButtonKeyEventRunnable getCaptureKeyRunnable()
    {
        return captureKeyRunnable;
    }
    /**
     * Click capture. It is refused when paused, without a valid previewing camera, when a capture
     * already runs (interruptSelfTimer) or during a picture zoom. Otherwise it closes popups,
     * pauses the bar, checks the buttons, sets keyCaptureFlag only for GIF mode and asks for a
     * single capture.
     */
    public void onCaptureClickFunction() {
        PerfTimer.markCaptureClick();
        if ((isPaused()) || (cam == null) || (!cam.isValid()) ||
                (!cam.isPreviewing())) {
            Log.w("CameraApp", "still, onCaptureClickFunction capture disable, wrong state.");
        } else if (!interruptSelfTimer()) {
            if (!picZoomProcessing) {
                if (!menuWasOpen) {
                    menuWasOpen = barView.isMenuShown();
                }
                closePopups(CameraBaseView.ClosePopupRequester.CAPTURE);
                barView.setPausedState(true);
                setCaptureButtonsEnabled(true);
                keyCaptureFlag = (mModel.getMode() == Mode.GIF);
                // In normal default mode with burst on and the fast switch feature, the model is
                // told that this click switches to fast burst.
                boolean switchFastBurst = ((getDefaultMode() == Mode.NORMAL) && (mModel.getBurst() != Burst.BURST_OFF) && (CameraCustomizeFeature.isEnableFastSwitchBetweenSingleBurstCapture()));
                if (switchFastBurst) {
                    mModel.setFastBurstSwitch(true);
                }
                mModel.setSingleCapture(true);
                startCapture();
            } else {
                Log.w("CameraApp", "still, onCaptureClickFunction capture disable, mIsPicZoomProcessing is true.");
            }
        }
    }
    /**
     * Long-press capture with the same checks as a click. Single capture is asked for only with
     * the turbo burst option, and a set burst hides the capture UI first.
     */
    protected void onCaptureLongClickFunction() {
        if ((isPaused()) || (cam == null) || (!cam.isValid()) ||
                (!cam.isPreviewing())) {
            Log.w("CameraApp", "still, onCaptureLongClickFunction capture disable, wrong state.");
        } else if (!interruptSelfTimer()) {
            if (!picZoomProcessing) {
                closePopups(CameraBaseView.ClosePopupRequester.CAPTURE);
                barView.setPausedState(true);
                setCaptureButtonsEnabled(true);
                // A long press asks for single captures only for the turbo burst option.
                if (isBurstTurboOption())
                    mModel.setSingleCapture(true);
                else {
                    mModel.setSingleCapture(false);
                }
                resetBurstUi();
                startCapture();
            } else {
                Log.w("CameraApp", "still, onCaptureLongClickFunction capture disable, mIsPicZoomProcessing is true.");
            }
        }
    }
    /**
     * With burst on, keyCaptureFlag is cleared so the frames take the burst path, and the bar and
     * focus hide.
     */
    protected void resetBurstUi()
    {
        if (mModel.getBurst() != Burst.BURST_OFF)
        {
            keyCaptureFlag = false;
            setCaptureUiVisibility(View.INVISIBLE);
        }
    }
    /**
     * VISIBLE goes through updateFocusView, which shows focus only while previewing; other values
     * are applied directly.
     */
    protected final void setCaptureUiVisibility(int visibility)
    {
        if (barView != null)
        barView.setVisibility(visibility);
        if (focusView != null)
        {
            if (visibility == View.VISIBLE)
            {
                updateFocusView(false);
            }
            else
            {
                focusView.setVisibility(visibility);
            }
        }
    }
    /**
     * Posts the focus reset to the UI thread; handleBurstCallback calls it.
     */
    protected void resetFocusAfterCapture()
    {
        if (activity != null)
        activity.runOnUiThread(new FocusResetRunnable(this));
    }
    /**
     * True for HDR, NIGHT and SUPER_RESOLUTION. Other modes keep the preview only with the
     * optimizer on, preview time not off, picture zoom on, or preview capture enabled with flip
     * disabled.
     */
    protected final boolean shouldKeepPreview()
    {
        boolean result=true;
        switch (mModel.getMode())
        {
            case HDR:
            case NIGHT:
            case SUPER_RESOLUTION:
            break;
            default:
                if (!((mModel.isOptimizerActive())||(mModel.getPreviewTime() != PreviewTime.PREVIEW_OFF)||(mModel.isPicZoomActive())||((CameraModel.isPreviewCaptureEnabled()&& mModel.isFlipDisabled()))))
                    result = false;

                break;

            }
        return result;
    }
    /**
     * Handles one frame of a capture, with cnt counting from 1. Each frame is saved as a single
     * image, added to the burst or dropped. The result is false for a destroyed instance or a
     * dropped later frame of a one-photo burst, and true otherwise.
     */
    protected boolean handleBurstCallback(byte[] jpegData, int[] rgbData, CamBase bursted, int cnt, boolean allBurstFinished)
    {
        boolean result;
        // true when this picture needs no further burst handling
        boolean drop;
        // Treated as destroyed only when model, controller and camera are all null.
        if((mModel==null)&&(mController==null)&&(cam==null))
        {
            DebugLog.logError("CameraApp", "handleBurstPictureCallback; This instance:%s had been destroyed, return directly.", this);
            result=false;
        }
        else
        {
            // The single path takes a lone frame (cnt 1 with all finished) always, or any frame
            // while keyCaptureFlag is set, unless picture zoom is on.
            if(shouldSaveCapture(cnt, allBurstFinished))
            {
                // First frame on the single path: saved on its own and sound 0 (shutter) is
                // played. An orientation override is passed only for RGB data. JPEG frames get
                // -1.
                if (cnt == 1)
                {
                    mController.playSound(0);
                    Camera.Size size=cam.getActivePictureSize();
                    int ori = rgbData != null ? CameraAppController.getOrientationOverride() : -1;
                    Size size2=Utility.makeSize(size.width, size.height, CameraAppController.isLandscapeUi());
                    saveSingleImage(jpegData, rgbData, ori, size2.width, size2.height);
                    resetFocusAfterCapture();
                    result=true;
                    drop=true;
                }
                else if (imageSaver.getBurstInformation() == null)
                {
                    Log.v("CameraApp", "burst one photo only, drop second photo here");
                    result=false;
                    drop=true;
                }
                else
                {
                    result=true;
                    drop=false;
                }
            }
            else
            {
                // The burst path, taken when keyCaptureFlag is clear or picture zoom is on: the
                // burst sound is chosen on the first frame.
                if (cnt == 1)
                {
                    // needSoundReset is decided on the first burst frame and kept for the rest of
                    // the burst. A shutter-speed sound id of 0 therefore plays sound 0 on every later
                    // frame.
                    needSoundReset = false;
                    if (CameraModel.isProMode(mModel.getMode()))
                    {
                        int soundId = getShutterSpeedSoundId();
                        if (soundId == 0)
                        {
                            needSoundReset = true;
                        }
                        else
                        {
                            mController.playSound(soundId);
                        }
                    }
                    else if (mModel.isPicZoomActive())
                    mController.playSound(0);
                    else {mController.playSound(getBurstSoundId());}
                }
                
                if(needSoundReset)
                {
                    mController.playSound(0);

                }
                result=true;
                drop=false;
            }
            // For kept frames, the first non-zoom frame sets up the burst folder and info; then
            // each frame goes either to picture zoom or to the saver.
            if(!drop)
            {
                if ((cnt == 1) && (!mModel.isPicZoomActive()))
                {
                    prepareBurstInfo(cnt);
                    if (barView != null)
                    barView.setGalleryMode(mModel.isEffectActive());
                }
                if (mModel.isPicZoomActive())
                {
                    Camera.Size size = cam.getActivePictureSize();
                    zoomControl.addPicZoomData(jpegData, size.width, size.height, CameraCustomizeFeature.getRawWHAlignment(), CameraCustomizeFeature.getRawImgFmt());
                }
                else
                saveBurstImage(jpegData, rgbData, cnt);
            }
            // Progress shows only for multi-frame, non-zoom captures.
            if ((!mModel.isSingleCapture())&&(!mModel.isPicZoomActive()))
            sendBurstStatus(cnt, true);

            // On the last kept frame, message 3 carries the burst info after 100 ms, and with
            // preview time off the saver may store at once. Otherwise a single-path frame sends
            // message 39 with the camera and count, which ends the capture. A lone single shot
            // takes this second branch, since its frame was marked dropped.
            if (allBurstFinished&&!drop)
            {
                Message message = Utility.obtainMessage(imageSaver.getBurstInformation(), 0, 0, 3);
                if (mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF && imageSaver != null)
                {
                    imageSaver.markBurstReadyToStore();
                }
                ControllerMessages.sendMessageDelayed(mController, message, 100L);
                resetFocusAfterCapture();
            }
            else if(shouldSaveCapture(cnt, allBurstFinished))
            {
                Message message = Utility.obtainMessage(bursted, cnt, 0, 39);
                ControllerMessages.sendMessage(mController, message);
            }
        }
        return result;
    }
    protected boolean shouldSaveBurst(int cnt)
    {
        return shouldSaveCapture(cnt, false);

    }
    /**
     * Picture zoom saves nothing here. A frame that is both first and last is always single;
     * otherwise keyCaptureFlag decides.
     */
    protected boolean shouldSaveCapture(int cnt, boolean allFinished) {
        boolean result = true;
        if (mModel.isPicZoomActive()) {
            result = false;
        }
        else if (cnt == 1 && allFinished) {
            result = true;
        } else {
            result = keyCaptureFlag;
        }

        return result;

    }
    protected String buildImagePath(String burstFolder, int cnt)
    {
        return Utility.buildPathOrName(activity, burstFolder, mModel, System.currentTimeMillis(), cnt);
    }
    /**
     * Fills the camera's burst bundle with the mime type, a folder made for now, the image path
     * prefix and whether the viewer is on. The model keeps a hash of the lowercased folder path as
     * its burst folder, which single saves and picture-zoom saves set back to null. Returns false
     * when the camera has no bundle.
     */
    protected final boolean prepareBurstInfo(int count)
    {
        boolean result=false;
        Bundle bundle;
        if (cam != null)
        {
            bundle=((CamStill)cam).getBurstPictureInformation();
        }
        else
        bundle = null;
        if (bundle == null)
        {
            Log.e("CameraApp", "error getting burst picture information, saving failed");
        }
        else
        {
            String burstfolder = Utility.ensureFolderPath(activity, mModel, System.currentTimeMillis());
            String imageFolder= buildImagePath(burstfolder, count);
            bundle.putString("mime_type", mModel.getMimeTypeForMode());
            bundle.putString("BurstFolder", burstfolder);
            bundle.putString("ImagePrefixPath", imageFolder);
            bundle.putBoolean("viewerEnabled", mModel.getPreviewTime() != PreviewTime.PREVIEW_OFF);

            imageSaver.setBurstInformation(bundle);
            burstfolder =String.valueOf(burstfolder.toLowerCase().hashCode());
            if (mModel != null)
            CameraModel.setBurstFolder(burstfolder);
            result=true;
        }
        return result;
    }
    /**
     * Needs a saver, a thumbnail loader, some data and cnt ≥ 0. Slow-motion frames are stored as
     * RGB, with the size turned to the UI orientation. Other frames are stored as JPEG and, in a
     * non-effect, non-single burst, also go to the gallery icon with the bundle's orientation.
     */
    protected final void saveBurstImage(byte[] data, int[] image, int cnt)
    {
        if ((imageSaver == null) || (thumbnailLoader == null) || ((data == null) && (image == null)) || (cnt < 0))
        {
            Log.v("CameraApp", "still, saveBurstImage error");
        } else {
            if (mModel.isSlowMotionEffect()) {
                Camera.Size size=cam.getActivePictureSize();
                Size size2=Utility.makeSize(size.width, size.height, CameraAppController.isLandscapeUi());
                imageSaver.addBurstImageData(image, cnt, size2.width, size2.height);
            } else {
                imageSaver.addBurstImage(data, cnt);
                Bundle bundle = imageSaver.getBurstInformation();
                if ((!mModel.isEffectActive()) && (bundle != null) && (!mModel.isSingleCapture()))
                {
                    galleryIcon.enqueueBytes(data, bundle.getInt("orientation"), false);
                }
            }
        }
    }
    /**
     * Queues one image for saving. JPEG data takes precedence, and RGB is used only when JPEG is
     * null. The file is the built name plus .jpg in the camera directory. The gallery icon is fed
     * only when the preview is not locked, and the burst folder is cleared.
     */
    protected void saveSingleImage(byte[] jpegData, int[] image, int orientationOverride, int src_width, int src_height)
    {
        if (mModel == null || imageSaver == null || thumbnailLoader == null || thumbnailLoader == null || ((jpegData == null) && (image == null)))
        {
            Log.v("CameraApp", "still, saveSingleImage error2");
            return;
        }

        Location location = mModel.getLocation();
        String dateTaken = Utility.buildFileName(activity, mModel, System.currentTimeMillis());
        String imageFileName = String.format("%s/%s%s", ImageStorage.cameraDirPath, dateTaken, ".jpg");
        if (jpegData != null)
        {
            // For frames from handleBurstCallback, orientationOverride is -1 for JPEG and the
            // app's override for RGB.
            imageSaver.queueOrientedImage(jpegData, imageFileName, mModel.getMimeTypeForMode(), location, orientationOverride);
        }
        else
            if (image != null)
            {
                imageSaver.queueImageSync(image, imageFileName, src_width, src_height, location, orientationOverride);
            }
        if (thumbnailLoader != null)
        {
            thumbnailLoader.requestUpdate();
        }        
        
        if (!previewLocked)
        {
        	int thumbOrientation = CameraAppController.getOrientationOverride();
            if (thumbnailLoader != null)
            {
                if (image != null)
                {
                    galleryIcon.enqueuePixels(image, src_width, src_height, thumbOrientation);
                }
                else
                {
                    boolean flipped = mModel.isFlipDisabled();

                    // The thumbnail uses the current orientation override and the model's flip
                    // setting.
                    galleryIcon.enqueueBytes(jpegData, thumbOrientation, flipped);
                }
            }
        }
        if (mModel != null)
        {
            CameraModel.setBurstFolder(null);
        }
    }
    protected void onBurstProgress(int numOfImage)
    {

    }
    /**
     * The location is stored even during a capture. The UI update is skipped while capturing or
     * without a bar or activity, and otherwise runs on the UI thread.
     */
    @Override
    public final void onStatusChanged(GPSDetail.GPSStatus status, Location location)
    {
        if (mModel != null)
        {
            mModel.setLocation(location);
        }
        if (((cam != null) && (cam.isCapturing())) || (barView == null) || (activity == null))
        {
            return;
        }
        activity.runOnUiThread(new GpsStatusRunnable(this, status));
    }
    @Override
    public final void onLocationLost()
    {
        if (!paused)
        Log.v("CameraApp", "still, onGPSDisconnectWarning");
    }
    @Override
    public final void onGpsEnabledChanged(boolean enabled)
    {
        if ((paused)||(!canHandleEvents()))
        {
            return;
        }
        Log.v("CameraApp", "still, GPSsettingStatus=" + enabled);
    }
    /**
     * Shows the GPS dialog and closes the setting popup. While a cling shows, it retries through
     * message 33 in 5000 ms, replacing any earlier one.
     */
    @Override
    public final void onLocationFound()
    {
        Log.v("CameraApp", "still, GPSsettingFailed");
        if (!mController.isClingShowing())
        {
            showDialog(2131231269, 2131231242, 2131231242, DialogControl.DialogStyle.ID_OKCANCEL);
            if (barView != null)
            {
                barView.hideSettingPopup(true);
            }
        }
        else
        {
            ControllerMessages.removeMessages(mController, 33);
            ControllerMessages.sendEmptyMessageDelayed(mController, 33, 5000L);
        }
    }
    @Override
    protected final Runnable createOpenCameraRunnable()
    {
        return openCameraRunnable;
    }
    /**
     * Skipped while a cling shows. Afterwards the mode alert is hidden if a toast or menu is up,
     * and shown otherwise.
     */
    @Override
	protected void showBatteryIndicator()
    {
        if (!mController.isClingShowing())
        {
            super.showBatteryIndicator();
            if (barView != null)
            {
                if ((mActiveToast != null) || (barView.isMenuShown()))
                {
                    ((CameraBarView)barView).dismissModeAlert();
                }
                else
                {
                    ((CameraBarView)barView).showModeAlert();
                }
            }
        }
    }
    /**
     * The mode alert shows only when no menu is up.
     */
    @Override
	protected void enableToastOnStart()
    {
        super.enableToastOnStart();
        if (barView != null)
        {
            if (!barView.isMenuShown())
            {
                ((CameraBarView)barView).showModeAlert();
            }
            else
            {
                ((CameraBarView)barView).dismissModeAlert();
            }
        }
    }
    /**
     * A toast replaces the mode alert.
     */
    @Override
	protected final void showToast(String text)
    {
        super.showToast(text);
        if (barView != null)
        {
            ((CameraBarView)barView).dismissModeAlert();
        }
    }
    @Override
	protected final void showToastResource(int resourceId)
    {
        super.showToastResource(resourceId);
        if (barView != null)
        {
            ((CameraBarView)barView).dismissModeAlert();
        }
    }
    /**
     * A control shown over the preview hides the mode alert and the scene controls, and the
     * self-timer panel also starts the bar's capture state. A control hidden again restores the
     * alert, bar and scene controls, unless the view is paused or cannot handle events.
     */
    @Override
	public void onViewVisibilityChanged(boolean visible, View control)
    {
        super.onViewVisibilityChanged(visible, control);
        if (barView != null) {

            if (visible)
            {
                ((CameraBarView)barView).dismissModeAlert();

                if ((control != null) && (control.getId() == R.id.self_timer_panel) && (barView != null))
                {
                    barView.onCaptureStart();
                }
                cancelSmartScene();
            }
            else
            {
                if ((isPaused())||(!canHandleEvents()))
                {
                    return;
                }
                if (!hasActiveToast())
                {
                    ((CameraBarView)barView).showModeAlert();
                }
                if (barView != null) {
                    barView.onPreviewReady();
                }
                showSmartScene();
            }
        }
    }
    /**
     * Acts on ids used by this class's showDialog calls. 2131231223 (storage check, error 86)
     * un-checks capture, 2131231242 (onLocationFound) opens location settings, and 2131231541
     * (message 58) opens settings when no provider is on, or else turns GPS on. Cancel on either
     * GPS dialog turns GPS off. For every button the shutter is enabled and the bar shown.
     */
    @Override
    public void onDialogButtonClick(DialogControl dialog, int titleId, DialogControl.DialogButton button)
    {
        switch (button)
        {
            case BTN_OK:
            case BTN_YES:
                if (titleId == 2131231223)
                {
                    setCaptureButtonsEnabled(false);
                    if (barView != null)
                    {
                        barView.setPausedState(false);
                    }
                }
                if (titleId == 2131231242)
                {
                    if (barView != null)
                    {
                        barView.dismissSettingPopup();
                    }
                    mController.openLocationSettings();
                }
                if (titleId == 2131231541)
                {
                    if (!GPSDetail.isAnyProviderEnabled(activity))
                    {
                        if (barView != null)
                        {
                            barView.dismissSettingPopup();
                        }
                        mController.openLocationSettings();
                    }
                    else
                    {
                        CameraModel.setGpsEnabled(true);
                        if (barView != null)
                        {
                            barView.dismissSettingPopup();
                            barView.onDestroy();
                        }
                        updateGpsDetail();
                        ControllerMessages.sendEmptyMessage(mController, 73);
                    }
                }
                // Returns to the previous mode unless the current one is DEFOCUS.
                if ((titleId == 2131231631) && (mModel.getMode() != Mode.DEFOCUS))
                {
                    Mode n=  mModel.getPreviousMode();
                    mController.setCameraMode(n);
                }
                if (titleId == 2131231644) {
                    if (barView != null) {
                        barView.dismissSettingPopup();
                    }
                    mController.onRequestDialogConfirmed();
                }
                break;
            case BTN_CANCEL:
            case BTN_NOTHANKYOU:
                if ((titleId == 2131231242) || (titleId == 2131231541))
                {
                    CameraModel.setGpsEnabled(false);
                    if (barView != null)
                    {
                        barView.dismissSettingPopup();
                        barView.onDestroy();
                    }
                }
                break;
            default:
                break;
        }
        super.onDialogButtonClick(dialog, titleId, button);
        if (shutterButton != null)
        {
            shutterButton.setEnabled(true);
        }
        if (barView != null)
        {
            barView.setVisibility(View.VISIBLE);
            if (barView instanceof CameraBarView)
            {
                ((CameraBarView)barView).showModeAlert();
            }
        }
    }
    /**
     * Stores the mode that getMode reports, then re-wires the shutter button's touch listener and
     * the key listener. It is called at init, on an in-place mode change, on a camera switch and
     * after a scene toggle.
     */
    private final void applyMode(Mode mode)
    {
        modeOverrideValue = mode;
        shutterButton = (OptionButton)activity.findViewById(R.id.btn_shutter);
        if (shutterButton != null)
        {
            captureKeyRunnable.listener = captureEventListener;
            shutterButton.setOnTouchListener(buttonTouchListener);
        }
    }
    /**
     * Applies a menu change after the base has seen it. Nothing happens with no camera or during a
     * capture. Mode values switch modes in place or rebuild the view. White balance, ISO, display
     * type, interval and (camera menu only) size are applied, and any other value skips the menu
     * reset.
     */
    @Override
    public void onControlAction(ControlLifecycle control, MenuItem2 item, int event, long extra, Object value)
    {
        super.onControlAction(control, item, event, extra, value);
        if ((cam == null) || ((cam != null) && (cam.isCapturing())))
        {
            Log.v("CameraApp", "still, onMenuItemClicked return while capturing");
            return;
        }
        boolean invokeSetSize = false;
        boolean shouldResetMenu = true;

        if (value instanceof Mode)
        {
            boolean needSmartScene = false;
            if (mModel != null)
            {
                Mode photoMode = mModel.getModeFor(CameraMode.CAM_STILL);
                Mode videoMode = mModel.getModeFor(CameraMode.CAM_VIDEO);
                int sceneIndex = CameraModel.getSelectedIndex();
                // Scene 1 needs smart scene back unless photo HI_LIGHT and video VIDEO_LOW_LIGHT
                // are both chosen; scene 2 needs it unless photo HDR is chosen.
                switch (sceneIndex)
                {
                    case 1:
                        if ((photoMode == Mode.HI_LIGHT) && (videoMode == Mode.VIDEO_LOW_LIGHT))
                            needSmartScene = false;
                        else
                            needSmartScene = true;
                        break;
                    case 2:
                        if (photoMode == Mode.HDR)
                            needSmartScene = false;
                        else
                            needSmartScene = true;
                        break;
                    default:
                        break;
                }
            }

            if (needSmartScene && (smartSceneManager != null))
            {
                smartSceneManager.resumeSmartScene();
            }

            Mode currentMode=mModel.getMode();
            // Leaving the default mode clears the shared file path.
            if((currentMode != null)&&(currentMode != getDefaultMode()))
            {
                ZenCircleManager.setFilePath(null);
            }
            // extra must be a Mode ordinal. An out-of-range value makes Mode.values() throw
            // ArrayIndexOutOfBoundsException.
            CameraMode cameraMode1=CameraModel.toCameraMode(Mode.values()[(int)extra]);
            // With fast switching and no view change, pressed follows whether burst is on in
            // normal mode.
            if (CameraCustomizeFeature.isEnableFastSwitchBetweenSingleBurstCapture()&&(CameraViewFactory.isModeChangeNeeded(mModel, cameraMode1, getDefaultMode())==false))
            {
                captureKeyRunnable.pressed=(currentMode==Mode.NORMAL&&mModel.getBurst()!=Burst.BURST_OFF);
            }

            // Zen flash, or a mode that needs another view, rebuilds the view (message 15), as the
            // video view does. Otherwise the mode switches in place: preview is stopped, the mode
            // applied, preview restarted, and message 18 sent 200 ms later.
            if ((mController.hasZenFlash()) || (CameraViewFactory.isModeChangeNeeded(mModel, cameraMode1, getDefaultMode())))
            {
                restartAfterSwitch();
                return;
            }
            ((CameraBarView)barView).dismissModeAlert();
            stopPreview();
            // The camera gets currentMode, read before the changes above, while the preview is
            // stopped.
            cam.setMode(currentMode);
            if(currentMode!=getDefaultMode())
            {
                barView.resetZone(BarView.ZONE.RightZone);
            }
            applyMode(currentMode);
            startPreview(true);
            ControllerMessages.sendEmptyMessageDelayed(mController, 18, 200L);
        }
        else if (value instanceof WhiteBalance)
        {
            cam.setWB(mModel.getWhiteBalance());
        }
        else if (value instanceof ISO)
        {
            cam.setISO();
        }
        else if (value instanceof DisplayType)
        {
            refreshMenuState();
        }
        else if (value instanceof TimeLapseInterval)
        {
            onSettingViewChanged(SettingViewType.View_TimeLapseInterval, -1L);
        }
        else if (value instanceof Size)
        {
            if (CameraModel.getMenuType() == MenuType.MENU_CAMERA)
            invokeSetSize = true;
        }
        else
        {
            shouldResetMenu = false;
        }
        if (invokeSetSize)
        {
            changeResolution();
        }

        if (shouldResetMenu)
        {
            barView.closeMenus();
            barView.onPrepare();
        }
    }
    /**
     * Forwards detector faces to the focus view. When no faces have been found for too long, the
     * view redraws.
     */
    @Override
    public void face(int prePan, int preTilt, FeatureBaseController.Area area, int num)
    {
        if (focusView != null)
        {
            focusView.face(prePan, preTilt, area, num);
        }
        if (num == 0)
        {
            if (focusView.isFaceNotFoundTooLong())
            {
                focusView.invalidate();
            }
        }
    }
    /**
     * During a capture it only records whether faces came. Otherwise, when not paused, it draws
     * them and reports the count to the assistant controller as "FACE" (0 for null).
     */
    @Override
    public void face(Camera.Face[] faces)
    {
        if ((cam != null) && (cam.isCapturing()))
        {
            if ((faces != null) && (faces.length > 0))
            {
                faceCallbackEmpty = false;
            }
            else
            {
                faceCallbackEmpty = true;
            }
        }
        else if ((!isPaused()) && (focusView != null))
        {
            if (focusView != null)
            {
                faceCallbackEmpty = false;
                focusView.face(faces);
                CameraAppController controller = this.mController;
                int faceCount = faces != null ? faces.length : 0;
                if ((controller != null) && (controller.mAssistantController != null))
                {
                    controller.mAssistantController.setCount("FACE", faceCount);
                }
            }
            if ((faces == null || faces.length == 0) &&(focusView.isFaceNotFoundTooLong()))
            {
                focusView.invalidate();
            }

        }
    }
    @Override
    public void update(Bitmap Bitmap)
    {
        
    }
    /**
     * The beauty cling gets this view as its style listener along with the current style; its
     * choice comes back through onStyleChanged.
     */
    @Override
	protected void onClingDismissed(Cling c) {
        super.onClingDismissed(c);
        if (barView != null)
        {
            ((CameraBarView)barView).dismissModeAlert();
        }
        hideInfoViews();
        if(c instanceof ClingRadioBeautyUI){
            ((ClingRadioBeautyUI)c).setListener(this);
            ((ClingRadioBeautyUI)c).updateStyle(CameraModel.getBeautyStyle());
        }
    }
    /**
     * After the base warnings and the mode alert, the X-flash alert is always dismissed.
     */
    @Override
	protected void showStorageAndBatteryWarnings()
    {
        super.showStorageAndBatteryWarnings();
        if (barView != null)
        {
            ((CameraBarView)barView).showModeAlert();
        }
        CameraParam param = CameraModel.getParam();
        if ((param != null) && (param.isUsingXFlash) && (mController != null))
        {
            CameraAppController.isUsingXFlash();
        }
        if (barView != null)
        {
            ((CameraBarView)barView).dismissAlert(AlertTextView.AlertItem.AT_XFlash);
        }
    }
    /**
     * Passes the orientation to the scene controls, the shutter animation and the buttons;
     * orientationView uses the app orientation instead.
     */
    @Override
    public void onOrientationChange(int orientation)
    {
        super.onOrientationChange(orientation);
        if (sceneDetectController != null)
        {
            sceneDetectController.onOrientationChange(orientation);
        }
        if (orientationView != null)
        {
            orientationView.onOrientationChange(CameraAppController.getAppOrientation());
        }
        if (shutterAnimationView != null)
        {
            shutterAnimationView.onOrientationChange(orientation);
        }
        // The shutter and record buttons sit beside the bar's row, whose buttons the bar turns.
        if (shutterButton != null)
        {
            shutterButton.onOrientationChange(orientation);
        }
        if (recordButton != null)
        {
            recordButton.onOrientationChange(orientation);
        }
    }
    /**
     * Acts only when no gesture is in progress. On the shutter with burst off, continuous focus is
     * requested. On the focus view, in normal shutter mode and where isEnforceRemoveTAE is false,
     * a long press inside the focus area sets the lock request, aborts a running focus and focuses
     * on the pressed point; onFocusDone then locks. Returns false in every case.
     */
    @Override
    public boolean onLongClick(View v)
    {
        if (!gestureHandler.isInProgress())
        {
            if (v.getId() == R.id.btn_shutter)
            {
                if (mModel.getBurst() == Burst.BURST_OFF)
                {
                    Log.v("CameraApp", "long pressed button capture");
                    handleFocusAreas(CamBase.sCAFArea);
                }
                Log.v("CameraApp", "long press ignored during burst");
            }
            if ((v != focusView) || (!mModel.isShutterNormal()) || (CameraCustomizeFeature.isEnforceRemoveTAE(CameraModel.getCameraId())))
            {
                return false;
            }
            if (isTouchInFocus(touchDownPoint))
            {
                lockThreeAOnLongPress = true;
                ArrayList<Camera.Area> areas = focusView.getTouchAreas(touchDownPoint, true);
                if (areas != null)
                {
                    if (focusView.isFocusStart())
                    {
                        focusView.cancelFocus(true);
                        abortFocus();
                    }
                    if (setFocusAreas(areas, false) && (sensorController != null))
                    {
                        sensorController.setBusy(true, 65535L, true);
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only for a CamStill that is capturing and counting down.
     */
    protected boolean isSelfTimerCountingDown()
    {
        boolean countingDown=false;
        if(cam != null)
        {
            if(cam.isCapturing())
            {
                if(cam instanceof CamStill)
                {
                    countingDown= ((CamStill)cam).isSelfCountDown();
                }
            }
        }
        return countingDown;
    }
    @Override
	protected final boolean isGestureAllowed()
    {
        return (isSelfTimerCountingDown())?false:super.isGestureAllowed();
    }
    /**
     * Zoom is blocked during a countdown.
     */
    @Override
	public void zoomIn()
    {
        if(!isSelfTimerCountingDown())
        super.zoomIn();
    }
    @Override
	public void zoomOut()
    {
        if(!isSelfTimerCountingDown())
        super.zoomOut();
    }
    /**
     * Switches to the other camera. previewFrameReady goes false, so captures and recording wait
     * for new frames, and a mode hidden on the new camera falls back to NORMAL. Zen flash or a
     * needed view change goes through the animated switch. Otherwise the view pauses, closes and
     * reopens the camera and resumes in place, with the zoom control flagged for a rebuild.
     */
    @Override
	public final void onSwitchCamera()
    {
        if(FeatureEnabler.isSwipeToSwitchCameraEnabled())
        {
            barView.showToast("Switch Camera");
        }
        previewFrameReady=false;
        barView.closeAllPopups();
        barView.removeZoomZone();
        mModel.switchCameraId();
        if (Utility.isModeHidden(CameraMode.CAM_STILL, mModel))
        {
            mModel.setModeFor(Mode.NORMAL, CameraMode.CAM_STILL);
        }
        if((mController.hasZenFlash()) ||(CameraViewFactory.isModeChangeNeeded(mModel, CameraMode.CAM_STILL, getDefaultMode())))
        {
            switchCameraAnimated(false);
        }
        else
        {
            Mode modeStill = mModel.getMode();
            if (CameraCustomizeFeature.isEnableFastSwitchBetweenSingleBurstCapture()&&(CameraViewFactory.isModeChangeNeeded(mModel, CameraMode.CAM_STILL, getDefaultMode())==false))
            {
                captureKeyRunnable.pressed=(modeStill==Mode.NORMAL&&mModel.getBurst()!=Burst.BURST_OFF);
            }
            if(modeStill!=getDefaultMode())
            {
                barView.resetZone(BarView.ZONE.RightZone);
            }
            barView.resetZone(BarView.ZONE.ZoomZone);
            applyMode(modeStill);
            if (focusView != null)
            {
                focusView.resetFocus();
                focusView.setEnabled(false);
            }
            setPreviewFrameSync(true);
            pauseView(false);
            setCameraSwitching(true);
            // the open below opens only when no camera is held: the old one closes first, as in the video view
            closeCameraForced(true);
            openCameraAsync(CameraAppController.isPadFone2Layout());
            zoomRecreate = true;
            resumeView(false);

        }
    }
    /**
     * Ignores a missing model or an unchanged style. A beauty bar resets its right zone and
     * capture state.
     */
    @Override
    public final void onStyleChanged(BeautySettingStyle style)
    {
        if(mModel == null || CameraModel.getBeautyStyle() == style) return;
        CameraModel.setBeautyStyle(style);
        if (barView != null && (barView instanceof BeautyBarView))
        {
            barView.resetZone(BarView.ZONE.RightZone);
            refreshCaptureState();
        }
        return;

    }
    /**
     * Opens the gallery, or cancels a still-capture intent. Nothing happens while the bar is
     * paused or the model's pending flag is set. Message 78 carries the gallery icon URI and type
     * 1 when the URI lies under MediaStore's external images URI or, outside secure camera, is
     * null. Secure camera always sends type 0.
     */
    @Override
    protected final void onGalleryPressed()
    {
        Uri u=null;
        pendingCaptureClick =false;
        if (barView.isPaused())
        {
            return;
        }
        if (mModel.isStillCaptureIntent())
        {
            pauseView(true);
            Log.v("CameraApp", "cancel button pressed");
            ControllerMessages.sendEmptyMessage(mController, 2);
        }
        else if (!mModel.isPendingFlag())
        {
            int type = 0;
            boolean fromMediaStore=false;
            if (mController.isSecureCamera())
            {
                if(thumbnailLoader != null)
                u=(galleryIcon.getUri());


            }
            else
            {
                if(thumbnailLoader != null)
                u=(galleryIcon.getUri());
                fromMediaStore=(u!=null?(u.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())):true);
            }
            if(fromMediaStore)
            type=1;
            Message message = Utility.obtainMessage(u, type, 0, 78);
            if (message != null)
            {
                ControllerMessages.sendMessage(mController, message);
            }
        }
    }
    /**
     * Handles taps. When events cannot be handled, a shutter tap during a busy shutter shows a
     * dialog and the tap is dropped. Gallery taps wait while capturing or saving
     * (pendingCaptureClick), and shutter taps are left to the touch listener.
     */
    @Override
    public void onClick(View v)
    {
        int actionId = v.getId();
        if (!canHandleEvents())
        {
            if ((mController != null) && (mController.isShutterBusy()) && (actionId == R.id.btn_shutter))
            {
                showDialog(2131231268, 2131231237, 2131231237, DialogControl.DialogStyle.ID_OK);
            }
            return;
        }
        if (isPaused())
        {
            return;
        }

        switch (actionId)
        {
            case R.id.gallery_icon:
            case 2131820693:
            case 2131820694:
                if ((cam != null) && (!cam.isCapturing()) && isCaptureQueueIdle(false))
                {
                    onGalleryPressed();
                    return;
                }
                pendingCaptureClick = true;
                return;
            case R.id.btn_shutter:
                return;
            case R.id.button_flash:
                onToggleFlash(v);
                return;
            case R.id.button_switch_camera:
                onSwitchCamera();
                return;
            case R.id.button_zencircle:
            case R.id.camera_switcher_land:
                // Shares the last capture URI when there is one, otherwise by file path. The
                // landscape switcher is dimmed to half alpha.
                if (!CameraModel.isCaptureModeHidden(mModel.getCaptureMode()))
                {
                    Uri uri=   mModel.getCaptureUri(0);

                    if (uri != null)
                    {
                        if (v.getId() == R.id.camera_switcher_land)
                        {
                            v.setAlpha(0.5F);
                        }
                        ZenCircleManager.shareUri(uri);
                        CameraAppController.sendEventLog(mController, CameraAppGATracker.CameraTrackerType.NEW_FEATURE_TRACKER, "ZenCircle", "", "", null);
                    }
                    else
                    {
                        ZenCircleManager.shareByFilePath();
                    }
                }
                return;
            case R.id.option_button_smart_scene:
                if (isPreviewing())
                {
                    if (barView.isSettingPopup())
                    {
                        barView.dismissSettingPopup();
                    }
                    
                    // The do…while(false) lets break skip to the common tail: resolution change,
                    // zone reset, applyMode and message 18 after 200 ms.
                    OptionButton button = (OptionButton)v;
                    do
                    {
                        if (!button.isChecked())
                        {
                            // Turning on: scene 1 or 3 sets photo HI_LIGHT and, when the camera id
                            // supports it, video VIDEO_LOW_LIGHT, while scene 2 sets HDR. The
                            // assistant's count for the scene is reset. Any other scene only
                            // checks the button before the common tail.
                            int mode = sceneDetectController.getSceneMode();
                            Mode ismart = null;
                            if (button != null)
                            {
                                button.setChecked(true);
                            }
                            Mode vsmart = null;
                            
                            switch (mode)
                            {
                                case 1:
                                case 3:
                                ismart = Mode.HI_LIGHT;
                                vsmart = Mode.VIDEO_LOW_LIGHT;
                                AssistantHelper.resetCount(mController, "SCENE.LL");
                                
                                break;
                                case 2:
                                ismart = Mode.HDR;
                                    AssistantHelper.resetCount(mController, "SCENE.HDR");
                                
                                break;
                                default:
                                break;
                            }
                            if ((ismart == null) && (vsmart == null))
                                break;
                            if (ismart != null)
                            {
                                mModel.setMode(ismart);
                                if (cam != null)
                                {
                                    cam.setMode(ismart);
                                }
                                if (smartSceneManager != null)
                                {
                                    smartSceneManager.applySmartScene();
                                }
                                onStillModeChanged(ismart);
                                updateModeButtonIcon(true);
                            }
                            if ((vsmart != null) && (CameraCustomizeFeature.getModeSupportedList(vsmart)[CameraModel.getCameraId()]))
                            {
                                mModel.setModeFor(vsmart, CameraMode.CAM_VIDEO);
                                onVideoModeChanged(vsmart);
                                updateModeButtonIcon(true);
                            }
                            if(barView != null)
                            {
                                barView.onPreviewReady();
                            }
                            ((CameraBarView)barView).dismissAlert(AlertTextView.AlertItem.AT_PicZoomState);
                            
                            
                        }
                        else
                        {
                            // Turning off returns photo to NORMAL, and for scene 1 also returns
                            // video to VIDEO_NORMAL; smart scene then resumes. The mode icon is
                            // marked only if video is not VIDEO_NORMAL.
                            if (button != null)
                            {
                                button.setChecked(false);
                            }
                            Mode strMode = Mode.NORMAL;
                            mModel.setMode(strMode);
                            boolean needVideoModeChange = false;
                            if (mModel != null)
                            {
                                int sceneIndex = CameraModel.getSelectedIndex();
                                switch (sceneIndex)
                                {
                                    case 1:
                                    needVideoModeChange = true;
                                    break;
                                    default:
                                    break;
                                }
                            }
                            if (needVideoModeChange)
                            {
                                Mode strVideoMode = Mode.VIDEO_NORMAL;
                                // set video mode
                                mModel.setModeFor(strVideoMode, CameraMode.CAM_VIDEO);
                                onVideoModeChanged(strVideoMode);
                            }
                            if(cam!=null)
                            cam.setMode(strMode);
                            if (smartSceneManager != null)
                                smartSceneManager.resumeSmartScene();
                            onStillModeChanged(strMode);
                            updateModeButtonIcon(!(mModel.getModeFor(CameraMode.CAM_VIDEO) == Mode.VIDEO_NORMAL));
                            ((CameraBarView)barView).showModeAlert();
                        }
                        break;
                    } while (false);
                    changeResolution();
                    barView.resetZone(BarView.ZONE.RightZone);
                    barView.onPrepare();
                    applyMode(mModel.getMode());
                    ControllerMessages.sendEmptyMessageDelayed(mController, 18, 200L);
                }
                return;
            case R.id.btn_record:
                startRecordingFromView(v);
                return;
            default:
            super.onClick(v);
            return;

        }
    }
    /**
     * The record button path. It works like startRecording but without the cling or intent checks,
     * and is refused while the zoom is locked.
     */
    protected void startRecordingFromView(View view)
    {
        if (((cam == null) || ((cam != null) && (!cam.isCapturing()))) && ((zoomControl == null) || ((zoomControl != null) && (!zoomControl.isZoomLocked()))))
        {
            if (!previewFrameReady)
            {
                Log.d("CameraApp", "button_record clicked but preview frame not ready yet.");
            }
            else
            {
                if ((view instanceof OptionButton))
                {
                    ((OptionButton)view).setChecked(true);
                }
                recordingBusy = true;
                mModel.switchToVideoMode(mModel.getMode());
                ControllerMessages.sendEmptyMessage(mController, 36);
                barView.closeMenus();
            }
        }
    }
    /**
     * Ends a capture. It plays the burst sound, stops the camera, releases the texture when the
     * preview stopped and releases the capture screen nail. It then re-enables the bar on the UI
     * thread, un-checks the buttons, cancels focus and clears the self-timer text.
     */
    @Override
    protected void onCaptureEnd()
    {
        playCaptureSound(getBurstSoundId());
        if (cam != null)
        {
            cam.stopCapture();
            if (!cam.isPreviewing())
            releasePreviewTexture();
            CameraScreenNail screenNail= (CameraScreenNail)appBridge.getScreenNail();
            if (screenNail != null)
            CameraScreenNail.releaseCapture();
            if (barView != null)
            {
                // the camera's callbacks come on the thread that opened it: the bar is touched on the UI thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        barView.setEnabled(true);
                        barView.setPausedState(false);
                    }
                });
            }
            setCaptureButtonsEnabled(false);
            if (focusView != null)
            focusView.cancelFocusView();
        }
        ((CameraBarView)barView).updateSelfTimerText(0, false);
    }
    protected void playCaptureSound(int soundId)
    {
        if (mController != null)
        mController.playSound(soundId);
    }
    /**
     * Watches the saver queue during a burst. Timing restarts on each update while fewer than 15
     * images are queued within 3000 ms. Past that, numAllowed is the whole seconds since the last
     * update plus 1, so 3400 ms gives 4. Within the camera's shutter allowance, 20 or more queued
     * after 500 ms, or 31 or more, calls burstCaptureToDrop(numAllowed). Beyond the allowance,
     * monitoring ends: quietly with burst off or no capture running, with error 88 when the queue
     * exceeds the available image count, or with message 43 otherwise.
     */
    @Override
    public final void onQueueNumUpdate(int count) {
        if(queueStartTime==NO_CAPTURE_SOUND)
        return;
        if (queueStartTime<0)
        {
            queueStartTime = System.currentTimeMillis();
        }
        else if((!canHandleEvents())||(!isBusy()))
        {
            return;
        }
        else
        {
            long timeOffset;

            long nowTimeStamp = System.currentTimeMillis();
            Log.v("CameraApp", "still, onQueueNumUpdate num=" + count + ", time=" + (nowTimeStamp - queueStartTime));
            // For example, updates 200 ms apart with 16 queued get past this check with an offset
            // of 200 ms and numAllowed 1, and no drop follows, since 16 < 20.
            if ((nowTimeStamp - queueStartTime <= 3000L) && (count < 15))
            {
                queueStartTime = nowTimeStamp;
                return;
            }
            // Any exception in this block is logged, and timing restarts from now.
            try
            {
                timeOffset = nowTimeStamp - queueStartTime;
                int numAllowed=(int)(timeOffset / 1000L) + 1;
                boolean isBurstApp=((cam != null)) && (queueToleranceCount < ((CamStill)cam).getBurstShutterAllowance());
                boolean shouldStopCapture=(((count >= 20) && (timeOffset > 500L)) || (count >= 31));
                if(isBurstApp)
                {
                    if(shouldStopCapture)
                    {
                        Log.v("CameraApp", "still, onQueueNumUpdate sQueueNumTolerent=" + queueToleranceCount+" start drop frame");
                        queueToleranceCount++;
                        if (cam != null)
                        ((CamStill)cam).burstCaptureToDrop(numAllowed);
                    }
                    queueStartTime = nowTimeStamp;
                    return;
                }
                else if ((mModel.getBurst() == Burst.BURST_OFF) || (cam == null) || ((cam != null) && (!cam.isCapturing())))
                {
                    queueStartTime=NO_CAPTURE_SOUND;
                }
                else if (count > Utility.getAvailableImageCount(mModel))
                {
                    Log.v("CameraApp", "imageNumInQueue > availableImageSpace");
                    Message m =  Utility.obtainMessage(null, 88, 0, 4);
                    ControllerMessages.sendMessage(mController, m);
                    queueStartTime=NO_CAPTURE_SOUND;
                }
                else
                {
                    ControllerMessages.sendEmptyMessage(mController, 43);
                    queueStartTime=NO_CAPTURE_SOUND;

                }

                return;
            }
            catch (Exception e)
            {
                Log.v("CameraApp", "still, onQueueNumUpdate error", e);
            }
            queueStartTime = nowTimeStamp;
        }
    }
    /**
     * Forwards to a CamStill. When no capture runs, it runs the risky queue check on the UI thread
     * and replays a pending gallery tap once the queue is empty or holds only its last image.
     */
    @Override
    public final void onSavingDoneNotify()
    {
        if ((cam != null)&&(cam instanceof CamStill))
        {
            ((CamStill)cam).onSavingDoneNotify();
        }
        if ((cam != null) && (!cam.isCapturing()))
        {
            activity.runOnUiThread(new RiskySavingQueueRunnable(this, isRiskyQueue()));
            if (pendingCaptureClick && this.isCaptureQueueIdle(true))
            {
                onGalleryPressed();
            }
        }
    }
    private boolean isRiskyQueue()
    {
        return (imageSaver != null) && (imageSaver.getQueueState() == ImageSaver.QUEUE_STATE.RISKY);
    }
    /**
     * With last true, a queue of one also counts as idle. No saver means not idle.
     */
    private boolean isCaptureQueueIdle(boolean last)
    {
        boolean result=true;
        if (imageSaver != null)
        result= imageSaver.getQueueState() == ImageSaver.QUEUE_STATE.EMPTY || last && imageSaver.getQueueSize() == 1;
        else
        result=false;
        return result;
    }
    /**
     * Applies a settings change after the base: save target, optimizer, pro parameters,
     * resolution, GPS, ISO (with EV re-applied where the two conflict), burst options and focus
     * settings.
     */
    @Override
    public void onSettingViewChanged(SettingViewType type, long newValue)
    {
        super.onSettingViewChanged(type, newValue);
        switch (type)
        {
            case View_SaveTo:
            changeSaveTo(CameraModel.getSaveTo());
            break;

            case View_ImageOptimizer:
            case View_Simple_ImageOptimizer:
            if (cam != null)
            cam.setImageOptimizer();
            break;


            case View_PRO_Saturation:
            if(cam!=null)
            cam.setSaturation();
            break;
            case View_PRO_Contrast:
            if (cam != null)
            cam.setContrast();
            break;
            case View_PRO_Sharpness:
            if (cam != null)
            cam.setSharpness();
            break;
            case View_PRO_Denoise:
            if (cam != null)
            cam.setDenoiseLevel();
            break;
            case View_PRO_WDR:
            if (cam != null)
            cam.setWDRLevel();
            break;
            case View_PRO_DetailEnhance:
            if (cam != null)
            cam.setDetailEnhanceLevel();
            break;

            case View_Resolution:
            changeResolution();
            break;
            case View_GPS:
            updateGpsDetail();
            break;
            case View_ISO:
            if (cam != null)
            {
                cam.setISO();
                if (CameraCustomizeFeature.isIncompatibleIsoAndEv())
                cam.setEV(mModel.getCustomOrder());
            }
            if (barView != null)
            {
                barView.bindItem(TopBarItem.TB_ISO);
                if (CameraCustomizeFeature.isIncompatibleIsoAndEv())
                barView.bindItem(TopBarItem.TB_EV);
            }
            break;

            case View_ZX_BurstOption:
            case View_BurstOption:
            // Only a change of the turbo setting rebuilds the mode and resolution, and only while
            // previewing and not capturing. The shutter is disabled meanwhile and then set back as
            // it was, and a message with the current size label follows.
            if(turboShutter != mModel.isTurboShutter())
            {
                boolean turboOn = (mModel.getBurstMode(true) == Burst.BURST_TURBO);
                if ((isPreviewing()) && (!cam.isCapturing()))
                {
                    boolean enabled=true;
                    if (shutterButton != null)
                    {
                        enabled = shutterButton.isEnabled();
                        shutterButton.setEnabled(false);
                    }
                    if (mModel != null)
                    {
                        CameraModel.setTurboShutterOn(turboOn);
                        onStillModeChanged(mModel.getModeFor(CameraMode.CAM_STILL));
                        changeResolution();
                    }
                    if (shutterButton != null)
                    {
                        shutterButton.setEnabled(enabled);
                    }
                }
                int[][] sizeTable = CameraParam.getSizeTable(CameraModel.getParam(), mModel.getMode());
                Size targetSize= mModel.getMenuSize(MenuType.MENU_CAMERA);
                Resources res=mController.getActivity().getResources();
                String entries="";
                // Each row holds a label resource id at [1] and a size position at [2]. The first
                // row with a positive id whose position matches the camera menu size gives the
                // label, with W removed and cut at the first space, so "16W 4:3" gives "16". No
                // match leaves it empty.
                for(int i=0; i < sizeTable.length; i++)
                {
                    int sizeIndex=sizeTable[i][1];
                    if(sizeIndex>0)
                    {
                        if(targetSize.enumPos==sizeTable[i][2])
                        {
                            entries=res.getString(sizeIndex).replace("W", "").split(" ")[0];
                            break;
                        }
                    }
                }
                // Message 60 carries the label formatted into the resource string.
                Message m = Utility.obtainMessage(res.getString(2131231579, entries), 0, 0, 60);
                ControllerMessages.sendMessage(mController, m);
                turboShutter= mModel.isTurboShutter();
            }
            // Burst presets are applied on every burst option change, whether or not turbo
            // changed.
            if (cam != null)
            {
                if(cam instanceof CamStill)
                ((CamStill)cam).presetForBurstMode();
            }
            if (CameraCustomizeFeature.isEnableFastSwitchBetweenSingleBurstCapture()&&(getDefaultMode()==Mode.NORMAL))
            {
                captureKeyRunnable.pressed=(mModel.getBurst()==Burst.BURST_OFF?false:true);
            }
            break;

            case View_FaceDetection:
            // Focus settings reset the pending area and force a focus refresh, even with a focus
            // in progress.
            case View_FocusMode:
            prepareFocusForPreview();
            updateFocusView(true);
            if (focusView != null)
              focusView.postInvalidate();
            break;
            case View_ShutterMode:
            updateFocusView(true);
            break;
            default:
            break;

        }
    }
    @Override
    public final void onTouchSetting(MotionEvent motionevent) {
        super.onTouchSetting(motionevent);
        closeZoomBar();
    }
    /**
     * Message 508 with faces is drawn only while previewing.
     */
    @Override
    public void handleCameraMessage(Message message)
    {
        super.handleCameraMessage(message);
        switch (message.what)
        {
            default:
            break;
            case 508:
            if ((message.obj != null) && (cam != null)&&(cam.isPreviewing()))
            {
                face((Camera.Face[]) message.obj);
            }
            break;

        }
        return;
    }
    /**
     * After the base handler, and only if events can be handled, dispatches this view's own
     * messages.
     */
    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        if (!canHandleEvents())
        return;
        if (message.what == 33)
        updateGpsDetail();
        else if (message.what == 45)
        {
            // Message 45: a capture asked for by the controller, with popups closed first.
            barView.closeAllPopups();
            barView.setPausedState(true);
            setCaptureButtonsEnabled(true);
            mModel.setSingleCapture(true);
            startCapture();
        }
        else if (message.what == 4)
        {
            // Message 4 ends the capture with an error code in arg1 (onQueueNumUpdate sends 88),
            // and also ends the burst when burst is on. A dialog shows the code, or 86 when there
            // is none, except in PIC_CLEAR and BEST_PIC, and for SELF_SHOTS saving to a micro card
            // that is not ready. Message 7 follows after 50 ms.
            onCapturingFinish();
            if (mModel.getBurst() != Burst.BURST_OFF)
            onCaptureEnd();
            boolean micro = message.arg2 == SaveTo.SAVETO_MICRO_CARD.ordinal();
            if ((mModel.getMode() != Mode.PIC_CLEAR)
            &&(mModel.getMode() != Mode.BEST_PIC)
            &&((mModel.getMode() != Mode.SELF_SHOTS)||(!micro)||(mModel.isSdCardReady(activity.getApplicationContext())))
            )
            {
                showCaptureErrorDialog((message.arg1>0?message.arg1:86));
            }
            ControllerMessages.sendEmptyMessageDelayed(mController, 7, 50L);
            if (picZoomProcessing)
            picZoomProcessing = false;
        }
        else if (message.what == 39)
        {
            Log.v("CameraApp", "stilll, burst interrupted");
            onCaptureEnd();
        }
        else if (message.what == 55)
        {
            Log.v("CameraApp", "stilll, self-timer interrupted");
            // Message 55 from interruptSelfTimer: the capture ends, and the preview, focus and
            // menus are restored.
            onCaptureEnd();
            startPreview();
            updateFocusView(true);
            refreshMenuState();
        }
        else if (message.what == 43)
        {
            Log.v("CameraApp", "stilll, system busy");
            // Message 43 from onQueueNumUpdate shows the busy dialog (96) and ends the capture.
            showCaptureErrorDialog(96);
            onCaptureEnd();
        }
        else if (message.what == 51)
        {
            handleBurstMessage(message);
        }
        else if (message.what == 58)
        {
            if (CameraParam.sISPsupport_GPS)
            showDialog(2131231540, 2131231541, 2131231541, DialogControl.DialogStyle.ID_YESNOTHANKYOU);
        }
        else if (message.what == 71)
        {
            if (!(message.obj instanceof String))
            return;
            // Message 71 saves the picture-zoom result at the given path, with the current
            // location and orientation override.
            String imagePath = (String)message.obj;
            Log.v("CameraApp", "PicZoom, saveImage to " + imagePath);
            if ((mModel != null) && (imageSaver != null) && (thumbnailLoader != null) && (thumbnailLoader != null))
            {
                Location location = mModel.getLocation();
                int orientationOverride = CameraAppController.getOrientationOverride();
                resetBurstState();
                ImageSaver saver = imageSaver;
                mModel.getMimeTypeForMode();
                saver.enqueueImage(null, imagePath, location, orientationOverride, false, true);
                if (thumbnailLoader != null)
                {
                    thumbnailLoader.requestUpdate();
                }

                if (mModel != null)
                CameraModel.setBurstFolder(null);
                return;
            }
            Log.v("CameraApp", "still, addSingleImage error2");
        }
        else if (message.what == 72)
        {
            Log.v("CameraApp", "PicZoom, thumbnail updated");
            // Message 72: picture zoom is finished, and the capture is closed through
            // onCapturingFinish.
            picZoomProcessing = false;
            mModel.setPicZoom(false);
            onCapturingFinish();
        }
        else if (message.what == 29)
        updateGpsDetail();
        else if (message.what == 27)
        {
            // Message 27 runs only when the view is not paused, no camera is opening and the model
            // is ready. A started preview schedules message 18 in 200 ms; a failure sends message
            // 2.
            if (!paused&&!isCameraOpening()&&CameraModel.isReady())
            {
                Log.v("CameraApp", "still, UI update");
                if (canHandleEvents())
                {
                    if (startPreview())
                    {
                        ControllerMessages.sendEmptyMessageDelayed(mController, 18, 200L);
                    }
                    else
                    {
                        Log.v("CameraApp", "still, UpdateRunnable, startPreview failed");
                        ControllerMessages.sendEmptyMessage(mController, 2);
                        uiUpdateRequested=false;
                        return;
                        
                    }
                }
                
                if ((barView != null) && (cam != null))
                {
                    // A supported camera mode gets the model's zoom and a fresh zoom bar.
                    // Otherwise the optical control is reinitialized or the zoom is set to 0, the
                    // bar shows zoom 0 and the zoom zone hides.
                    if (isCameraModeSupported(getCameraMode()))
                    {
                        cam.setZoom(mModel.getZoom());
                        zoomControl.initialize(mController, mModel, barView, cam);
                        zoomControl.setupZoomBar();
                        barView.onOrientationChange(CameraAppController.getAppOrientation());
                        barView.setZoomText(zoomControl.getZoomRatioAt(mModel.getZoom()));
                    }
                    else
                    {
                        int zoom=0;
                        if ((zoomControl != null) && (CameraCustomizeFeature.isSupportOpticalZoom()))
                        {
                            zoomControl.initialize(mController, mModel, barView, cam);
                            zoomControl.setupZoomBar();
                        }
                        else
                        {
                            cam.setZoom(0);
                        }
                        barView.onZoomChange(zoom,zoom);
                        barView.setZoomZoneVisible(false);
                    }
                }
                setUiUpdated(true);
                Log.v("CameraApp", "still, UI update end");
            }
        }
        else if (message.what == 3)
        {
            // Message 3 comes from the last burst frame. With picture zoom, the zoom is requested
            // and the handling thread sleeps 500 ms before the thumbnail shows.
            if (mModel.isPicZoomActive())
            {
                Log.v("CameraApp", "PicZoom, capturing finish");
                zoomControl.requestPicZoom();
                SystemClock.sleep(500L);
                setThumbnailVisible(true);
            }
            // the capture has finished: a long click that came while it ran (fast single/burst
            // switching) runs now
            else
            captureEventListener.onNextCapture();
        }
        else
        {
            // Messages 88 and 89 show and hide the X-flash alert, and 121 puts the bar in gallery
            // mode.
            if (message.what == 88)
            {
                if (barView != null)
                {
                    ((CameraBarView)barView).showAlert(AlertTextView.AlertItem.AT_XFlash);
                }
            }
            else if(message.what == 89)
            {
                if (barView != null)
                {
                    ((CameraBarView)barView).dismissAlert(AlertTextView.AlertItem.AT_XFlash);
                }
            }
            else if (message.what == 121)
            {
                barView.setGalleryMode(true);
            }
            
        }
    }
    @Override
    protected final void showMultiDisplayButton()
    {
        if (barView instanceof CameraBarView)
        ((CameraBarView)barView).showMultiDisplayButton();
        return;
    }
    @Override
    protected final void removeMultiDisplayButton()
    {
        if (barView instanceof CameraBarView)
        ((CameraBarView)barView).removeMultiDisplayButton();
    }
    /**
     * Returns false in every case, and its callers ignore the result.
     */
    private boolean checkXFlash() {
        if (mController != null)
        {
            CameraAppController.isUsingXFlash();
        }
        return false;
    }
    /**
     * Handles the focus key. It is ignored without sensors or camera, or during a capture. The
     * first down unlocks, then focuses on the valid areas when no faces show, or locks onto the
     * current faces. Held repeats beyond 5 lock 3A and may switch to area focus, and the up
     * releases every lock.
     */
    protected final void handleFocusKey(KeyEvent event) {
        if ((sensorController == null) || (cam == null) || (cam.isCapturing())) {
            return;
        }

        switch (event.getAction())
        {
        case KeyEvent.ACTION_DOWN:
            touchShutterPending = false;
            if (event.getRepeatCount() <= 0)
            {
                unlockFocus();                                
                if (focusView.getFaceCount() <= 0)
                {                    
                    if (focusView.isFocusStart())
                    {                    
                        focusView.cancelFocus(true);
                        abortFocus();
                    }
                    focusView.setAutoFocusEnabled(false);
                    mModel.setFocusKeyHeld(true);
                    handleFocusAreas(focusView.getValidFocusAreas());
                    focusLockedByRepeat = false;
                }
                else
                {
                    focusLockedByRepeat = true;
                    if (focusView.isFocusStart())
                    {                    
                        focusView.cancelFocus(true);
                        abortFocus();
                    }
                    focusView.setDrawUnmatchedFaces(false);                    
                    focusView.setFaceLocked(true);
                    mModel.setFocusKeyHeld(true);
                    focusView.setTrackedFaces(focusView.getFaces());
                    face(focusView.getTrackedFaces());
                }
            }
            else if (event.getRepeatCount() >5)
            {
                if (!isFocusStarted())
                {
                    if (barView != null) {
                        showLockAlert();
                    }
                }
                if (mModel != null)
                {
                    mModel.setThreeALockSource(ThreeALockSource.PHYSICAL_BUTTON_FOCUS);
                }
                if (!sensorController.isFocusDisabled())
                {
                    sensorController.setBusy(true, 65535L, true);
                }
                if ((cam != null) && (!cam.isThreeALocked()))
                {
                    cam.setToLockThreeA(true);
                }
                if (focusView.getFaceCount() > 0)
                {
                    focusLockedByRepeat=false;
                    return;
                }
                if (focusLockedByRepeat && focusView.canCancelFaceSearch())
                {                    
                    focusView.setAutoFocusEnabled(false);
                    mModel.setFocusKeyHeld(true);
                    handleFocusAreas(focusView.getValidFocusAreas());
                    focusLockedByRepeat = false;
                }
                focusView.setTrackedFaces(null);                
            }            
            return;
        case KeyEvent.ACTION_UP:
            unlockFocus();
            if (mModel != null)
            {
                mModel.setFocusKeyHeld(false);
            }                        
            focusView.setFaceLocked(false);
            focusView.setTrackedFaces(null);
            focusView.setDrawUnmatchedFaces(false);
            return;
        default:
            return;
        }
    }
    /**
     * Gives 3A lock when AF works without pro burst, or when metering areas are not supported;
     * otherwise 2A. For example, no AF with metering areas supported gives 2A.
     */
    private LockMode getLockMode() {
        return (CameraParam.sISPsupport_AF && (!mModel.isProBurstEnabled())) || (!CameraParam.sISPsupport_MeteringArea) ? LockMode.THREE_A_LOCK : LockMode.TWO_A_LOCK;
    }
    /**
     * Shows the alert for the current lock mode unless it is already shown.
     */
    private void showLockAlert() {
        if ((barView == null) || (!(barView instanceof CameraBarView)))
        {
            return;
        }
        AlertTextView at = ((CameraBarView)barView).getAlertTextView();
        switch (getLockMode())
        {
            case TWO_A_LOCK:
            if (at != null)
            {
                if (at.hasText(AlertTextView.AlertItem.AT_2ALock))
                {
                    return;
                }
                ((CameraBarView)barView).showAlert(AlertTextView.AlertItem.AT_2ALock);
                return;
            }
            return;
            case THREE_A_LOCK:
            if (at != null)
            {
                if (at.hasText(AlertTextView.AlertItem.AT_3ALock))
                {
                    return;
                }
                ((CameraBarView)barView).showAlert(AlertTextView.AlertItem.AT_3ALock);
                return;
            }
            return;
            default:
            return;
        }
    }
    /**
     * Dismisses only the alert of the current lock mode.
     */
    private void clearLockAlert() {
        if ((barView == null) || (!(barView instanceof CameraBarView)))
        {
            return;
        }
        AlertTextView at = ((CameraBarView)barView).getAlertTextView();
        switch (getLockMode()) {
            case TWO_A_LOCK:
            if (at != null) {
                ((CameraBarView)barView).dismissAlert(AlertTextView.AlertItem.AT_2ALock);
                return;
            }
            return;
            case THREE_A_LOCK:
            if (at != null) {
                ((CameraBarView)barView).dismissAlert(AlertTextView.AlertItem.AT_3ALock);
                return;
            }
            return;
            default:
            return;
        }
    }
    protected void clearMenuWasOpen()
    {
        menuWasOpen = false;
    }
    /**
     * Turns GPS off and asks the controller for location permission.
     */
    @Override
    public final void onSearchStarted()
    {
        CameraModel.setGpsEnabled(false);
        mController.requestLocationPermission();
    }
    // Starts querying the capture frame status through the camera extension.
    protected void startCaptureFrameQuery() {
        if (cam != null)
        {
            // The extension is initialized each time before the query starts.
            if (cam.getCamExtController() != null)
            {
                cam.getCamExtController().initAsusCameraExtension();
                cam.getCamExtController().startQueryCaptureFrameStatus();
                Log.d("CameraApp", "still, start query CaptureFrameStatus");
            }
        }
    }
    /**
     * Stops the query and detaches the extension listener set in prepareForPreview.
     */
    protected void stopCaptureFrameQuery() {
        if (cam != null)
        {
            if (cam.getCamExtController() != null)
            {
                cam.getCamExtController().stopQueryCaptureFrameStatus();
                cam.setCamExtensionListener(null);
                Log.d("CameraApp", "still, stop query CaptureFrameStatus");
            }
        }
    }

    protected void onPostViewReceived() {
        postViewReceived = true;
    }

    /**
     * Hook called at the end of onViewPause2.
     */
    protected void onPauseFinished() {
    }

    /**
     * Called when no capture runs any more: the capture buttons are no longer shown pressed.
     */
    protected void refreshCaptureState() {
        setCaptureButtonsEnabled(false);
    }

    /**
     * True while the saver queue is too full and the risky-saving check is waiting.
     */
    protected boolean isCameraCheckPending() {
        return riskySavingPending;
    }

    protected void prepareCaptureUi() {
    }

    protected void updateBurstUi() {
    }

    protected boolean isTouchInFocus(float[] touchPt) {
        // isTouchInMenu answers whether the point is in the preview, between the bars (isTouchOutside)
        return isTouchInMenu(touchPt);
    }

    protected boolean isBurstTurboOption() {
        return mModel.getBurst() == Burst.BURST_TURBO;
    }

    /**
     * Stores the inverse, so true marks the update done and clears the request.
     */
    protected void setUiUpdated(boolean updated) {
        uiUpdateRequested = !updated;
    }

    /**
     * An overlay covers the preview while a cling or a dialog is shown.
     */
    protected boolean isOverlayShown() {
        return mController.isClingShowing() || isDialogShowing();
    }

    /**
     * Resets burst bookkeeping before onCaptureFinished runs.
     */
    protected void finishBurstCapture() {
        resetBurstState();
        onCaptureFinished();
    }

    /**
     * The capture shows a progress when the camera settings ask for it during optimization.
     */
    protected boolean usesCaptureProgress() {
        return cam != null && cam.getCamBaseSettings().isShowProgressWhenOptimizationApplied();
    }

    /**
     * Runs onCaptureFinished after CAPTURE_FINISH_DELAY on the view's handler.
     */
    protected void onCaptureFinishedDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onCaptureFinished();
            }
        }, CAPTURE_FINISH_DELAY);
    }

    /**
     * Starts the preview only when a camera exists and is not previewing.
     */
    protected void resumePreview(boolean afterCapture) {
        if (cam != null && !cam.isPreviewing()) {
            startPreview();
        }
    }

    @Override
    public void stopCapture() {
        if (cam != null) {
            cam.stopCapture();
        }
    }

    /**
     * Re-enables the shutter and clears its capturing state.
     */
    protected void resetCaptureUI() {
        if (shutterButton != null) {
            shutterButton.setEnabled(true);
            shutterButton.setCapturing(false);
        }
    }

    protected void applyCameraParameters() {
    }

    protected void disableButtons(boolean doFadeOut) {
    }

    protected void onSurfaceReady() {
    }

    public void onSurfaceDestroyed() {
    }

    protected void updateSnapButton(boolean capturing) {
    }

    protected void onBurstNoop() {
    }

    protected void onPreviewStarted() {
        // the preview callback reports the first frames (message 505) and sets previewFrameReady
        addPreviewCallback();
    }

    protected void showHint() {
    }

    public void showMiniatureViews() {
    }

    protected boolean supportsZoomBar() {
        return true;
    }

    protected void showHint(com.teltario.camera.component.ToastView soundPlayer) {
    }

    protected void onStartPreview() {
    }

    protected void onPauseState(boolean isPause) {
    }

    protected void onPreviewStop() {
    }

    protected void onCountdown(int sec) {
    }

    protected void onPreviewChanged(boolean size) {
    }

    protected void onClingShown(Cling cling) {
    }

    protected void onViewResume() {
    }

    protected void onStopView() {
    }

    protected int getDefaultFocusIndex() {
        return -1;
    }

    protected void onMessageIgnored(Message msg) {
    }

    protected void onReadyState() {
    }

    protected void onCaptureRequested() {
    }

    protected void onSelfTimerCountDown(int timer) {
    }

    protected void onFocusUnfinished() {
    }

    protected boolean activateBeautyMode() {
        return true;
    }

    protected boolean isStillReady() {
        return true;
    }

    protected void refreshBarView() {
    }

    protected void onModeEnter() {
    }

    protected void onPreviewStart(boolean restarted) {
    }

    protected void onCaptureFinish() {
    }

    protected boolean isScanEnabled() {
        return false;
    }

    protected void onStartScanning() {
    }

    protected boolean isFlashAvailable(int flashMode) {
        return true;
    }

    protected void onStopCapture() {
    }

    protected void checkBurstInterrupt() {
    }

    /**
     * Releasing the preview texture here means releasing the camera screen nail.
     */
    protected void releasePreviewTexture() {
        releaseCameraScreenNail();
    }

    protected boolean consumeClick() {
        return false;
    }

    protected int getPreviewType() {
        return 0;
    }

    protected void onPreviewReady() {
    }

    protected void updateBar() {
    }

    protected void startPreview2() {
        startPreview();
    }

    protected boolean isShutterSpeedMode() {
        return false;
    }

    protected void dismissAlert() {
    }

    protected void onTouchOutside(View view, MotionEvent event) {
    }

    public void onDisplayChanged(boolean isDisplayOn) {
    }

    protected void startExtensionQuery() {
    }

    protected void stopExtensionQuery() {
    }

    protected boolean isPreviewEffectEnabled() {
        return false;
    }

    protected void onRecordButtonClick(View button) {
    }

    protected int getIdleTimeout() {
        return 0;
    }

    public boolean onSwipeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    protected void refreshBarLayout(boolean animation) {
    }

    protected void onCaptureComplete() {
    }

    protected void onBurstFrameReady(int frameIndex, boolean isLongShot) {
    }

    public void onCaptureClick() {
    }

    protected void dismissTutorialCling() {
    }

    protected void onClingClosed(com.teltario.camera.config.ClingPage cling) {
    }

    /**
     * The ordinal of getMode, which is NORMAL's before the first applyMode.
     */
    protected int getModeId() {
        return getMode().ordinal();
    }

    protected void handleIgnoredMessage(Message msg) {
    }

    /**
     * Turns a press and release into capture events. With pressed false, start() arms it; if the
     * 300 ms timer's run() comes first it fires onCaptureLongClick, and the later onUp() finds
     * done set and reports onCaptureInterrupt. An earlier onUp() fires onCaptureClick instead.
     * With pressed true, the press fires onCaptureClick at once, a release before 300 ms reports
     * onCaptureClickUp, and a hold adds onCaptureLongClick.
     */
    public final static class CaptureButtonKeyEventRunnable implements Runnable {
        /**
         * Receives the events. run() uses the EventListener2 calls only when the listener
         * implements that interface.
         */
        CaptureButtonKeyEventRunnable.EventListener listener;
        /**
         * When true, the click fires on the press instead of the release.
         */
        boolean pressed = false;
        /**
         * 0 while the key is down, 1 after onUp.
         */
        int action = 0;
        /**
         * True between start() and onUp(); start() is ignored while it is set.
         */
        boolean active = false;
        /**
         * Set once the press has produced its final event; a later run() only reports an
         * interrupt.
         */
        boolean done = false;
        /**
         * Set once a click or long click has been sent for this press.
         */
        boolean clickSent = false;

        /**
         * Marks the press done, so a later run() only reports an interrupt.
         */
        public final void markDone(boolean done) {
            this.done = true;
        }

        public final void start() {
            if (!this.active) {
                this.active = true;
                this.done = false;
                this.clickSent = false;
                this.action = 0;
                if (this.pressed) {
                    run();
                }
            }
        }

        /**
         * Records the release, notifies the listener, resolves the press and ends it.
         */
        public final void onUp() {
            this.action = 1;
            if (this.listener != null) {
                this.listener.onCaptureRelease();
            }
            run();
            this.active = false;
        }

        /**
         * There are three outcomes. An already finished press reports an interrupt. A press that
         * cannot fire an early click (not pressed, click sent or not active) gets its final event
         * chosen by action. Otherwise the early click fires on the press.
         */
        @Override
        public final void run() {
            if (this.done) {
                Log.v("CameraApp", "still, keyEventRunnable already done");
                if (this.listener instanceof CaptureButtonKeyEventRunnable.EventListener2) {
                    ((CaptureButtonKeyEventRunnable.EventListener2) this.listener)
                            .onCaptureInterrupt();
                }
            } else if (!this.pressed || this.clickSent || !this.active) {
                this.done = true;
                if (this.listener != null && this.active) {
                    if (this.action != 1) {
                        this.listener.onCaptureLongClick();
                    } else if (!this.clickSent) {
                        this.listener.onCaptureClick();
                    } else if (this.clickSent
                            && (this.listener instanceof CaptureButtonKeyEventRunnable.EventListener2)) {
                        ((CaptureButtonKeyEventRunnable.EventListener2) this.listener).onCaptureClickUp();
                    }
                    this.clickSent = true;
                }
            } else {
                this.clickSent = true;
                this.listener.onCaptureClick();
            }
        }

        /**
         * Events for one press: click, long click and the release itself.
         */
        interface EventListener {
                void onCaptureClick();

                void onCaptureLongClick();

                void onCaptureRelease();
        }

        /**
         * Adds click-up, interrupt and the follow-on capture queue that onCapturingFinish and
         * message 3 use once a capture ends.
         */
        interface EventListener2 extends
                CameraStillView.CaptureButtonKeyEventRunnable.EventListener {
            void onCaptureClickUp();

            void onCaptureInterrupt();

            boolean hasNext();

            boolean onNextCapture();
        }
    }
}
