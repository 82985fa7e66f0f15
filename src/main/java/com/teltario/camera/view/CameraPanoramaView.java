/*
 * Runs the camera's panorama mode: it opens the camera on a worker thread, places a mosaic
 * renderer view and a progress overlay in the main layout, and sends each preview frame either to
 * a plain viewfinder render or to the frame processor that stitches the mosaic. Most steps pass
 * through handler messages. Message 27 from the open thread picks the preview size and readies the
 * processor. The renderer's surface creation builds the SurfaceTexture and posts 1004, which
 * starts the preview. Capture stops on the button, or when the processor reports it is finished or
 * 180 degrees has been covered. A background thread then builds a low-resolution review image
 * (1001) and saves the high-resolution JPEG. mThreadRunning marks background work, mWaitObject is
 * the shared monitor for the polling loops, and mCaptureState picks the per-frame path.
 */
package com.teltario.camera.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.camera.panorama.MosaicFrameProcessor;
import com.android.camera.panorama.MosaicRendererSurfaceView;
import com.android.camera.panorama.MosaicRendererSurfaceViewRenderer;
import com.android.camera.panorama.PanoProgressBar;
import com.teltario.camera.CamParam;
import com.teltario.camera.CameraApp;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.PowerControl;
import com.teltario.camera.R;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamPanorama;
import com.teltario.camera.component.FocusView;
import com.teltario.camera.component.GPSDetail;
import com.teltario.camera.component.Item;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotateLayout;
import com.teltario.camera.component.VideoPreview;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.BaseView;
import com.teltario.camera.view.bar.LeftMenu;
import com.teltario.camera.view.bar.PanoramaView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Receives three kinds of callback: renderer surface events, new preview frames from the
 * SurfaceTexture, and clicks on the saving-review OK button and other controls.
 */
public class CameraPanoramaView extends CameraBaseView
    implements MosaicRendererSurfaceViewRenderer.MosaicSurfaceCreateListener,
    SurfaceTexture.OnFrameAvailableListener, View.OnClickListener{

    // Fixed view id of the mosaic renderer view, so it can be found again after pause/resume.
    private static final int MOSAIC_VIEW_ID = 21894;
	
	private CameraApp mApp;
	private MainLayout mTopLayout;
	private PanoramaView mBarView;
	private RelativeLayout mPanoramaView;
    private RelativeLayout mMosaicLayout;
	private RelativeLayout mPreviewTextLayout;
    private RelativeLayout mCaptureProgressLayout;
    private RelativeLayout mSavingReviewLayout;
    private MosaicRendererSurfaceView mMosaicView;
    private MosaicFrameProcessor mMosaicFrameProcessor;
    /**
     * Set to 0 by createContentView and resetCaptureState, which is the viewfinder path in
     * onFrameAvailable. Set to 1 by startCapture, which is the stitching path and also enables the
     * direction listener. Set to 2 by onViewPause.
     */
    private int mCaptureState;
    private PanoProgressBar mPanoProgressBar;
    private PanoProgressBar mSavingProgressBar;
    private ImageView mLeftIndicator;
    private ImageView mRightIndicator;
    private ImageView mFinalMosaicImageView;
    private TextView mTooFastPrompt;
    private View mFastIndicationBorder;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Shared monitor used only for timed waits in the two progress tasks and
     * waitingBackgroundThread; cancelHighResComputation notifies it so a waiter can wake before
     * its timeout ends.
     */
    private Object mWaitObject;
    private int mIndicatorColor;
    private int mIndicatorColorFast;
    /**
     * Both angles are fixed at 100 by preparePreview and multiply the processor's fractional pan
     * values into degrees.
     */
    private float mHorizontalViewAngle;
    private float mVerticalViewAngle;
    /**
     * Review bitmap decoded from the low-resolution mosaic in stopCapture; later handed to the
     * handler with message 3 after saving, and cleared on each resume.
     */
    private Bitmap mBitmap;
    private PanoProgressTask mPanoProgressTask;
    private OptionButton mCaptureButton;
    private GPSDetail mGPS;
    private DateFormat mGPSDateStampFormat;
    private DateFormat mGPSTimeStampFormat;
    private DateFormat mDateTimeStampFormat;
    /**
     * 4x4 texture transform that the GL thread fills from the SurfaceTexture and that both frame
     * paths pass to preprocess.
     */
    private float[] mTransformMatrix;
    private boolean mPrepareCapture;
    /**
     * Guards startPreview against re-entry; every exit path from startPreview sets it back to
     * false.
     */
    private boolean mPreparePreview;
    /**
     * True from runBackgroundThread until the thread's finally block runs; isBusy,
     * initMosaicFrameProcessorIfNeeded, clearMosaicFrameProcessorIfNeeded and the saving poller
     * all read it.
     */
    private boolean mThreadRunning;
    /**
     * Passed to the processor's progress query so the mosaic build can stop early; it also keeps
     * failure dialogs from showing after the user cancels.
     */
    private boolean mCancelComputation;
    /**
     * Set when a capture starts and hides the bar's functions, so onViewPause knows to show them
     * again.
     */
    private boolean mIsToResetFunctionState;
    /**
     * Filled in by findBestPreviewSize; both stay 0 until a suitable size has been found.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    
    /**
     * Result of one mosaic build: JPEG bytes plus pixel size. The no-argument form marks a build
     * that ran but produced nothing usable. Callers treat that differently from a null result:
     * saveHighResMosaic posts 1003 for invalid and 1004 for null.
     */
    private class MosaicJpeg {
        public MosaicJpeg(final byte[] data, final int width, final int height) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.isValid = true;
        }
        /**
         * Invalid marker: no data, zero size, isValid false.
         */
        public MosaicJpeg() {
            this.data = null;
            this.width = 0;
            this.height = 0;
            this.isValid = false;
        }

        public final byte[] data;
        public final int width;
        public final int height;
        public final boolean isValid;
    }

    /**
     * Keeps a background loop alive for the length of a capture so that progress can be published
     * to the UI thread. The loop itself only sleeps in 100 ms steps until mRunning turns false.
     */
    private class PanoProgressTask extends AsyncTask<Void, Integer, Void> {
        public float mProcessX = 0.0f;

        public float mHorizontalViewAngle = 0.0f;

        @Override
        protected Void doInBackground(Void... params) {
            // stopCapture clears mRunning and cancels the task, which ends this loop.
            while (mRunning) {
                try {
                    synchronized (mWaitObject) {
                        mWaitObject.wait(100);
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException("pano, reportProgress failed", e);
                }
            }
            return null;
        }

        // floatProgress: angle in degrees currently traveled by the camera.
        public void updateProgress(float floatProgress) {
            // The float is cast to int, truncating toward zero, before it crosses to the UI
            // thread; for example, 45.9 is published as 45.
            publishProgress((int)floatProgress);

        }

        /**
         * Runs on the UI thread; the capture progress bar's maximum is 180, set in startCapture.
         */
        @Override
        protected void onProgressUpdate (Integer... progress) {
            mPanoProgressBar.setProgress(progress[0]);
        }

        public boolean mRunning = true;
    }

    // Updates the saving progress bar while the mosaic is being generated.
    private class SavingProgressTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Polls the processor about every 50 ms while the high-resolution save thread is running.
         * saveHighResMosaic sets mThreadRunning before it calls reportProgress, so the loop
         * condition already holds when this task begins.
         */
        @Override
        protected Void doInBackground(Void... params) {
            Log.v("CameraApp", "pano, SavingProgressTask.progress=" + mThreadRunning);
            while (mThreadRunning && mMosaicFrameProcessor != null) {
                // Each poll passes the current cancel flag, so a cancel made during saving reaches
                // the processor on the next poll.
                int progress = mMosaicFrameProcessor.reportProgress(true, mCancelComputation);
                publishProgress(progress);

                try {
                    synchronized (mWaitObject) {
                        mWaitObject.wait(50);
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException("pano, reportProgress failed", e);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate (Integer... progress) {
            mSavingProgressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPreExecute() {
            Log.v("CameraApp", "pano, SavingProgressTask.onPreExecute");

        }
    };

    /**
     * Runs on the camera-open thread. It builds the panorama camera, sizes its pictures and
     * initialises it. On success it posts 27 so that the UI thread finishes the setup; on failure
     * it closes the camera and posts 2.
     */
    protected class UpdateRunnable implements Runnable {
        public boolean mCreateCam = false;
        public boolean mFirstTimeCreated = false;

        @Override
        public void run() {
            // onCreateCamera always sets mCreateCam, so a new camera is built on each open
            // request.
            if (mCreateCam || mCam == null) {
                mCam = new CamPanorama(mController, mModel);
                boolean sizeReady = mModel.initialisePictureSize(mCam.getParameters());
                // Picture size must be ready before onInit is tried; if either step fails, control
                // goes to the else branch.
                if (sizeReady && mCam != null && mCam.onInit()) {
                    mModel.initialiseVideoSize(mApp, mCam.getParameters());
                    mCam.setCallback(mCamBaseCallback);
                    Log.v("CameraApp", "pano, sent reload view msg");
                    // Reload base view
                    mController.getHandler().sendEmptyMessage(27);
                } else {
                    // Here mCam is still the object built above, so it is closed and dropped
                    // before the failure message is sent.
                    mCam.close();
                    mCam = null;
                    Log.v("CameraApp", "pano, create camera failed");
                    mController.getHandler().sendEmptyMessage(2);
                }
            }
        }
    }
    
    /**
     * Clears every field and then calls onInit, so building the object already starts the
     * camera-open thread and inflates the panorama views.
     */
    public CameraPanoramaView(CameraAppController controller,
            CameraModel panoramaModel) {
        super(controller, panoramaModel);

        mApp = null;
        mTopLayout = null;
        mBarView = null;
        mPanoramaView = null;
        mMosaicLayout = null;
        mPreviewTextLayout = null;
        mCaptureProgressLayout = null;
        mSavingReviewLayout = null;
        mMosaicView = null;
        mMosaicFrameProcessor = null;
        mPanoProgressBar = null;
        mSavingProgressBar = null;
        mLeftIndicator = null;
        mRightIndicator = null;
        mFinalMosaicImageView = null;
        mTooFastPrompt = null;
        mFastIndicationBorder = null;
        mSurfaceTexture = null;
        mWaitObject = new Object();
        mBitmap = null;
        mPanoProgressTask = null;
        mCaptureButton = null;
        mGPS = null;
        mPrepareCapture = false;
        mPreparePreview = false;
        mThreadRunning = false;
        mCancelComputation = false;
        mIsToResetFunctionState = false;
        mPreviewWidth = 0;
        mPreviewHeight = 0;
        
        onInit();
    }

    /**
     * Only two events act here: a picture-size change sets the preview aspect ratio, and a capture
     * error posts 1006. Recording, burst, timer and focus events are ignored.
     */
    protected CamBase.Callback mCamBaseCallback = new CamBase.Callback() {

        public void onVideoStarted(int maxDuration) {
        }

        public void onRecordingStop(boolean stopResult) {
        }

        public void onRecordingInfo(int what, int extra) {
        }

        public void onUpdateRecordingTime(long recordingTimeMs) {
        }

        public void onUpdateRecordingSize(long recordingSizeByte) {
        }

        public void onCameraPictureSizeChanged(int width, int height) {
            mView.setAspectRatio(width, height, true);
        }

        public void onRecordingResult(boolean result, int error) {
        }

        public void onUpdateRecordingTimeInString(String time) {
        }

        public void onStartPreviewFaceDetection(boolean result) {
        }

        public void onSelfTimerCountDown(int second) {
        }

        // Posts 1006; onMessage handles it by ending the capture and showing a dialog for the
        // camera's last error code.
        public void onCaptureError(int error) {
            if (mController != null)
                mController.getHandler().sendEmptyMessage(1006);
        }
        
        public void onBurstCaptureError(int error) {
        }

        public void onStopPreview() {
        }

        public void onContinousFocusMoving(boolean start) {
        }
    };

    /**
     * Sets things up in a fixed order. First the camera open starts on its own thread, then the
     * layouts and the panorama content views are built, then the bar view and its left menu, and
     * last the focus view and the EXIF date formats. The mosaic views stay hidden until the
     * preview is ready.
     */
    public void onInit() {
        long time = System.currentTimeMillis();
        Log.v("CameraApp", "init start=" + time);
        mApp = mController.getApp();

        // The open runs on a worker thread while the view setup below continues on this thread.
        onCreateCamera(mFirstTimeCreate, false);

        mTopLayout = Utility.getUITopLayout(mApp);
        if (mTopLayout != null) {
            mTopLayout.setBackgroundColor(0xFF000000);
        }

        mMainLayout = Utility.getMainLayout(mApp);
        mMainLayout.setOnTouchListener(this);

        // The capture button is kept so that capture can disable and re-enable it, and onDispatch
        // releases it.
        mCaptureButton = (OptionButton) mApp.findViewById(R.id.button_capture);
        
        createContentView();

        onInitBaseView();

        LeftMenu leftbar = null;
        // Capture-intent mode always uses the camera menu, whatever menu type the model holds.
        if (mModel.isImageCaptureIntentMode()) {
            leftbar = (LeftMenu)onToggleDisplay(mBarView, CamParam.MenuType.MENU_CAMERA);
        } else {
            leftbar = (LeftMenu)onToggleDisplay(mBarView, mModel.getMenuType());
        }
        mBarView.onInit(leftbar);
        mBarView.setEnabled(false);
        
        // The focus view is left visible but disabled and not touchable; the field is then
        // cleared, so later null checks on mFocusView, as in the camera-switch branch, skip it.
        mFocusView = (FocusView)mApp.findViewById(R.id.layout_focus);
        mFocusView.setEnabled(false);
        mFocusView.setVisibility(View.VISIBLE);
        mFocusView.setOnTouchListener(null);
        showCoverup(false);
        mFocusView = null;
        
        mTransformMatrix = new float[16];

        // GPS time is written as EXIF rationals: 14:05:09 UTC becomes "14/1,05/1,09/1".
        mGPSDateStampFormat = new SimpleDateFormat("yyyy:MM:dd", Locale.US);
        mGPSTimeStampFormat = new SimpleDateFormat("HH/1,mm/1,ss/1", Locale.US);
        mDateTimeStampFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

        // Only the two GPS formats use UTC; the DateTime format keeps the default time zone.
        TimeZone tzUTC = TimeZone.getTimeZone("UTC");
        mGPSDateStampFormat.setTimeZone(tzUTC);
        mGPSTimeStampFormat.setTimeZone(tzUTC);

        Log.v("CameraApp", "init end=" + (System.currentTimeMillis() - time));

        setAllMosicViewVisible(View.INVISIBLE);
    }

    @Override
    protected void onInitBaseView() {
        mBarView = new PanoramaView(this);
    }

    /**
     * Rotates the top-right layout to 270 degrees for landscape.
     */
    @Override
    public void onRotateToLandscape() {
        RotateLayout layout = (RotateLayout)mController.getApp().findViewById(R.id.layout_top_right);
        if (layout != null) {
            layout.onOrientationChange(270);
        }
    }

    @Override
    public CamParam.CameraMode getBaseViewCameraMode() {
        return CamParam.CameraMode.CAM_PANORAMA;
    }

    /**
     * Panorama draws its preview through the mosaic view, so the shared preview view is hidden and
     * the reference is dropped. A new open thread starts only when no open is already in progress.
     */
    @Override
    protected void onCreateCamera(boolean needReopen, boolean isOpenAndWait) {
        Log.v("CameraApp", "pano, onCreateCamera");
        if ((mView == null) || (mView.getVisibility() == View.VISIBLE)) {
            mView = (VideoPreview) mApp.findViewById(R.id.layout_preview);
            mView.setForcePortraitLayout(!mModel.isFrontCamera());
            mView.setVisibility(View.INVISIBLE);
            mView = null;
        }

        if (!isOpeningCamera()) {
            UpdateRunnable updater = new UpdateRunnable();
            updater.mCreateCam = true;
            updater.mFirstTimeCreated = needReopen;
            mCameraOpenThread = new Thread(updater, "thread-panorama-open-camera");
            mCameraOpenThread.start();

            // join blocks the caller until UpdateRunnable returns; the 27 it posts is still
            // handled later through the handler.
            if (isOpenAndWait) {
                try {
                    mCameraOpenThread.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Tears down the panorama screen for good. It waits for any background mosaic thread first,
     * then hides and detaches the views, then runs the base class teardown, and finally disposes
     * of the bar view.
     */
    @Override
    public void onDispatch(boolean keepCam) {
        // Blocks this thread, polling every 100 ms, until the save or review thread has cleared
        // mThreadRunning.
        waitingBackgroundThread();

        setAllMosicViewVisible(View.GONE);
        setAllCaptureViewVisible(View.GONE);
        setAllSavingViewVisible(View.GONE);
        
        if (mTopLayout != null) {
            mTopLayout.setBackground(null);
            mTopLayout.setBackgroundColor(0x00000000);
            mTopLayout = null;
        }
        
        // When keepCam is true the camera stays open for the next view.
        if (!keepCam) {
            onDispatchCamera();
        }
        
        if (mCaptureButton != null) {
            mCaptureButton.release();
        }

        // The overlay inflated by createContentView is removed here, so a later createContentView
        // inflates a new one.
        if (mMainLayout != null && mPanoramaView != null) {
            Utility.unbindViewGroupReferences(mPanoramaView);
            mMainLayout.removeView(mPanoramaView);
        }

        mMosaicView = null;
        mMosaicLayout = null;
        mPanoramaView = null;

        super.onDispatch(keepCam);

        if (mBarView != null) {
            mBarView.onDispatch(keepCam);
            mBarView = null;
        }
        // The view ends up visible only when the camera is kept.
        setVisibility(keepCam);
    }

    /**
     * Standby hides the remaining-count text; closeStandby shows it again.
     */
    @Override
    protected void showStandby() {
        super.showStandby();

        if (mPreviewTextLayout != null) {
            mPreviewTextLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void closeStandby() {
        super.closeStandby();

        if (mPreviewTextLayout != null) {
            mPreviewTextLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses the panorama mode. With dispatchCam true it also gives up the camera, the GPS, the
     * mosaic view and the surface texture; with false it only pauses. The order matters: the
     * running computation is cancelled, capture and preview are stopped, the background thread is
     * awaited before the processor is released, and the camera closes last.
     */
    @Override
    public void onViewPause(boolean dispatchCam) {
        Log.v("CameraApp", "pano, onViewPause=" + dispatchCam);

        // Cancelling first lets a running save or review thread stop early, so the wait further
        // down is shorter.
        cancelHighResComputation();

        if (mMosaicView != null) {
            mMosaicView.onPause();
        }

        // Brings back the bar functions that startCapture hid.
        if (mIsToResetFunctionState) {
            setAllFunctionInvisibleInRecodingMode(false);
            mIsToResetFunctionState = false;
        }

        // mPause is set only on a soft pause; a full dispatch instead waits for a camera open in
        // progress, so the camera is not closed while it is being opened.
        if (!dispatchCam) {
            mPause = true;
        } else {
            mGalleryUpdateInitialised = false;
            if (isOpeningCamera()) {
                try {
                    Log.v("CameraApp", "pano, dispatch camera, wait " + Id);
                    mCameraOpenThread.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            mCameraOpenThread = null;
        }

        // Detaching the frame listener stops onFrameAvailable from feeding stitch or viewfinder
        // work after this point.
        if (mCam != null) {
            if (mCam.isCapturing() || (mCaptureState == 1)) {
                stopCapture();
            }
            stopPreview();

            // Only reached when a camera exists, so without a camera the listener stays attached.
            if (mSurfaceTexture != null) {
                mSurfaceTexture.setOnFrameAvailableListener(null);
            }
        }

        if (dispatchCam) {
            if (mGPS != null) {
                mGPS.onDispatch();
            }
            mGPS = null;
        }

        if (mBarView != null) {
            mBarView.pauseView();
        }

        // The renderer listener is cleared so that surface callbacks do nothing while paused;
        // onViewResume registers it again.
        if (mMosaicView != null) {
            mMosaicView.getRenderer().setMosaicSurfaceCreateListener(null);
            mMosaicView.setVisibility(View.INVISIBLE);

            if (dispatchCam) {
                mMosaicView.onDispatch();
                mMosaicLayout.removeView(mMosaicView);
                Log.v("CameraApp", "pano, remove mosaic view");
                releaseSurfaceTexture();
                mMosaicView = null;
            }
        }

        // The processor is released only after the background thread has finished, because that
        // thread calls createMosaic and getFinalMosaicNV21 on it.
        if (mMosaicFrameProcessor != null) {
            waitingBackgroundThread();
            mMosaicFrameProcessor.release();
        }
        clearMosaicFrameProcessorIfNeeded();

        // 2 is neither the viewfinder value nor the capturing value, so the direction listener
        // ignores updates after this.
        mCaptureState = 2;

        setAllMosicViewVisible(View.GONE);
        setAllCaptureViewVisible(View.GONE);
        setAllSavingViewVisible(View.GONE);
        mPreviewTextLayout.setVisibility(View.GONE);

        // On dispatch, preview is stopped again and the camera is closed. Any pending 27 is
        // removed so the reload does not run against a closed camera.
        if (dispatchCam) {
            if (mCam != null) {
                stopPreview();
                mCam.close();
                Log.v("CameraApp", "pano, onViewPause remove msg");
                mController.getHandler().removeMessages(27);
            }
        }

        System.gc();
        Log.v("CameraApp", "pano, onViewPause end");
    }

    /**
     * Rebuilds whatever the last pause removed. It opens the camera when none exists and none is
     * opening, recreates the content view and mosaic view when they were dropped, and on a resume
     * after the first one reopens the camera and restarts preview. On the first resume the preview
     * instead starts through message 27 and onMosaicSurfaceCreated.
     */
    @Override
    public void onViewResume(boolean isOpenAndWait) {
        super.onViewResume(isOpenAndWait);

        mBitmap = null;

        // Returns for a soft pause, or for any window state at or after W_PAUSE in declaration
        // order.
        if (mPause || (mState.ordinal() >= WindowState.W_PAUSE.ordinal())) {
            return;
        }

        if ((mCam == null) && (mCameraOpenThread == null)) {
            onCreateCamera(mFirstTimeCreate, false);
        }

        if (mMainLayout == null) {
            mMainLayout = Utility.getMainLayout(mApp);
            mMainLayout.setOnTouchListener(this);

            createContentView();
        }

        // Finds the mosaic view by its fixed id before creating one, so a view still in the layout
        // is reused and not added twice.
        if (mMosaicView == null) {
            mMosaicView = (MosaicRendererSurfaceView) mMosaicLayout.findViewById(MOSAIC_VIEW_ID);
            if (mMosaicView == null) {
                mMosaicView = new MosaicRendererSurfaceView(mApp);
                mMosaicView.setBackgroundColor(0xFF000000);
                // Set ID so it survives Activity pause/resume.
                mMosaicView.setId(MOSAIC_VIEW_ID);
                mMosaicLayout.addView(mMosaicView, 0);
            }
            mMosaicView.getRenderer().setMosaicSurfaceCreateListener(this);
        }

        // mFirstTimeCreate is cleared in onMosaicSurfaceCreated, so this branch runs only after a
        // texture has been made once.
        if ((mCam != null) && !mFirstTimeCreate) {
            if (!mCam.isValid()) {
                if (!mCam.open()) {
                    Log.v("CameraApp", "pano, failed to reopen camera");
                    mController.getHandler().sendEmptyMessage(2);
                    return;
                }
            }
            // The GL view is resumed only when the processor could be readied, that is, when not
            // paused and no background thread is running.
            if (initMosaicFrameProcessorIfNeeded()) {
                mMosaicView.getRenderer().setMosaicSurfaceCreateListener(this);
                mMosaicView.onResume();
            }
            setAllMosicViewVisible(View.VISIBLE);
            setAllCaptureViewVisible(View.GONE);
            setAllSavingViewVisible(View.GONE);
            // Returns false while mSurfaceTexture is null; the 1004 posted by
            // onMosaicSurfaceCreated calls startPreview again once the texture exists.
            startPreview();
        }

        // Re-enables the capture button that stopCapture disabled.
        if (mCaptureButton != null) {
            mCaptureButton.setHighlight(false);
            mCaptureButton.setSelected(false);
            mCaptureButton.setEnabled(true);
        }

        updateGalleryIcon();
        onSetupGPSMode();
        onSetupTextUI();

        if (mBarView != null) {
            mBarView.setPause(false);
            mBarView.resumeView(false);
        }
    }

    /**
     * Creates the GPS helper once and starts it when GPS is enabled; when GPS is disabled, an
     * existing helper is disposed of and dropped.
     */
    private void onSetupGPSMode() {
        if (mModel.isGPSEnable()) {
            if (mGPS == null) {
                mGPS = new GPSDetail(mApp, null);
            }
            mGPS.start();
        } else if (mGPS != null) {
            mGPS.onDispatch();
            mGPS = null;
        }
    }

    /**
     * While a mosaic thread runs, back is consumed (true) even when no popup handled it, so the
     * save cannot be left halfway.
     */
    @Override
    public boolean onBackPressed() {
        boolean popupVisible = super.onBackPressed();

        if (!popupVisible && isBusy()) {
            return true;
        }

        return popupVisible;
    }

    /**
     * Touches are dropped entirely while paused.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPause) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Only the bar view is affected: it is set to GONE and paused, or set to VISIBLE and resumed.
     */
    @Override
    protected void setAllViewInvisible(boolean isInvisible) {
        if (mPause) {
            return;
        }
        releaseDialog();

        int visible = isInvisible ? View.GONE : View.VISIBLE;

        if (mBarView != null) {
            mBarView.setVisibility(visible);
            if (isInvisible) {
                mBarView.pauseView();
            } else {
                mBarView.resumeView(false);
            }
        }
    }

    /**
     * Turns the mosaic view and its holder on or off. The view is painted black whenever no
     * preview is running, and onPreviewFrameReady clears that colour again. Visibility is set only
     * when it differs, and the preview text is only ever shown here, never hidden.
     */
    private void setAllMosicViewVisible(int visible) {
        if (mMosaicView != null) {
            Log.v("CameraApp", "pano, setAllMosicViewVisible=" + (visible == View.VISIBLE) +
                " preview ready=" + isPreviewing());

            // The opaque background covers the area until preview frames are flowing.
            if (!isPreviewing()) {
                mMosaicView.setBackgroundColor(0xFF000000);
            }

            if (mMosaicView.getVisibility() != visible) {
                mMosaicView.setVisibility(visible);
            }
        }

        if (mMosaicLayout != null) {
            if (mMosaicLayout.getVisibility() != visible) {
                mMosaicLayout.setVisibility(visible);
            }
        }
        // Hiding mosaic views leaves the preview text as it is; only showing them turns it on.
        if (mPreviewTextLayout != null) {
            if ((visible == View.VISIBLE) && (mPreviewTextLayout.getVisibility() != View.VISIBLE)) {
                mPreviewTextLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Showing the capture views hides the preview text; hiding them leaves the text untouched.
     */
    private void setAllCaptureViewVisible(int visible) {
        if (mPanoProgressBar != null) {
            if (mPanoProgressBar.getVisibility() != visible) {
                mPanoProgressBar.setVisibility(visible);
            }
        }

        if (mCaptureProgressLayout != null) {
            if (mCaptureProgressLayout.getVisibility() != visible) {
                mCaptureProgressLayout.setVisibility(visible);
            }
        }

        // Skipped when the text is already GONE, so its visibility is not set twice.
        if (mPreviewTextLayout != null) {
            if ((visible == View.VISIBLE) && (mPreviewTextLayout.getVisibility() != View.GONE)) {
                mPreviewTextLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same pattern for the saving screen: the review image, the saving bar and their holder are
     * switched together, and showing them hides the preview text.
     */
    private void setAllSavingViewVisible(int visible) {
        if (mFinalMosaicImageView != null) {
            if (mFinalMosaicImageView.getVisibility() != visible) {
                mFinalMosaicImageView.setVisibility(visible);
            }
        }

        if (mSavingProgressBar != null) {
            if (mSavingProgressBar.getVisibility() != visible) {
                mSavingProgressBar.setVisibility(visible);
            }
        }

        if (mSavingReviewLayout != null) {
            if (mSavingReviewLayout.getVisibility() != visible) {
                mSavingReviewLayout.setVisibility(visible);
            }
        }

        if (mPreviewTextLayout != null) {
            if ((visible == View.VISIBLE) && (mPreviewTextLayout.getVisibility() != View.GONE)) {
                mPreviewTextLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * After the base class switches mode, the bar is reloaded and, when the activity state allows
     * it, the resume steps run again.
     */
    @Override
    public void onChangingMode(CamParam.Mode newMode) {
        super.onChangingMode(newMode);

        if (mBarView != null) {
            mBarView.reloadView();
        }

        // Skipped when the activity state is not valid.
        if (isActivityStateValid()) {
            onActivityResume();
        }
    }

    /**
     * Acts only on a real change; the bar view goes INVISIBLE instead of GONE, so it keeps its
     * layout space.
     */
    @Override
    public void setVisibility(boolean visible) {
        if (visible != mVisibility) {
            super.setVisibility(visible);

            if (visible) {
                if (mBarView != null) {
                    mBarView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mBarView != null) {
                    mBarView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    protected BaseView getBarView() {
        return mBarView;
    }

    /**
     * Sets up the camera for panorama preview. It chooses the preview size, takes the last
     * supported fps range, asks for infinity focus when the driver offers it, and fixes both view
     * angles. It returns false when no camera or no parameters are available, and message 27
     * treats that as fatal.
     */
    private boolean preparePreview() {
        Log.v("CameraApp", "pano, preparePreview=" + mCam);

        if (mCam == null) {
            return false;
        }

        Camera.Parameters params = mCam.getParameters();
        if (params == null) {
            Log.v("CameraApp", "pano, preparePreview, cannot find params");
            return false;
        }

        // Three passes, each looser than the last: a 4:3 size no larger than 960x720, then any
        // ratio no larger, then whatever size is nearest in pixel count. A failed pass leaves the
        // earlier preview size unchanged.
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        if (!findBestPreviewSize(previewSizes, true, true)) {
            Log.w("CameraApp", "pano, No 4:3 ratio preview size supported.");
            if (!findBestPreviewSize(previewSizes, false, true)) {
                Log.w("CameraApp", "pano, Can't find a supported preview size smaller than 960x720.");
                findBestPreviewSize(previewSizes, false, false);
            }
        }

        Log.v("CameraApp", "pano, preview h = " + mPreviewHeight
                           + " , w = " + mPreviewWidth);

        params.setPreviewSize(mPreviewWidth, mPreviewHeight);

        // When no fps ranges are reported, the current fps setting stays as it is.
        List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();
        if (fpsRanges != null) {
            int idx = fpsRanges.size() - 1;     // Use the last one.
            int minFps = fpsRanges.get(idx)[0];
            int maxFps = fpsRanges.get(idx)[1];
            params.setPreviewFpsRange(minFps, maxFps);
            Log.v("CameraApp", "pano, preview fps: " + minFps + ", " + maxFps);
        }

        // Infinity focus is used when supported; otherwise the focus mode stays as it is.
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        if (supportedFocusModes.indexOf(Camera.Parameters.FOCUS_MODE_INFINITY) >= 0) {
            // Camera driver supports infinity mode.
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        } else {
            Log.w("CameraApp", "pano, Cannot set the focus mode to infinity becuase the mode is not supported.");
        }

        // Fixed default view angles.
        mHorizontalViewAngle = 100.0f;
        // With both angles at 100, a processor progress of 0.9 becomes 90 degrees, and a pan rate
        // of 0.25 becomes 25 degrees, which is above the 20-degree too-fast limit.
        mVerticalViewAngle = 100.0f;

        mCam.setCameraParameters(params);
        return true;
    }

    /**
     * After the capture start is complete, the resume steps run and gallery updates are marked
     * ready.
     */
    @Override
    public void finishStartCapture() {
        onActivityResume();
        mGalleryUpdateInitialised = true;
    }
    
    @Override
    public void handleStorageEvent() {
        // The storage target is read before the base class handles the event, so the text refresh
        // below depends on where saving pointed beforehand.
        boolean isOldOnSDCard = mModel.getSaveTo() == CamParam.SaveTo.SAVETO_MICRO_CARD;

        super.handleStorageEvent();

        if (isOldOnSDCard) {
            onSetupTextUI();
        }
    }
    
    /**
     * Starts the camera preview into the mosaic SurfaceTexture. It returns true without doing
     * anything while paused, while a start is already under way, or while the camera is opening.
     * It returns false when the camera is invalid, the texture does not exist yet, or the camera
     * refuses to start.
     */
    @Override
    protected boolean startPreview() {
        // Returning true here means "nothing to do", not "preview is running".
        if (mPause || mPreparePreview || isOpeningCamera()) {
            return true;
        }

        // Set before any work so a nested call during this method returns at once; it is cleared
        // on every exit path below.
        mPreparePreview = true;
        if ((mCam == null) || !mCam.isValid()) {
            mPreparePreview = false;
            Log.v("CameraApp", "pano, startPreview parameter invalid");
            return false;
        }

        int degrees;

        Log.v("CameraApp", "pano, startPreview");
        // A fresh start resets the capture state to the viewfinder and attaches the frame
        // listener. A restart stops the running preview and attaches the listener again, without
        // resetting the processor.
        if ((mCam == null) || !mCam.isPreviewing()) {
            resetCaptureState();
        } else {
            stopPreview();
            if (mSurfaceTexture != null) {
                mSurfaceTexture.setOnFrameAvailableListener(this);
            }
        }
        // Shows the view and its bar; setVisibility does nothing if the view is already visible.
        setVisibility(true);

        // Skipped while no size has been chosen yet (both still 0).
        if (mPreviewWidth != 0 && mPreviewHeight != 0) {
            mCam.setPreviewSize(mPreviewWidth, mPreviewHeight);
        }
        // Display rotation: the controller's layout check forces 90 degrees. A reversed
        // orientation gives 180 in portrait and 90 in landscape. Otherwise 0.
        if (mSurfaceTexture != null) {
            Log.v("CameraApp", "pano, set preview texture");
            mCam.setPreviewTexture(mSurfaceTexture);
            if(CameraAppController.isPadFone2Layout()){
                mCam.setCameraDisplayOrientation(90);
            } else {
                if (CameraAppController.isOrientationReverse()) {
                    degrees = (!CameraAppController.isLandscape() ? 180 : 90);
                } else {
                    degrees = 0;
                }
                mCam.setCameraDisplayOrientation(degrees);
            }
        } else {
            Log.v("CameraApp", "pano startPreview texture not yet available");
            mPreparePreview = false;
            return false;
        }

        // A failed start clears the guard and returns false; the caller decides how to recover.
        if (!mCam.startPreview()) {
            Log.e("CameraApp", "pano, startPreview(), Error, failed to preview");
            mPreparePreview = false;
            return false;
        }

        // Starts watching for the first frame; onPreviewFrameReady then removes the black
        // background.
        checkPreviewFrameReady();
        mPreparePreview = false;
        Log.v("CameraApp", "pano, startPreview end");

        return true;
    }
    
    /**
     * Clears the frame-ready flag before the camera stops, so the next start has to wait for a new
     * first frame.
     */
    @Override
    protected void stopPreview() {
        if (mCam != null) {
            Log.v("CameraApp", "pano, stopPreview");
            mPreviewFrameReady = false;
            mCam.stopPreview();
        }
    }
    
    /**
     * Called once preview frames arrive; the mosaic view's black background is made transparent so
     * the rendered preview shows.
     */
    @Override
    protected void onPreviewFrameReady() {
        super.onPreviewFrameReady();

        Log.v("CameraApp", "pano, onPreviewFrameReady");

        if (mMosaicView != null) {
            mMosaicView.setBackgroundColor(0x00000000);
        }
    }

    /**
     * Starts a panorama sweep. It checks for a camera and for storage, stores the current GPS fix
     * in the model for the file save, moves to capturing state, and starts the progress task and
     * the processor's capture mode. The processor's progress callback then ends the sweep or
     * updates the UI.
     */
    @Override
    protected void startCapture() {
        Log.e("CameraApp", "pano, startCapture() prepareCapture=" + mPrepareCapture);
        if (mCam == null) {
            Log.e("CameraApp", "pano, startCapture(), no CamBase found");
            mController.getHandler().sendEmptyMessage(2);
            return;
        }

        // A second press while already capturing does nothing here; the click handler calls
        // stopCapture in that case.
        if (mCam.isCapturing()) {
            return;
        }

        // No storage available
        if (!mModel.isStorageExist()) {
            // With no storage, only a dialog is shown; state and UI stay as they were.
            int id = R.string.pano_dialog_no_storage;
            showDialog(R.string.pano_dialog_title, id, id, DialogControl.DialogStyle.ID_OK);
            return;
        }
        
        mPrepareCapture = false;

        if (mBarView != null) {
            mBarView.setEnabled(false);
        }

        // The location saved here is the one savePanorama writes with the image.
        if (mGPS != null) {
            mModel.setGPSLocation(mGPS.getLastLocation());
        }
        // Clears any cancel left over from the previous save, so this sweep's computation is not
        // stopped at once.
        mCancelComputation = false;
        mCaptureState = 1;

        // Direction 0 shows both arrows until the progress bar reports a direction.
        showDirectionIndicators(0);
        // A new task is made for each capture, because an AsyncTask can run only once.
        mPanoProgressTask = new PanoProgressTask();
        mPanoProgressTask.mRunning = true;
        mPanoProgressTask.mHorizontalViewAngle = mHorizontalViewAngle;
        mPanoProgressTask.mProcessX = 0;
        mPanoProgressTask.execute();

        // The processor must be in capture mode before frames arrive with state 1 and go to
        // runMosaicCapture.
        mMosaicFrameProcessor.prepareCaptureMosaicer();
        mMosaicFrameProcessor.setProgressListener(new MosaicFrameProcessor.ProgressListener() {
            public void onProgress(boolean isFinished, float panningRateX, float panningRateY,
                    float progressX, float progressY) {
                // Pan fractions become degrees: progressX of 1.8 times 100 gives 180, which meets
                // the limit and stops the capture.
                float accumulatedHorizontalAngle = progressX * mHorizontalViewAngle;
                float accumulatedVerticalAngle = progressY * mVerticalViewAngle;

                // The sweep ends when the processor says it is finished or when either axis
                // reaches 180 degrees in either direction.
                if (isFinished || Math.abs(accumulatedHorizontalAngle) >= 180 ||
                        Math.abs(accumulatedVerticalAngle) >= 180) {
                    stopCapture();
                } else {
                    // Rates are converted the same way; updateProgress compares them against 20
                    // degrees.
                    float panningXInDegree = panningRateX * mHorizontalViewAngle;
                    float panningYInDegree = panningRateY * mVerticalViewAngle;
                    updateProgress(panningXInDegree, panningYInDegree, accumulatedHorizontalAngle,
                            accumulatedVerticalAngle);
                }
            }
        });

        // The bar spans 180 degrees, the same limit that stops the sweep.
        mPanoProgressBar.reset();
        mPanoProgressBar.setIndicatorWidth(20.0f);
        mPanoProgressBar.setMaxProgress(180);

        setAllMosicViewVisible(View.VISIBLE);
        setAllCaptureViewVisible(View.VISIBLE);
        setAllSavingViewVisible(View.GONE);

        // The button stays enabled so a second press can stop the sweep early.
        mCaptureButton.setEnabled(true);
        
        // If the camera refuses to start, the UI is put back and error 88 is shown as a toast; any
        // other code goes through showCaptureErrorDialog, where 0 shows nothing.
        if (!mCam.startCapture()) {
            onCapturingFinish();

            int err = mCam.getLastErrorCode(true);
            if (err == 88) {
                showCaptureErrorToast(err);
            } else {
                showCaptureErrorDialog(err);
            }
        } else {
            // The bar's functions are hidden for the sweep, and the flag tells onViewPause to
            // bring them back.
            setAllFunctionInvisibleInRecodingMode(true);
            mIsToResetFunctionState = true;
            
            mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_CAPTURE);
        }
    }

    /**
     * true maps to INVISIBLE (not GONE) and false to VISIBLE for the bar's recording-mode
     * controls.
     */
    protected void setAllFunctionInvisibleInRecodingMode(boolean invisible) {
        int visible = invisible == true ? View.INVISIBLE : View.VISIBLE;

        if (mBarView != null) {
            mBarView.setVisibilityInRecodingMode(visible);
        }
    }

    protected void setAllFunctionInvisibleInSavingMode(boolean invisible) {
        int visible = invisible == true ? View.INVISIBLE : View.VISIBLE;

        if (mBarView != null) {
            mBarView.setVisibilityInSavingMode(visible);
        }
    }

    /**
     * Unpauses the bar, and shows its functions again unless the view is paused.
     */
    @Override
    protected void onCapturingFinish() {
        if (mBarView != null) {
            mBarView.setPause(false);
        }

        if (!isPaused()) {
            setAllFunctionInvisibleInRecodingMode(false);
        }
    }

    /**
     * Shows the count of remaining images in the top bar; this needs a camera, so nothing happens
     * before the open completes.
     */
    protected void onSetupTextUI() {
        if (mBarView != null && mCam != null) {
            mBarView.updateTopBar(String.valueOf(Utility.getAvailableImageSpace(mModel)), false);
        }
    }

    /**
     * Busy means only that a review or save thread is running.
     */
    @Override
    public boolean isBusy() {
        return mThreadRunning;
    }

    /**
     * Any dialog answer first ends the capture. A YES on the cancel-processing dialog also cancels
     * the mosaic work. The preview screen is then restored the same way as after a finished save.
     */
    @Override
    public void onClick(DialogControl dialog, int id, DialogControl.DialogButton btnID) {
        onCapturingFinish();

        switch (btnID) {
        case BTN_YES:
            // Other dialog ids need nothing extra before the base handling.
            if (id == R.string.pano_dialog_cancel_processing) { // Cancel processing mosaic
                cancelHighResComputation();
            }
            break;

        default:
            break;
        }

        super.onClick(dialog, id, btnID);

        // Initialize the panorama view's preview screen and bring back the
        // capture button and progress bar.
        onViewResume(false);
        setAllMosicViewVisible(View.VISIBLE);
        setAllCaptureViewVisible(View.GONE);
        setAllSavingViewVisible(View.GONE);
    }

    /**
     * Menu changes are ignored during a sweep. A mode or scene change made from the camera menu
     * soft-pauses this view and posts 15 to reload it, keeping the bar paused until then. From
     * other menus the bar is only reloaded.
     */
    @Override
    public void onMenuItemClicked(IMenuControl menu, Item item, int id, long type, Object list) {
        super.onMenuItemClicked(menu, item, id, type, list);

        // The base class still sees the click, but nothing below runs while capturing.
        if (mCam != null && mCam.isCapturing()) {
            Log.v("CameraApp", "still, onMenuItemClicked return while capturing");
            return;
        }

        if ((list instanceof CamParam.Mode) || (list instanceof CamParam.Scene)) {
            if (mBarView.getLeftMenuBar().getMenuType() == CamParam.MenuType.MENU_CAMERA) {
                onViewPause(false);
                if (mView != null) {
                    mView.setVisibility(View.INVISIBLE);
                }
                // Posted with zero delay, so the reload runs after this handler returns.
                Message reload = Utility.generateMessage(0, 0, 0, 15);
                mController.getHandler().sendMessageDelayed(reload, 0);
                mBarView.setPause(true);
                return;
            } else {
                mBarView.reloadView();
            }
        }
        mBarView.closeMenu();
    }

    /**
     * Handles control clicks. When the activity state is not valid, only a capture press during a
     * storage-card event shows a dialog. Paused views ignore all clicks.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        // On an invalid state every other click is dropped.
        if (!isActivityStateValid()) {
            if ((mController != null) && mController.isStorageCardEvent()) {
                if (id == R.id.button_capture) {
                    showDialog(R.string.pano_dialog_storage_title, R.string.pano_dialog_capture_stopped, R.string.pano_dialog_capture_stopped,
                            DialogControl.DialogStyle.ID_OK);
                }
            }
            return;
        }

        if (isPaused()) {
            return;
        }

        switch (id) {
        case R.id.button_gallery_panorama:
            // In capture-intent mode the gallery button leaves: a full pause releases the camera
            // and 2 is posted. Otherwise the gallery opens at the last saved item.
            if (mModel.isImageCaptureIntentMode()) {
                // Indicate for exit activity
                onViewPause(true);
                Log.v("CameraApp", "pano, cancel button pressed");
                mController.getHandler().sendEmptyMessage(2);
            } else {
                Uri mediaUri = null;
                if (mImageGetter != null) {
                    mediaUri = mImageGetter.getLastestUri();
                }
                // The flag is true when there is no URI, or when the URI starts with the
                // MediaStore external images content URI string.
                boolean internalUri = mediaUri != null ? mediaUri.toString().startsWith(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
                    : true;
                mController.showGalleryApp(mediaUri, internalUri);
            }
            break;

        case R.id.button_capture: // Capture button
            // Capture works only while previewing and with the button enabled; a press during a
            // sweep stops it.
            if ((mCam != null) && mCam.isPreviewing() && mCaptureButton.isEnabled()) {
                if (mCam.isCapturing()) {
                    stopCapture();
                } else {
                    mBarView.setPause(true);
                    startCapture();
                }
            }
            break;

        case R.id.button_flash_panorama:
            onToggleFlash(view, mBarView);
            break;

        // Switches to the other camera. For the camera the model flags, this goes through a mode
        // change. Otherwise the screen is blanked, the view soft-pauses, the camera is disposed of
        // and reopened, and the view resumes.
        case R.id.button_camera_switch:
            mPreviewFrameReady = false;
            mBarView.closeAllPopup();
            mModel.switchCameraId();
            if (mModel.isPadfoneUsbCamera()) {
                prepareToChangeMode();
            } else {
                if (mMosaicView != null) {
                    mMosaicView.setBackgroundColor(0xFF000000);
                }
                if (mFocusView != null) {
                    mFocusView.clearFocusView();
                    mFocusView.setEnabled(false);
                }
                showCoverup(true);
                onViewPause(false);
                onDispatchCamera();
                // The same layout check decides whether to reopen and whether to block until the
                // open thread finishes.
                boolean isReopen = CameraAppController.isPadFone2Layout();
                onCreateCamera(isReopen, isReopen);
                onViewResume(false);
            }
            break;

        case R.id.button_camera_mode: // Menu
            if (view instanceof OptionButton) {
                ((OptionButton) view).setHighlight(true);
            }
            mController.getHandler().sendEmptyMessage(36);
            break;

        // Only acts while a mosaic thread runs: the computation is cancelled and the preview
        // screen comes back.
        case R.id.button_saving_ok: // Cancel saving
            if (isBusy()) {
                onCapturingFinish();

                cancelHighResComputation();

                // Initialize the panorama view's preview screen and bring back
                // the capture button and progress bar.
                onViewResume(false);
                setAllMosicViewVisible(View.VISIBLE);
                setAllCaptureViewVisible(View.GONE);
                setAllSavingViewVisible(View.GONE);
            }
            break;
        }
    }

    /**
     * Preview goes through the mosaic SurfaceTexture, so the holder callbacks have nothing to do.
     */
    @Override
    public void surfaceHolderCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceHolderChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceHolderDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onImmediateUpdate(SettingView.SettingViewType type, long id) {
        // Posted 50 ms later on every call, before the state check, so it is sent even when the
        // activity state is not valid.
        mController.getHandler().sendEmptyMessageDelayed(25, 50);

        if (!isActivityStateValid()) {
            return;
        }

        // Restoring defaults reloads the view the same way as a mode change from the menu; other
        // setting types go to the base class.
        switch (type) {
        case VIew_RestoreDefault:
            onViewPause(false);
            if (mView != null) {
                mView.setVisibility(View.INVISIBLE);
            }
            Message msg = Utility.generateMessage(0, 0, 0, 15);
            mController.getHandler().sendMessageDelayed(msg, 0);
            mBarView.setPause(true);
            break;

        default:
            super.onImmediateUpdate(type, id);
            break;
        }
    }

    /**
     * Handles the panorama's handler messages after the base class. Most cases break and reach the
     * processor cleanup at the end. 1005 and 1006 return early, and so do the early exits of 27,
     * so those paths skip the cleanup.
     */
    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);

        // An invalid activity state skips every case and the cleanup below.
        if (!isActivityStateValid()) {
            return;
        }

        switch (msg.what) {
        // Posted by stopCapture's thread with the decoded review bitmap; the high-resolution save
        // starts right after it is shown.
        case 1001:
            // Show the final image on the screen.
            showFinalMosaic((Bitmap) msg.obj);
            saveHighResMosaic();
            break;
        // Posted when the high-resolution result is invalid or throws. A paused view only restarts
        // the preview; otherwise the failure dialog shows unless the user cancelled.
        case 1003:
            if (isPaused()) {
                startPreview();
            }
            else if (!mCancelComputation) {
                showDialog(R.string.pano_dialog_title, R.string.pano_dialog_panorama_failed, R.string.pano_dialog_panorama_failed, DialogControl.DialogStyle.ID_OK);
            }
            break;
        // arg1 carries a dialog string id; onMosaicSurfaceCreated posts it with 0, so that case
        // only restarts the preview.
        case 1004:
            if (msg.arg1 > 0 && !mCancelComputation) {
                showDialog(R.string.pano_dialog_title, msg.arg1, msg.arg1, DialogControl.DialogStyle.ID_OK);
            }
            // Need to restart preview when fail. Otherwise it will remain black screen.
            startPreview();
            break;
        // Posted after a save when the preview time is off: the capture ends and the preview
        // screen returns.
        case 1005:
            onCapturingFinish();
            // Initialize the panorama view's preview screen and bring back the capture button and progress bar.
            onViewResume(false);
            setAllMosicViewVisible(View.VISIBLE);
            setAllCaptureViewVisible(View.GONE);
            setAllSavingViewVisible(View.GONE);
            return;
        // Posted by the camera callback's onCaptureError; the last error code is read and cleared
        // (true) and shown as a dialog.
        case 1006:
            if (mCam != null) {
                onCapturingFinish();
    
                int err = mCam.getLastErrorCode(true);
                showCaptureErrorDialog(err);
            }
            return;
        // Posted by UpdateRunnable after a successful open. It does nothing while paused or still
        // opening, treats an invalid camera as fatal, then sets up the preview, readies the
        // processor and shows the mosaic views.
        case 27:
            Log.v("CameraApp", "pano, reload base view");
            if (mPause || isOpeningCamera()) {
                return;
            }

            // Drops any duplicate 27s still queued, so this setup runs once.
            mController.getHandler().removeMessages(27);

            if (!isCamStateValid()) {
                Log.e("CameraApp", "pano, cam is null!!!");
                mController.getHandler().sendEmptyMessage(2);
                return;
            }

            if ((getBarView() != null) && (mModel != null) && mModel.isReady()) {
                getBarView().reloadView();
            }
            Log.v("CameraApp", "pano, UI update");
            if (isActivityStateValid()) {
                onSetupTextUI();
                updateGalleryIcon();

                // A failure posts 2 and clears the open-busy flag, so later opens are not blocked.
                if (!preparePreview()) {
                    Log.v("CameraApp", "pano, preparePreview failed");
                    mController.getHandler().sendEmptyMessage(2);
                    mCameraOpenBusy = false;
                    return;
                }

                // Needs mPreviewWidth and mPreviewHeight, which preparePreview has just set; the
                // processor is created with that size.
                if (initMosaicFrameProcessorIfNeeded()) {
                    mMosaicView.getRenderer().setMosaicSurfaceCreateListener(this);
                    mMosaicView.onResume();
                }

                setAllMosicViewVisible(View.VISIBLE);
                setAllCaptureViewVisible(View.GONE);
                setAllSavingViewVisible(View.GONE);
                
                // Marks the open as complete only after the views are shown.
                mCameraOpenBusy = false;
                if (mBarView != null) {
                    mBarView.setPause(false);
                    mBarView.resumeView(true);
                }
            }
            Log.v("CameraApp", "pano, UI update end");
            break;
        // Takes a bundle with "filePath", "timeTaken" and "imageUri". It writes the EXIF time
        // fields and the orientation into the saved file, then updates the MediaStore size column
        // with the file's length.
        case 18:
            if (msg != null && msg.obj != null && msg.obj instanceof Bundle) {
                Bundle info = (Bundle)msg.obj;
                String filepath = info.getString("filePath");
                long timetaken = info.getLong("timeTaken");

                try {
                    ExifInterface exif = new ExifInterface(filepath);
                    // Set GPS DateStamp and TimeStamp.
                    if (timetaken != 0) {
                        // The time fields are written only when timeTaken is non-zero; the
                        // orientation below is always written.
                        exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, mGPSDateStampFormat.format(timetaken));
                        exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, mGPSTimeStampFormat.format(timetaken));
                        exif.setAttribute(ExifInterface.TAG_DATETIME, mDateTimeStampFormat.format(timetaken));
                    }
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, Utility.getExifOrientation(CameraAppController.getOrientationOverride()));
                    exif.saveAttributes();

                    // The row is updated only after saveAttributes, so the stored size includes
                    // the EXIF changes.
                    Uri uri = Uri.parse(info.getString("imageUri"));
                    if (uri != null) {
                        ContentValues values = new ContentValues(1);
                        // A count of zero or less from update means no row matched; this is logged
                        // only.
                        values.put(MediaStore.Images.ImageColumns.SIZE, new File(filepath).length());
                        if (mApp.getContentResolver().update(uri, values, null, null) <= 0) {
                            Log.v("CameraApp", "pano, uri filesize update failed");
                        }
                    }
                } catch (IOException e) {
                    //If exif write failed. It is not a big problem. Don't pop up the dialog.
                    Log.e("CameraApp", "Cannot set EXIF for " + filepath, e);
                }
            }
            break;
        }
        // Frees the processor's buffers only when paused and no background thread still needs
        // them.
        clearMosaicFrameProcessorIfNeeded();
    }

    /**
     * Ends a sweep. It stops capture and preview, restores the controls into saving mode, and
     * stops the progress task and the frame feed. Unless the view is leaving, it then builds a
     * low-resolution review mosaic on a background thread.
     */
    @Override
    public void stopCapture() {
        // Does nothing unless the camera is capturing.
        if (mCam == null || !mCam.isCapturing()) {
            return;
        }

        mCam.stopCapture();
        mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_PREVIEW);
        if (mBarView != null) {
            mBarView.setEnabled(true);
            mBarView.setPause(false);
        }
        // The capture button stays disabled through saving; onViewResume enables it again.
        if (mCaptureButton != null) {
            mCaptureButton.setHighlight(false);
            mCaptureButton.setEnabled(false);
        }
        setAllFunctionInvisibleInSavingMode(true);
        hideTooFastIndication();
        hideDirectionIndicators();

        // Clearing mRunning ends the task's loop; cancel(true) also interrupts its wait.
        if (mPanoProgressTask != null) {
            mPanoProgressTask.mRunning = false;
            mPanoProgressTask.cancel(true);
            mPanoProgressTask = null;
        }
        if (mMosaicFrameProcessor != null) {
            mMosaicFrameProcessor.setProgressListener(null);
        }

        // Stopping preview and detaching the frame listener ends runMosaicCapture calls, so the
        // processor's frames stay fixed while the mosaic is built.
        stopPreview();

        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
        }

        // Counted as cancelled when the window state is past W_RESUME, the activity is pausing, or
        // it is finishing; in that case no review is built.
        boolean canceled = (mState.ordinal() > WindowState.W_RESUME.ordinal())
                || mActivityPausing || isFinishing();

        // The mThreadRunning check keeps a second stop from starting a second build.
        if (!canceled && !mThreadRunning) {
            runBackgroundThread(new Thread() {
                public void run() {
                    // The review build runs at low resolution (false); the decoded bitmap is kept
                    // in mBitmap and sent with message 3 after saving.
                    mBitmap = null;
                    Message msg = null;
                    try {
                        // generate a view finder image by creating a mosaic
                        // from a low res frame.
                        MosaicJpeg mosaic = generateFinalMosaic(false);
                        // A valid result posts 1001. A null or invalid result posts 1004 with the
                        // failed-panorama string, which shows the dialog and restarts the preview.
                        if (mosaic != null && mosaic.isValid) {
                            mBitmap = BitmapFactory.decodeByteArray(mosaic.data, 0,
                                    mosaic.data.length);
                            msg = mController.getHandler().obtainMessage(1001, mBitmap);
                        } else {
                            msg = Utility.generateMessage(0, R.string.pano_dialog_panorama_failed, 0, 1004);
                        }
                    } catch (Exception ex) {
                        Log.e("CameraApp", "pano, stopCapture generate review image failed ", ex);
                        msg = Utility.generateMessage(0, R.string.pano_dialog_panorama_failed, 0, 1004);
                    } finally {
                        // The flag is cleared before the message is posted, so the 1001 handler's
                        // saveHighResMosaic can mark a new thread as running, and the cleanup at
                        // the end of onMessage then sees it as busy.
                        onBackgroundThreadFinished();
                    }

                    // After an exception the failure message is posted; the finally block has
                    // already cleared the busy flag.
                    if (msg != null) {
                        mController.getHandler().sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Maps a camera error code to a dialog. 0 means no error and shows nothing; 86, 87 and 93 have
     * their own messages; any other code shows the generic failure text.
     */
    private void showCaptureErrorDialog(int err) {
        switch (err) {
        case 0:
            return;

        case 86:
            showDialog(R.string.pano_dialog_title, R.string.pano_dialog_no_storage, R.string.pano_dialog_no_storage, DialogControl.DialogStyle.ID_OK);
            break;

        case 87:
            showDialog(R.string.pano_dialog_title, R.string.pano_dialog_out_of_memory, R.string.pano_dialog_out_of_memory, DialogControl.DialogStyle.ID_OK);
            break;

        case 93:
            showDialog(R.string.pano_dialog_title, R.string.pano_dialog_capture_stopped, R.string.pano_dialog_capture_stopped, DialogControl.DialogStyle.ID_OK);
            break;

        default:
            showDialog(R.string.pano_dialog_title, R.string.pano_dialog_panorama_failed, R.string.pano_dialog_panorama_failed, DialogControl.DialogStyle.ID_OK);
            break;
        }
    }

    /**
     * Finds or builds the panorama views. The mosaic renderer view is added to the preview holder,
     * the overlay is inflated and placed right after the holder, and the progress bars, direction
     * arrows, too-fast prompt and saving screen are wired up. It returns false only when there is
     * no main layout.
     */
    private boolean createContentView() {
        if (mMainLayout == null) {
            return false;
        }

        // A new content view always starts in viewfinder state.
        mCaptureState = 0;

        Resources resource = mApp.getResources();
        mIndicatorColor = resource.getColor(R.color.pano_progress_indication);
        mIndicatorColorFast = resource.getColor(R.color.pano_progress_indication_fast);

        mMosaicLayout = (RelativeLayout) mApp.findViewById(R.id.panorama_preview_holder);

        // The view is looked up by its fixed id first, so an existing one is reused across pause
        // and resume.
        mMosaicView = (MosaicRendererSurfaceView) mMosaicLayout.findViewById(MOSAIC_VIEW_ID);
        if (mMosaicView == null) {
            mMosaicView = new MosaicRendererSurfaceView(mApp);
            mMosaicView.setBackgroundColor(0xFF000000);
            // Set ID so it survives Activity pause/resume.
            mMosaicView.setId(MOSAIC_VIEW_ID);
            mMosaicLayout.addView(mMosaicView, 0);
        }
        mMosaicView.getRenderer().setMosaicSurfaceCreateListener(this);

        mFastIndicationBorder = mMosaicLayout.findViewById(R.id.fast_indication_border);

        // Insert the panorama view right after the mosaic holder.
        int index = -1;
        // index stays -1 when no child has the holder or mosaic id, and then the overlay is
        // appended at the end.
        if ((mMainLayout != null) && (mMosaicLayout != null)) {
            int count = mMainLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = mMainLayout.getChildAt(i);
                int id = view.getId();
                if ((id == R.id.panorama_preview_holder) || (id == MOSAIC_VIEW_ID)) {
                    index = i + 1;
                    break;
                }
            }
        }

        LayoutInflater inflater = (LayoutInflater) mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPanoramaView = (RelativeLayout) mMainLayout.findViewById(R.id.panorama_view);
        if (mPanoramaView == null) {
            mPanoramaView = (RelativeLayout) inflater.inflate(2130968626, mMainLayout, false);
            mPanoramaView.setVisibility(View.VISIBLE);

            // With the holder at child 0, index is 1 and the overlay goes at position 1.
            if (index > 0) {
                mMainLayout.addView(mPanoramaView, index);
            } else {
                mMainLayout.addView(mPanoramaView);
                mMainLayout.requestLayout();
            }
        }
        // The remaining-count text is shown from the start; the capture and saving screens hide
        // it.
        mPreviewTextLayout = (RelativeLayout) mPanoramaView.findViewById(R.id.layout_remaining_time);
        mPreviewTextLayout.setVisibility(View.VISIBLE);

        mCaptureProgressLayout = (RelativeLayout) mPanoramaView.findViewById(R.id.capture_progress_holder);
        mPanoProgressBar = (PanoProgressBar) mPanoramaView.findViewById(R.id.pano_pl);
        mPanoProgressBar.setBackgroundColor(resource.getColor(R.color.pano_progress_empty));
        mPanoProgressBar.setDoneColor(resource.getColor(R.color.pano_progress_done));
        mPanoProgressBar.setIndicatorColor(mIndicatorColor);
        // Direction changes from the bar move the arrows only during a sweep (state 1).
        mPanoProgressBar.setOnDirectionChangeListener(new PanoProgressBar.OnDirectionChangeListener() {
            public void onDirectionChange(int direction) {
                if (mCaptureState == 1) {
                    showDirectionIndicators(direction);
                }
            }
        });
        mLeftIndicator = (ImageView) mPanoramaView.findViewById(R.id.pano_left_indicator);
        // Enabled arrows mean the too-fast style; both start disabled.
        mLeftIndicator.setEnabled(false);
        mRightIndicator = (ImageView) mPanoramaView.findViewById(R.id.pano_right_indicator);
        mRightIndicator.setEnabled(false);
        mTooFastPrompt = (TextView) mPanoramaView.findViewById(R.id.tooFastPrompt);

        // The saving holder is found in the main layout, while the saving bar is found inside the
        // overlay.
        mSavingReviewLayout = (RelativeLayout) mMainLayout.findViewById(R.id.saving_review_holder);
        mFinalMosaicImageView = (ImageView) mSavingReviewLayout.findViewById(R.id.final_mosaic);

        // The saving bar runs from 0 to 100, the processor's reported progress, with no moving
        // indicator.
        mSavingProgressBar = (PanoProgressBar) mPanoramaView.findViewById(R.id.saving_progress);
        mSavingProgressBar.setIndicatorWidth(0.0f);
        mSavingProgressBar.setMaxProgress(100);
        mSavingProgressBar.setBackgroundColor(resource.getColor(R.color.pano_progress_empty));
        mSavingProgressBar.setDoneColor(resource.getColor(R.color.pano_progress_indication));

        // The OK button on the saving screen is routed to onClick, where it cancels a running
        // save.
        View image = mSavingReviewLayout.findViewById(R.id.button_saving_ok);
        if (image != null) {
            image.setOnClickListener(this);
        }

        return true;
    }

    /**
     * Puts the capture state back to the viewfinder, resets the processor if one exists, and
     * reattaches the frame listener.
     */
    private void resetCaptureState() {
        mCaptureState = 0;
        if (mMosaicFrameProcessor != null) {
            mMosaicFrameProcessor.reset();
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(this);
        }
    }

    /**
     * Frees the processor's data only when paused and no thread is using it; the object itself is
     * kept for later reuse.
     */
    private void clearMosaicFrameProcessorIfNeeded() {
        if (isPaused() && !mThreadRunning && mMosaicFrameProcessor != null) {
            mMosaicFrameProcessor.clear();
        }
    }

    /**
     * Readies the processor for a new session. It returns false without doing anything when paused
     * or while a background thread is using it; otherwise it creates the processor once and
     * initializes it again on every call.
     */
    private boolean  initMosaicFrameProcessorIfNeeded() {
        if (isPaused() || mThreadRunning) {
            return false;
        }
        // The processor is sized from the chosen preview size; under the controller's layout
        // check, width and height are passed swapped.
        if (mMosaicFrameProcessor == null) {
            if (CameraAppController.isPadFone2Layout()) {
                mMosaicFrameProcessor = new MosaicFrameProcessor(
                        mPreviewHeight, mPreviewWidth, getPreviewBufSize());
            } else {
                mMosaicFrameProcessor = new MosaicFrameProcessor(
                        mPreviewWidth, mPreviewHeight, getPreviewBufSize());
            }
        }
        // Runs even when the processor already existed, which resets it after an earlier release.
        mMosaicFrameProcessor.initialize();
        return true;
    }

    /**
     * The flag is set before the thread starts, so isBusy and the saving poller see the work as
     * running at once.
     */
    private void runBackgroundThread(Thread thread) {
        mThreadRunning = true;
        thread.start();
    }

    private void onBackgroundThreadFinished() {
        mThreadRunning = false;
    }

    /**
     * Blocks the calling thread in 100 ms steps until the flag clears; cancelHighResComputation's
     * notify can shorten one step.
     */
    private void waitingBackgroundThread() {
        while (mThreadRunning) {
            try {
                Log.v("CameraApp", "pano, wait background thread");
                synchronized (mWaitObject) {
                    mWaitObject.wait(100);
                }
            } catch (final InterruptedException e) {
                Log.w("CameraApp", "pano, wait background thread failed", e);
                // An interrupt clears the flag by force so this loop ends.
                mThreadRunning = false;
            }
        }
    }

    /**
     * The cancel flag is read by the saving poller and by onMessage; notify wakes one thread
     * waiting on the monitor.
     */
    private void cancelHighResComputation() {
        mCancelComputation = true;
        synchronized (mWaitObject) {
            mWaitObject.notify();
        }
    }

    /**
     * Size of one preview frame in bytes, plus 32. For a 960x720 NV21 preview at 12 bits per pixel
     * this is 960*720*12/8 + 32 = 1,036,832. It returns 0 when there is no camera.
     */
    public int getPreviewBufSize() {
        if (mCam == null) {
            return 0;
        }
        PixelFormat pixelInfo = new PixelFormat();
        // The bits per pixel come from the camera's current preview format.
        PixelFormat.getPixelFormatInfo(mCam.getParameters().getPreviewFormat(), pixelInfo);

        // One preview frame plus 32 extra bytes.
        return (mPreviewWidth * mPreviewHeight * pixelInfo.bitsPerPixel / 8 + 32);
    }

    /**
     * Viewfinder path: the frame is drawn without warping and nothing goes to the processor.
     */
    public void runViewFinder() {
        mMosaicView.setWarping(false);
        mMosaicView.preprocess(mTransformMatrix);
        mMosaicView.setReady();
        mMosaicView.requestRender();
    }

    /**
     * Stitching path: the frame is warped, copied from the GPU and handed to the processor. This
     * blocks the thread that delivered the frame until the copy is done.
     */
    public void runMosaicCapture() {
        mMosaicView.setWarping(true);
        mMosaicView.preprocess(mTransformMatrix);
        mMosaicView.lockPreviewReadyFlag(); // Make sure transfer completes.

        /*
         * Send a request to read the texture from GPU via the GL thread. When
         * done, texture memory is copied from GPU to CPU so we can process it
         * in the buffer.
         */
        mMosaicView.transferGPUtoCPU();

        /*
         * Block until transfer is done, this blocking happens on non-UI thread.
         */
        mMosaicView.waitUntilPreviewReady();

        // The frame is processed only when a processor exists.
        if (mMosaicFrameProcessor != null) {
            mMosaicFrameProcessor.processFrame();
        }
    }

    /**
     * The prompt, the border, the indicator colour and both arrows' enabled state change together;
     * hideTooFastIndication reverses all of them.
     */
    private void showTooFastIndication() {
        mTooFastPrompt.setVisibility(View.VISIBLE);
        mFastIndicationBorder.setVisibility(View.VISIBLE);
        mPanoProgressBar.setIndicatorColor(mIndicatorColorFast);
        mLeftIndicator.setEnabled(true);
        mRightIndicator.setEnabled(true);
    }

    private void hideTooFastIndication() {
        mTooFastPrompt.setVisibility(View.GONE);
        mFastIndicationBorder.setVisibility(View.GONE);
        mPanoProgressBar.setIndicatorColor(mIndicatorColor);
        mLeftIndicator.setEnabled(false);
        mRightIndicator.setEnabled(false);
    }

    /**
     * Used when a sweep ends; startCapture shows the arrows again.
     */
    private void hideDirectionIndicators() {
        mLeftIndicator.setVisibility(View.GONE);
        mRightIndicator.setVisibility(View.GONE);
    }

    /**
     * 0 shows both arrows, 1 only the left, 2 only the right; any other value leaves them as they
     * are.
     */
    private void showDirectionIndicators(int direction) {
        switch (direction) {
            case 0:
                mLeftIndicator.setVisibility(View.VISIBLE);
                mRightIndicator.setVisibility(View.VISIBLE);
                break;
            case 1:
                mLeftIndicator.setVisibility(View.VISIBLE);
                mRightIndicator.setVisibility(View.GONE);
                break;
            case 2:
                mLeftIndicator.setVisibility(View.GONE);
                mRightIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs for each progress callback during a sweep. It renders the frame, shows the too-fast
     * warning when either pan rate exceeds 20 degrees, and reports the larger of the two
     * accumulated angles to the progress task.
     */
    private void updateProgress(float panningX, float panningY,
                                float accumulatedX, float accumulatedY) {
        // The warped frame from runMosaicCapture is marked ready and rendered.
        mMosaicView.setReady();
        mMosaicView.requestRender();
        // If the speed is low enough, the warning image will be invisible.
        if (Math.abs(panningX) > 20.0f ||
                Math.abs(panningY) > 20.0f) {
            // For example, a pan rate of 25 degrees on either axis shows the warning, and 15 on
            // both hides it.
            showTooFastIndication();
        } else {
            hideTooFastIndication();
        }

        // The axis with the larger absolute angle wins and keeps its sign: X = -45.6 and Y = 3.0
        // give (int)-45.6 = -45.
        int progress;
        // This variable is the angle in degrees currently traveled by the camera.
        if (Math.abs(accumulatedX) > Math.abs(accumulatedY)) {
            progress = (int) accumulatedX;
        } else {
            progress = (int) accumulatedY;
        }
        // After stopCapture has cleared the task, late callbacks update only the renderer and the
        // warning.
        if (mPanoProgressTask != null) {
            Log.v("CameraApp", "pano, angle=" + progress);
            mPanoProgressTask.updateProgress(progress);
        }
    }

    /**
     * Switches to the saving screen and starts the poller that fills the saving bar;
     * saveHighResMosaic calls it after the save thread has already been marked running.
     */
    public void reportProgress() {
        setAllMosicViewVisible(View.GONE);
        setAllCaptureViewVisible(View.GONE);
        setAllSavingViewVisible(View.VISIBLE);

        mSavingProgressBar.reset();
        mSavingProgressBar.setRightIncreasing(true);
        // A new poller is made for each save, because an AsyncTask can run only once.
        new SavingProgressTask().execute();
    }

    /**
     * Null bitmaps are skipped, so the image view keeps whatever it showed before.
     */
    private void showFinalMosaic(Bitmap bitmap) {
        if (bitmap != null && mFinalMosaicImageView != null) {
            mFinalMosaicImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * When the renderer's surface changes while the view is active, startPreview is posted to the
     * UI thread; in any inactive state the event is ignored.
     */
    @Override
    public void onMosaicSurfaceChanged() {
        Log.v("CameraApp", "pano, onMosaicSurfaceChanged");
        if (!isActivityStateValid() || isPaused() || mActivityPausing || isFinishing()) {
            Log.v("CameraApp", "pano, onMosaicSurfaceChanged, do nothing");
            return;
        }

        // runOnUiThread posts startPreview to the UI thread, or runs it at once when already
        // there.
        mApp.runOnUiThread(new Runnable() {
            public void run() {
                Log.v("CameraApp", "pano, onMosaicSurfaceChanged run");
                startPreview();
            }
        });

        Log.v("CameraApp", "pano, onMosaicSurfaceChanged end");
    }

    /**
     * Releases the texture, if any, and always clears the field.
     */
    private void releaseSurfaceTexture() {
        Log.v("CameraApp", "pano, releaseSurfaceTexture");
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }

        mSurfaceTexture = null;
    }

    /**
     * Wraps the renderer's new GL texture in a SurfaceTexture. Posting 1004 with arg1 0 then runs
     * only startPreview, which attaches this texture. In any inactive state the callback is
     * ignored.
     */
    @Override
    public void onMosaicSurfaceCreated(final int textureID) {
        Log.v("CameraApp", "pano, onMosaicSurfaceCreated=" + textureID);
        if (!isActivityStateValid() || isPaused() || mActivityPausing || isFinishing()) {
            Log.v("CameraApp", "pano, onMosaicSurfaceCreated, do nothing");
            return;
        }
        
        // Any texture from an earlier surface is released before it is replaced.
        releaseSurfaceTexture();

        mSurfaceTexture = new SurfaceTexture(textureID);

        // Clearing mFirstTimeCreate here makes later resumes take the reopen-and-start path in
        // onViewResume.
        mController.getHandler().sendEmptyMessage(1004);
        mFirstTimeCreate = false;
        Log.v("CameraApp", "pano, onMosaicSurfaceCreated end");
    }

    /**
     * Called for each new camera frame. Frames are dropped while paused or while the mosaic view
     * is missing or hidden. Otherwise the texture update is queued on the GL thread, and the frame
     * goes to the viewfinder (state 0) or to stitching (any other state).
     */
    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (isPaused() || (mMosaicView == null) ||
            (mMosaicView.getVisibility() != View.VISIBLE)) { // ignore frame
            return;
        }

        if (mMosaicView != null) {
            // updateTexImage and getTransformMatrix must run on the GL thread, so they are queued
            // on the view; the transform they produce goes into mTransformMatrix.
            mMosaicView.queueEvent(new Runnable() {
                public void run() {
                    try {
                        if ((mSurfaceTexture != null) && (mMosaicView != null)) {
                            mSurfaceTexture.updateTexImage();
                            mSurfaceTexture.getTransformMatrix(mTransformMatrix);
                        }
                    } catch (Exception e) {
                        Log.e("CameraApp", "pano, onFrameAvailable error!", e);
                    }
                }
            });
        }

        // Any state other than 0 stitches, including 2, but the visibility check above turns
        // frames away after a pause.
        if (mCaptureState == 0) { // post processing for viewfinder
            runViewFinder();
        } else { // stitching
            runMosaicCapture();
        }
    }

    // Go through all resolutions listed in "list" and pick the one whose pixel
    // count is closest to 960x720, optionally only 4:3 sizes and only sizes
    // not larger than that.
    private boolean findBestPreviewSize(List<Camera.Size> list, boolean fourToThree, boolean useLimit) {
        // The target is 960*720 = 691,200 pixels. Because minDiff also starts there, a size is
        // taken only when its gap is strictly smaller than that, so a size of 1,382,400 pixels or
        // more is never chosen.
        int trial = 960 * 720;
        int minDiff = trial;
        boolean found = false;
        for (Camera.Size s : list) {
            int height = s.height;
            int width = s.width;
            // A positive gap means smaller than the target: 640x480 gives 691,200 - 307,200 =
            // 384,000, and 1280x720 gives -230,400.
            int diff = trial - height * width;
            // With the limit on, sizes larger than 960x720 are skipped.
            if (useLimit && diff < 0) {
                continue;
            }
            // 4:3 means height*4 == width*3, for example 720*4 == 960*3 == 2880; 1280x720 fails
            // this test.
            if (fourToThree && height * 4 != width * 3) {
                continue;
            }
            // Ties keep the first size found; each improvement writes the preview fields directly.
            if (Math.abs(diff) < minDiff) {
                mPreviewWidth = width;
                mPreviewHeight = height;
                minDiff = Math.abs(diff);
                found = true;
            }
        }
        return found;
    }

    /**
     * Builds and stores the high-resolution panorama on a background thread while the saving
     * screen shows progress. A null result leads to the failure dialog, an invalid one to 1003,
     * and success either returns the image to an intent caller or saves it and then shows the
     * review (3) or goes back to the preview (1005).
     */
    public void saveHighResMosaic() {
        // runBackgroundThread sets mThreadRunning before the thread starts, and reportProgress
        // below relies on that for its poll loop.
        runBackgroundThread(new Thread() {
            public void run() {
                try {
                    MosaicJpeg mosaic = generateFinalMosaic(true);

                    // Returns quietly when the controller or model is gone; the finally block
                    // still clears the busy flag.
                    if (mController == null || mModel == null) {
                        return;
                    }
                    // Null means the processor reported status -2; the posted 1004 shows the
                    // failure dialog and restarts the preview.
                    if (mosaic == null) {
                        Message msg = Utility.generateMessage(0, R.string.pano_dialog_panorama_failed, 0, 1004);
                        mController.getHandler().sendMessage(msg);
                    } else if (!mosaic.isValid) {
                        Log.v("CameraApp", "pano, saving failed");
                        mController.getHandler().sendEmptyMessage(1003);
                    } else {
                        Uri uri;
                        // In intent mode the JPEG goes back to the caller and is not saved as a
                        // file.
                        if (mModel.isImageCaptureIntentMode()) {
                            // Saving to original output.
                            processIntentImage(mosaic.data, mosaic.width, mosaic.height, -1);
                        } else {
                            uri = savePanorama(mosaic.data, mosaic.width, mosaic.height, -1);
                            if (uri != null) {
                                mModel.storeImageFileName(uri, 0);
                            }
                            if (mController != null) {
                                // With a preview time set, the review bitmap is sent with message
                                // 3; otherwise 1005 returns straight to the preview.
                                if (mModel.getPreviewTime() != CamParam.PreviewTime.PREVIEW_OFF) {
                                    mController.getHandler().sendMessage(
                                        Utility.generateMessage(mBitmap, 0, 0, 3));   
                                } else {
                                    mController.getHandler().sendEmptyMessage(1005);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception is turned into 1003 so the UI leaves the saving screen.
                    Log.e("CameraApp", "pano, saveHighResMosaic exception", ex);
                    if (mController != null) {
                        mController.getHandler().sendEmptyMessage(1003);
                    }
                } finally {
                    // Always clears the busy flag, so the saving poller stops and the processor
                    // can be cleared or initialized again.
                    onBackgroundThreadFinished();
                }
            }
        });

        // Runs on the calling thread right after the save thread starts, switching the UI to the
        // saving screen.
        reportProgress();
    }
    
    // Called from saveHighResMosaic() in background thread. The image is handed
    // to the image saver, so no uri is returned here.
    private Uri savePanorama(byte[] data, int width, int height, int orientation) {
    	// Nothing is queued when the data is null.
    	String title = null;
    	Location location = null;
        long date = 0;

        if (data != null) {
            date = System.currentTimeMillis();
            title = Utility.generateImageName(mApp, mModel, date);
            // The file goes in the DCIM camera directory, named from the capture time plus ".jpg".
            String path = String.format("%s/%s%s", ImageStorage.sDCIMCamera, title, ".jpg");
            location = mModel.getGPSLocation();

            // Burst information is reset before the single panorama is added, with the location
            // stored at capture start and the orientation override.
            if (mImageSaver != null) {
                mImageSaver.resetBurstInformation();
                mImageSaver.addImage(data, path, "image/jpeg", location, CameraAppController.getOrientationOverride());
            }
        }
        return null;
    }

    /**
     * Returns the panorama to the calling app. It sends the review bitmap with message 3, and 50
     * ms later a second message 3 whose bundle holds the JPEG bytes under "data". When the model
     * has a crop value the data is dropped, and the error path posts 2.
     */
    private void processIntentImage(byte[] data, int width, int height, int orientation) {
        Bitmap cropped = null;

        // With a crop value set, the data is cleared and the error branch below runs.
        if (mModel.getCaptureIntentCropValue() != null) {
            data = null;
        }

        // The first message carries the review bitmap; the delayed one carries the bundle.
        if ((data != null) || (cropped != null)) {
            Message msg = Utility.generateMessage(mBitmap, 0, 0, 3);
            mController.getHandler().sendMessage(msg);

            Bundle extra = new Bundle();
            if (data != null) {
                extra.putByteArray("data", data);
            }
            if (cropped != null) {
                extra.putString("filepath", null);
            }
            msg = Utility.generateMessage(null, 0, 0, 3);
            msg.setData(extra);
            mController.getHandler().sendMessageDelayed(msg, 50);
        } else {
            // Don't return NULL for intent mode!!
            Log.e("CameraApp", "Error, cannot output capture intent image");
            mController.getHandler().sendEmptyMessage(2);
        }
    }

    /**
     * Builds the final mosaic in the processor and compresses it to a JPEG at quality 100. Status
     * -2 returns null and status -1 returns an invalid result; so do a missing buffer, a bad
     * trailer size and a failed stream close. The buffer ends with two big-endian ints for width
     * and height.
     */
    public MosaicJpeg generateFinalMosaic(boolean highRes) {
        int imageWidth;
        int imageLength;

        // highRes selects between the review build (false) and the saved build (true).
        int mosaicStatus = mMosaicFrameProcessor.createMosaic(highRes);
        if (mosaicStatus == -2) {
            return null;
        }
        // Kept apart from -2 so callers can tell "failed" (null) from "no usable image" (invalid).
        if (mosaicStatus == -1) {
            return new MosaicJpeg();
        }

        byte[] mosaic = mMosaicFrameProcessor.getFinalMosaicNV21();
        if (mosaic == null) {
            Log.e("CameraApp", "pano, getFinalMosaicNV21() returned null.");
            return new MosaicJpeg();
        }

        // A mosaic NV21 byte array has a pano image followed by an int of the
        // image width and an int of the image height at the end.
        int imageLengthIndex = mosaic.length - 8;
        // Big-endian: trailer bytes 00 00 0F A0 give 0x0FA0 = 4000. The top byte is not masked, so
        // its sign carries into the result.
        imageWidth = (mosaic[imageLengthIndex + 0] << 24)
                   + ((mosaic[imageLengthIndex + 1] & 0xFF) << 16)
                   + ((mosaic[imageLengthIndex + 2] & 0xFF) << 8)
                   + (mosaic[imageLengthIndex + 3] & 0xFF);
        imageLength = (mosaic[imageLengthIndex + 4] << 24)
                    + ((mosaic[imageLengthIndex + 5] & 0xFF) << 16)
                    + ((mosaic[imageLengthIndex + 6] & 0xFF) << 8)
                    + (mosaic[imageLengthIndex + 7] & 0xFF);

        Log.v("CameraApp", "pano, ImLength = " + imageLengthIndex + ", W = " + imageWidth + ", H = " + imageLength);

        // Zero or negative sizes, including values made negative by the sign of the top byte, give
        // an invalid result.
        if (imageWidth > 0 && imageLength > 0) {
            YuvImage image = new YuvImage(mosaic, ImageFormat.NV21,
                    imageWidth, imageLength, null);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The whole frame is compressed at quality 100; the trailer bytes after the image data
            // are not part of the picture.
            image.compressToJpeg(new Rect(0, 0, imageWidth, imageLength), 100, stream);

            try {
                stream.close();
            } catch (Exception ex) {
                Log.e("CameraApp", "pano, Exception in storing final mosaic", ex);
                return new MosaicJpeg();
            }

            // The JPEG bytes come from the stream after it is closed, together with the trailer's
            // width and height.
            return new MosaicJpeg(stream.toByteArray(), imageWidth, imageLength);
        } else {
            Log.e("CameraApp", "pano, width|height <= 0!!, len = " + imageLengthIndex + ", W = " + imageWidth + ", H = " + imageLength);
            return new MosaicJpeg();
        }
    }
}
