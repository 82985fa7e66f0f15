/*
 * Drives still-picture capture on an android.hardware.Camera device, on top of CamBase's preview
 * and parameter handling. startCapture starts a capture thread running CaptureRunnable, which runs
 * the self-timer and then takes one of four paths: single, burst, live-effect single through the
 * screen-nail camera, or live-effect burst. Each path fills Camera.Parameters and calls
 * takePicture with callback objects kept in fields. The callbacks arrive asynchronously and share
 * state with the capture thread and stopCapture through mIsCapturing, mCallbackFinish, mIsToStop,
 * mCaptureThread and the ConditionVariable mSig, which stopCapture blocks on while a single
 * capture finishes. Review bitmaps are decoded on a separate post-view thread by PostViewRunnable
 * and sent to the controller as messages.
 */
package com.teltario.camera.cambase;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.location.Location;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.android.camera.PictureDataCallback;
import com.android.camera.ShutterListener;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.config.Burst;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Flash;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.config.Size;
import com.teltario.camera.extensions.AsusCameraExtension;
import com.teltario.camera.CameraParam;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.PerfTimer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import android.graphics.Matrix;
import com.android.camera.NailCamera;
import com.teltario.camera.extensions.AsusCameraExtension.CaptureFrameData;
import com.teltario.camera.extensions.AsusCameraExtension.CaptureFrameDataListener;
import com.teltario.camera.extensions.AsusCameraExtension.ProfessionalData;
import com.teltario.camera.extensions.AsusCameraExtension.ProfessionalDataListener;
import com.teltario.camera.util.DebugDumper;
import java.util.ArrayList;

/**
 * This class represents the platform dependent components to handle all of the
 * still picture actions.
 */
public class CamStill extends CamBase{

    // =========================================================================
    // members
    // =========================================================================
    protected static final String TAG = "CameraApp";

    /**
     * Static time stamp, in milliseconds, of the current burst's takePicture call. The burst paths
     * set it just before takePicture and again right after it returns. StillBurstPictureCallback
     * measures the first frame's latency from it while burstConsumedTime is still 0. Because it is
     * static, every CamStill instance shares it.
     */
    static long burstStartTime = 0L;
    /**
     * Time stamp of the last burst frame handled, used for the per-frame interval in the burst
     * log. resetBurstPictureInformation sets it back to 0, so the next burst's first frame is
     * timed from burstStartTime instead.
     */
    static long burstConsumedTime = 0L;

    // burst, remaining number to be captured
    protected int mNumBurst = -1;
    /**
     * Count of upcoming burst frames to discard. StillBurstPictureCallback decrements it once per
     * discarded frame while it is above 0. startBurstCapture loads it from the feature
     * configuration, the live-effect burst sets 0, and burstCaptureToDrop can set any value. Zero
     * or negative values drop nothing.
     */
    protected int mNumBurstToDrop = -1;
    protected FeatureController mFeatureController = null;

    // thread for capture
    protected Thread mCaptureThread = null;
    // thread for post capture
    protected Thread mPostViewThread = null;
    // runnable for handling post capture
    protected PostViewRunnable mPostViewRunnable = new PostViewRunnable(this) ;
    /**
     * False only while a picture callback is processing a result. startCapture refuses a new
     * capture while it is false, and stopCapture treats "not capturing and this true" as nothing
     * left to wait for.
     */
    protected boolean mCallbackFinish = true;
    // flag to stop capturing
    protected boolean mIsToStop = false;

    // timer count down
    protected boolean mIsSelfCountDown = false;

    // Holder & Listener for FD, using in FOCUS MODE & CAMERA APP START
    protected FeatureBaseController.DetectorListener mFaceDetectorListener = null;
    // use for blocking, so camera can respond to focus or shutter
    // finished ASAP
    protected ConditionVariable mSig = new ConditionVariable();

    /**
     * Zoom level saved by startBurstCapture before a pic-zoom burst forces zoom 0. The burst
     * callback restores it when the last image arrives.
     */
    protected int origZoom = 0;

    // ========= raw image capture buffer attributes ========= //
    protected byte[] mRawImgBuffer = null;

    // X-Flash charging or not at this single-capture.
    public boolean isXFlashChargingAtThisSingleCapture = false;

    /**
     * Constructor
     */
    public CamStill(CameraAppController controller, CameraModel model) {
        // The callback and runnable fields below are assigned by their initializers only after
        // this super call returns, and from then on each holds this instance.
        super(controller, model);
    }

    // =========================================================================
    // Private, Inner Class
    // =========================================================================
    private Runnable mCaptureRunnable = new CaptureRunnable(this);

    // ===========================================================
    // Runnables and Listeners
    // ===========================================================

    protected MyShutterCallback mShutterCallback = new MyShutterCallback(this);

    private PictureCallback mRawPictureCallback = new RawPictureCallback(this);

    /**
     * Built with a 0 by 0 preview size. Until setPreviewSize supplies positive dimensions, its
     * onPictureTaken discards every post-view frame and reports it as absent.
     */
    protected MyPostPictureCallback mMyPostPictureCallback =
            new MyPostPictureCallback(this, 0, 0);

    protected MyPictureCallback mJpegPictureCallback = new MyPictureCallback(this);

    // screen nail callback
    protected ShutterListener mScreenNailShutterCallback = new ShutterForwarder(this);
    /**
     * Result callback for the live-effect single capture, which delivers ARGB pixels from the
     * screen-nail camera instead of JPEG bytes.
     */
    protected PictureDataCallback mScreenNailPictureCallback = new ScreenNailPictureCallback(this);
    /**
     * Forwards each live-effect burst frame to mBurstJpegPictureCallback, so screen-nail bursts
     * share its counters and bundle with ordinary bursts.
     */
    protected PictureDataCallback mBurstScreenNailPictureCallback = new BurstScreenNailPictureCallback(this);

    // PostView callback for burst
    private PictureCallback mBurstPostViewCallback = new BurstPostViewCallback(this);

    /**
     * Two separate burst callbacks. The JPEG one is used by every burst path; the raw one is used
     * only by the pic-zoom burst when raw callbacks are supported. Their counters are independent,
     * and only the JPEG instance feeds getBurstPictureInformation, stopBurstProcess and
     * BurstPostViewCallback.
     */
    public StillBurstPictureCallback mBurstJpegPictureCallback = new StillBurstPictureCallback(this);
    /**
     * StillBurstPictureCallback compares itself with this field by identity to decide whether to
     * hand the raw buffer back to the device after each frame.
     */
    public StillBurstPictureCallback mBurstRawPictureCallback = new StillBurstPictureCallback(this);

    // face detection
    private Camera.FaceDetectionListener mFaceDetectionListener =
            new FaceDetectionForwarder(this);

    /**
     * Installed on the device by startQueryCaptureFrameStatus and removed by
     * stopQueryCaptureFrameStatus. It passes each non-null frame status on to
     * mCamExtensionListener.
     */
    AsusCameraExtension.CaptureFrameDataListener mCaptureFrameDataListener = new CaptureFrameForwarder(this);

    /**
     * Installed and removed by the professional-data query methods of CamExtensionController. It
     * forwards non-null data to mCamExtensionListener.
     */
    AsusCameraExtension.ProfessionalDataListener mProfessionalDataListener = new ProfessionalDataForwarder(this);

    private CamBase.CamExtensionController mCamExtensionControl = new CamExtensionController(this);

    // =========================================================================
    // public Methods
    // =========================================================================

    private void addRawImageCallbackBuffer() {
        // Allocates the raw capture buffer once per opened camera. The buffer stays set across
        // bursts until onDispatch clears it, so later calls return without allocating or
        // registering another one.
        if (!CameraCustomizeFeature.isSupportRawCB()) {
            return;
        }

        if (mRawImgBuffer == null) {
            // alignment of (w, h, buffer)
            int wh = CameraCustomizeFeature.getRawWHAlignment();
            int buffer = CameraCustomizeFeature.getRawTotalBufAlignment();

            // width and height must be aligned by "align"
            Size size = mModel.getCurrentSize();
            // Width and height are each rounded up to the size alignment, then the
            // 1.5-bytes-per-pixel total is rounded up to the buffer alignment. With alignments of
            // 32 and 4096, a 4000 by 3000 picture gives w=4000 and h=3008. That is 4000*3008*3/2 =
            // 18,048,000 bytes, rounded up to 18,051,072.
            int w = aligned(size.width, wh);
            int h = aligned(size.height, wh);
            // 3/2 bytes per pixel
            int totalBuffer = aligned(w * h * 3 / 2, buffer);

            Log.v("CameraApp", String.format("RawCB, aligned of %d. w:%d, h:%d", wh, w, h));
            Log.v("CameraApp", String.format("RawCB, aligned buffer size:%d", totalBuffer));

            mRawImgBuffer = new byte[totalBuffer];
            // The device keeps this buffer for raw callbacks. The raw burst callback hands the
            // returned array back after every frame, so one buffer serves the whole burst.
            mCameraDevice.addRawImageCallbackBuffer(mRawImgBuffer);
        }
    }

    /**
     * Rounds raw up to the next multiple of align using integer division, e.g. aligned(3000, 32) =
     * (3031 / 32) * 32 = 94 * 32 = 3008. A value that is already aligned comes back unchanged, and
     * align must be positive.
     */
    private int aligned(int raw, int align) {
        return ((raw + align - 1) / align) * align;
    }

    /**
     * Get camera mode.
     *
     * @return Camera mode.
     */
    @Override
    public CameraMode getCameraMode() {
        return CameraMode.CAM_STILL;
    }

    /**
     * set base setting, configure some parameters to prepare preview
     *
     * @param param
     *            : Camera.Parameter
     */
    @Override
    protected void onInitOthers(Parameters param) {
        // Runs only when both the parameters and the device exist. The ISO string is looked up by
        // the enum's ordinal, so CameraParam.sISOStringList must list values in the same order as
        // ISO. Afterwards the burst count is preset to one image.
        if (!(param == null || mCameraDevice == null)) {
            // set ISO
            ISO newiso = mModel.getIso();
            if (newiso != null) {
                param.set("iso", CameraParam.sISOStringList[newiso.ordinal()]);
            }

            // force invoke burst mode.
            presetForBurstMode(param);
        }
    }


    /**
     * Restore the variables, release the camera, after calling this.
     *
     * @param save
     *            : true, if want to save parameters true, with opening camera
     *            operation.
     */
    @Override
    public void onDispatch(boolean save) {
        // ========= raw image capture buffer attributes ========= //
        mRawImgBuffer = null;

        // The raw buffer is dropped before the base class releases the camera, so the next opened
        // device gets a freshly registered buffer. The screen-nail camera is cleared afterwards
        // because it refers to the device being released.
        super.onDispatch(save);

        // after camera closed, nail camera, which is reference to
        // camera device, should be set to null.
        mNailCamera = null;
    }

    @Override
    public void updateGyroMovement(boolean doAnyway) {
        // avoid exception
        Parameters param = getParameters();

        // Delegates the decision to the overload below and pushes the parameters asynchronously
        // only when it reports a change. A null parameter object makes the overload return false,
        // so nothing is pushed.
        boolean needUpdate = updateGyroMovement(param, doAnyway);

        // update it if needed
        if (needUpdate) {
            setCameraParametersAsync(param);
        }
    }

    @Override
    public boolean updateGyroMovement(Parameters param, boolean doAnyway) {
        boolean ret = false;

        // avoid exception
        if (mCameraDevice == null || (param == null))
            return false;
        // With doAnyway set, an update is applied only during a capture in burst mode. With
        // doAnyway clear, it goes through whenever the device, parameters and base setting exist.
        // The result is whatever mCamBaseSetting reports as changed.
        if (doAnyway && !isCapturing())
            return false;
        if(mCamBaseSetting == null)
            return false;
        if (doAnyway && (mModel.getBurst() == Burst.BURST_OFF))
            return false;

        ret = mCamBaseSetting.updateGyroMovement(param, doAnyway);

        return ret;
    }

    /**
     * Stops and restarts the preview only when auto low-light flash is on and a device exists.
     * Single capture calls it just before takePicture, and the JPEG handler calls it after
     * resumeTakePicture has changed parameters.
     */
    protected void restartPreviewStream() {
        if((mModel.isAutoLowLightFlash())&&(mCameraDevice!=null))
        {
            // stop preview - clear buffers.
            mCameraDevice.stopPreview();

            // start previewing
            mCameraDevice.startPreview();
        }
    }

    /**
     * invoke super to start preview
     */
    @Override
    public boolean startPreview() {
        return startPreview(false);
    }


    /**
     * invoke super to start preview
     */
    @Override
    public boolean startPreview(boolean muteSound) {
        boolean ret = true;

        // Read before super.startPreview runs, so it reflects whether preview was already on when
        // this call began. Exposure compensation is written only when preview was not running
        // before.
        boolean isNeedInitCfg = !mIsPreviewing;

        if (super.startPreview(muteSound)) {
            Parameters param = getParameters();

            // The exposure index is the custom order times the step value, e.g. an order of 2 with
            // a step of 3 sends index 6.
            if(param != null) {
                // set preview
                if (isNeedInitCfg) {
                    // step. 1 - initial params.
                    // init exposure compensation
                    param.setExposureCompensation(mModel.getCustomOrder() * sExposureStepValue);

                    // step. 99 final, update to device.
                    setCameraParametersAsync(param);
                }
            }

            // after invoking super, modify the preview. if needed, enable face
            // detection
            if(muteSound) {
                // Face detection is set up only when muteSound is true. startPreview() with no
                // argument passes false, so it never touches face detection.
                prepareFaceDetectionForPreview();
            }

        } else {
            ret = false;
        }

        return ret;
    }

    @Override
    public boolean isPreviewing() {
        // Reports not previewing while PostViewRunnable still holds JPEG data, whatever the base
        // class says. prepareCameraParametersForBurstMode returns null in that window, which
        // cancels a burst start.
        boolean isPreview = false;

        // double check
        if (mPostViewRunnable != null  &&
                mPostViewRunnable.isJpgDataRunning()) {
            Log.v(TAG, "still, jpg data processing for photo view, non-preview mode");
            isPreview = false;
        } else {
            isPreview = super.isPreviewing();
        }

        return isPreview;
    }


    /**
     * Enable or disable face detection for preview as the current mode requires.
     */
    public void prepareFaceDetectionForPreview() {
        Log.v(TAG, "still, prepareFaceDetectionForPreview");

        // Three outcomes. Beautification with face detection enabled uses the beautification
        // start, which reports false only if starting detection fails. Otherwise the UI permission
        // decides between the normal start and disabling detection. The callback is told true only
        // when the normal start succeeds.
        if (mModel.getMode() == Mode.BEAUTIFICATION && CameraParam.sIsFaceDetectionEnabled) {
            // beautification , face detection
            if (!enableFaceDetectionForBeautification() && mCallback != null) {
                mCallback.onStartPreviewFaceDetection(false);
            }
        } else if (mModel.isFaceDetectionAllowed()) {
            // focus menu FD
            if (enableFaceDetection(null)) {
                if (mCallback != null) {
                    mCallback.onStartPreviewFaceDetection(true);
                }
            } else {
                Log.e(TAG, "still, prepareFaceDetectionForPreview, " +
                        "Error : FocusMenu MenuButton clicked with invalid id");
                if (mCallback != null) {
                    mCallback.onStartPreviewFaceDetection(false);
                }
            }
        } else {
            // off from ui, disable FD
            disableFaceDetection();

            if (mCallback != null) {
                mCallback.onStartPreviewFaceDetection(false);
            }
        }
    }

    /**
     * Applies white balance, effect and mode to one parameter object and pushes it once,
     * asynchronously. White balance is chosen by the enum ordinal, so sWBStringList must follow
     * the white-balance enum order. Without parameters it logs and changes nothing.
     */
    public void postPreparePreview() {
        // avoid exception
        Parameters param = getParameters();
        if (param == null) {
            Log.e(TAG, "CamStill::postPreparePreview() : param not opened");
            return;
        }
        // step. 1 - initial params.
        // -----WB-----
        param.setWhiteBalance(CameraModel.getParam().sWBStringList[mModel.getWhiteBalance().ordinal()]);

        // -------Effect-------
        setEffect(param, mModel.getEffect());

        // Mode
        setMode(param, mModel.getMode());

        // step. 99 final, update to device.
        setCameraParametersAsync(param);
    }

    public void cleanBurstParam() {
        // Reuses the burst preparation with one image and the flash and orientation steps skipped.
        // When preview is not running, that helper does nothing and returns null.
        prepareCameraParametersForBurstMode(1, null, true);
    }

    /**
     * invoke super to stop preview
     */
    @Override
    public boolean stopPreview() {
        // fixed zsl pic size not supported.
        Parameters p = getParameters();
        // The burst image count is reset to one before the base class stops preview. The method
        // returns false in every case, whatever the base call did.
        if (p != null) {
            setBurstModeParameters(p, 1);
        }

        super.stopPreview();

        return false;
    }

    /**
     * start face detection if it is enabled
     */
    public boolean enableFaceDetection(FeatureBaseController.DetectorListener listener) {
        // Returns true at once when detection is already running. Otherwise it fails when there is
        // no device, when face detection is disabled, or when setting the listener or starting
        // throws. mIsFaceDetecting is set only after start succeeds.
        boolean ret = true;

        // check flag
        if (!mIsFaceDetecting) {
            if (mCameraDevice == null || !CameraParam.sIsFaceDetectionEnabled) {
                ret = false;
            } else {
                try {

                    Log.v(TAG, "still, mCameraDevice.startFaceDetection");
                    mCameraDevice.setFaceDetectionListener(mFaceDetectionListener);
                    mCameraDevice.startFaceDetection();
                    mIsFaceDetecting = true;
                } catch (Exception e) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * start face detection (for beautification)
     */
    public boolean enableFaceDetectionForBeautification() {

        // when invoking, to judge ui is on or not.
        if (mModel.isFaceDetectionAllowed()) {
            // if has facedot, setting is ON
            if (mCameraDevice != null) {
                // The listener is attached or detached according to the UI permission. In both
                // cases detection itself is still started below if it is not yet running.
                mCameraDevice.setFaceDetectionListener(mFaceDetectionListener);
            }

            if (mCallback != null) {
                mCallback.onStartPreviewFaceDetection(true);
            }

        } else {
            if (mCameraDevice != null) {
                // if no dot ui, setting to OFF.
                mCameraDevice.setFaceDetectionListener(null);
            }

            if (mCallback != null) {
                mCallback.onStartPreviewFaceDetection(false);
            }
        }

        // Returns false only when starting detection throws. A missing device, or detection
        // already running, counts as success.
        if (mCameraDevice != null && !mIsFaceDetecting) {
            try {
                Log.v(TAG, "still enableFaceDetectionForBeautification, mCameraDevice.startFaceDetection");
                mCameraDevice.startFaceDetection();
                mIsFaceDetecting = true;
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    public void disableFaceDetection() {
        // Does nothing when there is no device or face detection is disabled globally, and
        // mIsFaceDetecting keeps its value.
        if (mCameraDevice == null || !CameraParam.sIsFaceDetectionEnabled) {
            return;
        }
        try {
            Log.v(TAG, "still, mCameraDevice.stopFaceDetection");
            // Any exception is swallowed, and because the flag is cleared last, a failure part way
            // leaves mIsFaceDetecting true. Removing message 508, the code FaceDetectionForwarder
            // posts, discards face results already queued for the controller.
            mCameraDevice.stopFaceDetection();

            // release for GC
            mFaceDetectorListener = null;
            mCameraDevice.setFaceDetectionListener(null);

            // making sure no face is still shown
            ControllerMessages.removeMessages(mController, 508);
            mIsFaceDetecting = false;
        } catch (Exception e) {}
    }

    public void setVideoViewSize(int width, int height) {
        getMyPostPictureCallback().setVideoViewSize(width, height);
    }

    @Override
    public void setPreviewSize(int width, int height) {
        super.setPreviewSize(width, height);
        // The post-view callback needs the preview dimensions to keep post-view frames, so both
        // copies are kept in step.
        getMyPostPictureCallback().setPreviewSize(width, height);
    }

    // =========================================================================
    // protected Methods(inner class for easily accessible)
    // =========================================================================

    protected MyShutterCallback getMyShutterCallback() {
        return mShutterCallback;
    }

    protected PictureCallback mRawPictureCallback() {
        return mRawPictureCallback;
    }

    protected MyPostPictureCallback getMyPostPictureCallback() {
        return mMyPostPictureCallback;
    }

    protected MyPictureCallback getMyJpegPictureCallback() {
        return mJpegPictureCallback;
    }

    protected PictureCallback getBurstPostPictureCallback() {
        return mBurstPostViewCallback;
    }

    /**
     * The JPEG burst callback is exposed through the BurstPictureCallback interface, and the
     * ordinary and live-effect burst paths both obtain the same instance here. A replacement must
     * also implement BurstLiveEffectPictureCallback, or screen-nail burst frames are rejected.
     */
    protected BurstPictureCallback getBurstJpegPictureCallback() {
        return mBurstJpegPictureCallback;
    }

    protected BurstPictureCallback getBurstRawPictureCallback() {
        return mBurstRawPictureCallback;
    }

    // screen nail
    protected ShutterListener getScreenNailShutterCallback() {
        return mScreenNailShutterCallback;
    }

    protected PictureDataCallback getScreenNailPictureCallback() {
        return mScreenNailPictureCallback;
    }

    // screen nail
    protected PictureDataCallback getScreenNailBurstJpegPictureCallback() {
        return mBurstScreenNailPictureCallback;
    }

    public void onSavingDoneNotify() {
        Log.v(TAG, "still, onSavingDoneNotify, NailCamera=" + (mNailCamera != null));
        // Post view by file path runs only with a live effect (the screen-nail capture), outside a
        // burst, with review on, and it uses the first saved path.
        if (mNailCamera != null) {
            // The screen-nail camera is reset whenever it exists, even when the post-view
            // condition below is not met.
            mNailCamera.reset();

            if ((mModel != null) && (mModel.isSlowMotionEffect())
                    && (!mModel.isBurstCapturing())) {
                if (mModel.getPreviewTime() != PreviewTime.PREVIEW_OFF) {
                    notifySystemCaptureFinishUsingFilePath(
                            mModel.getCapturePath(0));
                }
            }
        }
    }

    public void handleRiskySavingQueueDone() {
        // after camera closed, base setting can be set to null.
        if (mCamBaseSetting != null) {
            mCamBaseSetting.handleRiskySavingQueueDone();
        }
    }

    /**
     * invoke super to start still capture
     */
    @Override
    public boolean startCapture() {
        // The error code is cleared first, and 88 marks too little storage. A capture starts only
        // when no capture thread exists, nothing is capturing and the last callback has finished.
        // It also waits for checkPostViewThread to release any earlier review thread, which can
        // block for about ten seconds.
        mLastErrorCode = 0;
        boolean ret = false;
        mController.getActivity().getApplicationContext();
        // check storage is enough
        if (!Utility.hasEnoughStorage()) {
            mLastErrorCode = 88;
        } else if ((mCaptureThread == null) &&
        		!mIsCapturing && mCallbackFinish) {

            // check post view
            if (!checkPostViewThread()) {
                Log.v(TAG, "still, capturing postVIew busy!");
            } else {
                mIsToStop = false;
                // Both flags are set before the thread starts, so a second startCapture during
                // this capture is refused by the check above. The method returns true only when
                // the thread was started.
                mIsCapturing = true;

                mCaptureThread = new Thread(mCaptureRunnable, "thread-still-capture");
                Log.v(TAG, "still, startCapture() thread start");
                mCaptureThread.start();

                ret = true;
            }
        } else {
            Log.v(TAG, "still, capturing busy!");
        }
        return ret;
    }

    /**
     * drop the pictures
     *
     * @param burstnum
     *            , #picture, < 0 : stop burst; = 0: only photo 1; > 0: will drop pictures
     *            before focus lock.
     */
    public void burstCaptureToDrop(int burstnum) {
        // Stored as given. StillBurstPictureCallback drops frames only while the value is above 0,
        // counting it down for each dropped frame.
        Log.v(TAG, "still, burstCaptureToDrop num=" + burstnum);
        mNumBurstToDrop = burstnum;
    }

    /**
     * should need deal with timer
     */
    public boolean isSelfCountDown() {
        return mIsSelfCountDown;
    }

    /**
     * should need deal with timer
     */
    final boolean processingSelfTime() {
        // Skipped entirely in SELF_SHOTS mode, which returns true at once. Each loop pass is one
        // second: a sound, a countdown report, then four 250 ms sleeps with an interrupt check
        // after each. As soon as the capture thread is gone or interrupted, it clears mIsCapturing
        // and the countdown flag and returns false.
        boolean ret = true;
        if (mModel.getMode() != Mode.SELF_SHOTS) {
            final int SLEEP_MILLI = 250;
            final int COUNTER = 4;
            int secondCount = 0;

            int tid = mModel.getSelfTimerSeconds();

            // for the actual count down
            final int total = tid;

            // For a 10 second timer, tid runs from 9 down to 0. Sound 17 plays for tid 9 to 3 and
            // sound 18 for the last three, while the callback reports 10, 9 and so on down to 1. A
            // timer of 0 skips the loop but still stops both sounds and reports 0.
            tid -= 1;
            while (tid >= 0) {

                Log.v(TAG, "processingSelfTime still, time=" + tid);

                mIsSelfCountDown = true;

                // step. 1 - precheck
                if ((mCaptureThread == null) || mCaptureThread.isInterrupted()) {
                    Log.v(TAG, "processingSelfTime still, interrupted!!");

                    ret = false;
                    mIsSelfCountDown = false;
                    mIsCapturing = false;

                    return ret;
                }

                // step. 2 - play countdown audio
                if (tid < 3) {
                    mController.playSound(18);
                } else {
                    mController.playSound(17);
                }

                if (mCallback != null) {
                    mCallback.onSelfTimerCountDown(total - secondCount);
                }

                for (int i = 0; i < COUNTER; i++) {
                    SystemClock.sleep(SLEEP_MILLI);

                    if ((mCaptureThread == null) || mCaptureThread.isInterrupted()) {
                        Log.v(TAG, "processingSelfTime still, interrupted!!");

                        ret = false;
                        mIsSelfCountDown = false;
                        mIsCapturing = false;

                        return ret;
                    }
                }

                tid--;
                secondCount++;
            }

            // run out of while loop means that self timer is all finished.
            mController.stopSound(17);
            mController.stopSound(18);

            if (mCallback != null) {
                mCallback.onSelfTimerCountDown(0);
            }
            mIsSelfCountDown = false;
        }
        return ret;
    }

    private boolean processingLocationParam(Parameters param) {

        // Always clears old GPS data and stamps the current time in seconds. With a location, the
        // fix time replaces that stamp when it is non-zero, e.g. a fix time of 125,000 ms becomes
        // 125 s. Altitude is 0 when the fix has none. Returns false only for null parameters.
        boolean ret = true;

        if (param == null) {
            ret = false;
        } else {
            param.removeGpsData();

            // param latitude, longitude, and time stamp
            param.setGpsTimestamp(System.currentTimeMillis() / 1000);

            Location loc = mModel.getLocation();
            // if having location object
            if (loc != null) {
                double latitude = loc.getLatitude();
                double longitude = loc.getLongitude();
                param.setGpsLatitude(latitude);
                param.setGpsLongitude(longitude);
                param.setGpsProcessingMethod(loc.getProvider().toUpperCase());

                if (loc.hasAltitude()) {
                    param.setGpsAltitude(loc.getAltitude());
                } else {
                    // for LBS, set to 0.
                    param.setGpsAltitude(0);
                }
                if (loc.getTime() != 0) {
                    param.setGpsTimestamp(loc.getTime() / 1000);
                }
            }
        }

        return ret;
    }

    /**
     * should be override, for special mode
     */
    protected boolean isNeedStartSingleCapture() {
        // Subclasses override this to force one path or the other; here it selects single capture
        // exactly when burst is off. CaptureRunnable also uses it to choose between the two
        // live-effect paths.
        return (mModel.getBurst() == Burst.BURST_OFF);
    }

    /**
     * Called at the start of every capture run, before the self-timer, so stopCapture's shutter
     * and JPEG checks never see results from a previous capture.
     */
    protected void initCaptureFlags() {
        // to init for further [Postivew/Jpeg/Shutter] callback. always
        // need be synced together
        mCallbackFinish = true;

        // reset flags in preparing for single capture.
        getMyPostPictureCallback().reset();
        getMyShutterCallback().reset();
        getMyJpegPictureCallback().reset();
    }

    @Override
    public synchronized void prepareCaptureOrientation(Parameters param) {
        // Synchronized on this instance. With pic zoom active, picture rotation is forced to 0.
        // When the rotation feature flags below call for it, the current orientation is also
        // published as the override that later burst metadata reads.
        super.prepareCaptureOrientation(param);

        // pic zoom captures without rotation
        if (mModel.isPicZoomActive()) {
            param.setRotation(0);
            // use the rotation orientation from another source.
            if(CameraCustomizeFeature.isSupportSinglePhotoRotation() ||
                (!CameraCustomizeFeature.isSupportBurstPhotoRotation() &&
                CameraAppController.isPadFone2Layout())) {
                CameraAppController.setOrientationOverride(getOrientation());
            }
        }
    }

    /**
     * Fills every single-capture setting on one parameter object and pushes it synchronously.
     * Flash is forced off while isXFlashChargingAtThisSingleCapture is set. Returns true only when
     * the push happened. It returns false without parameters, or when the capture thread was
     * interrupted, in which case checkCaptureInterrupt has already cleared mIsCapturing.
     */
    protected boolean prepareSingleCaptureParam() {
        boolean ret = false;

        // avoid exception
        Parameters param = getParameters();
        if (param != null) {
            // take shut, set to param
            final List<String> flashModes = param.getSupportedFlashModes();
            // Devices that report no flash modes get no flash setting at all.
            if (flashModes != null) {

                if (isXFlashChargingAtThisSingleCapture) {
                    setFlash(param, Flash.FLASH_OFF);
                } else {
                    setFlash(param, mModel.getFlash());
                }
            }

            // EIS, HDR, sendGyroInformation
            updateGyroMovement(param, false);

            param.setPictureSize(mModel.getCurrentSize().width,
                    mModel.getCurrentSize().height);

            // orientation
            prepareCaptureOrientation(param);

            if(mCamBaseSetting != null) {
                mCamBaseSetting.setImageOptimizer(param);

                mCamBaseSetting.setEIS(param);

                mCamBaseSetting.setJpegQuality(param);
            }

            // set color tone and color effect
            prepareCapturePostEffect(param);

            // drop all param in burst mode
            setBurstModeParameters(param, 1);

            // refocus for AE/AF LOCK or touch with af/ae,
            // prepare new parameter to set later
            mModel.setCaptureLocked(false);

            // location
            processingLocationParam(param);

            // The interrupt check comes last, after all fields are filled, so a stop request that
            // arrived meanwhile still prevents the push and prepareTakePicture.
            if (!checkCaptureInterrupt()) {
                // cancel mode like hdr, night, es
                // to avoid active before capture done
                if (mCamBaseSetting != null) {
                    mCamBaseSetting.prepareTakePicture(param);
                }

                setCameraParameters(param);
                ret = true;
            }
        }
        return ret;
    }

    protected void startLiveEffectCapture() {
        // This needs the screen-nail camera. Without it, no capture happens and the request is
        // reported as cancelled.
        if (mNailCamera == null) {
            cancelCaptureRequest();
            return;
        }

        // Because parameters are prepared first, a stop request that arrives during preparation
        // cancels the capture before the screen-nail camera is touched.
        final boolean isOK = prepareSingleCaptureParam();
        if (isOK) {

            final Parameters param = getParameters();
            if (param != null) {
                mNailCamera.reset();

                // The result of Utility.isRotationAxisAligned for the override orientation is
                // passed to the screen-nail setup, along with the camera id and the UI
                // orientation.
                final boolean isDbOver =
                        Utility.isRotationAxisAligned(CameraAppController.getOrientationOverride());

                // separate portrait or landscape
                mNailCamera.setup(param,
                        CameraModel.getCameraId(),
                        CameraAppController.isLandscapeUi(), isDbOver);



                mNailCamera.setDelayAllowed(mModel.isDelayAllowed());

                mNailCamera.setFrontCameraSpecial(mModel.isFrontCameraSpecial());


                try {
                    // sound
                    if (mCamPictureCallback != null) {
                        mCamPictureCallback.onTakePicture();
                    }

                    // main
                    Log.v(TAG, "still, nail takepicture");
                    PerfTimer.markTakePic();

                    mNailCamera.takePicture(
                            isShutterCallbackNeeded() ?
                                    getScreenNailShutterCallback() : null,
                            getScreenNailPictureCallback());
                } catch (Exception e) {
                    // A failure records error 93 and clears mIsCapturing and the thread reference,
                    // so a new capture can be started.
                    Log.e(TAG, "still, nail take picture exception\n", e);
                    mIsCapturing = false;
                    mCaptureThread = null;
                    mLastErrorCode = 93;

                    if (mCallback != null) {
                        mCallback.onCaptureError(mLastErrorCode);
                    }
                }

                // clear the thread
                if (!mIsToStop) {
                    // When stopCapture has set mIsToStop, it owns mCaptureThread and clears it
                    // after joining, so the reference is left in place for it here.
                    mCaptureThread = null;
                }

                CameraAppController.reportDailyUsage(mController);

                Log.v(TAG, "still, nail capture end");
            }
        } else {
            cancelCaptureRequest();
        }
    }

    /**
     * Ends a capture that never reached takePicture. It clears mIsCapturing, drops the thread
     * reference unless stopCapture is handling it, and tells the callback the request was
     * cancelled.
     */
    private void cancelCaptureRequest() {
        mIsCapturing = false;
        if (!mIsToStop) {
            mCaptureThread = null;
        }
        if (mCallback != null) {
            mCallback.onCaptureCancelled();
        }
    }

    protected boolean startLiveEffectBurstCapture() {
        // Mirrors startBurstCapture but captures through the screen-nail camera, drops no frames,
        // and skips the raw buffer and pic-zoom handling. The device is asked for the burst count
        // plus the shutter allowance, e.g. 20 + 150 = 170 when saving to the micro card. The
        // callback counts mNumBurst down and ends the burst after 20 kept images.
        mIsCapturing = true;
        mIsBurstCapturing = true;
        mModel.setBurstCapturing(true);

        // for state(CaptureState.StateIdle) change at startPreview
        mCallbackFinish = true;

        // check interrupting
        if (mCaptureThread.isInterrupted()) {
            // On interrupt the method returns true without capturing and posts message 3 to the
            // controller. The capture flags set above are left as they are.
            Log.v(TAG, "stil, nail burst capture, interrupt");
            ControllerMessages.sendEmptyMessage(mController, 3);
            return true;
        }

        // set hints
        final Location loc = mModel.getLocation();

        // prepare to take picture
        mNumBurstToDrop = 0;

        // prepare temp camera parameters
        mNumBurst = getBurstNum();
        final int SHUTTER_ALLOWANCE = getBurstShutterAllowance();
        final int total = mNumBurst + SHUTTER_ALLOWANCE;

        Log.v(TAG, "stil, nail burst capture, starts=" + mNumBurst + ", total=" + total);

        // Returns null when preview is not running or parameters are unavailable, which leads to
        // the cancel branch at the end.
        Parameters param = prepareCameraParametersForBurstMode(total, loc);

        if (param != null) {
            setCameraParameters(param);

            // check interrupting
            if ((mCaptureThread == null) || mCaptureThread.isInterrupted()) {
                Log.v(TAG, "stil, nail burst capture, interrupt2");
                ControllerMessages.sendEmptyMessage(mController, 3);
                return true;
            }

            Log.v(TAG, "stil, nail burst capture, takepicture");

            burstStartTime = System.currentTimeMillis();

            final BurstPictureCallback mBurstJpegPictureCallback = getBurstJpegPictureCallback();

            // Preview frames stop being delivered before capture starts.
            mCameraDevice.setPreviewCallback(null);
            mNailCamera.reset();

            // separate portrait or landscape
            final boolean isDbOver =
                    Utility.isRotationAxisAligned(CameraAppController.getOrientationOverride());
            mNailCamera.setup(param, CameraModel.getCameraId(),
                    CameraAppController.isLandscapeUi(), isDbOver);

            try {
                // sound
                if (mCamPictureCallback != null) {
                    mCamPictureCallback.onTakePicture();
                }

                // Counters and the metadata bundle are cleared before the first frame can arrive,
                // so counts start at zero.
                mBurstJpegPictureCallback.resetBurstPictureInformation();

                // main
                PerfTimer.markTakePic();
                mNailCamera.takePicture(null, getScreenNailBurstJpegPictureCallback());
            } catch (Exception e) {
                Log.v(TAG, "stil, nail burst capture, failed", e);

                // reset variable
                mIsCapturing = false;
                mLastErrorCode = 93;

                if (mCallback != null) {
                    mCallback.onCaptureError(mLastErrorCode);
                }
            }

            // config the rest of params
            if (mIsCapturing) {
                // Location, rotation and size are recorded only when takePicture did not throw.
                // Whether width and height are swapped is decided inside setSize.
                final Camera.Size butSize = param.getPictureSize();

                mBurstJpegPictureCallback.setLocation(loc);
                mBurstJpegPictureCallback.setOrientation(param.getInt("rotation"));
                mBurstJpegPictureCallback.setSize(butSize);
            }

            // clear the thread
            if (!mIsToStop) {
                mCaptureThread = null;
            }

            Log.v(TAG, "CamStill::startLiveBurstCapture() end, takePicture time="
                    + (System.currentTimeMillis() - burstStartTime));
            // Reset here so that, in the burst callback's log, first-frame latency is measured
            // from the end of takePicture.
            burstStartTime = System.currentTimeMillis();

            CameraAppController.reportDailyUsage(mController);
        } else {
            mIsBurstCapturing = false;
            mModel.setBurstCapturing(false);
            cancelCaptureRequest();
        }

        return true;
    }

    // runnable to handle capture
    protected void startSingleCapture() {
        // With pic zoom active, the single request becomes a burst after the zoom flags are
        // updated.
        if (mModel.isPicZoomActive()) {
            mModel.setPicZoom(true);

            // auto scan ended, then modify to OFF
            mModel.setPicZoomFlagA(false);

            // start two-stage burst capture
            startBurstCapture();

        } else {
            final boolean isOK = prepareSingleCaptureParam();
            if (!isOK) {
                if (mCallback != null) {
                    mCallback.onCaptureCancelled();
                }
            } else {
                // LOCK before running
                ControllerMessages.sendEmptyMessage(mController, 111);
                mCameraDevice.setPreviewCallback(null);

                // check interrupt
                if (checkCaptureInterrupt()) {
                    if (mCallback != null) {
                        mCallback.onCaptureCancelled();
                    }
                } else {
                    try {
                        // sound
                        if (mCamPictureCallback != null) {
                            mCamPictureCallback.onTakePicture();
                        }

                        restartPreviewStream();

                        // main
                        Log.v(TAG, "still, takepicture");
                        PerfTimer.markTakePic();
                        // The raw slot is always null. Shutter and post-view callbacks are passed
                        // only when isShutterCallbackNeeded and isPostviewCallbackNeeded say so.
                        // Without a shutter callback the shutter flag is never set, so stopCapture
                        // waits out its shutter timeout.
                        mCameraDevice.takePicture(
                                isShutterCallbackNeeded() ?
                                        getMyShutterCallback() : null,
                                null,
                                isPostviewCallbackNeeded() ?
                                        getMyPostPictureCallback() : null,
                                        getMyJpegPictureCallback());
                    } catch (Exception e) {
                        Log.e(TAG, "still, take picture exception\n", e);

                        // reset variable
                        mIsCapturing = false;
                        mCaptureThread = null;
                        mLastErrorCode = 93;

                        if (mCallback != null) {
                            mCallback.onCaptureError(mLastErrorCode);
                        }
                    }

                    // clear the thread
                    if (!mIsToStop) {
                        mCaptureThread = null;
                    }

                    CameraAppController.reportDailyUsage(mController);
                    Log.v(TAG, "still, start capture end");
                } // !CaptureInterrupted()
            } // prepareSingleCaptureParam() == true
        }
    }

    /**
     * Side effect: when the capture thread is gone or interrupted, it also clears mIsCapturing, so
     * callers only need to report the cancellation.
     */
    protected boolean checkCaptureInterrupt() {
        boolean ret = false;
        if (mCaptureThread == null || mCaptureThread.isInterrupted()) {
            Log.v(TAG, "still, interrupted!!");

            // reset variable to interrupt capturing
            mIsCapturing = false;
            ret = true;
        }
        return ret;
    }

    /**
     * only few modes have done the item in onShutter callback
     */
    protected boolean isSpecialModeDoneInShutterCallback() {
        // True for NIGHT and HDR, and in any other mode whenever the image optimizer is not off.
        // stopCapture uses the result to wait 4 s instead of 2 s for the shutter callback.
        boolean ret = true;
        switch (mModel.getMode()) {
            case NIGHT:
            case HDR: {
                ret = true;
            }
            break;

            default: {
                if (mModel.getImageOptimizer() != ImageOptimizer.Optimizer_OFF) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
            break;
        }
        return ret;
    }

    /**
     * Also true when the model enforces the shutter sound, even in modes that need nothing done at
     * shutter time.
     */
    protected boolean isShutterCallbackNeeded() {
        return isSpecialModeDoneInShutterCallback() ||
                mModel.isEnforceShutterSound();
    }

    protected boolean isPostviewCallbackNeeded() {
        return FeatureEnabler.POST_VIEW_CALLBACK_ENABLED;
    }

    protected boolean startBurstCapture() {
        // Runs on the capture thread. The flags are set before the interrupt checks, so
        // stopCapture sees a burst in progress. The drop count comes from the feature
        // configuration, and getBurstNum clamps mNumBurst to the storage left.
        mIsCapturing = true;
        mIsBurstCapturing = true;
        mModel.setBurstCapturing(true);

        // for state(CaptureState.StateIdle) change at startPreview ///////////////////
        mCallbackFinish = true;

        // check interrupting
        if (mCaptureThread.isInterrupted()) {
            Log.v(TAG, "CamStill::startBurstCapture() interrupt");
            ControllerMessages.sendEmptyMessage(mController, 3);
            return true;
        }

        // set hints
        final Location loc = mModel.getLocation();

        // prepare burst mode
        mNumBurstToDrop = CameraCustomizeFeature.getBeginningNumBurstToDrop();
        mNumBurst = getBurstNum();
        final int SHUTTER_ALLOWANCE = getBurstShutterAllowance();
        // total is what the device is asked for, e.g. 20 images on phone storage gives 20 + 50 =
        // 70. The callback still ends the burst after 20 kept images.
        final int total = mNumBurst + SHUTTER_ALLOWANCE;

        Log.v(TAG, "CamStill::startBurstCapture() starts=" + mNumBurst + ", total=" + total);

        Parameters param = prepareCameraParametersForBurstMode(total, loc);

        if (param != null) {
            setCameraParameters(param);

            // check interrupting
            if ((mCaptureThread == null) || mCaptureThread.isInterrupted()) {
                Log.v(TAG, "CamStill::startBurstCapture() interrupt2");
                ControllerMessages.sendEmptyMessage(mController, 3);
                return true;
            }

            Log.v(TAG, "CamStill::startBurstCapture() takepicture");

            burstStartTime = System.currentTimeMillis();

            final BurstPictureCallback mBurstJpegPictureCallback = getBurstJpegPictureCallback();

            mCameraDevice.setPreviewCallback(null);

            try {
                // sound
                if (mCamPictureCallback != null) {
                    mCamPictureCallback.onTakePicture();
                }

                mBurstJpegPictureCallback.resetBurstPictureInformation();

                // PRE-Allocate, reform for raw buffer.
                addRawImageCallbackBuffer();

                // PicZoom: capture at zoom 0, restore the zoom afterwards
                origZoom = mModel.getZoom();

                if (mModel.isPicZoomActive()){
                    Log.v(TAG, "PicZoom, setZoom to 0");

                    setZoom(0);
                    SystemClock.sleep(500);

                    // With raw callbacks supported, only the raw burst callback receives frames
                    // and no JPEG callback is registered. That callback hands the raw buffer back
                    // to the device after each frame.
                    if (CameraCustomizeFeature.isSupportRawCB()) {
                        mCameraDevice.takePicture(
                                null,
                                getBurstRawPictureCallback(),
                                getBurstPostPictureCallback(),
                                null); // only raw data. no jpeg
                        // will be invoke.
                    } else {
                        mCameraDevice.takePicture(
                                null,
                                null,
                                getBurstPostPictureCallback(),
                                getBurstJpegPictureCallback());
                    }
                } else {
                    mCameraDevice.takePicture(null, null,
                            getBurstPostPictureCallback(),
                            getBurstJpegPictureCallback());
                }
            } catch (Exception e) {
                Log.v(TAG, "CamStill::startBurstCapture() failed", e);

                // reset variable
                mIsCapturing = false;
                mLastErrorCode = 93;

                if (mCallback != null) {
                    mCallback.onCaptureError(mLastErrorCode);
                }
            }

            // config the rest of params
            if (mIsCapturing) {
                final Camera.Size butSize = param.getPictureSize();

                mBurstJpegPictureCallback.setLocation(loc);
                // With burst photo rotation supported, orientation comes from the app's override
                // rather than from the rotation value in the parameters.
                if (!CameraCustomizeFeature.isSupportBurstPhotoRotation()) {
                    mBurstJpegPictureCallback.setOrientation(param.getInt("rotation"));
                } else {
                    mBurstJpegPictureCallback.setOrientation(CameraAppController.getOrientationOverride());
                }

                mBurstJpegPictureCallback.setSize(butSize);
            }

            // clear the thread
            if (!mIsToStop) {
                mCaptureThread = null;
            }

            Log.v(TAG, "CamStill::startBurstCapture() end, takePicture time="
                    + (System.currentTimeMillis() - burstStartTime));
            burstStartTime = System.currentTimeMillis();

            CameraAppController.reportDailyUsage(mController);
        } else {
            mIsBurstCapturing = false;
            mModel.setBurstCapturing(false);
            cancelCaptureRequest();
        }

        return true;
    }

    /**
     * push burst parameter to the device.
     */
    public void presetForBurstMode() {
        // Reads, presets and pushes asynchronously in one step. The preset itself skips a null
        // parameter object.
        final Parameters param = getParameters();
        presetForBurstMode(param);
        setCameraParametersAsync(param);
    }

    /**
     * set burst parameters for a single image
     */
    protected void presetForBurstMode(Parameters param) {
        if (param != null) {
            setBurstModeParameters(param, 1);
        }
    }

    protected Parameters prepareCameraParametersForBurstMode(int total, Location loc) {
        return prepareCameraParametersForBurstMode(total, loc, false);
    }

    /**
     * preparation while burst starts.
     *
     * @param total
     *            , picture number.
     * @param loc
     *            , location.
     * @param flash_orientationCfgSkip
     *            , true to Skip flash_orientationCfg.
     * @return Parameters, or null if not previewing or not available.
     */
    protected Parameters prepareCameraParametersForBurstMode(int total, Location loc,
            boolean flash_orientationCfgSkip) {
        // Returns null when preview is not running, including while PostViewRunnable decodes JPEG
        // data, so callers must treat null as "cannot start". JPEG quality is fixed at 90 for
        // bursts, regardless of the configured quality. Unlike the single-capture path, a fix
        // without a time gets timestamp 0, and without a location the timestamp is left unset.
        Parameters param = null;
        if (isPreviewing()){
            param = getParameters();

            if ((param == null) || (mModel == null)) {
                param = null;
            } else {

                if (!flash_orientationCfgSkip) {
                    setFlash(param, mModel.getFlash());
                }

                // make sure it is init off, before burst.
                updateGyroMovement(param, false);

                // The burst count is written through the base setting before picture size and
                // orientation, on the same object that is returned.
                param = setBurstModeParameters(param, total);

                mModel.setCaptureLocked(false);

                // force set the jpeg-quality
                param.set("jpeg-quality", 90);

                final Size s = mModel.getCurrentSize();
                param.setPictureSize(s.width, s.height);
                if (!flash_orientationCfgSkip) {
                    prepareCaptureOrientation(param);
                }

                // location
                param.removeGpsData();

                if (loc != null) {
                    double latitude = loc.getLatitude();
                    double longitude = loc.getLongitude();
                    param.setGpsLatitude(latitude);
                    param.setGpsLongitude(longitude);
                    param.setGpsProcessingMethod(loc.getProvider().toUpperCase());

                    if (loc.hasAltitude()) {
                        param.setGpsAltitude(loc.getAltitude());
                    } else {
                        // for LBS, set to 0.
                        param.setGpsAltitude(0);
                    }

                    if (loc.getTime() != 0) {
                        param.setGpsTimestamp(loc.getTime() / 1000);
                    } else {
                        param.setGpsTimestamp(0);
                    }
                }
            }
        }
        return param;
    }

    /**
     * set the burst image number to the parameters.
     */
    protected Parameters setBurstModeParameters(Parameters param, int imageNum) {
        // Without a base setting this changes nothing and returns the same object, so the image
        // count is not applied.
        if(mCamBaseSetting != null) {
            mCamBaseSetting.setBurstModeParameters(param, imageNum);
        }

        return param;
    }

    /**
     * get the shutter numbers per second
     */
    public int getBurstShutterPerSecond(CamBaseSetting base) {
        // Returns 0 when no base setting is given. Otherwise the rate depends only on the model,
        // not on base.
        return (base != null) ? getBurstShutterPerSecond() : 0;
    }

    /**
     * get the shutter numbers per second
     */
    protected int getBurstShutterPerSecond() {
        // Mode table: PIC_CLEAR and BEST_PIC give 2, SELF_SHOTS 3, GIF 5 and TIME_SHIFT 0. Other
        // modes start at 5. On the micro card with a valid size, high-end or turbo raises that to
        // 7; other storage sets 0. Then, unless turbo is on, pic zoom forces 0 and a non-fast
        // burst forces 3.
        int ret = 5;

        final boolean isTurbo = mModel.isTurboShutter();

        switch (mModel.getMode()) {
        case PIC_CLEAR: {
            ret = 2;
        }
        break;
            // Best Shot
        case BEST_PIC: {
            ret = 2;
        }
        break;

        case SELF_SHOTS: {
            ret = 3;
        }
        break;

        case GIF: {
            ret = 5;
        }
        break;

        case TIME_SHIFT: {
            ret = 0;
        }
        break;

        default: {
            if ((CameraModel.getSaveTo())==SaveTo.SAVETO_MICRO_CARD
                    && mModel.isPictureSizeValid()) {
                if (CameraCustomizeFeature.isHighendDevice() || isTurbo) {
                    ret = 7;
                }
            } else {
                // No Burst for phone memory
                ret = 0;
            }

            // These checks run after the storage check. So phone memory with fast burst off ends
            // at 3, not 0. The micro card with fast burst on, neither high-end nor turbo, stays at
            // 5.
            if (isTurbo) {
                // keep
            } else if (mModel.isPicZoomActive()) {
                // no burst for pic zoom
                ret = 0;
            } else {
                if (!mModel.isFastBurst()) {
                    ret = 3;
                }
            }
        }
        break;
        }
        return ret;
    }

    /**
     * how many extra images for burst buffer preparation.
     */
    public int getBurstShutterAllowance() {
        // Extra frames requested on top of the burst count, also used as the limit on dropped
        // frames: 150 when saving to the micro card, 50 otherwise. The save target is read
        // statically, so the model matters only when it is null.
        int ret =
                (mModel == null) ? 50 :
                        (CameraModel.getSaveTo())==SaveTo.SAVETO_MICRO_CARD ? 150 : 50;
        return ret;
    }

    /**
     * wait for the post view thread to finish.
     */
    protected boolean checkPostViewThread() {
        // Interrupts the post-view thread and waits up to 100 rounds of 100 ms, about ten seconds.
        // Returns true only when no thread existed or it ended in time. The reference is cleared
        // in every case, so a thread still running after the timeout is no longer tracked.
        boolean isReleased = false;
        // ensure the mPostViewRunnable is released for preparing to next round.
        try {
            if (mPostViewThread != null) {
                final int SLEPP_ROUND = 100;
                int round = 0;
                while (true) {
                    // check status first.
                    if (!mPostViewThread.isAlive()) {
                        isReleased = true;
                        break;
                    }

                    mPostViewThread.interrupt();
                    Log.v(TAG, "still, checkPostViewThread, waiting post view processing");
                    mPostViewThread.join(100);

                    if (++round == SLEPP_ROUND) {
                        Log.v(TAG, "still, checkPostViewThread, waiting post view timeout");
                        break;
                    }
                }
            } else {
                isReleased = true;
            }
        } catch (Exception e) {
            Log.v(TAG, "still, checkPostViewThread, error", e);
        } finally {
            Log.v(TAG, "still, checkPostViewThread, done post view processing");
            mPostViewThread = null;
        }

        return isReleased;
    }

    /**
     * invoke super to stop capture
     */
    @Override
    public boolean stopCapture() {
        // Acts once per capture. mIsToStop stays set until startCapture clears it, so repeated
        // calls only clear the model's burst flag. The capture thread is interrupted and joined
        // with no timeout. Then the screen-nail camera is cancelled, the burst is stopped and the
        // post-view thread is released, all before any single-capture waiting.
        mModel.setBurstCapturing(false);

        if (!mIsToStop) {
            Log.v(TAG, "CamStill::stopCapture");

            // -----flags-----
            mIsToStop = true;
            mIsBurstCapturing = false;

            // stop capture thread first
            try {
                // -----stop capture thread-----
                if (mCaptureThread != null) {
                    // Error 93 is recorded whenever a capture thread still exists at stop time.
                    mLastErrorCode = 93;

                    while ((mCaptureThread != null) && mCaptureThread.isAlive()) {
                        mCaptureThread.interrupt();

                        Log.v(TAG, "CamStill::stopCapture(), waiting capture");
                        mCaptureThread.join();
                    }
                }

                Log.v(TAG, "CamStill::stopCapture(), done capture");
                mCaptureThread = null;

                if (mNailCamera != null) {
                    mNailCamera.cancel();
                }

                final boolean isBurst = stopBurstProcess();
                Log.v(TAG, "CamStill::stopCapture(), postViewRelease=" + checkPostViewThread());

                String tag = "CamStill::stopCapture()";
                // Nothing is pending when no capture is running and the last callback has
                // finished, so the waits below are skipped. They are also skipped whenever burst
                // mode is on.
                final boolean isPreCoInvoking =
                        !mIsCapturing && mCallbackFinish;
                if (!isBurst && !isPreCoInvoking) {
                    // single capture
                    final int SLEEP_SHUTTER_CHECK = 2000;
                    final int SLEEP_JPEG_CHECK = 4000;

                    Log.v(TAG, tag + ", non-burst check");

                    if (!getMyShutterCallback().isShutterCBReceived()) {
                        final boolean isOneZsl = isSpecialModeDoneInShutterCallback();

                        Log.v(TAG, tag +
                                ", shutter=false, waiting shutter cb");

                        // close discards any earlier open, so each block ends on the next open
                        // from a picture callback or on its timeout. The worst case for a single
                        // capture is 2 s for the shutter, 4 s for the JPEG and 4 s for processing.
                        // In special modes the first wait is 4 s instead of 2 s.
                        mSig.close();
                        mSig.block(!isOneZsl ? SLEEP_SHUTTER_CHECK : SLEEP_JPEG_CHECK);

                        Log.v(TAG, tag + ", shutter=false, done waiting shutter cb");
                    }

                    if (getMyShutterCallback().isShutterCBReceived()) {
                        Log.v(TAG, tag + ", shutter=true, waiting jpeg callback");

                        mSig.close();
                        mSig.block(SLEEP_JPEG_CHECK);

                        Log.v(TAG, tag + ", shutter=true, done waiting jpeg callback");
                    }

                    // wait while jpg processing
                    Log.v(TAG, tag + ", jpegCB="
                            + getMyJpegPictureCallback().isJpegCBReceived());
                    // waitForJpegCallback is true between the JPEG callback starting and
                    // finishing, so this waits for handleJpegCallbackAndPreview to complete.
                    if (getMyJpegPictureCallback().waitForJpegCallback() ||
                            !mCallbackFinish) {
                        Log.v(TAG, tag +
                                ", waiting jpeg process to finish");

                        mSig.close();
                        mSig.block(SLEEP_JPEG_CHECK);

                        Log.v(TAG, tag + ", done  waiting jpeg process to finish");
                    }
                }

            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            Log.v(TAG, "CamStill::stopCapture end");
            // flag for not anymore in capture mode
            mIsCapturing = false;
        }
        return true;
    }

    public boolean stopBurstProcess() {
        // Returns whether burst mode is configured, not whether a burst was actually running.
        // stopCapture therefore skips the single-capture waits whenever burst is not off.
        final boolean IS_BURST = mModel.getBurst() != Burst.BURST_OFF;

        if (IS_BURST) {
            // The listener is told whether any kept image arrived, based on the JPEG burst
            // callback's count after drops.
            final boolean isDone =
                    getBurstJpegPictureCallback().getJpegCount() > 0;
            if (mCamPictureCallback != null){
                mCamPictureCallback.onBurstCaptureInterrupted(isDone);
            }

            cleanBurstParam();

            stopPreview();

            // The preview is restarted when the review time is off, or when fewer than two images
            // came: the burst review opens only for more (CameraAppController.useBurstViewer).
            if (getBurstJpegPictureCallback().getJpegCount() < 2) {
                startPreview(true);
            } else {
                if (mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF) {
                    startPreview(true);
                }
            }
        }
        return IS_BURST;
    }

    public Bundle getBurstPictureInformation() {
        return getBurstJpegPictureCallback().getBurstPictureInformation();
    }

    // apply effect/ filter to save a file and at the same time return the file
    // path
    protected String applyFeatureToFile(int[] data, int width, int height, boolean keepCapture) {

        // ensure storage folder is created. for some extreme cases.
        Utility.ensureStorageFolder();

        // Writes an ARGB picture as a JPEG at quality 80 to a path built from the current time and
        // returns that path. It returns null for missing data, non-positive sizes or any
        // exception. If the bitmap cannot be created, the file has still been created empty and
        // its path is returned.
        String ret = null;
        if ((data != null) && (width > 0) && (height > 0)) {

            Log.v(TAG, "applyFeatureToFile buf length=" + data.length);

            ret =
                    Utility.buildFilePath(mController.getActivity(), mModel,
                            System.currentTimeMillis());

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(ret));

                final Bitmap bmpTempPicture = BitmapUtil.createBitmap(data, width, height,
                        Bitmap.Config.ARGB_8888);

                // save to file
                if (bmpTempPicture != null) {
                    bmpTempPicture.compress(Bitmap.CompressFormat.JPEG, 80, out);

                    out.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "applyFeatureToFile error", e);
                ret = null;
            } finally {
                closeQuietly(out);
            }
        }

        return ret;
    }

    // apply effect/ filter to save a file and at the same time return the file
    // path
    protected String applyFeatureToFile(byte[] dataBuffer, boolean keepCapture) {

        // ensure storage folder is created. for some extreme cases.
        Utility.ensureStorageFolder();

        String ret = null;

        final long currentTime = System.currentTimeMillis();

        // Writes the bytes unchanged to a time-based path and returns it, or null after an I/O
        // error.
        ret = Utility.buildFilePath(mController.getActivity(), mModel, currentTime);

        OutputStream out = null;
        try {
            final File f = new File(ret);
            out = new FileOutputStream(f);
            out.write(dataBuffer);
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            ret = null;
        } finally {
            closeQuietly(out);
        }

        return ret;
    }

    /**
     * Close failures are logged, not thrown, so the finally blocks above can call this on streams
     * that are already closed.
     */
    private void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                Log.e(TAG, "close stream error", e);
            }
        }
    }

    /**
     * Clamps the configured burst size to the number of images storage can still hold, e.g. 30
     * requested with 12 available gives 12.
     */
    public int getBurstNum() {
        final int burst = mModel.getBurstNum();

        // ensure available counts
        final long AvailableCounts = Utility.getAvailableImageCount(mModel);
        return (burst > AvailableCounts) ? (int) AvailableCounts : burst;
    }

    // for still
    protected void notifySystemCaptureFinish(Bitmap ret) {
        // Overridable hook; here every finished capture goes through the single-capture
        // notification.
        notifySystemSingleCaptureFinish(ret);
    }

    // for any capture
    protected void notifySystemSingleCaptureFinish(Bitmap ret) {
        Log.v(TAG, "still, notifySystemSingleCaptureFinish bmp=" + ret);
        // With review on, or for a still capture intent, message 3 goes out with or without the
        // bitmap. With review off, message 34 is sent only when a bitmap exists, and nothing is
        // sent otherwise.
        if ((mModel.getPreviewTime() != PreviewTime.PREVIEW_OFF)
                || mModel.isStillCaptureIntent()) {
            if (ret != null) {
                // review mode with bitmap

                Message msg = Utility.obtainMessage(ret, 0, 0, 3);

                // send call back message
                ControllerMessages.sendMessage(mController, msg);
            } else {
                // review mode without bitmap
                ControllerMessages.sendEmptyMessage(mController, 3);
            }
        } else if (mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF &&
                (ret != null)) {
            Message msg = Utility.obtainMessage(ret, 0, 0, 34);
            ControllerMessages.sendMessage(mController, msg);
        }


    }

    // handle non-intent use case
    protected void notifySystemCaptureFinishUsingJpg(byte[] data) {
        if (data == null) {
            // if none for some reason.
            notifySystemCaptureFinish(null);
        } else {
            // A new review decode starts only when no post-view thread is running and no stop is
            // pending; otherwise the data is dropped. Because of the immediate null notification
            // below, with review on an empty message 3 goes out now, and a second one carrying the
            // bitmap follows from the thread.
            if ((mPostViewThread == null)
                    && !mIsToStop) {
                mPostViewRunnable.clear();

                // set basic info
                mPostViewRunnable.setJpegData(data);
                // A Flip step is queued unless the model disables flipping. The clear call above
                // has removed steps left from earlier captures.
                mPostViewRunnable.addDecodeRotation(!mModel.isFlipDisabled() ?
                        PostViewRotation.Flip : null);

                // use thread to handle it
                mPostViewThread = new Thread(mPostViewRunnable,
                        "thread-still-notify-finish-jpg");
                mPostViewThread.start();
                notifySystemCaptureFinish(null);
            }
        }
    }

    // handle non-intent use case
    protected void notifySystemCaptureFinishUsingARGB(int[] data,
            int width, int height) {
        if (data == null) {
            // if none for some reason.
            notifySystemCaptureFinish(null);
        } else {
            if ((mPostViewThread == null) && !mIsToStop) {
                mPostViewRunnable.clear();

                // set basic info
                mPostViewRunnable.setARGBData(data, width, height);
                mPostViewRunnable.addDecodeRotation(!mModel.isFlipDisabled() ?
                        PostViewRotation.Flip : null);

                // use thread to handle it
                mPostViewThread = new Thread(mPostViewRunnable,
                        "thread-still-notify-finish-ARGB");
                mPostViewThread.start();
                notifySystemCaptureFinish(null);
            }
        }
    }

    // handle non-intent use case
    protected void notifySystemCaptureFinishUsingFilePath(String savedFile) {
        // Unlike the JPEG and ARGB variants, this sends no immediate null notification; only the
        // decoding thread reports. Nothing happens when a post-view thread is already running or a
        // stop is pending.
        if (savedFile == null) {
            // if none for some reason.
            notifySystemCaptureFinish(null);
        } else {
            if ((mPostViewThread == null)
                    && !mIsToStop) {
                mPostViewRunnable.clear();

                // set basic info
                mPostViewRunnable.setFilePath(savedFile);

                // use thread to handle it
                mPostViewThread = new Thread(mPostViewRunnable,
                        "thread-still-notify-finish-filepath");
                mPostViewThread.start();
            }
        }
    }

    /**
     * stop preview for review mode, if enabled
     */
    protected void stopPreviewForReviewMode() {
        // Because the base hook below returns false, this never stops preview unless a subclass
        // enables shutter-time preview.
        if(mModel.getMode() != null && isShutterCBStartPreviewEnabled()) {
            Log.v(TAG, "stopPreviewForReviewMode needed");
            stopPreview();
        }
    }

    /**
     * Hooks for subclasses, and all three return false here. With them, the shutter and post-view
     * callbacks never restart preview, and the JPEG handler decides about preview itself.
     */
    protected boolean isShutterCBStartPreviewEnabled() {
        return false;
    }

    protected boolean isShutterCBStartPreviewed() {
        return false;
    }

    protected boolean isPostviewCBStartPreviewed() {
        return false;
    }

    /**
     * Set by MyPostPictureCallback only for a non-null frame with a known preview size.
     * initCaptureFlags clears it at the next capture.
     */
    protected boolean isPostviewCBDataExist() {
        return getMyPostPictureCallback().postViewExist;
    }

    // for intent case only
    protected void processIntentJpegData(byte[] data, Camera camera) {
        processIntentJpegData(data, null, 0, 0, camera);
    }

    // for intent case only
    protected void processIntentJpegData(byte[] data, int[] argbValue,
            int width, int height, Camera camera) {


        // Returns without action when there are neither JPEG bytes nor ARGB pixels. For a still
        // capture intent with a crop request, the image is first written to a file. The bundle
        // carries "data", "argbData" with "width" and "height", and "filepath" for whichever
        // exist, and is sent as message 3. Outside an intent, only review off sends an empty
        // message 3.
        if (!((data == null) && (argbValue == null))) {
            // -----intent-----
            Log.v(TAG, "still, processIntentJpegData start");
            if (mModel.isStillCaptureIntent()) {
                String filePath = null;
                if (mModel.getCropExtra() != null) {
                    if (argbValue != null) {
                        filePath = applyFeatureToFile(argbValue, width, height, true);
                    } else {
                        filePath = applyFeatureToFile(
                                data, true);

                    }
                }
                // abnormal check, ensure one of them
                if ((data == null) && (argbValue == null) && (filePath == null)) {
                    Log.e(TAG, "Error, cannot output capture intent image");
                    ControllerMessages.sendEmptyMessage(mController, 2);
                } else {
                    Bundle bundle = new Bundle();

                    if (data != null) {
                        bundle.putByteArray("data", data);
                    }

                    if (argbValue != null) {
                        bundle.putIntArray("argbData", argbValue);
                        bundle.putInt("width", width);
                        bundle.putInt("height", height);
                    }

                    if (filePath != null) {
                        bundle.putString("filepath", filePath);
                    }

                    Message msg = Utility.obtainMessage((Object) null, 0, 0, 3);

                    msg.setData(bundle);

                    // send call back message
                    ControllerMessages.sendMessage(mController, msg);

                }
            } else if (mModel.getPreviewTime()
                    == PreviewTime.PREVIEW_OFF) {
                ControllerMessages.sendEmptyMessage(mController, 3);
            }
        }


    }

    // to ensure to preview video
    protected void handleJpegCallbackAndPreview(byte[] data, Camera camera) {

        // Both hook results are read before any work, so later preview changes do not alter the
        // decision. The post-view flag is cleared for the next capture, and the override
        // orientation is taken from the JPEG itself.
        final boolean isShutterStartPrieviewed = isShutterCBStartPreviewed();
        final boolean isPostViewStartPrieviewed = isPostviewCBStartPreviewed();

        getMyPostPictureCallback().postViewCallbacked = false;

        Log.v(TAG, "mJpegPictureCallback::onPictureTaken(), got JpegPictureCallback..."
                + (data != null));

        // get orientation for post view use
        CameraAppController.setOrientationOverride(Utility.getJpegOrientation(data, null));


        if (mCamBaseSetting != null) {
            // When resumeTakePicture reports that it changed the device's parameters, they are
            // pushed again and restartPreviewStream runs, which only restarts preview with auto
            // low-light flash on.
            if(mCamBaseSetting.resumeTakePicture(getParameters()) == true) {
                // need to set parameters since resumeTakePicture has changed camera device parameters
                setCamParameters(getParameters());
                restartPreviewStream();
            }

        }
        // sound
        if (mCamPictureCallback != null) {
            mCamPictureCallback.onPictureCallback(data, null, getThis());
        }

        // ensure only invoking it when postview callback data does not exist
        final boolean NON_POST_VIEW_CALLBACK_SENARIO = !isPostviewCBDataExist();
        // Without post-view data, the JPEG drives review. With review off, it notifies with no
        // bitmap and restarts preview unless a hook already did. With review on, it decodes the
        // JPEG on the post-view thread. With post-view data, review off restarts preview after a
        // 50 ms pause, and review on just stops preview.
        if (NON_POST_VIEW_CALLBACK_SENARIO) {
            if (mModel.getPreviewTime()
                    == PreviewTime.PREVIEW_OFF) {
                notifySystemCaptureFinish(null);

                // no preview mode, resume it directly
                if (!isShutterStartPrieviewed &&
                        !isPostViewStartPrieviewed) {
                    startPreview(true);
                }
            } else {
                // generate thumbnail only.

                notifySystemCaptureFinishUsingJpg(data);

                stopPreviewForReviewMode();
            }
        }
        // postview data exists
        else {
            if (mModel.getPreviewTime()
                    == PreviewTime.PREVIEW_OFF) {

                try {
                    Thread.sleep(50);
                } catch (Exception e) {}

                startPreview(true);
            } else {
                stopPreview();
            }
        }
        // Cleared only after the preview handling, so stopCapture's pending check still sees a
        // capture in progress until this point.
        mIsCapturing = false;

        // reset rotation
        if (mCamBaseSetting != null) {
            mCamBaseSetting.setRotationWhenDeviceRotation();
        }

        // process intent callback
        processIntentJpegData(data, camera);

        // to set back to normal
        if (mModel.getPreviewTime()
                == PreviewTime.PREVIEW_OFF) {
            mModel.setPicZoomFlagA(false);
        }

        Log.v(TAG, "mJpegPictureCallback::onPictureTaken() end");
    }

    final void handleCapturedImageOrientation(byte[] data) {

        // Utility.getJpegOrientation fills params with the JPEG's width and height when it can. If
        // zeros are left in place, the current picture size from the parameters is kept.
        int[] params = new int [] {0, 0};
        int orientationRotation = 0;

        // Get JPEG orientation information.
        orientationRotation = Utility.getJpegOrientation(data, params);


        // use the picture size from the JPEG when available
        Parameters param = getParameters();
        Camera.Size pictureSize = param.getPictureSize();

        if (params[0] > 0 && params[1] > 0) {
            pictureSize.width = params[0];
            pictureSize.height = params[1];
        }

        // The orientation becomes the app-wide override. The size is written unswapped through
        // resetSize, replacing whatever setSize stored.
        CameraAppController.setOrientationOverride(orientationRotation);
        BurstPictureCallback bpcb = getBurstJpegPictureCallback();
        bpcb.setOrientation(orientationRotation);
        bpcb.resetSize(pictureSize);
    }

    @Override
    public CamBase.CamExtensionController getCamExtController() {
        return mCamExtensionControl;
    }

    /**
     * Burst callback that can also receive ARGB pixels from the screen-nail camera.
     * BurstScreenNailPictureCallback forwards frames only to callbacks that implement it.
     */
    public abstract interface BurstLiveEffectPictureCallback extends CamStill.BurstPictureCallback
    {
      public abstract void onPictureTaken(byte[] data, Camera camera, int[] screenNailData, NailCamera nailCamera);
    }

    /**
     * Contract for burst frame consumers: they count frames, keep a metadata bundle of location,
     * orientation and size, report it through getBurstPictureInformation, and are reset before
     * each burst.
     */
    public abstract interface BurstPictureCallback extends Camera.PictureCallback
    {
      public abstract Bundle getBurstPictureInformation();

      public abstract int getJpegCount();

      public abstract boolean isSingleCapture();

      public abstract void resetBurstPictureInformation();

      public abstract void resetSize(Camera.Size size);

      public abstract void setLocation(Location location);

      public abstract void setOrientation(int orientation);

      public abstract void setSize(Camera.Size size);
    }

    /**
     * Post-view result of a burst frame. It tells the picture callback how many kept images the
     * JPEG burst callback has counted so far; the frame data itself is not used.
     */
    static class BurstPostViewCallback
      implements Camera.PictureCallback
    {
      final CamStill camStill;

      BurstPostViewCallback(CamStill camStill)
      {
        this.camStill = camStill;
      }

      @Override
      public void onPictureTaken(byte[] data, Camera camera)
      {
        Log.v("CameraApp", "mBurstPostViewCallback::onPictureTaken");
        if (this.camStill.mCamPictureCallback != null)
          this.camStill.mCamPictureCallback.onBurstPostViewCallback(true, this.camStill.getBurstJpegPictureCallback().getJpegCount(), false);
      }
    }

    /**
     * Forwards only when the JPEG burst callback also accepts screen-nail frames. The JPEG bytes
     * and camera are passed as null, so the receiver counts the ARGB array as the image.
     */
    static class BurstScreenNailPictureCallback
      implements PictureDataCallback
    {
      final CamStill camStill;

      BurstScreenNailPictureCallback(CamStill camStill)
      {
        this.camStill = camStill;
      }

      @Override
      public void onPictureTaken(int[] data, NailCamera nailCamera)
      {
        CamStill.BurstPictureCallback burstCallback = this.camStill.getBurstJpegPictureCallback();
        if ((burstCallback == null) || (!(burstCallback instanceof CamStill.BurstLiveEffectPictureCallback)))
        {
          Log.v("CameraApp", "mScreenNailBurstPictureCallback::onPictureTaken() invalid cb");
          return;
        }
        ((CamStill.BurstLiveEffectPictureCallback)burstCallback).onPictureTaken(null, null, data, nailCamera);
      }
    }

    /**
     * Each method returns silently when there is no device. Listeners are attached before a query
     * starts and detached after it stops. The professional-data query passes 500 as its argument.
     */
    static class CamExtensionController
      implements CamBase.CamExtensionController
    {
      final CamStill camStill;

      CamExtensionController(CamStill camStill)
      {
        this.camStill = camStill;
      }

      @Override
      public void initAsusCameraExtension()
      {
        if (this.camStill.mCameraDevice == null)
          return;
        this.camStill.mCameraDevice.initAsusCameraExt();
      }

      @Override
      public void startQueryCaptureFrameStatus()
      {
        if (this.camStill.mCameraDevice == null)
          return;
        this.camStill.mCameraDevice.setCaptureFrameDataListener(this.camStill.mCaptureFrameDataListener);
        this.camStill.mCameraDevice.startQueryCaptureFrameStatus();
      }

      @Override
      public void stopQueryCaptureFrameStatus()
      {
        if (this.camStill.mCameraDevice == null)
          return;
        this.camStill.mCameraDevice.stopQueryCaptureFrameStatus();
        this.camStill.mCameraDevice.setCaptureFrameDataListener(null);
      }

      @Override
      public void startQueryProfessionData()
      {
        if (this.camStill.mCameraDevice == null)
          return;
        this.camStill.mCameraDevice.setProfessionalDataListener(this.camStill.mProfessionalDataListener);
        this.camStill.mCameraDevice.startQueryProfessionalData(500);
      }

      @Override
      public void stopQueryProfessionData()
      {
        if (this.camStill.mCameraDevice == null)
          return;
        this.camStill.mCameraDevice.stopQueryProfessionalData();
        this.camStill.mCameraDevice.setProfessionalDataListener(null);
      }
    }

    /**
     * Null frame data is ignored; otherwise only the frame's status value is passed on.
     */
    static class CaptureFrameForwarder
      implements AsusCameraExtension.CaptureFrameDataListener
    {
      final CamStill camStill;

      CaptureFrameForwarder(CamStill camStill)
      {
        this.camStill = camStill;
      }

      @Override
      public void onDataReady(AsusCameraExtension.CaptureFrameData frameData)
      {
        if (frameData == null)
          return;
        this.camStill.mCamExtensionListener.onCaptureFrameStatus(frameData.getStatue());
      }
    }

    /**
     * Body of the capture thread started by startCapture. It resets per-capture flags, runs the
     * self-timer and re-checks for interruption. It then chooses live-effect single, live-effect
     * burst, single or burst capture. A null burst setting or a cancelled countdown ends in
     * onCaptureCancelled.
     */
    static class CaptureRunnable implements Runnable
    {
      final CamStill camStill;

      CaptureRunnable(CamStill camStill)
      {
        this.camStill = camStill;
      }

      @Override
      public void run()
      {
        if (this.camStill.mModel != null)
        {
          Log.v("CameraApp", "still, start capture");
          this.camStill.initCaptureFlags();
          // processingSelfTime returns true at once in SELF_SHOTS mode, so there the interrupt
          // check is the only gate.
          if ((this.camStill.processingSelfTime()) && (!this.camStill.checkCaptureInterrupt()))
          {
            if (this.camStill.mModel.getBurst() == null)
            {
              Log.v("CameraApp", "still, param is invalid");
              if (this.camStill.mCallback != null)
                this.camStill.mCallback.onCaptureCancelled();
            }
            else if ((this.camStill.mModel != null) && (this.camStill.mModel.isSlowMotionEffect()))
            {
              // The slow-motion effect flag selects the screen-nail pair of paths, and
              // isNeedStartSingleCapture picks single or burst within either pair.
              if (this.camStill.isNeedStartSingleCapture())
                this.camStill.startLiveEffectCapture();
              else
                this.camStill.startLiveEffectBurstCapture();
            }
            else if (this.camStill.isNeedStartSingleCapture())
            {
              this.camStill.startSingleCapture();
            }
            else
            {
              this.camStill.startBurstCapture();
            }
          }
          else if (this.camStill.mCallback != null)
          {
            this.camStill.mCallback.onCaptureCancelled();
          }
        }
      }
    }

    /**
     * Logs each face and posts the array, even when null or empty, to the controller as message
     * 508. disableFaceDetection removes pending messages with that code.
     */
    static class FaceDetectionForwarder
      implements Camera.FaceDetectionListener
    {
      final CamStill camStill;

      FaceDetectionForwarder(CamStill camStill)
      {
        this.camStill = camStill;
      }

      @Override
      public void onFaceDetection(Camera.Face[] faces, Camera camera)
      {
        if ((faces != null) && (faces.length > 0))
        {
          for (Camera.Face face : faces)
          {
            int id = face.id;
            String rect = face.rect.toShortString();
            Log.v("CameraApp", "still, onFaceDetection face id=" + id + " " + rect + " cameraId=" + CameraModel.getCameraId());
          }
        }
        if (this.camStill.mController == null)
          return;
        Message message = Utility.obtainMessage(faces, 0, 0, 508);
        ControllerMessages.sendMessage(this.camStill.mController, message);
      }
    }

    /**
     * Single-capture JPEG callback. jpegCB is set on arrival and jpegCBFinished after handling, so
     * waitForJpegCallback is true only while handleJpegCallbackAndPreview runs. mSig is opened at
     * both points to wake stopCapture.
     */
    static class MyPictureCallback
      implements Camera.PictureCallback
    {
      final CamStill camStill;
      protected boolean jpegCB;
      protected boolean jpegCBFinished;

      MyPictureCallback(CamStill camStill)
      {
        this.camStill = camStill;
        this.jpegCB = false;
        this.jpegCBFinished = false;
      }

      public void reset()
      {
        this.jpegCB = false;
        this.jpegCBFinished = false;
      }

      public boolean isJpegCBReceived()
      {
        return this.jpegCB;
      }

      public boolean isJpegCBFinished()
      {
        return this.jpegCBFinished;
      }

      public boolean waitForJpegCallback()
      {
        return (this.jpegCB) && (!this.jpegCBFinished);
      }

      @Override
      public void onPictureTaken(byte[] data, Camera camera)
      {
        this.jpegCB = true;
        PerfTimer.markJpegCallback();
        this.camStill.mSig.open();
        // mCallbackFinish is false for the whole handling, so startCapture refuses a new capture
        // until handling returns.
        this.camStill.mCallbackFinish = false;
        this.camStill.handleJpegCallbackAndPreview(data, camera);
        this.camStill.mCallbackFinish = true;
        this.jpegCBFinished = true;
        this.camStill.mSig.open();
      }
    }

    /**
     * Single-capture post-view callback. Its postViewExist flag decides which branch
     * handleJpegCallbackAndPreview takes, and the stored dimensions decide whether a frame is kept
     * at all.
     */
    public static class MyPostPictureCallback
      implements Camera.PictureCallback
    {
      final CamStill camStill;
      protected byte[] mData;
      protected int mPreviewHeight;
      protected int mPreviewWidth;
      protected boolean postViewCallbacked;
      protected boolean postViewExist;
      protected int mVideoViewHeight;
      protected int mVideoViewWidth;

      public MyPostPictureCallback(CamStill camStill, int previewWidth, int previewHeight)
      {
        this.camStill = camStill;
        this.mPreviewWidth = 0;
        this.mPreviewHeight = 0;
        this.mVideoViewWidth = 0;
        this.mVideoViewHeight = 0;
        this.postViewExist = false;
        this.postViewCallbacked = false;
        this.mData = null;
        this.mPreviewWidth = previewWidth;
        this.mPreviewHeight = previewHeight;
      }

      public void reset()
      {
        this.postViewExist = false;
        this.postViewCallbacked = false;
      }

      public boolean isPostViewCallbackReceived()
      {
        return this.postViewCallbacked;
      }

      public void setVideoViewSize(int width, int height)
      {
        this.mVideoViewWidth = width;
        this.mVideoViewHeight = height;
      }

      public void setPreviewSize(int width, int height)
      {
        this.mPreviewWidth = width;
        this.mPreviewHeight = height;
      }

      @Override
      public void onPictureTaken(byte[] data, Camera camera)
      {
        Log.v("CameraApp", new StringBuilder("mPostViewCallback::onPictureTaken(), got JpegPictureCallback...postView=").append(data != null).toString());
        onPictureTaken(data, camera, false);
      }

      // When silent is true the post view is stored but not forwarded to the picture callback.
      public void onPictureTaken(byte[] data, Camera camera, boolean silent)
      {
        // Results that arrive after a stop request are ignored entirely, and the flags stay as
        // reset for this capture.
        if (this.camStill.mIsToStop)
          return;
        this.mData = data;
        this.postViewExist = (data != null);
        this.postViewCallbacked = true;
        // A frame is discarded when there are no bytes or the preview size is unknown, e.g. before
        // setPreviewSize was called. postViewCallbacked stays true, but postViewExist becomes
        // false, so the JPEG handler takes the no-post-view branch.
        if ((this.mData == null) || (this.mPreviewWidth <= 0) || (this.mPreviewHeight <= 0))
        {
          if (this.camStill.isPostviewCBStartPreviewed())
            this.camStill.startPreview(true);
          this.mData = null;
          this.postViewExist = false;
        }
        if ((this.camStill.mCamPictureCallback != null) && (!silent))
          this.camStill.mCamPictureCallback.onPostViewCallback(this.mData, this.camStill.getThis(), this.postViewExist);
      }

      private void processingPostView()
      {
        if ((this.camStill.mPostViewThread != null) || (this.camStill.mIsToStop))
          return;
        this.camStill.mPostViewRunnable.clear();
        this.camStill.mPostViewRunnable.setRawData(this.mData, this.mPreviewWidth, this.mPreviewHeight, this.mVideoViewWidth, this.mVideoViewHeight);
        if (this.camStill.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF)
          this.camStill.mPostViewRunnable.addDecodeRotation(CamStill.PostViewRotation.Rotate90);
        if ((CameraModel.isFrontCamera()) && (this.camStill.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF))
          this.camStill.mPostViewRunnable.addDecodeRotation(CamStill.PostViewRotation.Mirror);
        this.camStill.mPostViewThread = new Thread(this.camStill.mPostViewRunnable, "thread-still-process-postview");
        this.camStill.mPostViewThread.start();
        try
        {
          this.camStill.mPostViewThread.join();
          return;
        }
        catch (Exception exception)
        {
          Log.e("CameraApp", "processingPostView error " + '\n', exception);
        }
      }
    }

    /**
     * Single-capture shutter callback, also reached from the screen-nail camera through
     * ShutterForwarder. The flag it sets moves stopCapture from waiting for the shutter to waiting
     * for the JPEG.
     */
    public static class MyShutterCallback
      implements Camera.ShutterCallback
    {
      final CamStill camStill;
      protected boolean shutterCB;

      protected MyShutterCallback(CamStill camStill)
      {
        this.camStill = camStill;
        this.shutterCB = false;
      }

      public void reset()
      {
        this.shutterCB = false;
      }

      public boolean isShutterCBReceived()
      {
        return this.shutterCB;
      }

      @Override
      public void onShutter()
      {
        // The timing mark is taken even when a stop is pending; everything after it is skipped in
        // that case.
        PerfTimer.onShutterCallback();
        if (this.camStill.mIsToStop)
          return;
        this.shutterCB = true;
        Log.v("CameraApp", "mShutterCallback::onShutter()");
        if (this.camStill.mCamBaseSetting != null)
          this.camStill.mCamBaseSetting.checkCaptured3DNRValues();
        if (this.camStill.mCamPictureCallback != null)
          this.camStill.mCamPictureCallback.onShutterCallback();
        // Preview restarts below only when a subclass enables shutter-time preview: immediately
        // with review off, and in HDR or SUPER_RESOLUTION mode with review on.
        if ((!this.camStill.isShutterCBStartPreviewEnabled()) || (this.camStill.mModel == null))
          return;
        if (this.camStill.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF)
        {
          this.camStill.startPreview(true);
          return;
        }
        if ((this.camStill.mModel.getMode() == Mode.HDR) || (this.camStill.mModel.getMode() == Mode.SUPER_RESOLUTION))
        {
          this.camStill.startPreview(true);
          return;
        }
      }
    }

    public enum PostViewDecodeSize
    {
      Review,
      Thumbnail
    }

    /**
     * Steps applied to a decoded review bitmap, in the order they were added to PostViewRunnable's
     * list.
     */
    public enum PostViewRotation
    {
      Rotate90,
      Mirror,
      Flip
    }

    /**
     * Review decoder run on mPostViewThread. Callers clear it, set one input and optional rotation
     * steps, then start a thread on it. run handles the first non-null input in the order raw
     * preview bytes, JPEG, ARGB, file path, and sends the resulting bitmap through
     * notifySystemCaptureFinish.
     */
    public static class PostViewRunnable implements Runnable
    {
      final CamStill camStill;
      byte[] mData;
      byte[] mJpegData;
      int[] mARGBData;
      String mFilePath;
      int mPreviewWidth;
      int mPreviewHeight;
      int mVideoViewWidth;
      int mVideoViewHeight;
      int mPictureWidth;
      int mPictureHeight;
      CamStill.PostViewDecodeSize mSize;
      /**
       * Rotation steps are kept across runs until clear. clear also empties the raw and JPEG
       * inputs and the decode size; ARGB data and the file path are emptied only by their own run
       * methods.
       */
      ArrayList<CamStill.PostViewRotation> mRotationList;
      private Matrix matrix;
      private Matrix fmatrix;
      private Matrix pmatrix;
      private Matrix rotate90matrix;
      /**
       * Set for the duration of run, so a run started on this object while it is set returns
       * without work.
       */
      boolean mRun;

      protected PostViewRunnable(CamStill still)
      {
        this.camStill = still;
        this.mData = null;
        this.mJpegData = null;
        this.mARGBData = null;
        this.mFilePath = null;
        this.mPreviewWidth = 0;
        this.mPreviewHeight = 0;
        this.mVideoViewWidth = 0;
        this.mVideoViewHeight = 0;
        this.mPictureWidth = 0;
        this.mPictureHeight = 0;
        this.mSize = null;
        this.mRotationList = new ArrayList();
        this.matrix = null;
        this.fmatrix = null;
        this.pmatrix = null;
        this.rotate90matrix = null;
        this.mRun = false;
      }

      public void setRawData(byte[] data, int previewWidth, int previewHeight, int videoViewWidth, int videoViewHeight)
      {
        this.mData = data;
        this.mPreviewWidth = previewWidth;
        this.mPreviewHeight = previewHeight;
        this.mVideoViewWidth = videoViewWidth;
        this.mVideoViewHeight = videoViewHeight;
      }

      public void setJpegData(byte[] data)
      {
        this.mJpegData = data;
      }

      public void setARGBData(int[] data, int pictureWidth, int pictureHeight)
      {
        this.mPictureWidth = pictureWidth;
        this.mPictureHeight = pictureHeight;
        this.mARGBData = data;
      }

      public void setFilePath(String filePath)
      {
        this.mFilePath = filePath;
      }

      public void setDecodeSize(CamStill.PostViewDecodeSize size)
      {
        this.mSize = size;
      }

      public void addDecodeRotation(CamStill.PostViewRotation rotation)
      {
        if (rotation != null)
          this.mRotationList.add(rotation);
      }

      public void clear()
      {
        onDispatch();
      }

      public void onDispatch()
      {
        this.mRotationList.clear();
        this.mSize = null;
        this.mData = null;
        this.mJpegData = null;
      }

      /**
       * Also true from setJpegData until the decode starts. It shares the object lock with
       * runJpegData, so a call made during a JPEG decode blocks until the decode ends and then
       * reports false.
       */
      public synchronized boolean isJpgDataRunning()
      {
        return this.mJpegData != null;
      }

      /**
       * Lazily built and cached. In Android's Matrix value order the -1 sits at the x scale, so
       * this mirrors across the vertical axis; the portrait variant below puts it at the y scale
       * instead.
       */
      private Matrix getMirrorMatrix()
      {
        if (this.matrix == null)
        {
          Matrix mirror = new Matrix();
          float[] values = new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
          mirror.setValues(values);
          this.matrix = new Matrix();
          this.matrix.postConcat(mirror);
        }
        return this.matrix;
      }

      private Matrix getPortraitMirrorMatrix()
      {
        if (this.pmatrix == null)
        {
          Matrix mirror = new Matrix();
          float[] values = new float[]{1.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
          mirror.setValues(values);
          this.pmatrix = new Matrix();
          this.pmatrix.postConcat(mirror);
        }
        return this.pmatrix;
      }

      /**
       * Unlike the mirror matrices, one Matrix is reused and its values are overwritten on every
       * call. The object returned by one call changes when the method is called again.
       */
      private Matrix getFlipMatrix(boolean horizontal)
      {
        float[] horizontalValues = new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
        float[] verticalValues = new float[]{1.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
        if (this.fmatrix == null)
          this.fmatrix = new Matrix();
        Matrix flipMatrix = this.fmatrix;
        float[] values;
        if (horizontal)
          values = horizontalValues;
        else
          values = verticalValues;
        flipMatrix.setValues(values);
        return this.fmatrix;
      }

      private Bitmap mirrorBitmap(Bitmap bitmap)
      {
        if (bitmap != null)
        {
          int orientation = CameraAppController.getAppOrientation();
          // The portrait mirror matrix is used whenever the app is rotated by 90 or 270 degrees
          int portrait = ((CameraAppController.isXLargeLayout()) && ((orientation == 270) || (orientation == 90)) ? 1 : 0)
              | ((!CameraAppController.isXLargeLayout()) && ((orientation == 270) || (orientation == 90)) ? 1 : 0);
          // Both terms of the OR above require orientation 90 or 270 and differ only in the layout
          // check, so the result is the same for any layout. The source bitmap is recycled only
          // when a new bitmap was produced.
          Bitmap mirrored = BitmapUtil.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), portrait != 0 ? getPortraitMirrorMatrix() : getMirrorMatrix(), false);
          if (bitmap != mirrored)
          {
            bitmap.recycle();
            bitmap = mirrored;
          }
        }
        return bitmap;
      }

      private Bitmap flipBitmap(Bitmap bitmap)
      {
        if (bitmap != null)
        {
          int orientation = CameraAppController.getAppOrientation();
          // As with the mirror, the screen-size check does not change this first expression: it is
          // true for 90 or 270 on any screen.
          boolean horizontal = ((CameraAppController.isScreenXLarge()) && ((orientation == 270) || (orientation == 90)))
              | ((!CameraAppController.isScreenXLarge()) && ((orientation == 270) || (orientation == 90)));
          // With a portrait UI, non-xlarge screens at 0 or 180 degrees also flip horizontally.
          // Every other case flips vertically.
          if (!CameraAppController.isLandscapeUi())
            horizontal |= (!CameraAppController.isScreenXLarge()) && ((orientation == 0) || (orientation == 180));
          Bitmap flipped = BitmapUtil.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), getFlipMatrix(horizontal), false);
          if (bitmap != flipped)
          {
            bitmap.recycle();
            bitmap = flipped;
          }
        }
        return bitmap;
      }

      /**
       * Uses a cached 90-degree rotation matrix. Like the other steps, it recycles its input when
       * a new bitmap comes back, so callers must not use the argument afterwards.
       */
      private Bitmap rotate90Bitmap(Bitmap bitmap)
      {
        Bitmap rotated;
        if (bitmap != null)
        {
          if (this.rotate90matrix == null)
          {
            this.rotate90matrix = new Matrix();
            this.rotate90matrix.postRotate(90.0F);
          }
          rotated = BitmapUtil.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), this.rotate90matrix, false);
          if (bitmap != rotated)
          {
            bitmap.recycle();
            bitmap = rotated;
          }
        }
        return bitmap;
      }

      /**
       * Decodes the raw post-view frame as YUV420sp using the preview size and the video view
       * size, applies the queued steps and notifies. mData is cleared afterwards.
       */
      private void runRawData()
      {
        DebugDumper.dumpBytesToFile(this.mData, "/mnt/sdcard/DCIM/Camera/dump.log");
        Log.v("CameraApp", "still, runRawData start");
        Bitmap decodedBitmap = FeatureUtility.decodeYUV420sp(null, this.mData, this.mPreviewWidth, this.mPreviewHeight, this.mVideoViewWidth, this.mVideoViewHeight);
        Bitmap rotatedBitmap = runRotation(decodedBitmap);
        this.camStill.notifySystemCaptureFinish(rotatedBitmap);
        this.mData = null;
      }

      /**
       * Decodes the JPEG scaled for the display, applies the queued steps and notifies. Clearing
       * mJpegData at the end is what makes isJpgDataRunning, and thus isPreviewing, switch back.
       */
      private synchronized void runJpegData()
      {
        DebugDumper.dumpBytesToFile(this.mData, "/mnt/sdcard/DCIM/Camera/dump.log");
        Log.v("CameraApp", "still, runJpegData start");
        Bitmap decodedBitmap = Utility.decodeJpegBitmap(this.mJpegData, this.camStill.mModel.getDisplayLarger(), this.camStill.mModel.getDisplayDensity());
        Bitmap rotatedBitmap = runRotation(decodedBitmap);
        this.camStill.notifySystemCaptureFinish(rotatedBitmap);
        this.mJpegData = null;
      }

      /**
       * ARGB input is not decoded here, and the finish notification carries no bitmap.
       */
      private synchronized void runARGBData()
      {
        DebugDumper.dumpBytesToFile(this.mData, "/mnt/sdcard/DCIM/Camera/dump.log");
        Log.v("CameraApp", "still, runARGBData start");
        this.camStill.notifySystemCaptureFinish(null);
        this.mARGBData = null;
      }

      /**
       * Decodes the saved file scaled for the display using the override orientation, then applies
       * the queued steps.
       */
      private synchronized void runFilePath()
      {
        Log.v("CameraApp", "still, runFilePath start");
        Bitmap decodedBitmap = Utility.decodeScaledBitmap(this.mFilePath, this.camStill.mModel.getDisplayLarger(), this.camStill.mModel.getDisplayDensity(), CameraAppController.getOrientationOverride());
        Bitmap rotatedBitmap = runRotation(decodedBitmap);
        this.camStill.notifySystemCaptureFinish(rotatedBitmap);
        this.mFilePath = null;
      }

      /**
       * Applies steps in list order: a list of Rotate90 then Mirror rotates first and mirrors the
       * result. The JPEG path usually queues a single Flip. A null input returns null without
       * touching the list.
       */
      private Bitmap runRotation(Bitmap bitmap)
      {
        Bitmap result;
        if (bitmap == null)
        {
          result = null;
        }
        else
        {
          int size = this.mRotationList.size();
          result = bitmap;
          for (int index = 0; index < size; index++)
          {
            CamStill.PostViewRotation rotation = this.mRotationList.get(index);
            if (rotation == null)
              continue;
            switch (rotation)
            {
            case Rotate90:
              result = rotate90Bitmap(result);
              break;
            case Mirror:
              result = mirrorBitmap(result);
              break;
            case Flip:
              result = flipBitmap(result);
              break;
            default:
              break;
            }
          }
        }
        return result;
      }

      public void run()
      {
        if (!this.mRun)
        {
          this.mRun = true;
          if (this.mData != null)
            runRawData();
          else if (this.mJpegData != null)
            runJpegData();
          else if (this.mARGBData != null)
            runARGBData();
          else if (this.mFilePath != null)
            runFilePath();
          this.mRun = false;
        }
      }
    }

    /**
     * Passes non-null professional data to mCamExtensionListener unchanged.
     */
    static class ProfessionalDataForwarder
      implements AsusCameraExtension.ProfessionalDataListener
    {
      final CamStill camStill;

      ProfessionalDataForwarder(CamStill camStill)
      {
        this.camStill = camStill;
      }

      @Override
      public void onDataReady(AsusCameraExtension.ProfessionalData professionalData)
      {
        if (professionalData == null)
          return;
        this.camStill.mCamExtensionListener.onProfessionalData(professionalData);
      }
    }

    static class RawPictureCallback
      implements Camera.PictureCallback
    {
      final CamStill camStill;

      RawPictureCallback(CamStill camStill)
      {
        this.camStill = camStill;
      }

      @Override
      public void onPictureTaken(byte[] data, Camera camera)
      {
        Log.v("CameraApp", "mRawPictureCallback::onPictureTaken(), got JpegPictureCallback...");
      }
    }

    /**
     * Result of a live-effect single capture. mSig is opened on arrival and again at the end for
     * stopCapture. A null array reports error 93, but handling continues. The image size for the
     * intent bundle is read from the screen-nail camera.
     */
    static class ScreenNailPictureCallback
      implements PictureDataCallback
    {
      final CamStill camStill;

      ScreenNailPictureCallback(CamStill camStill)
      {
        this.camStill = camStill;
      }

      @Override
      public void onPictureTaken(int[] data, NailCamera nailCamera)
      {
        PerfTimer.markJpegCallback();
        this.camStill.mSig.open();
        Log.v("CameraApp", new StringBuilder("mScreenNailPictureCallback::onPictureTaken(), got JpegPictureCallback...").append(data != null).toString());
        if (data == null)
        {
          this.camStill.mLastErrorCode = 93;
          if (this.camStill.mCallback != null)
            this.camStill.mCallback.onCaptureError(this.camStill.mLastErrorCode);
        }
        this.camStill.mCallbackFinish = false;
        if (this.camStill.mCamPictureCallback != null)
          this.camStill.mCamPictureCallback.onPictureCallback(null, data, null);
        if (this.camStill.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF)
          this.camStill.notifySystemCaptureFinish(null);
        else
          this.camStill.stopPreview();
        if (this.camStill.mCamBaseSetting != null)
          this.camStill.mCamBaseSetting.setRotationWhenDeviceRotation();
        this.camStill.mIsCapturing = false;
        int width = nailCamera.getWidth();
        int height = nailCamera.getHeight();
        this.camStill.processIntentJpegData(null, data, width, height, null);
        this.camStill.mModel.setCaptureStateFlag(false);
        Log.v("CameraApp", "mScreenNailPictureCallback::onPictureTaken() end");
        this.camStill.mCallbackFinish = true;
        this.camStill.mSig.open();
      }
    }

    /**
     * Routes screen-nail shutter events into MyShutterCallback, so stopCapture sees the same
     * shutter flag for live-effect captures.
     */
    static class ShutterForwarder
      implements ShutterListener
    {
      final CamStill camStill;

      ShutterForwarder(CamStill camStill)
      {
        this.camStill = camStill;
      }

      @Override
      public void onShutter()
      {
        if (this.camStill.getMyShutterCallback() != null)
          this.camStill.getMyShutterCallback().onShutter();
      }
    }

    /**
     * Burst frame counter and metadata bundle. mJpegCount counts every frame handled and
     * mDropCount the discarded or empty ones. getJpegCount returns their difference, e.g. 12
     * frames with 2 dropped gives 10 kept.
     */
    public static class StillBurstPictureCallback
      implements CamStill.BurstLiveEffectPictureCallback
    {
      final CamStill camStill;
      public int mJpegCount;
      public int mDropCount;
      public Bundle mBundle;

      protected StillBurstPictureCallback(CamStill still)
      {
        this.camStill = still;
        this.mJpegCount = 0;
        this.mDropCount = 0;
        this.mBundle = null;
      }

      public int getJpegCount()
      {
        return this.mJpegCount - this.mDropCount;
      }

      public boolean isSingleCapture()
      {
        return this.mJpegCount - this.mDropCount == 1;
      }

      public void resetBurstPictureInformation()
      {
        this.mJpegCount = 0;
        this.mDropCount = 0;
        CamStill.burstConsumedTime = 0L;
        this.mBundle = null;
      }

      public void setLocation(Location location)
      {
        if (this.mBundle == null)
          this.mBundle = new Bundle();
        if (location != null)
        {
          this.mBundle.putDouble("latitude", location.getLatitude());
          this.mBundle.putDouble("longitude", location.getLongitude());
        }
      }

      /**
       * On special devices the orientation is not stored, so the log line shows 0 or an earlier
       * value.
       */
      public void setOrientation(int orientation)
      {
        if (this.mBundle == null)
          this.mBundle = new Bundle();
        if (!Utility.isSpecialDevice())
          this.mBundle.putInt("orientation", orientation);
        Log.v("CameraApp", "still, burst orientation=" + this.mBundle.getInt("orientation"));
      }

      /**
       * Width and height are swapped when burst rotation is supported and the override orientation
       * is 90 or 270, or when the controller's layout check below is true. Live-effect bursts keep
       * them as given. For example, 4000 by 3000 at orientation 90 is stored as width 3000 and
       * height 4000.
       */
      public void setSize(Camera.Size size)
      {
        if (size != null)
        {
          if (this.mBundle == null)
            this.mBundle = new Bundle();
          if (!this.camStill.mModel.isSlowMotionEffect())
          {
            boolean supportRotation = CameraCustomizeFeature.isSupportBurstPhotoRotation();
            int orientation = CameraAppController.getOrientationOverride();
            if ((supportRotation) && ((orientation == 90) || (orientation == 270)))
            {
              this.mBundle.putInt("width", size.height);
              this.mBundle.putInt("height", size.width);
            }
            else if (CameraAppController.isPadFone2Layout())
            {
              this.mBundle.putInt("width", size.height);
              this.mBundle.putInt("height", size.width);
            }
            else
            {
              this.mBundle.putInt("width", size.width);
              this.mBundle.putInt("height", size.height);
            }
          }
          else
          {
            this.mBundle.putInt("width", size.width);
            this.mBundle.putInt("height", size.height);
          }
          Log.v("CameraApp", "still, burst width=" + this.mBundle.getInt("width"));
          Log.v("CameraApp", "still, burst height=" + this.mBundle.getInt("height"));
        }
      }

      public void resetSize(Camera.Size size)
      {
        if (size != null)
        {
          if (this.mBundle == null)
            this.mBundle = new Bundle();
          this.mBundle.putInt("width", size.width);
          this.mBundle.putInt("height", size.height);
          Log.v("CameraApp", "still, burst resetSize width=" + this.mBundle.getInt("width"));
          Log.v("CameraApp", "still, burst resetSize height=" + this.mBundle.getInt("height"));
        }
      }

      /**
       * Returns null until at least one kept image exists. The count is stored as a string under
       * "ImageCount" on the same bundle each time.
       */
      public Bundle getBurstPictureInformation()
      {
        Bundle bundle;
        if (getJpegCount() > 0)
        {
          if (this.mBundle == null)
            this.mBundle = new Bundle();
          this.mBundle.putString("ImageCount", Integer.toString(getJpegCount()));
          bundle = this.mBundle;
        }
        else
        {
          bundle = null;
        }
        return bundle;
      }

      /**
       * After handling, the raw instance returns the frame array to the device as the next raw
       * buffer, but only when raw callbacks are supported and a device exists.
       */
      public void onPictureTaken(byte[] data, Camera camera)
      {
        onPictureTaken(data, camera, null, null);
        if ((CameraCustomizeFeature.isSupportRawCB()) && (this.camStill.mCameraDevice != null)
            && (this == this.camStill.mBurstRawPictureCallback))
          this.camStill.mCameraDevice.addRawImageCallbackBuffer(data);
      }

      public void onPictureTaken(byte[] data, Camera camera, int[] argbData, NailCamera extraInfo)
      {
        // Runs for every burst frame, and a pending stop makes it ignore the frame. Requested
        // drops count in both counters, so they count toward the allowance check later but never
        // toward the kept count. For example, with mNumBurstToDrop at 2, the first two frames are
        // dropped and getJpegCount still reads 0.
        boolean dropped = false;
        this.camStill.getMyPostPictureCallback().postViewCallbacked = false;
        if (this.camStill.mIsToStop)
          return;
        if (this.camStill.mNumBurstToDrop > 0)
        {
          this.camStill.mNumBurstToDrop--;
          this.mJpegCount++;
          this.mDropCount++;
          Log.v("CameraApp", new StringBuilder().append("mBurstJpegPictureCallback::onPictureTaken(), got JpegPictureCallback... DROPPING .....count=").append(this.mJpegCount).append(", drop count=").append(this.mDropCount).append(", time usage=")
              .append(CamStill.burstConsumedTime == 0L ? System.currentTimeMillis() - CamStill.burstStartTime : System.currentTimeMillis() - CamStill.burstConsumedTime).toString());
          CamStill.burstConsumedTime = System.currentTimeMillis();
          return;
        }
        // Orientation is read from the first frame only when nothing was counted before it,
        // dropped frames included, and only for JPEG data.
        if ((this.mJpegCount == 0) && (argbData == null))
          this.camStill.handleCapturedImageOrientation(data);
        this.mJpegCount++;
        // A frame with neither JPEG bytes nor ARGB pixels counts as a drop.
        this.mDropCount = ((data == null) && (argbData == null) ? 1 : 0) + this.mDropCount;
        Log.v("CameraApp", new StringBuilder().append("mBurstJpegPictureCallback::onPictureTaken(), got JpegPictureCallback... count=").append(this.mJpegCount).append(", drop count=").append(this.mDropCount).append(", time usage=")
            .append(CamStill.burstConsumedTime == 0L ? System.currentTimeMillis() - CamStill.burstStartTime : System.currentTimeMillis() - CamStill.burstConsumedTime).toString());
        CamStill.burstConsumedTime = System.currentTimeMillis();
        int allowance = this.camStill.getBurstShutterAllowance();
        // Both checks use the allowance from getBurstShutterAllowance. With an allowance of 50 and
        // only empty frames, the 50th frame reports 95 and the 51st reports 94. Either error
        // returns without touching mNumBurst and leaves mCallbackFinish true.
        if ((this.mDropCount >= this.mJpegCount) && (this.mDropCount > allowance))
        {
          Log.v("CameraApp", "onPictureTaken, error burst no data");
          if (this.camStill.mCallback != null)
            this.camStill.mCallback.onBurstCaptureError(94);
          this.camStill.mCallbackFinish = true;
          return;
        }
        if (this.mDropCount >= allowance)
        {
          Log.v("CameraApp", "onPictureTaken, error burst drop frame limited reached");
          if (this.camStill.mCallback != null)
            this.camStill.mCallback.onBurstCaptureError(95);
          this.camStill.mCallbackFinish = true;
          return;
        }
        this.camStill.mCallbackFinish = false;
        // Only frames with data count down mNumBurst. The last image is the one that brings it to
        // 0 or below, which clears mIsCapturing and the model's burst flag.
        if ((data != null) || (argbData != null))
          this.camStill.mNumBurst--;
        boolean lastImage;
        if (this.camStill.mNumBurst <= 0)
        {
          this.camStill.mIsCapturing = false;
          this.camStill.mModel.setBurstCapturing(false);
          lastImage = true;
        }
        else
        {
          lastImage = false;
        }
        if ((lastImage) && (this.camStill.mModel.isPicZoomActive()))
        {
          Log.v("CameraApp", "PicZoom, restore zoom");
          this.camStill.setZoom(this.camStill.origZoom);
        }
        if ((!this.camStill.isPostviewCBDataExist()) && (lastImage) && (this.camStill.mCamPictureCallback != null))
          this.camStill.mCamPictureCallback.onBurstCaptureInterrupted(false);
        // If the listener rejects a frame, it is taken back out of mJpegCount, though mNumBurst
        // was already counted down for it.
        if ((this.camStill.mCamPictureCallback != null) && ((data != null) || (argbData != null)) && (!this.camStill.mCamPictureCallback.onBurstPictureCallback(data, argbData, this.camStill.getThis(), this.mJpegCount - this.mDropCount, lastImage)))
        {
          this.mJpegCount--;
          this.mDropCount -= (data == null) && (argbData == null) ? 1 : 0;
        }
        // Cleanup runs on the last image unless exactly one image is kept. It resets burst
        // parameters, stops preview, restarts preview when review is off, and clears the counts
        // and burst flags. mCaptureThread is left for stopCapture to clear when a stop is pending.
        if ((lastImage) && (!isSingleCapture()))
        {
          if (lastImage)
          {
            if (this.camStill.mCamBaseSetting != null)
              this.camStill.mCamBaseSetting.resetParametersAfterBurst(this.camStill.mIsBurstCapturing);
            this.camStill.stopPreview();
            if (this.camStill.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF)
              this.camStill.startPreview(true);
          }
          this.camStill.mNumBurst = -1;
          this.mJpegCount = 0;
          this.camStill.mIsBurstCapturing = false;
          this.camStill.mModel.setBurstCapturing(false);
          if ((this.camStill.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF) && (this.camStill.mCamBaseSetting != null))
            this.camStill.mCamBaseSetting.setRotationWhenDeviceRotation();
          if (!this.camStill.mIsToStop)
            this.camStill.mCaptureThread = null;
        }
        else
        {
          Log.v("CameraApp", new StringBuilder().append("mBurstJpegPictureCallback::onPictureTaken(), waiting next image, count down=").append(this.camStill.mNumBurst).append(", dropped=")
              .append((data == null) && (argbData == null) ? true : dropped).toString());
        }
        // mCallbackFinish returns to true once the frame is handled, so startCapture can proceed
        // after the final image.
        this.camStill.mCallbackFinish = true;
        Log.v("CameraApp", "mBurstJpegPictureCallback::onPictureTaken() end");
      }
    }
}
