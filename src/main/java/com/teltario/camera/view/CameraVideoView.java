/*
 * Runs the video-recording screen on top of CameraBaseView: it opens the camera, drives the
 * preview, starts, pauses, resumes and stops recordings, and takes still snapshots while a
 * recording runs. The constructor calls onInit, which starts an asynchronous camera open, builds
 * the VideoRecordBar, menu and zoom control, wires the buttons and fades in a cover view.
 * startPreview attaches the preview to the screen nail's surface texture, and prepareForPreview,
 * which runs once frames arrive, fades the cover out, unlocks the bar and starts any pending
 * instant recording. startCapture and stopCapture switch the recorder, the overlay, the power
 * status and CPU temperature detection, and outcomes reach the controller as messages (37 for a
 * capture result) or as dialogs. The flags instantCapture, captureStarted and previewStarting are
 * shared by these paths and decide which branch each call takes.
 */
package com.teltario.camera.view;

import android.app.AlertDialog;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.android.camera.CameraScreenNail;
import com.teltario.camera.CameraApp;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.PowerControl;
import com.teltario.camera.PowerControl.SavePowerStatus;
import com.teltario.camera.R;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamBase.CamPictureCallback;
import com.teltario.camera.cambase.CamVideo;
import com.teltario.camera.cambase.CamVideo.Callback2;
import com.teltario.camera.component.FocusView;
import com.teltario.camera.component.GPSDetail;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.OpticalZoomControl;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.component.ZoomControl;
import com.teltario.camera.component.shutteranimation.ShutterAnimationView;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.SettingViewType;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.TopBarItem;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.control.ControlLifecycle;
import com.teltario.camera.control.CpuTemperatureDetection;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.DialogControl.DialogButton;
import com.teltario.camera.control.DialogControl.DialogStyle;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.googleanalytics.CameraAppGATracker;
import com.teltario.camera.googleanalytics.CameraAppGATracker.CameraTrackerType;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.BarView.ZONE;
import com.teltario.camera.view.bar.BaseBarView;
import com.teltario.camera.view.bar.LeftMenu;
import com.teltario.camera.view.bar.VideoRecordBar;

import java.io.File;
import java.util.ArrayList;

/**
 * View for CameraMode.CAM_VIDEO and Mode.VIDEO_NORMAL. Many of its fields are cleared on dispatch,
 * so most methods null-check them before use.
 */
public class CameraVideoView extends CameraBaseView {

    /**
     * Created in initBarView and nulled by both onDispatch overloads, so the many null checks on
     * it are what keep late callbacks from failing after teardown.
     */
    protected VideoRecordBar barView;
    protected RelativeLayout videoLayout;
    protected CameraApp cameraApp;

    /**
     * Found by R.id.capture_button. When checked, isFocusAllowed refuses focus. showDialog
     * disables it and onDialogButtonClick enables it again.
     */
    private OptionButton recordButton;
    /**
     * Found by R.id.capture_btn and may be absent. takeSnapshot checks it, and prepareForPreview
     * unchecks it when an instant recording starts.
     */
    OptionButton captureButton;

    /**
     * Exists only while GPS is on and snapshots are ready (see resumeView). takeSnapshot copies
     * its last location into the model before each snapshot.
     */
    private GPSDetail gpsDetail;
    protected AlertDialog alertDialog;
    /**
     * True only between a successful startCapture and the next stopCapture or pauseView, each of
     * which restores the overlay once and then clears the flag.
     */
    boolean captureStarted;
    /**
     * When true, resetStorageTarget shows its dialog. startCapture and resetStorageTarget clear
     * it.
     */
    private boolean errorShown;
    /**
     * Re-entry guard for startPreview. It is set on entry to the work branch, and that method
     * clears it on each of its return paths.
     */
    private boolean previewStarting;
    /**
     * Key and sound state of the record and volume keys.
     */
    private boolean recordingTriggered;
    /**
     * Makes onZoomStart run only on the first volume-key down of a hold. The key-up clears it.
     */
    private boolean zoomKeyHeld;
    /**
     * Pairs a down of the SDK camera key with its up, so an up with no down seen first does not
     * toggle recording.
     */
    private boolean captureKeyDown;
    /**
     * Preview size used when the screen nail gives no size (the camera's default preview).
     */
    protected int defaultPreviewWidth = 640;
    protected int defaultPreviewHeight = 480;
    /**
     * Set by startInstantRecording. While true, prepareForPreview starts recording as soon as
     * preview is ready, and results go to the controller through sendCaptureMessage instead of the
     * error dialogs.
     */
    protected boolean instantCapture;
    /**
     * Starts at -1, so the first Effect chosen with any non-negative index counts as a new effect
     * in onControlAction.
     */
    protected int lastEffectIndex;
    /**
     * The cover view (R.id.covup_view) that is faded in by onInit and out by prepareForPreview.
     * pauseView drops it.
     */
    View coverupView;
    /**
     * Created on the first startCapture when CPU temperature detection is supported, then reused.
     * It is stopped when recording stops and released in onDispatch.
     */
    private CpuTemperatureDetection cpuTempDetector;
    protected CamBase.CamPictureCallback mCamPictureCallback;
    protected CamVideo.Callback2 videoCallback;
    /**
     * Built once here and returned by createOpenCameraRunnable, so every camera open uses this
     * same instance.
     */
    protected Runnable reloadRunnable;

    /**
     * Passes the model's menu view to the base view, sets every field explicitly, and then calls
     * onInit. Building the view therefore already starts opening the camera and builds the whole
     * UI.
     */
    public CameraVideoView(CameraAppController controller, CameraModel model) {
        super(controller, model, model.getMenuView());
        this.barView = null;
        this.videoLayout = null;
        this.cameraApp = null;
        this.recordButton = null;
        this.captureButton = null;
        this.gpsDetail = null;
        this.alertDialog = null;
        this.captureStarted = false;
        this.errorShown = false;
        this.previewStarting = false;
        this.instantCapture = false;
        this.lastEffectIndex = -1;
        this.coverupView = null;
        this.cpuTempDetector = null;
        this.mCamPictureCallback = new PhotoCallback(this);
        this.videoCallback = new VideoRecordingCallback(this);
        this.reloadRunnable = new OpenCameraRunnable(this);
        // Runs last, so onInit sees the callbacks and reset flags assigned above.
        onInit();
    }

    // Re-triggers auto focus and re-enables the focus view once recording has started.
    void restartFocusOnCapture() {
        if (this.focusView != null) {
            // Focus is restarted only for continuous modes (smart AF or CAF) outside pro burst,
            // and only when the focus view has an icon position. The old focus view is cancelled
            // first.
            if (((this.mModel.isSmartAfAllowed()) || (this.mModel.isCafAllowed()))
                    && (!this.mModel.isProBurstEnabled()) && (this.focusView.hasIconPosition())) {
                this.focusView.cancelFocusView();
                // A RuntimeException from the focus start is logged and swallowed, so the focus
                // view below is still re-enabled.
                try {
                    this.onFocusStart(this.focusAreas);
                } catch (RuntimeException e) {
                    Log.e("CameraApp", "CameraVideoView, startcapture; onFocusStart occur exception.", e);
                }
            }
            // Touch and drawing come back only when the ISP supports AF or the model allows AF.
            // Otherwise the focus view stays as it was.
            if (CameraParam.sISPsupport_AF || this.mModel.isAfAllowed()) {
                this.focusView.setEnabled(true);
                this.focusView.setOnTouchListener(this);
                this.focusView.setDrawEnabled(true);
            }
        }
    }

    @Override
    public void onInit() {
        // This timestamp and the one at the end are logged, and their difference is logged as the
        // setup time in milliseconds.
        long currentMillis = System.currentTimeMillis();
        Log.v("video-onInit", String.valueOf(currentMillis));
        this.cameraApp = this.mController.getActivity();
        openCameraAsync(false);
        initBarView();
        LeftMenu leftMenu;
        // A video-capture intent always gets the MENU_VIDEO menu. Otherwise the model's current
        // menu type is used.
        if (this.mModel.isVideoCaptureIntent()) {
            leftMenu = this.createMenuView(this.barView, MenuType.MENU_VIDEO);
        } else {
            leftMenu = this.createMenuView(this.barView, CameraModel.getMenuType());
        }
        this.barView.attachController(leftMenu);
        // The bar starts disabled. stopCapture enables it again, while prepareForPreview only
        // turns its touch on.
        this.barView.setEnabled(false);
        // The zoom control takes whatever this.cam holds at this moment. resumeView and
        // reloadBaseView bind it again with the opened camera.
        if (CameraCustomizeFeature.isSupportOpticalZoom()) {
            this.zoomControl = new OpticalZoomControl(this.mController, this.mModel, this.barView, this.cam);
        } else {
            this.zoomControl = new ZoomControl(this.mController, this.mModel, this.barView, this.cam);
        }
        this.mainLayout = Utility.findMainLayout(this.cameraApp);
        // Touches on the main layout go to onTouch, which only acts when preview is running.
        this.mainLayout.setOnTouchListener(this);
        this.recordButton = ((OptionButton)this.cameraApp.findViewById(R.id.capture_button));
        this.captureButton = ((OptionButton)this.cameraApp.findViewById(R.id.capture_btn));
        if (this.captureButton != null) {
            this.captureButton.setOnClickListener(this);
        }
        // The still view's shutter and record buttons stand beside the bar's row in the
        // activity's layout, so the row that replaces the still view's does not take them away.
        this.cameraApp.findViewById(R.id.btn_shutter).setVisibility(View.GONE);
        this.cameraApp.findViewById(R.id.btn_record).setVisibility(View.GONE);
        this.shutterAnimationView = ((ShutterAnimationView)this.cameraApp.findViewById(R.id.shutter_animation));
        Log.v("CameraApp", "showCoverupFadeIn");
        // pauseView nulls this field, so the cover is looked up again after each pause.
        if (this.coverupView == null) {
            this.coverupView = this.cameraApp.findViewById(R.id.covup_view);
        }
        // Fades the cover in over 100 ms; prepareForPreview fades it out again once preview
        // frames arrive.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(100L);
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new ViewShowListener(this));
        this.coverupView.startAnimation(fadeIn);
        // The focus view is always shown and clickable, but it takes touches as enabled only when
        // the ISP supports AF.
        this.focusView = ((FocusView)this.cameraApp.findViewById(R.id.focus));
        this.focusView.setClickable(true);
        this.focusView.setVisibility(View.VISIBLE);
        this.focusView.setFocusMode(this.mModel.getFocusMode(),
                this.mModel.isPadLandscape());
        this.focusView.setEnabled(CameraParam.sISPsupport_AF);
        this.focusView.setOnTouchListener(this);
        if (CameraCustomizeFeature.isSupportPlayFocusToneAfterFocusAnimationEnd()) {
            this.focusView.setFocusConfig(this);
        }
        // Without ISP AF support, drawing stays off whatever isDrawAllowed returns.
        // prepareSensorManager later applies the model's rules.
        if (CameraParam.sISPsupport_AF) {
            this.focusView.setDrawEnabled(isDrawAllowed());
            this.focusView.invalidate();
        } else {
            this.focusView.setDrawEnabled(false);
        }
        long endMillis = System.currentTimeMillis();
        Log.v("video-onInit", String.valueOf(endMillis));
        Log.v("video-onInit",
                String.format("result=%s",
                        new Object[] { String.valueOf(endMillis - currentMillis) }));
    }

    @Override
    protected void initBarView() {
        this.barView = new VideoRecordBar(this);
    }

    @Override
    public final void resetLayoutOrientation() {
        RotateLayout focusLayout = (RotateLayout) this.mController.getActivity()
                .findViewById(R.id.focus_layout);
        if (focusLayout != null) {
            focusLayout.onOrientationChange(270);
        }
    }

    @Override
    public void onOrientationChange(int orientation) {
        // Skipped while paused, and the Photo button may be absent.
        super.onOrientationChange(orientation);
        // The Photo button sits above the bar's row, whose buttons the bar turns.
        if (!this.paused && this.captureButton != null) {
            this.captureButton.onOrientationChange(orientation);
        }
    }

    @Override
    public CameraMode getCameraMode() {
        return CameraMode.CAM_VIDEO;
    }

    @Override
    public Mode getMode() {
        return Mode.VIDEO_NORMAL;
    }

    @Override
    public final void onDispatch(boolean pauseActivity, boolean releaseTexture) {
        super.onDispatch(pauseActivity, releaseTexture);
        if (this.barView != null) {
            this.barView.onDispatch(pauseActivity);
            this.barView = null;
        }
    }

    @Override
    public void onDispatch(boolean pauseActivity) {
        if (!pauseActivity) {
            this.closeCamera();
        }
        if (this.mainLayout != null) {
            this.mainLayout.setOnTouchListener(null);
        }
        super.onDispatch(pauseActivity);
        if (this.barView != null) {
            this.barView.onDispatch();
        }
        if (this.recordButton != null) {
            this.recordButton.release();
        }
        if (this.zoomControl != null) {
            this.zoomControl.onDispatch();
        }
        if (this.cpuTempDetector != null) {
            this.cpuTempDetector.onDispatch();
        }
        if (this.gpsDetail != null) {
            this.gpsDetail.onDispatch();
        }
        this.gpsDetail = null;
        this.cpuTempDetector = null;
        this.zoomControl = null;
        this.barView = null;
        this.recordButton = null;
        this.setVisibility(pauseActivity);
    }

    @Override
    public boolean onBackPressed() {
        boolean handled;
        if (this.cam != null && this.cam.isCapturing()) {
            this.stopCapture();
            handled = true;
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

    @Override
    public void pauseView(boolean hide) {
        this.resumeSensors();
        if (this.mModel != null) {
            this.mModel.setPendingFlag(false);
        }
        super.pauseView(hide);
        if (this.focusView != null) {
            this.focusView.cancelFocusView();
            this.focusView.hideGrid(true);
        }
        if (this.recordButton != null) {
            this.recordButton.setChecked(false);
        }
        // Restores the overlay hidden by startCapture, but only once per started recording.
        if (this.captureStarted) {
            this.setOverlayHidden(false);
            this.captureStarted = false;
        }
        // The cover view is dropped here; onInit and prepareForPreview look it up again by id
        // when it is needed.
        if (this.coverupView != null) {
            this.coverupView.clearAnimation();
            this.coverupView.setVisibility(View.GONE);
            this.coverupView = null;
        }
        // GPS is released only when the view is hidden. A pause without hiding (as in
        // switchCamera) keeps it.
        if (hide) {
            if (this.gpsDetail != null) {
                this.gpsDetail.onDispatch();
            }
            this.gpsDetail = null;
        }
        if (this.barView != null && this.barView.isDialogShown()) {
            this.barView.onClose();
        }
        // An instant recording that was requested but never started is still answered: a capture
        // message with arg1 0 is sent, then the request is dropped.
        if (this.instantCapture) {
            Log.v("CameraApp",
                    "CameraVideoView::onViewPause(), InstanceCapture state but not start recording");
            this.sendCaptureMessage(null, 0, 0, 0L);
            this.instantCapture = false;
        }
    }

    @Override
    public void resumeView(boolean ignorePause) {
        super.resumeView(ignorePause);
        if (this.paused) {
            return;
        }
        if (this.windowState.ordinal() >= CameraBaseView.WindowState.W_PAUSE.ordinal()) {
            return;
        }
        if (this.appBridge != null) {
            this.appBridge.getPreviewView().setVisibility(View.VISIBLE);
        }
        if (this.cam == null && this.openCameraThread == null) {
            this.openCameraAsync(false);
        }
        // A running preview is stopped first, so the restart always begins from a stopped camera.
        if (this.cam != null && !this.previewLocked) {
            if (this.cam.isPreviewing()) {
                this.cam.stopPreview();
            }
            Log.v("CameraApp",
                    "CameraVideoView::onViewResume(), restart preview again~");
            // On failure, when not busy, message 2 is sent and the method returns before the view
            // is shown. When busy, it carries on and shows the view anyway.
            if (!this.cam.open() || !this.startPreview()) {
                Log.v("CameraApp",
                        "CameraVideoView::onViewResume(), restart preview failed");
                if (!this.isBusy()) {
                    ControllerMessages.sendEmptyMessage(this.mController, 2);
                    return;
                }
            }
            this.setVisibility(true);
        }
        if (ignorePause) {
            if (this.cam != null && this.cam.getZoomRatios() != null
                    && this.barView != null) {
                this.zoomControl.bind(this.mController, this.mModel, this.barView,
                        this.cam);
                this.zoomControl.setupZoomBar();
            }
            if (this.recordButton != null) {
                this.recordButton.setEnabled(true);
            }
        }
        if (!this.instantCapture) {
            this.updateWhenNotInstant();
            // With -1 and no recording, the timer changes only in the MMS size path, where it
            // shows the remaining kilobytes of the size limit (see updateRecordingTimer).
            this.updateRecordingTimer(-1L);
        }
        // GPS runs only while the GPS setting is on and video snapshots are ready. In any other
        // case an existing tracker is released.
        if (CameraModel.isGpsOn() && this.mModel.isVideoSnapshotReady()) {
            if (this.gpsDetail == null) {
                this.gpsDetail = new GPSDetail(this.cameraApp, null);
            }
            this.gpsDetail.start();
        } else if (this.gpsDetail != null) {
            this.gpsDetail.onDispatch();
            this.gpsDetail = null;
        }
        if (this.mController != null) {
            // The pending message 29 is removed before the new one is posted, so repeated resumes
            // leave one message due 2000 ms after the last resume.
            ControllerMessages.removeMessages(this.mController, 29);
            ControllerMessages.sendEmptyMessageDelayed(this.mController, 29,
                    2000L);
        }
    }

    @Override
    public final void resetStorageTarget() {
        if (this.errorShown
                || (this.cam != null && this.cam.isCapturing())) {
            this.showDialog(2131231268,
                    2131231236,
                    2131231236, DialogControl.DialogStyle.ID_OK);
        }
        int savesToCard;
        if (CameraModel.getSaveTo() == SaveTo.SAVETO_MICRO_CARD) {
            savesToCard = 1;
        } else {
            savesToCard = 0;
        }
        super.resetStorageTarget();
        // Only when saving to the micro card and not recording is the timer refreshed with -1.
        if (savesToCard != 0) {
            boolean notRecording = this.cam == null || !this.cam.isCapturing();
            if (notRecording) {
                this.updateRecordingTimer(-1L);
            }
        }
        this.errorShown = false;
    }

    /**
     * Stops both the recorder and the preview, resets storage and always shows dialog 2131231223.
     * The OK button of that dialog unselects the record button in onDialogButtonClick.
     */
    public final void forceStopCapture() {
        if (this.cam != null && this.cam.isCapturing()) {
            this.cam.stopCapture();
            this.cam.stopPreview();
        }
        super.resetStorageTarget();
        this.showDialog(2131231268,
                2131231223, 2131231223,
                DialogControl.DialogStyle.ID_OK);
    }

    @Override
    protected final void setStartupState(boolean starting) {
        if (!this.paused) {
            int visibility;
            // true hides the bar and focus view (GONE) and closes the bar. false shows them but
            // keeps bar touch off until prepareForPreview enables it.
            if (starting) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }
            // The overridden clearFocusSelection also enables the record button again on both
            // branches.
            this.clearFocusSelection();
            if (this.barView != null) {
                this.barView.setVisibility(visibility);
                if (starting) {
                    this.barView.onClose();
                } else {
                    this.barView.setTouchEnabled(false);
                }
            }
            if (this.focusView != null) {
                this.focusView.setVisibility(visibility);
            }
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE for the bar status. startCapture calls this with
     * true, and stopCapture and pauseView call it with false.
     */
    protected final void setOverlayHidden(boolean hidden) {
        int visibility;
        if (hidden) {
            visibility = View.INVISIBLE;
        } else {
            visibility = View.VISIBLE;
        }
        if (this.barView != null) {
            this.barView.onStatusChange(visibility);
        }
        if (this.focusView != null) {
            this.focusView.setIconHidden(hidden);
        }
    }

    @Override
    protected final void updateWhenNotInstant() {
        if (!this.instantCapture) {
            super.updateWhenNotInstant();
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        boolean consumed;
        if ((!this.paused) && (this.cam != null)
                && (this.cam.isPreviewing()) && (this.canHandleEvents())) {
            consumed = super.dispatchTouchEvent(event);
        } else {
            consumed = false;
        }
        return consumed;
    }

    @Override
    public final void onModeChanged(Mode lastMode) {
        super.onModeChanged(lastMode);
        // After a mode change the view resumes as if the activity resumed, but only when it can
        // handle events.
        if (this.canHandleEvents()) {
            this.onActivityResume();
        }
    }

    @Override
    public final void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if (visible) {
            if (this.barView != null) {
                this.barView.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.barView != null) {
                this.barView.setVisibility(View.INVISIBLE);
            }
            if (this.focusView != null) {
                this.focusView.cancelFocusView();
            }
        }
    }

    @Override
    public final boolean showDialog(int messageId, int titleId,
                                    int dialogId, DialogControl.DialogStyle style) {
        if (this.recordButton != null) {
            this.recordButton.setChecked(false);
            this.recordButton.setEnabled(false);
        }
        if (this.barView != null) {
            this.barView.setPausedState(false);
        }
        return super.showDialog(messageId, titleId, dialogId, style);
    }

    @Override
    public final void clearFocusSelection() {
        super.clearFocusSelection();
        if (this.recordButton != null) {
            this.recordButton.setEnabled(true);
        }
    }

    @Override
    protected final BaseBarView getMenuBar() {
        return this.barView;
    }

    @Override
    protected final boolean startPreview() {
        boolean started;
        if ((!paused) && (!previewStarting) && (!isCameraOpening())) {
            previewStarting = true;
            // Preview already runs, so only the bar state and the focus layout are refreshed, and
            // only when not recording.
            if ((cam != null) && (this.cam.isPreviewing())) {
                this.previewStarting = false;
                if (!this.cam.isCapturing()) {
                    if (this.barView != null) {
                        this.barView.setPausedState(false);
                    }
                    this.updateFocusViewLayout((Camera.Size) null);
                }
                started = true;
            } else {
                Log.v("CameraApp", "video, startPreview");
                if ((this.cam == null) || (!this.cam.isValid())) {
                    Log.e("CameraApp", "video, startPreview, parameters invalid");
                    this.previewStarting = false;
                    started = false;
                } else if (!this.canHandleEvents()) {
                    Log.e("CameraApp", "video, startPreview, view state invalid");
                    this.previewStarting = false;
                    started = false;
                } else {
                    Size featureSize = this.mModel.getCurrentSize();
                    if (featureSize == null) {
                        Log.e("CameraApp", "video, startPreview, size not yet initial");
                        this.previewStarting = false;
                        started = true;
                    } else {
                        Camera.Size previewSize = this.getPreviewSize(featureSize.width, featureSize.height);
                        int displayOrientation = this.getDisplayOrientation();
                        // With a matching size, the screen nail is reset and its surface texture
                        // is attached before preview starts. With none, the camera gets the
                        // 640x480 default and no texture is attached here.
                        if (previewSize != null) {
                            // A screen-nail reset failure returns false at once, after clearing
                            // the re-entry guard.
                            if (!resetCameraScreenNail(previewSize, displayOrientation)) {
                                Log.v("CameraApp", "video, startPreview, Error, resetCameraScreenNail");
                                this.previewStarting = false;
                                return false;
                            }
                            CameraScreenNail screenNail = (CameraScreenNail) appBridge.getScreenNail(true);
                            cam.setPreviewSize(previewSize.width, previewSize.height);
                            SurfaceTexture surfaceTexture = screenNail.acquireSurfaceTexture(this.screenNailListener);
                            if (surfaceTexture != null) {
                                cam.setPreviewTexture(surfaceTexture);
                            }
                            this.updateFocusViewLayout(previewSize);
                        } else {
                            cam.setPreviewSize(this.defaultPreviewWidth, this.defaultPreviewHeight);
                        }
                        // The display orientation is set on every path before preview starts.
                        cam.setCameraDisplayOrientation(displayOrientation);
                        if (!cam.startPreview()) {
                            Log.e("CameraApp", "video, startPreview(), Error, failed to preview");
                            previewStarting = false;
                            started = false;
                        } else {
                            ((CamVideo) this.cam).postPreparePreview();
                            Log.v("CameraApp", "video, startPreview end");
                            // Frame sync stays on only for extra-large screens with frame sync
                            // enabled. In that case prepareForPreview turns it off once the
                            // first frame arrives.
                            if ((!CameraAppController.isScreenXLargeFlag()) || (CameraModel.isFrameSyncDisabled())) {
                                setPreviewFrameSync(false);
                            }
                            previewFrameCount = 0;
                            // Seeds the next focus start with the default CAF area.
                            // prepareForPreview clears it again after use.
                            focusAreas = CamBase.sCAFArea;
                            // Registered last, once preview is known to be running.
                            this.addPreviewCallback();
                            previewStarting = false;
                            started = true;
                        }
                    }
                }
            }
        } else {
            started = true;
        }
        return started;
    }

    @Override
    protected void prepareForPreview() {
        super.prepareForPreview();
        Log.v("CameraApp", "video, onPreviewFrameReady");
        setPreviewFrameSync(false);
        this.prepareSensorManager();
        if (this.mModel.isVideoCaptureIntent()) {
            this.onFocusStart(this.focusAreas);
        }
        boolean dialogShown = (this.barView != null)
                && (this.barView.isDialogShown());
        // An instant recording waits while a bar dialog is shown. In that case the bar is not
        // unlocked here either.
        if ((this.instantCapture) && (!dialogShown)) {
            Log.v("CameraApp", "video, start instance capture proceed");
            this.startCapture();
            if ((this.captureButton != null)
                    && (this.captureButton.isChecked())) {
                this.captureButton.setChecked(false);
            }
        } else if (this.barView != null) {
            this.barView.setPausedState(false);
            this.barView.setTouchEnabled(true);
        }
        Log.v("CameraApp", "showCoverupFadeOut");
        if (this.coverupView == null) {
            this.coverupView = this.cameraApp.findViewById(R.id.covup_view);
        }
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        // The cover fades out over 300 ms and keeps its end state.
        fadeOut.setDuration(300L);
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new ViewHideListener(
                this));
        this.coverupView.startAnimation(fadeOut);
        // Cleared after the first use, so the CAF area seeded by startPreview applies to only one
        // focus start.
        this.focusAreas = null;
    }

    @Override
    public void startInstantRecording(Message msg) {
        this.instantCapture = true;
        this.onActivityResume();
    }

    @Override
    protected void startCapture() {
        if (this.cam == null) {
            Log.e("CameraApp",
                    "CameraVideoView::startCapture(), no CamBase found");
            ControllerMessages.sendEmptyMessage(this.mController, 2);
            return;
        } else if (this.cam.isCapturing()) {
            return;
        } else if (!CameraModel.isStorageAvailable()) {
            this.showDialog(2131231268,
                    2131231223, 2131231223,
                    DialogControl.DialogStyle.ID_OK);
            return;
        }
        // Without a running preview this only reloads the base view and returns. With preview
        // running, a frame must already have arrived, and
        // multi-display recording must be allowed.
        if (!this.isPreviewing()) {
            Log.v("CameraApp",
                    "video startCapture, preview not ready, do set reload base view to start preview");
            this.reloadBaseView();
            return;
        } else {
            if (!this.mController.canRecordMultiDisplay()) {
                Log.v("CameraApp",
                        "video startCapture, Multi-Display is in use.");
                this.showDialog(2131231267,
                        2131231251, 2131231251,
                        DialogControl.DialogStyle.ID_OK);
                return;
            }
            if (!this.previewFrameReady) {
                Log.v("CameraApp", "video startCapture, PreviewFrame is not Ready");
                return;
            }
        }

        // QCIF recordings get a toast built from a string formatted with CameraParam.MMS_MAX_SIZE.
        if (this.mModel.isQcifVideo()) {
            this.showToast(String.format(this.mController.getActivity()
                    .getString(2131231250), new Object[]{Integer
                    .toString(CameraParam.MMS_MAX_SIZE)}));
        }
        this.resumeSensors();
        this.setupAudioShutterSound();
        this.errorShown = false;
        // A slow-motion effect needs the app bridge's screen nail. Without a bridge it fails with
        // code 93, which onRecordingResult shows as its default dialog.
        if (this.mModel.isSlowMotionEffect()) {
            if (this.appBridge == null) {
                this.onRecordingResult(false, 93);
                return;
            }
            CameraScreenNail cameraScreenNail = (CameraScreenNail) this.appBridge.getCameraScreenNail();
            ((CamVideo) cam).setEffectRecorderScreenNail(cameraScreenNail,
                    this.appBridge.getPreviewView(), this.appBridge.getPreviewView());
        }
        if (CameraCustomizeFeature.isSupportCpuTemperatureDetect()) {
            if (this.cpuTempDetector == null) {
                String warningText = this.cameraApp.getResources()
                        .getString(2131230986);
                this.cpuTempDetector = new CpuTemperatureDetection(this.cameraApp);
                this.cpuTempDetector.start(warningText);
            } else {
                this.cpuTempDetector.start();
            }
            Log.v("CameraApp", "CameraVideoView, CpuTemperatureDetect is start.");
        }
        // shutterSoundResumed is set by onRecordButtonReset. Here it is cleared and the shutter
        // sound is set up a second time.
        if (this.shutterSoundResumed) {
            this.shutterSoundResumed = false;
            this.setupAudioShutterSound();
        }
        Log.v("CameraApp", "CameraVideoView, startcapture start");
        // Only a failed start that leaves the camera not capturing is cleaned up: CPU detection
        // and preview are stopped, and the last error is read. Code 88 goes to the toast path and
        // any other code to a dialog.
        if (!cam.startCapture()) {
            if (!cam.isCapturing()) {
                if (this.cpuTempDetector != null) {
                    this.cpuTempDetector.stop();
                }
                cam.stopPreview();
                int errorCode = cam.getLastErrorCode(true);
                if (errorCode == 88) {
                    this.showCaptureErrorToast(errorCode);
                } else {
                    this.onRecordingResult(false, errorCode);
                }
            }
        } else {
            // On success the overlay is hidden, captureStarted is set so the overlay is restored
            // later, the timer is refreshed, and power saving switches to SAVE_CAPTURE.
            Log.v("CameraApp", "CameraVideoView, startcapture end");
            this.setOverlayHidden(true);
            this.captureStarted = true;
            this.recordingTriggered = true;
            this.updateRecordingTimer(-1L);
            this.mController.getPowerControl().setSavePowerStatus(
                    PowerControl.SavePowerStatus.SAVE_CAPTURE);
        }
    }

    @Override
    protected final boolean onFocusStart(ArrayList<Camera.Area> areas) {
        boolean started;
        if ((this.cam != null) && ((this.cam instanceof CamVideo))
                && (((CamVideo) this.cam).isPreparingRecorder())) {
            Log.v("CameraApp",
                    "video, onFocusStart prepare recorder busy");
            started = false;
        } else {
            started = super.onFocusStart(areas);
        }
        return started;
    }

    @Override
    protected final boolean onFocusStartWithFlag(
            ArrayList<Camera.Area> areas, boolean fromSwipePage) {
        boolean started;
        if ((this.cam != null) && ((this.cam instanceof CamVideo))
                && (((CamVideo) this.cam).isPreparingRecorder())) {
            Log.v("CameraApp",
                    "video, onFocusStart prepare recorder busy");
            started = false;
        } else {
            started = super.onFocusStartWithFlag(areas, fromSwipePage);
        }
        return started;
    }

    @Override
    public void stopCapture() {
        Log.v("CameraApp", "CameraVideoView, stopCapture start");
        if (this.cpuTempDetector != null) {
            this.cpuTempDetector.stop();
        }
        // An instant recording leaves the focus view fully off: no touch, no drawing, with its
        // icon shown.
        if ((this.focusView != null) && (this.instantCapture)) {
            this.focusView.cancelFocusView();
            this.focusView.setEnabled(false);
            this.focusView.setOnTouchListener(null);
            this.focusView.setDrawEnabled(false);
            this.focusView.setIconHidden(false);
        }
        if ((this.cam != null) && (this.cam.isCapturing())) {
            this.cam.stopCapture();
        }
        this.mController.getPowerControl().setSavePowerStatus(
                PowerControl.SavePowerStatus.SAVE_PREVIEW);
        Log.v("CameraApp", "CameraVideoView, stopCapture end");
        // Waits for the recording's URI work to finish, so the next action sees the finished
        // recording (an instant capture's result then reaches the controller after the video's
        // own, which is still read as a video's).
        if ((this.cam instanceof CamVideo)) {
            ((CamVideo) this.cam).waitForFinishRecrodingUriThread();
        }
        // An instant recording ends the view. A slow-motion effect opens the feature controller,
        // whose end sends the result from onCaptureFinished. Any other recording sends message 37
        // with arg1 0 at once. Then the view is marked paused.
        if (this.instantCapture) {
            if (this.mModel.isSlowMotionEffect()) {
                this.openFeatureController();
            } else {
                this.sendCaptureMessage(null, 0, 0, 0L);
            }
            this.paused = true;
            this.instantCapture = false;
        } else {
            if (this.barView != null) {
                this.barView.setEnabled(true);
                this.barView.setPausedState(false);
            }
            // When the preview time is PREVIEW_OFF, preview restarts right away for the next
            // recording.
            if (this.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF) {
                this.startPreview();
            }
        }
        if (this.captureStarted) {
            this.setOverlayHidden(false);
            this.captureStarted = false;
        }
    }

    @Override
    protected final void onRecordButtonReset() {
        if (!this.shutterSoundResumed) {
            this.shutterSoundResumed = true;
            this.resumeAudioShutterSound();
        }
        if (this.recordButton != null) {
            this.recordButton.setSelected(false);
        }
    }

    @Override
    protected final void onKeyEvent(KeyEvent evt, int keyCode) {
        handleVolumeKey(keyCode);
        if (keyCode == KeyEvent.KEYCODE_FOCUS) {
            if (this.sensorController != null) {
                switch (evt.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        // Only the first down without repeats starts focus, and only when face
                        // search can be cancelled. The seeded focus areas are used once and then
                        // cleared.
                        if ((evt.getRepeatCount() <= 0) &&
                                (this.focusView.canCancelFaceSearch())) {
                            this.mModel.setFocusKeyHeld(true);
                            this.onFocusStart(this.focusAreas);
                            this.focusAreas = null;
                            this.sensorController.setBusy(true, 65535L, true);
                        }
                        break;
                    case KeyEvent.ACTION_UP:
                        // Releasing the focus key clears the busy state and the held flag even if
                        // the down was ignored.
                        this.sensorController.setBusy(false, 0L, false);
                        this.mModel.setFocusKeyHeld(false);
                        break;
                    default:
                        break;
                }
            }
        } else {
            boolean isVolumeKey = Utility.isVolumeKey(keyCode);
            boolean isKnownDevice = Utility.isKnownInputDevice(evt);

            if ((this.mModel != null) && (isVolumeKey) &&
                    (this.mModel.getVolumeKey() ==
                            VolumeKey.VOLUMEKEY_ZOOM) && (isKnownDevice)) {
                switch (evt.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        if (!this.zoomKeyHeld) {
                            this.onZoomStart();
                            this.zoomKeyHeld = true;
                        }
                        // Volume up and down zoom and return, so they are not also read as capture
                        // keys. A down of any other volume key falls through to the capture check.
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            this.zoomIn();
                            return;
                        }
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                            this.zoomOut();
                            return;
                        }
                        break;
                    case KeyEvent.ACTION_UP:
                        this.onZoomStop();
                        this.zoomKeyHeld = false;
                        break;
                    default:
                        break;
                }
            }
            // With && binding tighter than ||, a capture key passes unless it is the camera key or
            // a volume key, single-shutter support is on, and the event is a down with repeats.
            // For example, a held volume key at repeat count 3 is dropped, while the same key's up
            // passes.
            if ((Utility.isCaptureKey(keyCode)) && ((keyCode !=
                    KeyEvent.KEYCODE_CAMERA) &&
                    (!isVolumeKey) ||
                    (!CameraCustomizeFeature.
                            isSupportVideoHardkeySingleShutter()) ||
                    (evt.getAction() != KeyEvent.ACTION_DOWN) ||
                    (evt.getRepeatCount() <= 0))) {

                // The camera key toggles recording only on key up in a video-capture intent, and
                // then returns. In any other case it falls through to the snapshot check below.
                if (keyCode == KeyEvent.KEYCODE_CAMERA) {
                    if ((this.mModel.isVideoCaptureIntent()) &&
                            (evt.getAction() == KeyEvent.ACTION_UP)) {
                        Log.v("CameraApp", "onKeyPress:: video picker mode and KeyEvent=Camera");
                        if (cam != null) {
                            if (cam.isCapturing()) {
                                Log.v("CameraApp", "onKeyPress:: video picker mode,stopCapture");
                                this.stopCapture();
                                this.closePopups(CameraBaseView.ClosePopupRequester.CAPTURE);
                                return;
                            }
                            Log.v("CameraApp", "onKeyPress:: video picker mode,startCapture");
                            this.startCapture();
                        }
                        return;
                    }
                } else if (keyCode == Utility.getSdkCameraKeyCode()) {
                    if ((this.mController != null) && (!this.mController.isClingShowing())
                            && (cam != null) && (evt.getRepeatCount() == 0)) {
                        switch (evt.getAction()) {
                            case KeyEvent.ACTION_DOWN:
                                this.captureKeyDown = true;
                                break;
                            case KeyEvent.ACTION_UP:
                                if (this.captureKeyDown) {
                                    if (cam.isCapturing()) {
                                        Log.v("CameraApp", "onKeyPress:: video picker mode,stopCapture");
                                        this.stopCapture();
                                        this.closePopups(CameraBaseView.ClosePopupRequester.CAPTURE);
                                    } else {
                                        Log.v("CameraApp", "onKeyPress:: video picker mode,startCapture");
                                        this.startCapture();
                                    }
                                    this.captureKeyDown = false;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    return;
                }
                // In normal mode a capture key that is not an up takes a snapshot while no effect
                // is active. takeSnapshot itself also requires a running recording.
                if (this.mModel.isVideoCaptureIntent()) {
                    Log.v("CameraApp", "onKeyPress:: video picker mode will not support capture");
                } else {
                    Log.v("CameraApp", "onKeyPress:: video normal mode");
                    if ((cam != null) &&
                            (!((CamVideo) cam).isEffectActive()) &&
                            (evt.getAction() != KeyEvent.ACTION_UP)) {
                        Log.v("CameraApp", "onKeyPress:: video normal mode ,start video snapshot");
                        this.takeSnapshot();
                    }
                }
            }
        }
    }

    @Override
    protected final void prepareSensorManager() {
        int continuousFocus = 0;
        if (this.cam != null) {
            if (this.focusView == null) {
                this.focusView = ((FocusView) this.cameraApp
                        .findViewById(R.id.focus));
            }
            if (this.focusView != null) {
                // Set for continuous focus (smart AF or CAF, not pro burst). Sensors for it are
                // prepared only once preview runs; otherwise sensors are resumed.
                if (((this.mModel.isSmartAfAllowed()) || (this.mModel.isCafAllowed()))
                        && (!this.mModel.isProBurstEnabled())) {
                    continuousFocus = 1;
                }
                if (continuousFocus != 0) {
                    if (isPreviewing()) {
                        prepareSensors();
                    } else {
                        Log.v("CameraApp",
                                "video, prepareSensorManager wait for preview ");
                    }
                } else {
                    resumeSensors();
                }
                // The model's focus mode is pushed to the camera and the focus view on each call.
                // The view is enabled for continuous focus or when AF is allowed, AF is disabled
                // in pro burst, and the menu state is refreshed last.
                this.cam.setFocusMode(this.mModel.getFocusMode());
                if (this.focusView != null) {
                    this.focusView.cancelFocusView();
                    FocusView currentFocusView = this.focusView;
                    FocusMode focusMode = this.mModel.getFocusMode();
                    CameraModel.isFrameSyncDisabled();
                    currentFocusView.setFocusMode(focusMode, this.mModel.isPadLandscape());
                    this.focusView.setEnabled((continuousFocus != 0)
                            || (this.mModel.isAfAllowed()));
                    this.focusView.setDrawEnabled(isDrawAllowed());
                    this.focusView.setVisibility(View.VISIBLE);
                    this.focusView
                            .setAfDisabled(this.mModel.isProBurstEnabled());
                    super.refreshMenuState();
                }
            }
        }
    }

    @Override
    public final boolean isInstantCapture() {
        return this.instantCapture;
    }

    @Override
    public boolean isFocusAllowed() {
        boolean allowed = super.isFocusAllowed();
        if ((allowed)
                && (this.recordButton != null)
                && (this.recordButton.isChecked())) {
            allowed = false;
        }
        return allowed;
    }

    /**
     * Acts only with a model and bar, and only while recording or with no camera. Without MMS
     * limits it shows hh:mm:ss. Otherwise it shows the kilobytes left: with a 307200-byte limit
     * and a 102400-byte temp file after 10 s, 204800/1024 gives "200K".
     */
    protected final void updateRecordingTimer(long elapsedSeconds) {
        if ((this.mModel != null) && (this.barView != null)) {
            if ((this.cam == null) || (this.cam.isCapturing())) {
                if ((CameraParam.sISsupport_MMS_VideoMode)
                        || (!this.mModel.isMmsVideo())) {
                    this.showElapsedTime(elapsedSeconds);
                } else {
                    long sizeLimit = this.mModel.getSizeLimit();
                    long remaining = sizeLimit / 1024L;
                    // Before recording (-1) the text shows the whole limit in kilobytes, so 307200
                    // gives "300K", but any limit under 15360 shows "000K".
                    if (elapsedSeconds >= 0L) {
                        if (this.cam == null) {
                            Log.e("CameraApp",
                                    "video, calculateRecordingTimerForMMS; mCam is null, return.");
                            return;
                        }
                        File mmsTempFile = ((CamVideo) this.cam).getMMSTempFile();
                        // At 0 seconds the full limit is shown. A missing temp file, or a file
                        // larger than the limit, shows "000K".
                        if (mmsTempFile != null) {
                            remaining = sizeLimit;
                            if (elapsedSeconds > 0L) {
                                remaining = sizeLimit - mmsTempFile.length();
                            }
                        } else {
                            remaining = -1L;
                        }
                        if (remaining < 0L) {
                            remaining = 0L;
                        } else {
                            remaining /= 1024L;
                        }
                    } else if (sizeLimit < 15360L) {
                        remaining = 0L;
                    }
                    this.barView.setTimerText(String.format("%03dK",
                            new Object[]{Long.valueOf(remaining)}));
                }
            }
        }
    }

    /**
     * Treats the value as whole seconds and formats it as hh:mm:ss; -1 means "no elapsed time yet"
     * and leaves the text untouched. For example, 3725 gives hours=1, minutes=(3725-3600)/60=2 and
     * seconds=3725%60=5, so the text is "01:02:05". Hours are not capped, so 100 hours or more prints
     * three hour digits.
     */
    private void showElapsedTime(long elapsedSeconds) {
        if (elapsedSeconds != -1L) {
            int hours = (int) (elapsedSeconds / 3600L);
            int minutes = (int) ((elapsedSeconds - hours * 3600) / 60L);
            int seconds = (int) (elapsedSeconds % 60L);
            this.barView.setTimerText(String.format("%02d:%02d:%02d",
                    new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes),
                            Integer.valueOf(seconds)}));
            if (this.barView.getOverlay() != null) {
                this.barView.getOverlay().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves a snapshot only when model, saver, gallery icon and data are all present. Otherwise it
     * only logs. Burst information is reset before the image is queued and the burst folder is
     * cleared after, so the JPEG is stored as a single image under a path built from the current
     * time.
     */
    protected final void saveSingleImage(byte[] jpegData) {
        if ((this.mModel != null) && (this.imageSaver != null)
                && (this.galleryIcon != null)
                && (jpegData != null)) {
            this.imageSaver.resetBurstInformation();
            Location location = this.mModel.getLocation();
            CameraApp cameraApp = this.cameraApp;
            long currentSystemTimeMillis = System.currentTimeMillis();
            String filePath = Utility.buildFilePath(cameraApp, mModel, currentSystemTimeMillis);
            this.imageSaver.queueOrientedImage(jpegData, filePath, "image/jpeg", location, -1);
            CameraModel.setBurstFolder(null);
        } else {
            Log.v("CameraApp", "video, saveSingleImage error");
        }
    }

    @Override
    protected final void showCaptureErrorToast(int error) {
        if (error != 0) {
            if (!this.canHandleEvents()) {
                Log.v("CameraApp",
                        "CameraVideoView, showCaptureErrorToast returned");
            } else {
                int toastResId;
                Log.v("CameraApp", "CameraVideoView, errorToast=" + error);
                switch (error) {
                    case 88:
                        if (this.recordButton != null) {
                            this.recordButton.setChecked(false);
                            this.recordButton.setEnabled(true);
                        }
                        // The toast text depends on the save target: internal storage uses
                        // sResourceIdB and any other target uses sResourceIdA.
                        if (CameraModel.getSaveTo() == SaveTo.SAVETO_DEVICE_SDCARD) {
                            Log.d("CameraApp", "CameraVideoView, Internal storage is full");
                            toastResId = CameraAppController.sResourceIdB;
                        } else {
                            Log.d("CameraApp", "CameraVideoView, MicroSD is full");
                            toastResId = CameraAppController.sResourceIdA;
                        }
                        // An instant recording reports result 1 to the controller, then posts
                        // message 60 carrying the toast resource as arg1, and ends instant mode. A
                        // normal recording shows the toast and resumes the view when preview is
                        // off or no video URI exists.
                        if (this.instantCapture) {
                            this.sendCaptureMessage(null, 1, 0, 0L);
                            Message message = Utility.obtainMessage(null, toastResId, 0, 60);
                            ControllerMessages.sendMessage(this.mController, message);
                            this.instantCapture = false;
                        } else {
                            this.showToastResource(toastResId);
                            PreviewTime previewTime = this.mModel.getPreviewTime();
                            if ((previewTime == PreviewTime.PREVIEW_OFF) ||
                                    (this.mModel.getVideoUri() == null)) {
                                this.resumeView(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A success, or a failure with a code of 0 or less, sends message 37 with arg1 0. A positive
     * code is sent to the controller as an empty message with that code as its what. The feature
     * controller is closed on either branch.
     */
    protected void onCaptureFinished(boolean success, int errorCode) {
        // The video's saver sends its result (3) before 37: an effect recording ends here at once,
        // before stopCapture waits for the saver.
        if ((this.cam instanceof CamVideo)) {
            ((CamVideo) this.cam).waitForFinishRecrodingUriThread();
        }
        if ((success) || (errorCode <= 0)) {
            this.sendCaptureMessage(null, 0, 0, 0L);
        } else {
            ControllerMessages.sendEmptyMessage(this.mController, errorCode);
        }
        this.closeFeatureController();
    }

    /**
     * Wraps the arguments in message 37. A delay of 0 or less sends the message at once, otherwise
     * it is posted after delayMillis.
     */
    protected void sendCaptureMessage(Object obj, int arg1,
                                      int arg2, long delayMillis) {
        Message message = Utility.obtainMessage(obj, arg1, arg2,
                37);
        if (delayMillis > 0) {
            ControllerMessages.sendMessageDelayed(this.mController,
                    message, delayMillis);
        } else {
            ControllerMessages.sendMessage(this.mController,
                    message);
        }
    }

    /**
     * Success does nothing. A failure disables the record button and shows a dialog chosen by
     * code. Codes other than 86, 87, 88, 89 and 92 (for example 90 or 93) get dialog 2131231232,
     * whose OK can request a restart in onDialogButtonClick.
     */
    public final void onRecordingResult(boolean success, int errorCode) {
        Log.v("CameraApp", "CameraVideoView, onRecordingResult sucess="
                + success + " errorCode=" + errorCode);
        if (!success) {
            if (this.recordButton != null) {
                this.recordButton.setEnabled(false);
            }
            switch (errorCode) {
                case 86:
                    this.showDialog(2131231268,
                            2131231223, 2131231223, DialogControl.DialogStyle.ID_OK);
                    break;
                case 87:
                    this.showDialog(2131231268,
                            2131231221, 2131231221, DialogControl.DialogStyle.ID_OK);
                    break;
                case 88:
                    this.showDialog(2131231268,
                            2131231254, 2131231254, DialogControl.DialogStyle.ID_OK);
                    break;
                case 89:
                    this.showDialog(2131231271,
                            2131231247, 2131231247, DialogControl.DialogStyle.ID_OK);
                    break;
                case 92:
                    this.showDialog(2131231268,
                            2131231234, 2131231234, DialogControl.DialogStyle.ID_OK);
                    break;
                default:
                    this.showDialog(2131231268,
                            2131231232, 2131231232, DialogControl.DialogStyle.ID_OK);
                    break;
            }
        }
    }

    /**
     * Snapshots are taken only during a recording with snapshots ready. If the camera refuses the
     * still capture, the UI stays unchanged.
     */
    protected final void takeSnapshot() {
        if ((this.cam == null) || (!this.cam.isCapturing())
                || (!this.mModel.isVideoSnapshotReady())) {
            return;
        }
        if (this.gpsDetail != null) {
            this.mModel.setLocation(this.gpsDetail.getLastLocation());
        }
        if (!((CamVideo) this.cam).startCaptureImage()) {
            return;
        }
        // After a started snapshot the bar's record item is disabled, the gallery icon is enabled
        // and the Photo button shows checked.
        this.barView.setViewEnabled(R.id.bar_record, false);
        this.barView.setGalleryIconEnabled(true);
        if (this.captureButton != null) {
            this.captureButton.setChecked(true);
        }
        if (this.isSmartCaptureReady()) {
            Log.v("CameraApp", "video, show shutter animation");
            // The close and open shutter animations are played one after the other.
            this.shutterAnimationView.playCloseShutterAnimation();
            this.shutterAnimationView.playOpenShutterAnimation();
        }
    }

    @Override
    protected final void changeResolution() {
        super.changeResolution();
        this.updateFocusViewLayout((Camera.Size) null);
        this.prepareSensorManager();
    }

    @Override
    protected final Runnable createOpenCameraRunnable() {
        return this.reloadRunnable;
    }

    @Override
    public final void onDialogButtonClick(DialogControl control,
                                          int dialogId, DialogControl.DialogButton btn) {
        int trackedDialog = 0;
        switch (btn) {
            case BTN_OK:
                if (dialogId == 2131231223) {
                    if (this.recordButton != null) {
                        this.recordButton.setSelected(false);
                    }
                    super.onDialogButtonClick(control, dialogId, btn);
                } else if (dialogId == 2131231232) {
                    Log.v("CameraApp", "video, onClick=msg_recording_failed");
                    if (CameraModel.isRestartRequired(this.mModel.getMode())) {
                        ControllerMessages.sendEmptyMessage(this.mController, 49);
                        return;
                    }
                    super.onDialogButtonClick(control, dialogId, btn);
                } else if (dialogId == 2131231546) {
                    trackedDialog = 1;
                    super.onDialogButtonClick(control, dialogId, btn);
                } else if (dialogId == 2131231247) {
                    super.clearFocusSelection();
                } else {
                    super.onDialogButtonClick(control, dialogId, btn);
                }
                break;
            default:
                super.onDialogButtonClick(control, dialogId, btn);
                break;
        }
        // Reached on every path except that early return, and it undoes the disabling done by
        // showDialog.
        if (this.recordButton != null) {
            this.recordButton.setEnabled(true);
        }
        // In instant capture, the tracked dialog stops recording. Any other dialog reports
        // result 1 and ends instant capture. Buttons other than OK on the tracked dialog leave
        // instant capture pending.
        if (this.instantCapture) {
            if (trackedDialog != 0) {
                this.stopCapture();
            } else if (dialogId != 2131231546) {
                this.sendCaptureMessage(null, 1, 0, 0L);
                this.instantCapture = false;
            }
        } else {
            PreviewTime previewTime = this.mModel.getPreviewTime();
            if ((previewTime == PreviewTime.PREVIEW_OFF) ||
                    (this.mModel.getVideoUri() == null) || (this.mModel.isVideoCaptureIntent())) {
                this.resumeView(false);
            }
        }
    }

    @Override
    public final void onControlAction(ControlLifecycle control,
                                      MenuItem2 item, int event, long extra,
                                      Object value) {
        super.onControlAction(control, item, event, extra,
                value);
        if ((this.cam != null)
                && ((this.cam == null) || (!this.cam.isCapturing()))) {
            boolean isMode = value instanceof Mode;
            int newEffect = 1;
            if (isMode) {
                if ((this.mModel.getMode() != this.getMode()) ||
                        (this.mModel.isVideoCaptureIntent())) {
                    restartAfterSwitch();
                    return;
                }
                if (CameraModel.getMenuType() == MenuType.MENU_VIDEO) {
                    this.barView.onPrepare();
                }
            } else if ((value instanceof WhiteBalance)) {
                this.cam.setWB(this.mModel.getWhiteBalance());
            } else if ((value instanceof Effect)) {
                this.cam.setEffect(null, this.mModel.getEffect());
            }
            // newEffect stays 1 only for an Effect whose index is not the last one. That records the
            // new index and leaves the menus open. Every other case, including choosing the same
            // effect again, closes the menus and re-prepares the bar.
            if ((!(value instanceof Effect))
                    || (this.lastEffectIndex == (int) extra)) {
                newEffect = 0;
            }
            // For example, with lastEffectIndex at -1, choosing the Effect at index 3 stores 3 and
            // leaves the menus open.
            if (newEffect != 0) {
                this.lastEffectIndex = (int) extra;
            } else {
                this.barView.closeMenus();
                this.barView.onPrepare();
            }
        } else {
            Log.v("CameraApp",
                    "video, onMenuItemClicked return while capturing");
        }
    }

    @Override
    protected final Camera.Size getPreviewSize(int width, int height) {
        Camera.Size cameraSize;
        if (this.cam == null) {
            cameraSize = null;
        } else {
            cameraSize = this.cam.getPreviewSize(width, height, true);
            if (cameraSize == null) {
                cameraSize = null;
            } else if ((!CameraCustomizeFeature.isPreviewSizeSameAsVideoSize())
                    || (cameraSize.height != height) ||
                    (cameraSize.width != width)) {
                cameraSize = this.cam.getPreviewSize(width, height, false);
            }
        }
        return cameraSize;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if ((!this.paused)
                && (this.cam != null)
                && (this.cam.isPreviewing())
                && (this.canHandleEvents())) {
            // The touch target is handled only while not recording. Focus-view touches go to the
            // main layout when the bar cannot show status. Otherwise they focus, unless focus is
            // infinity or pro burst is on.
            if ((view.getId() == R.id.touch_target)
                    && (!this.cam.isCapturing())) {
                this.onTouchMainLayout(view, motionEvent);
            } else if (view.getId() == R.id.focus) {
                if ((this.barView != null)
                        && (!this.barView.canShowStatus())) {
                    this.onTouchMainLayout(view, motionEvent);
                } else if ((this.mModel != null)
                        && (!this.mModel.isInfinityFocus())
                        && (!this.mModel.isProBurstEnabled())) {
                    this.onFocusTouch(motionEvent);
                }
            }
        }
        return false;
    }

    @Override
    public final void switchCamera() {
        if (FeatureEnabler.isSwipeToSwitchCameraEnabled()) {
            this.barView.showToast("Switch Camera");
        }
        this.previewFrameReady = false;
        this.barView.closeAllPopups();
        this.barView.removeZoomZone();
        this.setCameraSwitching(true);
        this.mModel.switchCameraId();
        CameraMode cameraMode;
        if (this.mModel.isVideoCaptureIntent()) {
            cameraMode = CameraMode.CAM_VIDEO;
        } else {
            cameraMode = CameraMode.CAM_STILL;
        }
        this.mModel.setCameraMode(cameraMode);
        if (Utility.isModeHidden(cameraMode, this.mModel)) {
            this.mModel.setModeFor(Mode.NORMAL, CameraMode.CAM_STILL);
        }
        // When the mode must change, an animated switch replaces this view. Otherwise the camera
        // is swapped in place: zoom and focus are reset, frame sync is turned on, then the view
        // pauses (keeping GPS), the camera is force-closed and reopened, and the view resumes.
        if (CameraViewFactory.isModeChangeNeeded(this.mModel, cameraMode,
                this.getMode())) {
            this.switchCameraAnimated(false);
        } else {
            this.barView.resetZone(ZONE.ZoomZone);
            if (this.focusView != null) {
                this.focusView.resetFocus();
                this.focusView.setEnabled(false);
            }
            this.setPreviewFrameSync(true);
            this.pauseView(false);
            this.closeCameraForced(true);
            this.openCameraAsync(CameraAppController.isPadFone2Layout());
            this.resumeView(false);
        }
    }

    @Override
    public void onClick(View v) {
        Object galleryUri;
        Message message;
        if (!this.canHandleEvents()) {
            if ((this.mController != null)
                    && (this.mController.isShutterBusy())) {
                if ((v.getId() == R.id.capture_button)
                        || (this.instantCapture)) {
                    this.showDialog(2131231268,
                            2131231236,
                            2131231236,
                            DialogControl.DialogStyle.ID_OK);
                }
            }
        } else if (!this.isPaused()) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                case R.id.gallery_icon:
                    // In a video-capture intent, cancel and the gallery icon pause the view, hide
                    // it and send message 2.
                    if (this.mModel.isVideoCaptureIntent()) {
                        pauseView(true);
                        Log.v("CameraApp", "cancel button pressed");
                        ControllerMessages.sendEmptyMessage(mController, 2);
                        break;
                    }
                    // While the pending flag is set, gallery presses are ignored. pauseView clears
                    // the flag. It is never set when the mini viewer is enabled.
                    if (!this.mModel.isPendingFlag()) {
                        galleryUri = null;
                        if (galleryIcon != null) {
                            galleryUri = this.galleryIcon.getUri();
                        }

                        message = Utility.obtainMessage(galleryUri, 0, 0, 78);
                        if (message != null) {
                            ControllerMessages.sendMessage(this.mController, message);
                        }
                        if (!FeatureEnabler.MINIVIEWER_ENABLED) {
                            this.mModel.setPendingFlag(true);
                        }
                    }
                    break;
                case R.id.capture_btn:
                    if ((cam != null) && (!((CamVideo) cam).isEffectActive())) {
                        Log.v("CameraApp", "video, capture pressed");
                        takeSnapshot();
                    }
                    break;
                case R.id.change_coverup:
                    onToggleFlash(v);
                    break;
                case R.id.change_camera:
                    switchCamera();
                    break;
                case R.id.capture_button:
                    Log.v("CameraApp", "CameraVideoView::onClick, record button pressed");
                    // Record works only after the first preview frame and while zoom is not
                    // locked. The bar's paused state is set to whether recording was running.
                    // Without a running preview, dialog 2131231232 is shown instead.
                    if ((this.previewFrameReady) && ((zoomControl == null) || (!zoomControl.isZoomLocked()))) {
                        if (cam != null && cam.isPreviewing()) {
                            boolean capturing = cam.isCapturing();
                            barView.setPausedState(capturing);
                            if (!capturing) {
                                recordButton.setChecked(capturing);
                                if (barView != null) {
                                    this.closePopups(CameraBaseView.ClosePopupRequester.CAPTURE);
                                }
                                this.startCapture();
                            } else {
                                this.stopCapture();
                            }
                        } else {
                            showDialog(2131231268, 2131231232,
                                    2131231232, DialogControl.DialogStyle.ID_OK);
                        }
                    }
                    break;
                case R.id.btn_done:
                    Log.v("CameraApp", "CameraVideoView::onClick, stop record button pressed");
                    if ((cam != null) && (cam.isPreviewing()) && (cam.isCapturing())) {
                        stopCapture();
                    }
                    this.closePopups(CameraBaseView.ClosePopupRequester.CAPTURE);
                    break;
                case R.id.pause_button:
                    Log.v("CameraApp", "CameraVideoView::onClick, pause/resume button pressed");
                    // Toggles pause only during a recording. A successful pause is logged to
                    // analytics. A failed pause or resume stops preview and reports code 90. The
                    // bar's record button follows isVideoPausing after each change.
                    if ((cam != null) && (cam.isPreviewing()) && (cam.isCapturing())) {
                        if (cam == null) {
                            Log.e("CameraApp", "CameraVideoView::startPauseOrResumeVideo(), no CamBase found");
                            break;
                        }
                        Log.v("CameraApp", "CameraVideoView, startPauseOrResumeVideo, isVideoPausing=" +
                                ((CamVideo) cam).isVideoPausing());
                        if (!((CamVideo) cam).isVideoPausing()) {
                            Log.v("CameraApp", "CameraVideoView, pause start");
                            if (((CamVideo) cam).pauseCapture()) {
                                CameraAppController.sendEventLog(this.mController,
                                        CameraAppGATracker.CameraTrackerType.MODE_TRACKER,
                                        null,
                                        "Pause",
                                        null,
                                        null);
                                Log.v("CameraApp", "CameraVideoView, pause end");
                                this.barView.setRecordButtonState(((CamVideo) cam).isVideoPausing());
                            } else {
                                cam.stopPreview();
                                this.onRecordingResult(false, 90);
                            }
                        } else {
                            Log.v("CameraApp", "CameraVideoView, resume start");
                            if (((CamVideo) cam).resumeCapture()) {
                                Log.v("CameraApp", "CameraVideoView, resume end");
                                this.barView.setRecordButtonState(((CamVideo) cam).isVideoPausing());
                            } else {
                                this.cam.stopPreview();
                                this.onRecordingResult(false, 90);
                            }
                        }
                    }
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }
    }

    @Override
    public void onSettingViewChanged(SettingViewType type, long value) {
        super.onSettingViewChanged(type, value);
        switch (type) {
            case View_SaveTo:
                changeSaveTo(CameraModel.getSaveTo());
                return;
            case View_FocusMode:
                this.prepareSensorManager();
                this.stopPreview();
                if (!this.startPreview()) {
                    Log.e("CameraApp", "video, onImmediateUpdate, start preview failed");
                    ControllerMessages.sendEmptyMessage(this.mController, 2);
                }
                break;
            case View_ISO:
                if (cam != null) {
                    cam.setISO();
                    // When ISO and EV conflict, EV is applied again with the model's custom order
                    // and the bar's EV item is bound again too.
                    if (CameraCustomizeFeature.isIncompatibleIsoAndEv()) {
                        cam.setEV(mModel.getCustomOrder());
                    }
                }
                if (barView != null) {
                    barView.bindItem(TopBarItem.TB_ISO);
                    if (CameraCustomizeFeature.isIncompatibleIsoAndEv()) {
                        barView.bindItem(TopBarItem.TB_EV);
                    }
                }
                break;
            case View_V_Quality:
                changeResolution();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!this.canHandleEvents())
            return;
        // Message 28 does a full pause with hide, then a resume, which also releases and rebuilds
        // GPS.
        if (msg.what == 28) {
            this.pauseView(true);
            this.resumeView(false);
        } else if (msg.what == 5)
            this.startCapture();
        else if (msg.what == 4) {
            // A failure report (message 4) becomes a dialog only outside instant mode.
            if (!this.instantCapture)
                this.onRecordingResult(false, msg.arg1);
        } else if (msg.what == 24) {
            if ((this.cam != null) && (this.cam.getCamBaseSettings() != null))
                this.cam.getCamBaseSettings().setRotationWhenDeviceRotation();
        } else if (msg.what == 27) {
            if ((CameraCustomizeFeature.isSupportOpticalZoom()) && (this.mModel.isVideoCaptureIntent()))
                this.barView.resetZone(ZONE.ZoomZone);
            this.reloadBaseView();
        } else if (msg.what == 70) {
            this.stopCapture();
            if (this.cam != null) {
                ((CamVideo) this.cam).stopPreview();
                this.onRecordingResult(false, this.cam.getLastErrorCode(true));
            }
        } else if (msg.what == 2001) {
            this.mModel.setCameraMode(CameraMode.CAM_STILL);
            this.mModel.setMode(Mode.NORMAL);
            restartAfterSwitch();
        }
    }

    /**
     * Skipped while paused, without a controller, during dispatch or while the camera opens. The
     * zoom control is bound to the opened camera here.
     */
    private void reloadBaseView() {
        Log.v("CameraApp", "video, UI update MSG_RELOAD_BASEVIEW");
        if ((this.paused) || (this.mController == null) || (this.mController.isDispatching()) || (isCameraOpening()))
            return;
        if ((this.barView != null) && (this.cam != null) && (isCameraModeSupported(this.getCameraMode()))) {
            this.barView.onOrientationChange(CameraAppController.getAppOrientation());
            this.zoomControl.bind(this.mController, this.mModel, this.barView, this.cam);
            this.zoomControl.setupZoomBar();
        }
        Log.v("CameraApp", "video, UI update" + this.instanceId);
        // A preview start failure sends message 2 and returns before the view is marked ready.
        // When events cannot be handled, the view is marked ready without a preview start.
        if (canHandleEvents()) {
            if (!startPreview()) {
                Log.v("CameraApp", "video, UpdateRunnable, startPreview failed" + this.instanceId);
                ControllerMessages.sendEmptyMessage(this.mController, 2);
                return;
            }
            updateWhenNotInstant();
            refreshMenuState();
        }
        setBaseViewReady(true);
        Log.v("CameraApp", "video, UI update end");
    }

    @Override
    public final void testStartCapture() {
        if ((this.cam != null) && (this.cam.isCapturing())) {
            Log.v("CameraApp", "video, testStartCapture snapshot");
            this.takeSnapshot();
        } else {
            this.startCapture();
        }
    }

}
