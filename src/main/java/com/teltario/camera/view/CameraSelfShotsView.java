/*
 * Runs the self-shot still mode. Face-detection callbacks count the faces that lie mostly inside
 * the frame. Once that count reaches the model's target, a countdown thread is started toward the
 * capture. A background ticker thread is kept in step with the face count and with the view's
 * lifecycle through the STATE values. Controller message 55, handled here in handleMessage, turns
 * face processing on, and face() ignores callbacks until it has arrived. On resume the ringer mode
 * and notification volume are saved and raised, and they are restored on activity pause or camera
 * switch.
 */
package com.teltario.camera.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.android.camera.ShutterCallback;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.component.Cling;
import com.teltario.camera.component.DismissListener;
import com.teltario.camera.component.FocusView;
import com.teltario.camera.component.ToastView;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.DialogControl.DialogButton;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.CameraBarView;
import com.teltario.camera.view.bar.SelfShotsBar;

public final class CameraSelfShotsView extends CameraStillView {
    /**
     * Ringer mode read in resumeView before the ringer is forced to normal; setSoundMuted(false)
     * writes it back.
     */
    private int savedRingerMode;
    private Thread soundThread = null;
    Thread countDownThread = null;
    private SelfShotsTicker soundRunnable = null;
    private CountDownRunnable countDownRunnable = null;
    boolean countDownRequested = false;
    private AudioManager audioManager = null;
    private Camera.Face[] mFaces = null;
    int faceCount = 0;
    /**
     * Starts true. onClingShown sets it false and onClingPageShown for the self-shutter tutorial
     * page sets it true again. While it is false, showBatteryIndicator is deferred and the
     * count-down hint is not shown.
     */
    private boolean tutorialPending = true;
    /**
     * Set in onShutterReady and cleared by showCountDownHint; onReadyState shows the shutter-sound
     * toast only while it is set.
     */
    private boolean shutterSoundPending = false;
    /**
     * face() ignores detection callbacks until message 55 sets this in handleMessage; resumeView
     * and onViewPause2 clear it.
     */
    private boolean faceDetectActive = false;
    /**
     * Set when showBatteryIndicator ran while tutorialPending was false. startSelfShotSound
     * replays the call, and the hint in onPreviewStarted and onReadyState waits until this is
     * cleared.
     */
    private boolean playbackDeferred = false;
    protected ToastView popupMessage = null;
    /**
     * burstPending gates sending the thumbnail message in handleBurstCallback; startCapture clears
     * both burst flags.
     */
    boolean burstPending = false;
    boolean burstCaptured = false;
    /**
     * After a single capture without thumbnail, message 39 resets the capture.
     */
    private boolean resetAfterCapture = false;
    /**
     * Notification stream volume read in resumeView. It is -1 before that read and again after
     * onDispatch, and isVolumeMuted treats any value of 0 or below as muted.
     */
    private int savedVolume = -1;
    protected DismissListener popupCallback = new SelfShotsDismissListener(this);
    CameraStillView.CaptureButtonKeyEventRunnable.EventListener captureListener = new SelfShotsCaptureListener(
            this);
    View.OnTouchListener touchListener = new SelfShotsTouchListener(this);
    private ShutterCallback shutterCallback = new BurstReadyListener(this);

    static Thread setCountDownTask(CameraSelfShotsView view, Thread thread) {
        view.countDownThread = null;
        return null;
    }

    // Clears the face count once enough faces are framed, otherwise restarts face detection.
    static boolean isCountDownCancelled(CameraSelfShotsView view) {
        boolean result = true;
        if (view.countDownThread != null && !view.countDownThread.isInterrupted()) {
            if (view.focusView != null && view.faceCount >= view.mModel.getSelfShotsFaceCount()) {
                view.clearFaceCount();
                result = false;
            } else if (view.mController != null) {
                ControllerMessages.sendEmptyMessage(view.mController, 55);
            }
        }
        return result;
    }

    static boolean setCountDownActive(CameraSelfShotsView view, boolean requested) {
        view.countDownRequested = true;
        return true;
    }

    static void setCountDownStarted(CameraSelfShotsView view, boolean startAutoshot) {
        view.setCountDownUi(true);
    }

    /**
     * The shutter button starts disabled and takes touches through touchListener, and the
     * capture-key runnable reports to this view's listener. audioManager is assigned only here, so
     * once onDispatch nulls it, all later sound setup in resumeView and setSoundMuted is skipped
     * for this instance.
     */
    public CameraSelfShotsView(CameraAppController controller, CameraModel model) {
        super(controller, model);
        if (this.shutterButton != null) {
            this.shutterButton.setOnTouchListener(this.touchListener);
            this.shutterButton.setEnabled(false);
        }
        this.captureKeyRunnable.listener = this.captureListener;
        this.audioManager = (AudioManager) this.activity.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * True for the initial -1 as well as for a silent stream, so until resumeView reads the volume
     * the view treats sound as muted.
     */
    private boolean isVolumeMuted() {
        return this.savedVolume <= 0;
    }

    /**
     * 0 and 1 are AudioManager's RINGER_MODE_SILENT and RINGER_MODE_VIBRATE, so vibrate-only also
     * counts as silent.
     */
    private boolean isRingerSilent() {
        return this.savedRingerMode == 1 || this.savedRingerMode == 0;
    }

    @Override
    protected final void initBarView() {
        this.barView = new SelfShotsBar(this);
    }

    @Override
    public final void onDispatch(boolean releaseCamera) {
        Log.d("CameraApp", "CameraSelfShotsView onDispatch");
        if (this.barView != null) {
            ((SelfShotsBar) this.barView).showCountButton();
        }
        if (this.soundRunnable != null
                && this.soundRunnable.state != CameraSelfShotsView.STATE.STOPPED) {
            this.soundRunnable.setState(CameraSelfShotsView.STATE.STOPPED);
        }
        // With audioManager gone and savedVolume back at -1, later resumeView and setSoundMuted
        // calls leave the device's audio settings untouched.
        this.audioManager = null;
        this.savedVolume = -1;
        super.onDispatch(releaseCamera);
    }

    @Override
    public final void onDispatch(boolean releaseCamera, boolean closingCameraApp) {
        // The countdown is reset (see resetCountDown) before the superclass handles the dispatch.
        resetCountDown();
        super.onDispatch(releaseCamera, closingCameraApp);
    }

    @Override
    public final void resumeView(boolean switchCamera) {
        super.resumeView(switchCamera);
        if (this.audioManager != null) {
            // Both values must be read before setSoundMuted(true) changes them; reading them
            // afterwards would save the forced values instead of the originals.
            this.savedRingerMode = this.audioManager.getRingerMode();
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            setSoundMuted(true);
        }
        if (this.barView != null) {
            ((SelfShotsBar) this.barView).hideCountButton();
            ((SelfShotsBar) this.barView)
                    .onOrientationChange(CameraAppController.getAppOrientation());
        }
        // faceDetectActive is cleared so face() ignores callbacks until message 55 is handled
        // again.
        this.shutterButton.setOnTouchListener(this.touchListener);
        this.faceDetectActive = false;
        // While the tutorial cling still has to be shown, sound starts from onClingPageShown instead.
        if (this.mModel.shouldShowCling(ClingPage.CLING_TUTORIAL_SELF_SHUTTER)) {
            Message m = Utility.obtainMessage(
                    ClingPage.CLING_TUTORIAL_SELF_SHUTTER, 0, 0, 74);
            ControllerMessages.sendMessage(this.mController, m);
            this.mModel.setClingShown(ClingPage.CLING_TUTORIAL_SELF_SHUTTER, true);
        } else {
            startSelfShotSound();
        }
    }

    /**
     * The ticker and its thread are created only when absent, so repeated calls reuse the ones
     * already running. onViewPause2 nulls both, so the next call builds fresh ones. A new ticker
     * starts in PLAYING, and message 55 then turns face processing on.
     */
    private void startSelfShotSound() {
        // A battery indicator deferred while tutorialPending was false is shown now;
        // playbackDeferred is cleared only if tutorialPending has become true by then.
        if (this.playbackDeferred) {
            showBatteryIndicator();
        }
        Log.v("CameraApp", "selfshot, prepareSoundRunnable");
        if (this.soundRunnable == null) {
            this.soundRunnable = new SelfShotsTicker(this.mController);
            this.soundRunnable.setState(CameraSelfShotsView.STATE.PLAYING);
        }
        if (this.soundThread == null) {
            this.soundThread = new Thread(this.soundRunnable, "thread-selfshot-sound");
            this.soundThread.start();
        }
        ControllerMessages.sendEmptyMessage(this.mController, 55);
    }

    /**
     * An existing toast is closed and reused with the new text; otherwise a centered flagged toast
     * lasting 5000 ms is created with popupCallback. The toast is handled only while
     * canHandleEvents() holds, but the buttons are enabled and shutterSoundPending is cleared in
     * every case.
     */
    private void showCountDownHint() {
        if (this.barView != null) {
            ((SelfShotsBar) this.barView).enableButtons();
            ((SelfShotsBar) this.barView).updateButtonsOrientation(Utility
                    .isRotationAxisAligned(CameraAppController.getAppOrientation()));
        }
        String message = this.activity.getResources().getString(2131231194);
        if (canHandleEvents() && message != null) {
            if (this.popupMessage != null) {
                this.popupMessage.close();
                this.popupMessage.setMessage(message);
            } else {
                this.popupMessage = ToastView.makeFlaggedToast(this.mController.getActivity(),
                        message, 5000, Gravity.CENTER, this.popupCallback, true, true);
            }
            if (this.barView != null) {
                ((CameraBarView) this.barView).dismissModeAlert();
            }
        }
        this.shutterSoundPending = false;
    }

    protected final void hideOverlayInfo() {
        if (this.barView != null) {
            ((SelfShotsBar) this.barView).hideButtons();
            ((SelfShotsBar) this.barView).resetButtons();
        }
        closePopup();
    }

    public final void restartPreview() {
        closeZoomBar();
    }

    public final void hidePopup() {
        closePopup();
    }

    private void closePopup() {
        if (this.popupMessage != null) {
            this.popupMessage.close();
        }
    }

    protected final void onShutterReady() {
        this.popupMessage = null;
        hideOverlayInfo();
        this.shutterSoundPending = true;
        // With the enforced-shutter-sound feature, a toast warns when the saved ringer is silent
        // or vibrate or the saved volume is 0 or below, unless a capture is running. Without the
        // feature, the bar's mode alert is shown instead.
        if (CameraCustomizeFeature.isSupportEnforceShutterSound()) {
            if (!isCapturing() && this.shutterSoundPending && (isRingerSilent() || isVolumeMuted())) {
                showToastResource(2131231561);
            }
        } else if (this.barView != null && (this.barView instanceof CameraBarView)) {
            ((CameraBarView) this.barView).showModeAlert();
        }
    }

    @Override
    protected final void showBatteryIndicator() {
        // While tutorialPending is false, the call is only recorded in playbackDeferred;
        // startSelfShotSound replays it later.
        if (!this.tutorialPending) {
            this.playbackDeferred = true;
            return;
        }
        hideOverlayInfo();
        super.showBatteryIndicator();
        this.playbackDeferred = false;
    }

    @Override
    protected final void onClingShown(Cling cling) {
        super.onClingShown(cling);
        // Clearing tutorialPending defers the battery indicator and the count-down hint until
        // onClingPageShown sets it again.
        this.tutorialPending = false;
        closeZoomBar();
        ((SelfShotsBar) this.barView).dismissModeAlert();
    }

    @Override
    protected final void onClingPageShown(ClingPage page) {
        super.onClingPageShown(page);
        if (page.equals(ClingPage.CLING_TUTORIAL_SELF_SHUTTER)) {
            this.tutorialPending = true;
            startSelfShotSound();
        }
    }

    @Override
    public final void onOrientationChange(int degrees) {
        super.onOrientationChange(degrees);
        if (this.popupMessage != null) {
            this.popupMessage.onOrientationChange(degrees);
        }
    }

    @Override
    protected final void onViewPause2(boolean surfaceDestroyed, boolean closingCameraApp) {
        Log.d("CameraApp", "CameraSelfShotsView onViewPause");
        super.onViewPause2(surfaceDestroyed, closingCameraApp);
        hideOverlayInfo();
        resetCountDown();
        this.faceDetectActive = false;
        Log.v("CameraApp", "selfshot, releaseSoundRunnable");
        // The ticker is set to STOPPED before its thread is joined for at most 3000 ms. Both
        // references are dropped afterwards whether or not the thread ended, so the next
        // startSelfShotSound starts fresh.
        if (this.soundRunnable != null) {
            this.soundRunnable.setState(CameraSelfShotsView.STATE.STOPPED);
        }
        if (this.soundThread != null) {
            try {
                this.soundThread.join(3000);
            } catch (Exception e) {
                Log.e("CameraApp", "selfshot, releaseSoundRunnable erorr", e);
            }
        }
        this.soundThread = null;
        this.soundRunnable = null;
    }

    @Override
    public final CameraMode getCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public final Mode getMode() {
        return Mode.SELF_SHOTS;
    }

    private void sendSelfTimerStart() {
        ControllerMessages.sendEmptyMessage(this.mController, 62);
    }

    protected final boolean consumeCountDownRequest() {
        // Returns false and changes nothing unless a countdown was requested. Otherwise it
        // re-enables the capture buttons and sends message 55 so face() resumes processing.
        // countDownRequested itself is cleared only by resetCountDown and onViewResume.
        if (!this.countDownRequested) {
            return false;
        }
        setCaptureButtonsEnabled(true);
        ControllerMessages.sendEmptyMessage(this.mController, 55);
        return true;
    }

    @Override
    protected final void onViewResume() {
        // Clears the bar's countdown and paused states and resumes the ticker only when preview
        // time is off; resetCountDown runs last to drop any leftover countdown thread.
        super.onViewResume();
        setCountDownUi(false);
        this.countDownRequested = false;
        setFaceDetectUi(false);
        if (this.soundRunnable != null
                && this.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF) {
            this.soundRunnable.setState(CameraSelfShotsView.STATE.PLAYING);
        }
        resetCountDown();
    }

    @Override
    public final void face(Camera.Face[] faces) {
        // Nothing runs until message 55 has enabled face processing and the bar exists.
        if (this.faceDetectActive && this.barView != null) {
            super.face(faces);
            this.mFaces = faces;
            int autoShotFaceCount = 0;
            // A face counts only if at least 80% of its rect lies within ±850 of the -1000 to 1000
            // face coordinate space. Example: left -900, right -500, top 0, bottom 400 gives a
            // full area of 160000 and a clipped area of 350 × 400 = 140000, ratio 0.875, so it
            // counts. With left -1000 and right -600 the clipped width is 250, ratio 0.625, so it
            // does not. A zero-area rect gives 0/0, which is NaN and fails the test.
            for (int i = 0; i < this.mFaces.length; i++) {
                Camera.Face face = this.mFaces[i];
                int left = face.rect.left >= -850 ? face.rect.left : -850;
                int right = face.rect.right <= 850 ? face.rect.right : 850;
                int top = face.rect.top >= -850 ? face.rect.top : -850;
                int area = (right - left)
                        * ((face.rect.bottom <= 850 ? face.rect.bottom : 850) - top);
                int max = (face.rect.right - face.rect.left)
                        * (face.rect.bottom - face.rect.top);
                if (((float) area) / ((float) max) >= 0.8f) {
                    autoShotFaceCount++;
                }
            }
            this.faceCount = autoShotFaceCount;
            // The bar first shows the count capped at the model's target; for example, 3 faces
            // with a target of 2 shows 2.
            int maxCount = this.mModel.getSelfShotsFaceCount();
            autoShotFaceCount = this.faceCount <= maxCount ? this.faceCount : maxCount;
            SelfShotsBar bar = (SelfShotsBar) this.barView;
            bar.setSelfShotsCount(autoShotFaceCount);
            if (bar.canShowStatus()) {
                // When a focus view exists and no capture is running, the capped value is replaced
                // by the full count.
                if (this.focusView == null || isCapturing()) {
                    bar.dismissModeAlert();
                } else {
                    bar.setSelfShotsCount(this.faceCount);
                }
                // Below the target, the ticker plays the step for the current count. At or above
                // it, a countdown starts only when none is requested, running or showing. The
                // ticker is paused, message 62 is sent, the countdown thread is started and the
                // bar enters its paused state, which isCountDownShowing reports from then on.
                if (!isCountDownShowing()) {
                    if (this.faceCount < maxCount) {
                        if (this.soundRunnable != null) {
                            this.soundRunnable.setPlayStep(this.faceCount);
                            this.soundRunnable.setState(CameraSelfShotsView.STATE.PLAYING);
                        }
                    } else if (this.mModel.isSelfShotsMode() && maxCount > 0
                            && this.focusView != null && this.focusView.getFaceCount() > 0
                            && this.faceCount >= maxCount
                            && !this.countDownRequested && this.countDownThread == null) {
                        if (this.soundRunnable != null) {
                            this.soundRunnable.setState(CameraSelfShotsView.STATE.PAUSED);
                        }
                        sendSelfTimerStart();
                        Log.d("CameraApp",
                                "processingSelfTime() mCountDownThread = " + this.countDownThread);
                        if (this.countDownThread == null) {
                            this.countDownRunnable = new CountDownRunnable(this);
                            this.countDownThread = new Thread(this.countDownRunnable,
                                    "thread-selfshot-countdown");
                            this.countDownThread.start();
                        }
                        setCountDownUi(false);
                        setFaceDetectUi(true);
                        return;
                    }
                }
            } else if (this.soundRunnable != null) {
                this.soundRunnable.setState(CameraSelfShotsView.STATE.PAUSED);
            }
        }
    }

    /**
     * Clears the request flag and removes pending messages 11 and 12. It interrupts a live
     * countdown thread and waits up to 3000 ms for it, then drops the thread so face() may start a
     * new one. Without a controller, only the request flag is cleared.
     */
    final void resetCountDown() {
        Log.v("CameraApp", "CameraSelfShotsView, resetCountDownVariable !");
        this.countDownRequested = false;
        if (this.mController != null) {
            this.mController.removeMessages(11);
            this.mController.removeMessages(12);
            // obj is non-null only for a live thread; a thread that has already finished is
            // dropped without an interrupt.
            Object obj = (this.countDownThread == null || !this.countDownThread.isAlive()) ? null
                    : 1;
            if (obj != null) {
                this.countDownThread.interrupt();
                try {
                    this.countDownThread.join(3000);
                } catch (Exception e) {
                    Log.e("CameraApp", "self shot, releaseSelfTime error, ", e);
                }
            }
            this.countDownThread = null;
            this.countDownRunnable = null;
            clearFaceCount();
        }
    }

    final void clearFaceCount() {
        if (this.barView != null) {
            Log.v("CameraApp", "selfie, setFaceCount=0");
            SelfShotsBar bar = (SelfShotsBar) this.barView;
            bar.setSelfShotsCount(0);
        }
    }

    @Override
    protected final void onStopView() {
        // The countdown is reset and the bar's progress set to 0 before the superclass stops the
        // view.
        resetCountDown();
        setCountDownUi(false);
        onSelfTimerCountDown(0);
        setFaceDetectUi(false);
        super.onStopView();
    }

    protected final void onSelfTimerCountDown(int count) {
        // Posting to the UI thread makes the bar update run there whichever thread calls this.
        this.activity.runOnUiThread(new SelfShotsProgressRunnable(this, count));
    }

    @Override
    protected final void updateFocusView(boolean landscape) {
        // Without ISP autofocus support the TAE path is used; otherwise nothing happens unless the
        // camera is previewing.
        if (!CameraParam.sISPsupport_AF) {
            prepareFocusViewForTAE(landscape);
        } else if (this.cam != null && this.cam.isPreviewing()) {
            // The focus view is looked up once. An existing view that is mid-focus is left alone
            // in portrait, while landscape still re-applies the setup.
            if (this.focusView == null) {
                this.focusView = (FocusView) this.activity.findViewById(R.id.layoutFocusView);
            } else if (this.focusView.isFocusStart() && !landscape) {
                return;
            }
            if (this.focusView != null) {
                boolean hasAutoFocus;
                boolean isSelfShotMode;
                if (this.mModel.isCafAllowed() || this.mModel.isSmartAfAllowed()) {
                    hasAutoFocus = true;
                } else {
                    hasAutoFocus = false;
                }
                if (this.mModel.getMode() == Mode.SELF_SHOTS) {
                    isSelfShotMode = true;
                } else {
                    isSelfShotMode = false;
                }
                // Sensors are prepared only with continuous or smart autofocus outside self-shot
                // mode, and only while previewing; in every other case resumeSensors is called.
                if (hasAutoFocus && !isSelfShotMode) {
                    if (isPreviewing()) {
                        prepareSensors();
                    } else {
                        Log.v("CameraApp", "still, prepareSensorManager wait for preview ");
                    }
                } else {
                    resumeSensors();
                }
                this.cam.setFocusMode(this.mModel.getFocusMode());
                this.focusView.cancelFocusView();
                FocusMode mode = this.mModel.getFocusMode();
                CameraModel.ensureInstance();
                this.focusView.setFocusMode(mode, this.mModel.isPadLandscape());
                // ISP autofocus is supported in this branch, so the view is disabled only when
                // infinity focus is set and face detection is not allowed.
                this.focusView.setEnabled(
                        (this.mModel.isInfinityFocus() || !CameraParam.sISPsupport_AF)
                                && !this.mModel.isFaceDetectionAllowed() ? false : true);
                this.focusView.setDrawEnabled(isDrawAllowed());
                this.focusView.setVisibility(View.VISIBLE);
                if (this.mModel.isCafAllowed() && !isSelfShotMode) {
                    this.focusView.startFakeCenterFocus();
                }
            }
        }
    }

    final void setCountDownUi(boolean startAutoshot) {
        ((SelfShotsBar) this.barView).setDisabled(startAutoshot);
    }

    private void setFaceDetectUi(boolean startDetect) {
        ((SelfShotsBar) this.barView).setPaused(startDetect);
    }

    /**
     * Countdown showing means the bar's paused state: setFaceDetectUi(true) sets it in face(), and
     * onViewResume and onStopView clear it.
     */
    private boolean isCountDownShowing() {
        return ((SelfShotsBar) this.barView).isSelfShotsPaused();
    }

    @Override
    final protected int getDefaultFocusIndex() {
        return -1;
    }

    @Override
    protected final void startCapture() {
        // Message 62 is sent and both burst flags are cleared before the superclass starts
        // capturing, so the callbacks of the new capture start from a clean state.
        sendSelfTimerStart();
        this.burstCaptured = false;
        this.burstPending = false;
        super.startCapture();
    }

    @Override
    public final void handleMessage(Message msg) {
        // The superclass handles every message first. The extra cases run only while
        // canHandleEvents() holds: 55 enables face processing, and 63 starts a capture and hides
        // the focus view.
        super.handleMessage(msg);
        if (canHandleEvents()) {
            switch (msg.what) {
                case 55:
                    this.faceDetectActive = true;
                    break;
                case 63:
                    startCapture();
                    this.focusView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * With true, the ringer is forced to normal. Only when the saved volume is 0 or below is the
     * notification volume also raised to 60% of its maximum, using integer division: a maximum of
     * 7 gives 7 × 6 / 10 = 4. With false, the saved ringer mode is restored and
     * resumeAudioShutterSound is called. Without an audioManager, nothing changes.
     */
    private void setSoundMuted(boolean isMuted) {
        if (this.audioManager != null) {
            if (isMuted) {
                this.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                if (isVolumeMuted()) {
                    this.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, this.audioManager
                            .getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION) * 6 / 10, 0);
                    return;
                }
                return;
            }
            this.audioManager.setRingerMode(this.savedRingerMode);
            resumeAudioShutterSound();
        }
    }

    @Override
    protected final void onMessageIgnored(Message msg) {
    }

    @Override
    protected final boolean handleBurstCallback(byte[] data, int[] gps, CamBase camBase,
            int event, boolean should_show_thumbnail) {
        // Event 1 marks the first frame: pending message 12 is removed, sound 19 plays with
        // shutterCallback, and the close animation and burst info are set up.
        if (event == 1) {
            this.mController.removeMessages(12);
            Log.v("CameraApp", "play shutter");
            this.mController.playSound(19, this.shutterCallback, 3);
        }
        if (event == 1) {
            showShutterCloseAnimation();
            prepareBurstInfo(event);
        }
        // Every event's data is saved; burst status is reported only for multi-shot captures.
        saveBurstImage(data, gps, event);
        if (!this.mModel.isSingleCapture()) {
            sendBurstStatus(event, true);
        }
        // With a thumbnail, burstCaptured is set, and with preview time off the burst is marked
        // ready to store; the thumbnail message goes out only while burstPending is set. Without a
        // thumbnail, message 39 is sent if resetAfterCapture is set. The callback always returns
        // true.
        if (should_show_thumbnail) {
            this.burstCaptured = true;
            Message m = Utility.obtainMessage(this.imageSaver.getBurstInformation(), 0, 0, 3);
            if (this.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF && this.imageSaver != null) {
                this.imageSaver.markBurstReadyToStore();
            }
            if (this.burstPending) {
                ControllerMessages.sendMessage(this.mController, m);
            }
        } else if (this.resetAfterCapture) {
            ControllerMessages.sendEmptyMessage(this.mController, 39);
        }
        return true;
    }

    @Override
    protected final void onKeyEvent(KeyEvent event, int keyCode) {
        // The focus key and zoom-mapped volume keys close popups. Only key code 260 reaches the
        // superclass, and only while no countdown is requested or showing.
        if (keyCode == KeyEvent.KEYCODE_FOCUS) {
            closePopups(CameraBaseView.ClosePopupRequester.PRESS_HW_FOCUS_KEY);
        } else if (Utility.isVolumeKey(keyCode)
                && VolumeKey.VOLUMEKEY_ZOOM == this.mModel.getVolumeKey()) {
            closePopups(CameraBaseView.ClosePopupRequester.ZOOM_IN_OUT);
        }
        if (keyCode != 260 || this.countDownRequested || isCountDownShowing()) {
            return;
        }
        super.onKeyEvent(event, keyCode);
    }

    @Override
    protected final void onPreviewStarted() {
        super.onPreviewStarted();
        closeZoomBar();
        if (this.barView != null) {
            if (this.barView.isMenuShown()) {
                ((CameraBarView) this.barView).dismissModeAlert();
            } else {
                ((CameraBarView) this.barView).showModeAlert();
            }
        }
        // The hint needs tutorialPending, no running capture and no deferred battery indicator;
        // onReadyState applies the same test.
        if (this.tutorialPending && !isCapturing() && !this.playbackDeferred) {
            showCountDownHint();
        }
    }

    @Override
    protected final void onReadyState() {
        super.onReadyState();
        if (this.tutorialPending && !isCapturing() && !this.playbackDeferred) {
            showCountDownHint();
        }
        // showCountDownHint above clears shutterSoundPending, so this toast appears only when the
        // hint was not shown, with enforced shutter sound, no capture, and a silent or muted saved
        // state.
        if (CameraCustomizeFeature.isSupportEnforceShutterSound()
                && !isCapturing() && this.shutterSoundPending && (isRingerSilent() || isVolumeMuted())) {
            showToastResource(2131231561);
        }
    }

    @Override
    protected final void restartAfterSwitch() {
        // setSoundMuted(true) changes the ringer only when it was silent or vibrate, and the
        // volume only when it was 0 or below, so a restore is needed only in those cases.
        if (isRingerSilent() || isVolumeMuted()) {
            setSoundMuted(false);
        }
        super.restartAfterSwitch();
    }

    @Override
    public final void onActivityPause2() {
        // Applies the same restore as restartAfterSwitch before the activity pauses.
        if (isRingerSilent() || isVolumeMuted()) {
            setSoundMuted(false);
        }
        super.onActivityPause2();
    }

    @Override
    public final void onDialogButtonClick(DialogControl dlg, int dlgId, DialogControl.DialogButton btn) {
        super.onDialogButtonClick(dlg, dlgId, btn);
        // For this one dialog id, the bar's settings button is shown again after the superclass
        // handles the click.
        if (dlgId == 2131231546
                && this.barView != null) {
            ((SelfShotsBar) this.barView).showSettingButton();
        }
    }

    @Override
    public final void onClick(View v) {
        // Clicks are dropped while the countdown is showing.
        if (!isCountDownShowing()) {
            super.onClick(v);
        }
    }

    /**
     * States this view pushes to the ticker: PLAYING from startSelfShotSound, onViewResume and
     * face(), PAUSED when a countdown starts or the bar cannot show status, and STOPPED from
     * onDispatch and onViewPause2.
     */
    public enum STATE {
        INIT,
        PLAYING,
        PAUSED,
        STOPPED;
    }
}
