/*
 * Runs a still-camera mode in which each preview frame goes to an RsMiniature RenderScript
 * pipeline that draws onto a GL surface, using an adjustable blur radius, a saturation level and a
 * linear or circular mask, and a capture saves that processed image instead of a camera picture.
 * Frames pass from a Camera.PreviewCallback to one long-lived AsyncTask through a single buffer
 * guarded by mSyncObject, so at most one frame is pending and the rest are dropped while it is
 * processed. A capture runs on its own thread: it pulls the rendered bitmap, writes a JPEG,
 * registers it, then posts to a MiniatureHandler that waits for the shutter animation and
 * re-enables the bar. Slider indices and mask geometry live in the shared MiniatureMaskModel so
 * they survive pause and resume. onPreviewFrameReady must run before capture or effect changes
 * apply, since it builds the RsMiniature and the callback bitmap; releaseCheckPreviewFrameReady
 * and onDispatch tear them down.
 */
package com.teltario.camera.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.RenderScript;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.device.CamStill_Intel;
import com.teltario.camera.component.GLMiniatureView;
import com.teltario.camera.component.Item;
import com.teltario.camera.component.MiniatureMaskModel;
import com.teltario.camera.component.MiniatureMaskView;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.Toast;
import com.teltario.camera.component.rs.RsMask;
import com.teltario.camera.component.rs.RsMiniature;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.VolumeKey;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.util.BitmapCreater;
import com.teltario.camera.util.ExifUtil;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.MiniatureView;
import com.teltario.commonui.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Still-mode view whose preview and captures pass through RsMiniature; it also receives RsMask
 * callbacks that report mask geometry back to the overlay and the model.
 */
public class CameraMiniatureView extends CameraStillView implements RsMask.Callback{

    private GLMiniatureView mSurfaceView;
    private MiniatureMaskView mMaskView;
    private FrameLayout mMiniatureLayout;

    /**
     * Destination for rendered captures, sized to the current preview; it is created in
     * onPreviewFrameReady and recycled in releaseCheckPreviewFrameReady.
     */
    private Bitmap mCallbackBitmap = null;
    protected RsMiniature mRsMiniature;

    /**
     * Lookup tables of 11 entries, filled by initBlurRatios and initSatuRatios; slider indices
     * 0..10 select an entry.
     */
    private float mBlurRatios[];
    private float mSatuRatios[];

    /**
     * Created once with the view; close() and reset() switch its message handling off and on
     * across dispatch and resume.
     */
    private MiniatureHandler mHandler = new MiniatureHandler();

    private RenderScript mRS;
    private RelativeLayout mBlurBar;
    private RelativeLayout mMaskBar;

    private RelativeLayout mCircleMask;
    private RelativeLayout mLinearMask;

    /**
     * Slider indices 0..10. The default 5 maps to mBlurRatios[5] = 2.0 + 5 * 0.8 = 6.0 and
     * mSatuRatios[5] = 1.0 + 5 * 0.2 = 2.0, which equal the two default float values.
     */
    private int mActiveValue = 5;
    private float mActiveBlur = 6.0f;
    private int mActiveSatuValue = 5;
    private float mActiveSatuBlur = 2.0f;

    protected int mPreviewWidth;
    protected int mPreviewHeight;
    private int mScreenWidth;
    private int mScreenHeight;

    protected boolean mInstanceRecording = false;
    /**
     * True from the moment a frame is handed to the background task until the task finishes with
     * it; while set, the preview callback drops incoming frames.
     */
    private boolean mProcessInProgress = false;
    /**
     * Set by onPreviewFrameReady and cleared on release; both the preview callback and the
     * background task check it before feeding RsMiniature.
     */
    private boolean mIsPreviewReady = false;
    /**
     * Makes startPreview call checkPreviewFrameReady only once per preview cycle, until
     * releaseCheckPreviewFrameReady clears it.
     */
    private boolean mIsCheckPreviewFrameReady = false;

    /**
     * Guards against overlapping captures from touch, keys and volume keys; set before
     * startSingleCapture and cleared by the capture thread or any early return.
     */
    private boolean mIsCapturing = false;
    private boolean mIsVolumeKeyCapturing = false;
    protected MiniatureMaskModel mMiniatureMaskModel;

    private boolean mIsShutterAnimationEnd = true;

    /**
     * The single hand-off slot between the preview callback and the background task; mPreviewData
     * and mProcessInProgress are only changed while holding mSyncObject.
     */
    private ProcessPreviewDataTask mProcessPreviewDataTask = null;
    private byte[] mPreviewData = null;
    private Object mSyncObject = new Object();
    /**
     * Used only for the cancellation handshake: the task notifies it from its finally block and
     * releaseCheckPreviewFrameReady waits on it.
     */
    private Object mCancelTaskObject = new Object();
    private Thread mCapturePictureThread = null;

    private CaptureRunnable mCaptureRunnable = null;

    @Override
    public CameraMode getBaseViewCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public Mode getBaseViewMode() { return Mode.MINIATURE; }

    @Override
    protected void onInitBaseView() { mBarView = new MiniatureView(this); }

    public CameraMiniatureView(CameraAppController controller, CameraModel model) {
        super(controller, model);
        // Clears the scale gesture detector that the base constructor may have set up.
        mScaleGestureDetector = null;
    }

    @Override
    public void onInit() {
        super.onInit();

        // Tables are rebuilt on every init, so indices saved in the model always map to the same
        // values.
        initBlurRatios();
        initSatuRatios();

        if (mRS == null){
            mRS = RenderScript.create(mApp.getBaseContext());
        }
        if(mMiniatureLayout == null)
            mMiniatureLayout = (FrameLayout) mApp.findViewById(R.id.miniature_layout);
        if(mSurfaceView == null)
            mSurfaceView = (GLMiniatureView) mApp.findViewById(R.id.miniature_gl_view);
        if (mMaskView == null)
            mMaskView = (MiniatureMaskView) mApp.findViewById(R.id.miniature_mask_view);
        if(mBlurBar == null)
            mBlurBar = (RelativeLayout) mApp.findViewById(R.id.miniature_bottom_blurbar);
        if(mMaskBar == null)
            mMaskBar = (RelativeLayout) mApp.findViewById(R.id.miniature_bottom_maskbar);
        if(mLinearMask == null)
            mLinearMask = (RelativeLayout) mApp.findViewById(R.id.btn_mask_linear);
        if(mCircleMask == null)
            mCircleMask = (RelativeLayout) mApp.findViewById(R.id.btn_mask_circle);

        if (mCaptureButton == null){
            mCaptureButton = (OptionButton) mApp.findViewById(R.id.button_capture);
        }
        // Removes any touch listener from the capture button, so presses reach this view only
        // through onClick.
        mCaptureButton.setOnTouchListener(null);

        mLinearMask.setOnClickListener(this);
        mCircleMask.setOnClickListener(this);

        if (mModel != null) {
            mMiniatureMaskModel = mModel.miniatureMaskModel;
        }

        if (mHandler != null) {
            // Re-enables the handler after a previous onDispatch closed it.
            mHandler.reset();
        }
        // Rotates the mask buttons and bar to the current device orientation straight away, not
        // only on the next change.
        onOrientationChange(CameraAppController.getDeviceOrientation());
    }

    @Override
    public void onViewResume(boolean isResume) {
        super.onViewResume(isResume);
        if (mHandler != null) {
            mHandler.reset();
        }
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(View.VISIBLE);
            mSurfaceView.setBackgroundColor(0xFF000000);
            mSurfaceView.onResume();
        }

        if(mMiniatureLayout != null)
            mMiniatureLayout.setVisibility(View.VISIBLE);

        if (mBlurBar != null){
            mBlurBar.setVisibility(View.VISIBLE);
        }
        if (mMaskBar != null){
            mMaskBar.setVisibility(View.VISIBLE);
        }

        if (mBarView != null){
            ((MiniatureView)mBarView).initialBarZone();
            int blurBarLength = mBlurRatios.length - 1;
            ((MiniatureView)mBarView).initialBlurBar(mBlurRatios, 0, mActiveValue, blurBarLength);
            if(mMiniatureMaskModel != null) {
                mActiveValue = mMiniatureMaskModel.blurActiveValue;
                ((MiniatureView)mBarView).setBlurValue(mActiveValue);
            }
            int satuBarLength = mSatuRatios.length - 1;
            ((MiniatureView)mBarView).initialSatuBar(mSatuRatios, 0, mActiveSatuValue, satuBarLength);
            if(mMiniatureMaskModel != null) {
                mActiveSatuValue = mMiniatureMaskModel.satuActiveValue;
                ((MiniatureView)mBarView).setSatuValue(mActiveSatuValue);
            }
        }

        mCaptureButton.setOnTouchListener(null);
    }

    @Override
    public void finishStartCapture(){
        super.finishStartCapture();
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(View.VISIBLE);
            mSurfaceView.setBackgroundColor(0xFF000000);
            mSurfaceView.onResume();
        }

        if(mMiniatureLayout != null)
            mMiniatureLayout.setVisibility(View.VISIBLE);

        if (mBlurBar != null){
            mBlurBar.setVisibility(View.VISIBLE);
        }
        if (mMaskBar != null){
            mMaskBar.setVisibility(View.VISIBLE);
        }
        if (mBarView != null){
            ((MiniatureView)mBarView).initialBarZone();
            int blurBarLength = mBlurRatios.length - 1;
            ((MiniatureView)mBarView).initialBlurBar(mBlurRatios, 0, mActiveValue, blurBarLength);
            if(mMiniatureMaskModel != null) {
                mActiveValue = mMiniatureMaskModel.blurActiveValue;
                ((MiniatureView)mBarView).setBlurValue(mActiveValue);
            }
            int satuBarLength = mSatuRatios.length - 1;
            ((MiniatureView)mBarView).initialSatuBar(mSatuRatios, 0, mActiveSatuValue, satuBarLength);
            if(mMiniatureMaskModel != null) {
                mActiveSatuValue = mMiniatureMaskModel.satuActiveValue;
                ((MiniatureView)mBarView).setSatuValue(mActiveSatuValue);
            }
        }
    }

    @Override
    protected boolean startPreview() {
        boolean isPreviewWork = super.startPreview();
        // Calls the base readiness check only if it has not run since the last release, so a
        // repeated startPreview does not register it twice.
        if (!mIsCheckPreviewFrameReady) {
            checkPreviewFrameReady();
        }
        return isPreviewWork;
    }

    @Override
    protected void checkPreviewFrameReady() {
        super.checkPreviewFrameReady();
        mIsCheckPreviewFrameReady = true;
    }

    private Camera.PreviewCallback mMiniaturePreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames are taken only when no frame is pending, the preview is ready and no capture
            // is running; otherwise the frame is dropped.
            if (!mProcessInProgress && mIsPreviewReady && !mIsCapturing){
                // The task is started lazily on the first frame and then runs until it is
                // cancelled. Frames that arrive before it reaches doInBackground are logged and
                // dropped.
                if (mProcessPreviewDataTask == null) {
                    mProcessPreviewDataTask = new ProcessPreviewDataTask();
                    mProcessPreviewDataTask.execute();
                }
                if (!mProcessPreviewDataTask.isDoInBackground()) {
                    Log.v("CameraApp", "miniature, mProcessPreviewDataTask not ready");
                } else {
                    // Publishes the frame and wakes the waiting task; the task holds mSyncObject
                    // except while inside wait(), so this block runs only once the task is parked.
                    synchronized (mSyncObject) {
                        mPreviewData = data;
                        mProcessInProgress = true;
                        mSyncObject.notifyAll();
                    }
                }
            }
        }
    };

    /**
     * Long-running worker that keeps mSyncObject for its whole life and gives it up only inside
     * wait(), processing one frame per wake-up until it is cancelled.
     */
    private class ProcessPreviewDataTask extends AsyncTask<Void, Void, Boolean> {
        private boolean mIsDoInBackground = false;

        @Override
        protected Boolean doInBackground(Void... params) {
            synchronized (mSyncObject) {
                // Tells the preview callback that the loop is running and can take frames.
                mIsDoInBackground = true;
                try {
                    while (!isCancelled()){
                        try {
                            // The first pass has no frame yet, so it just resets the slot and
                            // waits. Later passes run the effect on the frame the callback handed
                            // over.
                            if (mPreviewData != null) {
                                if(mRsMiniature!=null && mIsPreviewReady) {
                                    mRsMiniature.execute(mPreviewData);
                                }
                            }
                            // Clears the slot and the in-progress flag before waiting, which lets
                            // the callback hand over the next frame.
                            mPreviewData = null;
                            mProcessInProgress = false;
                            mSyncObject.wait();
                        } catch (InterruptedException e) {
                            Log.v("CameraApp", "miniature, ProcessPreviewDataTask interrupted");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any other failure ends the task. mProcessPreviewDataTask still
                            // points at it, so no new task is created until it is released.
                            return false;
                        }
                    }
                } finally {
                    // Always runs when the loop ends and wakes a releaseCheckPreviewFrameReady
                    // blocked on mCancelTaskObject, so shutdown waits less than its full timeout.
                    mIsDoInBackground = false;
                    synchronized (mCancelTaskObject) {
                        mCancelTaskObject.notifyAll();
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.d("CameraApp", "ProcessPreviewDataTask result = "+ result);
        }

        public boolean isDoInBackground() {
            return mIsDoInBackground;
        }
    }
    @Override
    protected void onPreviewFrameReady(){
        if (mAppBridge != null) {
            // Hides the shared GL root so only the miniature surface shows the preview.
            mAppBridge.getGLRoot().setVisibility(View.GONE);
        }

        super.onPreviewFrameReady();
        // Marked ready before the pipeline is built; until mRsMiniature is assigned below, frames
        // that reach the task are skipped by its null check.
        mIsPreviewReady = true;

        if (mSurfaceView != null){
            mSurfaceView.setPreviewReady(mIsPreviewReady);
            mSurfaceView.setBackgroundColor(0x00000000);
        }

        // Everything below depends on the live preview size, so it is skipped when the camera is
        // not previewing.
        if(mCam.isPreviewing()){
            Camera.Size requestPreviewSize = mCam.getParameters().getPreviewSize();
            mPreviewWidth = requestPreviewSize.width;
            mPreviewHeight = requestPreviewSize.height;
            Log.v("CameraApp", "miniature, preview size width= "+requestPreviewSize.width+", height= "+requestPreviewSize.height);
            // Keeps the existing bitmap if it already matches the preview size and reallocates it
            // otherwise. Example: a preview change from 1280x720 to 1920x1080 allocates a new
            // 1920x1080 ARGB_8888 bitmap.
            if((mCallbackBitmap != null)) {
                if ((mPreviewWidth != mCallbackBitmap.getWidth()) ||
                        (mPreviewHeight != mCallbackBitmap.getHeight())) {
                    mCallbackBitmap = BitmapCreater.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888);
                }
            }
            else {
                mCallbackBitmap = BitmapCreater.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888);
            }
            mMaskView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

            mScreenWidth = mModel.getScreenWidth();
            mScreenHeight = mModel.getScreenHeight();

            // Passes the screen size to the mask view as longer side then shorter side, whatever
            // the current orientation.
            final int existLongerSide = (mScreenWidth>mScreenHeight)?mScreenWidth:mScreenHeight;
            final int existShorterSide = (mScreenWidth>mScreenHeight)?mScreenHeight:mScreenWidth;
            mMaskView.setScreenSize(existLongerSide,existShorterSide);

            // Enables RsMiniature's optimization flag only when the camera object is a
            // CamStill_Intel.
            boolean isOptimization = mCam instanceof CamStill_Intel;
            mRsMiniature = new RsMiniature(mRS, mSurfaceView.getSurface(), this, mPreviewWidth, mPreviewHeight,
                                           isOptimization ,mModel.isFrontCamera());
            mRsMiniature.setGLSize(mSurfaceView.getViewWidth(), mSurfaceView.getViewHeight(),mSurfaceView.getOriginalHeight());
            // Starts from the default blur and saturation values; the updateMaskType call below
            // then applies the indices saved in the model.
            mRsMiniature.setBlurRadius(mActiveBlur);
            mRsMiniature.setSaturation(mActiveSatuBlur);

            // Frames start flowing into the task only after RsMiniature is fully configured.
            mCam.setPreviewCallback(mMiniaturePreviewCallback);

            // Restores the saved mask type and geometry, or falls back to linear when none has
            // been chosen yet.
            if (mMiniatureMaskModel!= null) {
                updateMaskType(mMiniatureMaskModel.maskType);
            }
        }
    }

    @Override
    protected void prepareToChangeMode(){
        prepareToChangeMode(false);
    }

    @Override
    public void onMenuItemClicked(IMenuControl menuControl, Item item, int now,
                                  final long newPosition, final Object newValue) {
        if(mCam != null && (mCam == null || !mCam.isCapturing())){
            // Selecting the mode that is already active is ignored; any other menu choice goes to
            // the base handler.
            if(newValue instanceof Mode && getBaseViewMode() == Mode.values()[(int)newPosition]) {

            } else {
                super.onMenuItemClicked(menuControl, item, now, newPosition, newValue);
            }
        }else {
            Log.v("CameraApp", "miniature, onMenuItemClicked return while capturing");
        }
    }

    @Override
    public void onMenuControlPopup(boolean visibility, View parentView) {
        super.onMenuControlPopup(visibility, parentView);
        if(visibility)
        {
            // Hides the mask overlay and miniature controls while a menu popup is open, and shows
            // them again when it closes.
            mMaskView.hide();
            ((MiniatureView)mBarView).setMiniatureUiVisibility(View.GONE);
        }
        else
        {
            mMaskView.show();
            ((MiniatureView)mBarView).setMiniatureUiVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void releaseCheckPreviewFrameReady(){
        super.releaseCheckPreviewFrameReady();
        // Clears the readiness flags first, so the preview callback and the task stop feeding
        // RsMiniature before it is torn down.
        mIsCheckPreviewFrameReady = false;
        mIsPreviewReady = false;

        // Joins the capture thread before RsMiniature and the callback bitmap are released,
        // because that thread reads both.
        waitForCaptureThread();
        if (mCam != null && mCam.isPreviewing()){
            mCam.removePreviewCallback(mMiniaturePreviewCallback);
        }

        // Waits at most 4000 ms for the task to exit. The lock is taken before cancel and released
        // only inside wait(), so the task's notifyAll in its finally block cannot be missed.
        if (mProcessPreviewDataTask != null && mProcessPreviewDataTask.isDoInBackground()) {
            synchronized (mCancelTaskObject) {
                try {
                    mProcessPreviewDataTask.cancel(true);
                    mCancelTaskObject.wait(4000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Dropped even if the wait timed out, so the next preview creates a fresh task.
        mProcessPreviewDataTask = null;

        // The RenderScript object is released only when the customize feature asks for it; the
        // reference is cleared in either case.
        if((mRsMiniature != null) && (CameraCustomizeFeature.isNeedReleaseRsForMiniature())) {
            mRsMiniature.release();
        }
        mRsMiniature = null;

        if(mCallbackBitmap != null){
            mCallbackBitmap.recycle();
            mCallbackBitmap = null;
        }
    }

    @Override
    protected void onViewPause(boolean isPause, boolean isCommonPauseFlow) {
        super.onViewPause(isPause, isCommonPauseFlow);
        if (mSurfaceView != null) {
            // Passes the current readiness flag to the surface before pausing it.
            mSurfaceView.setPreviewReady(mIsPreviewReady);
            mSurfaceView.onPause();
            mSurfaceView.setVisibility(View.INVISIBLE);
        }

        if(mMiniatureLayout != null)
            mMiniatureLayout.setVisibility(View.GONE);

        if (mBlurBar != null){
            mBlurBar.setVisibility(View.GONE);
        }
        if (mMaskBar != null){
            mMaskBar.setVisibility(View.GONE);
        }

        // Shows the shared focus view again for other modes, since this mode suppresses it.
        if (mFocusView != null) {
            mFocusView.setVisibility(View.VISIBLE);
        }

        if (mBarView != null){
           ((MiniatureView)mBarView).releaseBarZone();
        }
    }

    @Override
    public void setDispatchCameraPostpondEnabled(boolean enabled){
    }

    @Override
    public void onDispatch(boolean isPauseUI){
        // Closed first, so delayed shutter and capture-finished messages that arrive during
        // teardown are ignored.
        if (mHandler != null) {
            mHandler.close();
        }

        super.onDispatch(isPauseUI);

        if (mSurfaceView != null) {
            mSurfaceView.setPreviewReady(false);
            mSurfaceView.onPause();
            mSurfaceView.setVisibility(View.INVISIBLE);
            // Dropped here; onInit looks the surface up again through findViewById the next time
            // it runs.
            mSurfaceView = null;
        }
        waitForCaptureThread();
        if  ((mRsMiniature != null) && (CameraCustomizeFeature.isNeedReleaseRsForMiniature())){
            mRsMiniature.release();
        }
        mRsMiniature = null;
        // Finishes pending RenderScript work before destroying the context; onInit creates a new
        // one.
        if (mRS != null) {
            mRS.finish();
            mRS.destroy();
        }
        mRS = null;
    }

    @Override
    protected void  PlayFocusTone(boolean bFocusStatus){
    }

    @Override
    protected void onFocusDone(){
    }

    @Override
    protected void onFocusFailed(){
    }

    @Override
    protected boolean isFocusViewToShow() {
        // Keeps the focus indicator hidden; touches move the mask instead.
        return  false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches in the bottom bar zone, or while a popup is open, take the normal path; all
        // other touches also go to RsMiniature to move or resize the mask.
        boolean isInBottomZone = !((MiniatureView)mBarView).checkMiniatureTouchAreaValid(event.getX(),event.getY());
        boolean isPopup = !((MiniatureView)mBarView).isNonePopup();
        if (isInBottomZone || isPopup ) {
            return super.dispatchTouchEvent(event);
        } else {

            if(mRsMiniature != null)
                mRsMiniature.onTouch(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mMaskView.setLayerType(View.LAYER_TYPE_HARDWARE,null); // Linear Mask Animation
                    mMaskView.setDashEffectEnable(false); // DashEff Animation
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing a mask drag also starts a focus at the CAF area.
                    onFocusStart(CamBase.sCAFArea, true);
                    mMaskView.setLayerType(View.LAYER_TYPE_SOFTWARE,null); // Need SW LAYER, Linear Mask Animation
                    mMaskView.setDashEffectEnable(true); //DashEff Animation
                    mMaskView.invalidate();
                    break;
            }
            // Mask touches are still passed to the base dispatcher after being handled here.
            return super.dispatchTouchEvent(event);
        }
    }


    @Override
    public void onMenuSliding(IMenuControl menuControl, int id, int flingerLength, float value){
        super.onMenuSliding(menuControl, id, flingerLength, value);
        // Slider values arrive as floats and are truncated to table indices. Example: 7.0 on the
        // blur bar becomes index 7, radius 2.0 + 7 * 0.8 = 7.6.
        if(id == R.id.bar_blurbar){
            mActiveValue = (int)value;
            setBlurRatios(mActiveValue);
        }

        if(id == R.id.bar_satubar){
            mActiveSatuValue = (int)value;
            setSatuRatios(mActiveSatuValue);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The circle button selects mask type 2 and the linear button selects type 1;
            // updateMaskType also updates both button backgrounds.
            case R.id.btn_mask_circle:
                updateMaskType(2);
                break;
            case R.id.btn_mask_linear:
                updateMaskType(1);
                break;
            case R.id.button_capture:
                // Starts a capture only if none is running; the base onClick still runs
                // afterwards.
                if (!mIsCapturing) {
                    mIsCapturing = true;
                    startSingleCapture();
                }
                break;
            case R.id.button_record:
                // Record is ignored unless previewing and not capturing, and it is blocked with a
                // warning dialog when multi-display recording is not supported; in both cases the
                // base handler is skipped.
                if (!(isPreviewing() && !mIsCapturing)) {
                    return;
                }
                //check multi display recording
                if(!mController.isSupportMultiDisplayRecording()){
                    Log.v("CameraApp", "CameraMiniatureView onClick, Multi-Display is in use.");
                    showDialog(R.string.dialog_title_warning, R.string.msg_multi_display_in_use,
                            R.string.msg_multi_display_in_use, DialogControl.DialogStyle.ID_OK);
                    return;
                }
                break;
        }
        super.onClick(view);
    }

    @Override
    public boolean onLongClick(View view){
        return false;
    }

    @Override
    protected void onKeyPress(KeyEvent event, int keyCode) {
        // Only the record-key branch calls the base handler; every other key is handled here in
        // full.
        switch(keyCode){
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_DPAD_CENTER://ENTER
                if (isPreviewing() && !mIsCapturing){
                    mIsCapturing = true;
                    startSingleCapture();
                }
                break;
            case 260: // record key
                if (isPreviewing() && !mIsCapturing){
                    //check multi display recording
                    if(!mController.isSupportMultiDisplayRecording()){
                        Log.v("CameraApp", "CameraMiniatureView onClick, Multi-Display is in use.");
                        showDialog(R.string.dialog_title_warning, R.string.msg_multi_display_in_use,
                                R.string.msg_multi_display_in_use, DialogControl.DialogStyle.ID_OK);
                    } else {
                        super.onKeyPress(event,keyCode);
                    }
                }
                break;
            default:
                if (Utility.isShutterKeyCode(keyCode)){
                    switch (event.getAction()){
                        case KeyEvent.ACTION_DOWN:
                            if ( mModel != null &&
                                    mModel.getVolumeKey() == VolumeKey.VOLUMEKEY_ZOOM){
                                // In zoom mode the volume keys zoom and never capture, and do
                                // nothing during burst capture.
                                if (mCam != null && mCam.isBurstCapturing())
                                    break;
                                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ) {
                                    zoomIn();
                                    break;
                                }
                                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ) {
                                    zoomOut();
                                    break;
                                }
                            }
                            // mIsVolumeKeyCapturing stays set until ACTION_UP, so a held shutter
                            // key yields one capture and not one per repeated ACTION_DOWN.
                            if ((!mIsVolumeKeyCapturing) && (!mIsCapturing)) {
                                Log.v("CameraApp", "miniature, onKeyPress, action down");
                                if (!mPreviewFrameReady){
                                    Log.w("CameraApp", "miniature, onKeyPress; mPreviewFrameReady not ready yet, return.");
                                    break;
                                }
                                mIsVolumeKeyCapturing = true;
                                mIsCapturing = true;
                                startSingleCapture();
                            }

                            break;
                        case KeyEvent.ACTION_UP:
                            Log.v("CameraApp", "miniature, onKeyPress, action up");
                            mIsVolumeKeyCapturing = false;
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onShutterOpenAnimationFinished(){
        Log.v("CameraApp", "miniature, onShutterOpenAnimationFinished");
        // Lets the capture-finished message in MiniatureHandler re-enable the bar.
        mIsShutterAnimationEnd = true;
    }

    private void startSingleCapture(){
        Camera.Parameters params = mCam.getParameters();
        // Without camera parameters, a pipeline or a callback bitmap (all set in
        // onPreviewFrameReady) there is nothing to capture, so the flag is cleared and the call
        // returns.
        if(params == null || (mRsMiniature == null) || (mCallbackBitmap == null)){
            mIsCapturing = false;
            return;
        }

        // When storage is low, shows the error toast and clears both capture flags so the next
        // press can try again.
        if (!Utility.checkAvailableStorage(mController.getApp().getApplicationContext())) {
            showCaptureErrorToast(88);
            mIsVolumeKeyCapturing = false;
            mIsCapturing = false;
            return;
        }

        MainHandler.removeMessages(mController, 29);
        if(mCaptureRunnable == null){
            mCaptureRunnable = new CaptureRunnable(this);
        }
        // A new thread is started only when no earlier capture thread is alive. The runnable is
        // reused until waitForCaptureThread clears it.
        if ((mCapturePictureThread == null) ||(!mCapturePictureThread.isAlive()) ){
            mCapturePictureThread = new Thread(mCaptureRunnable, "thread-miniature-capture");
            setCaptureButtonHighlight(true);
            // The capture orientation is recorded before the thread starts, because the thread
            // reads the camera orientation while saving.
            CameraAppController.setCaptureOrientation(mCam.getOrientation());
            //set orientation before start thread
            CameraAppController.addGATrackerDetail(mController);

            // Runs on the calling thread: starts the shutter-close animation and queues the
            // shutter-open message before the worker begins.
            mCaptureRunnable.prepareCapture();

            mCapturePictureThread.start();
            // Disable Left bar icons when do shutter;
            mBarView.closeAllPopup();
            // The bar stays disabled until MiniatureHandler handles the capture-finished message.
            mBarView.setEnabled(false);
        }
    }
    private void waitForCaptureThread(){
        if ((mCapturePictureThread != null) && (mCapturePictureThread.isAlive())){
            try {
                // Waits at most 3000 ms; the references are cleared even if the thread is still
                // running.
                mCapturePictureThread.join(3000);
            } catch (Exception e) {
                Log.e("CameraApp", "miniature, waitiForCaptureThread error", e);
            }
        }
        mCapturePictureThread = null;
        mCaptureRunnable = null;
    }

    private void registerImage(Bundle bundle) {
        if(bundle != null) {
            String fileName = bundle.getString("filePath");
            // Writes EXIF data into the saved JPEG before it is registered.
            ExifUtil.writeDetailEXIF(fileName, mModel);
            int orientation = bundle.getInt("orientation");
            Location location = mModel.getGPSLocation();
            if(mImageStorage != null)  mImageStorage.reloadLastThumbnail();

            long dateAdded = System.currentTimeMillis();
            // In image-capture intent mode the file goes back to the caller instead of the media
            // store.
            if(mModel.isImageCaptureIntentMode()) {
                processIntentImage(fileName, null, orientation);
            } else {
                Uri uri = Utility.addImageFile(mApp, "image/jpeg", location, fileName,
                        dateAdded, orientation, null);
                if(mController != null && mController.isSecureCamera()) {
                    // In secure mode the new URI is also recorded with the image storage.
                    mController.getImageStroage().addSecureModeData(uri, 0);
                }
                mModel.storeImageFileName(uri, 0);

                //Send broadcast and send messages to update the gallery thumbnail.
                if (mController != null && uri != null) {
                    Utility.broadcastNewPicture(mController.getApp(), uri);
                    // Removes any pending message 18, then sends the new URI, path, orientation
                    // and time as message 18 and as message 67; onMessage below turns 67 into a
                    // gallery icon.
                    MainHandler.removeMessages(mController, 18);
                    Bundle imageUriInfo = new Bundle();
                    imageUriInfo.putString("imageUri", uri.toString());
                    imageUriInfo.putString("filePath", fileName);
                    imageUriInfo.putInt("orientation", orientation);
                    imageUriInfo.putLong("timeTaken", dateAdded);
                    Message msg = Utility.generateMessage(imageUriInfo, 0, 0, 18);
                    MainHandler.sendMessage(mController, msg);
                    msg = Utility.generateMessage(imageUriInfo, 0, 0, 67);
                    MainHandler.sendMessage(mController, msg);
                    sendFileInPartyMode(fileName);
                }
            }
        }
    }

    private void processIntentImage(String filepath, byte[] data, int orientation) {
        // With neither a path nor data there is nothing to return, so message 67 is sent and the
        // method returns.
        if (filepath == null && data == null) {
            Log.v("CameraApp", "miniature error, processIntentImage no data and filepath found");
            MainHandler.sendEmptyMessage(mController, 67);
            return;
        }

        if (filepath != null && data == null) {
            File tempfile = new File(filepath);
            InputStream is = null;
            if (tempfile != null && tempfile.exists()) {
                // Reads the whole file into one array sized from its length.
                int size = (int) tempfile.length();
                try {
                    data = new byte[size];
                    is = new BufferedInputStream(new FileInputStream(tempfile));
                    is.read(data, 0, size);
                } catch (Exception e) {
                    Log.v("CameraApp", "miniature error, processIntentImage get data failed");
                    MainHandler.sendEmptyMessage(mController, 67);
                    return;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {}
                    }
                }
            } else {
                Log.v("CameraApp", "miniature error, processIntentImage filepath not exist");
                MainHandler.sendEmptyMessage(mController, 67);
                return;
            }
        }

        // When a crop value is set, the bytes are dropped and only the file path goes to the
        // caller.
        data = (mModel.getCaptureIntentCropValue() != null)? null: data;
        if ((data != null || filepath != null) && mController != null) {
            CameraAppController.setCaptureOrientation(orientation);
            Bundle captureBundle = new Bundle();
            if (data != null) {
                captureBundle.putByteArray("data", data);
            }
            if (filepath != null) {
                captureBundle.putString("filepath", filepath);
            }
            // Sends message 3 right away with whatever of data and filepath is left; if neither is
            // left, message 2 is sent instead.
            Message msgFinish = Utility.generateMessage(null, 0, 0, 3);
            msgFinish.setData(captureBundle);
            MainHandler.sendMessageDelayed(mController, msgFinish, 0);
        } else {
            Log.e("CameraApp", "miniature error, cannot output capture intent image");
            MainHandler.sendEmptyMessage(mController, 2);
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Messages are ignored once the activity state is no longer valid.
        if(!isActivityStateValid()) return;
        switch (msg.what){
            case 67:{
                Bitmap galleryIcon = null;
                // Builds the gallery icon from the saved file when the message carries a Bundle
                // with a filePath; otherwise a null icon is passed on in message 3.
                if (galleryIcon == null && msg.obj != null) {
                    if (msg.obj instanceof Bundle) {
                        Bundle bundle = (Bundle) msg.obj;
                        String fileName = bundle.getString("filePath");
                        if (fileName != null) {
                            galleryIcon = Utility.getBitmap(fileName, mModel.getDisplayWidth(), mModel.getDisplayDensity());
                        }
                    }
                }
                if (mBarView != null) {
                    // Ends the waiting state that prepareCapture set on the gallery icon.
                    mBarView.setGalleryIconWaiting(false);
                }
                Message msgFinish = Utility.generateMessage(galleryIcon, 0, 0, 3);
                MainHandler.sendMessage(mController, msgFinish);
                break;
            }
            default:
                super.onMessage(msg);
                break;
        }
    }

    /**
     * Capture work split in two: prepareCapture runs on the caller's thread for the UI steps, and
     * run does the rendering and file work on the capture thread.
     */
    protected class CaptureRunnable implements Runnable {
        private int mOrientation = 0;

        public CaptureRunnable(CameraMiniatureView cameraMiniatureView) {
        }

        public void prepareCapture() {
            mCam.prepareCaptureOrientation(mCam.getParameters());
            // Orientation captured at preparation time, kept in the runnable.
            mOrientation = mCam.getOrientation();

            // With the shutter animation off, the animation counts as already finished, so the
            // capture-finished message re-enables the bar without waiting.
            mIsShutterAnimationEnd = !mModel.isShuttterAnimationOn();
            showShutterCloseAnimation();

            mBarView.setGalleryIconWaiting(true);
            // Message 0 is delivered after 650 ms and plays the shutter-open animation and the
            // camera sound.
            mHandler.sendEmptyMessageDelayed(0, 650);
            Log.v("CameraApp", "miniature, capture pre execute isShutterAnimationEnd= "+mIsShutterAnimationEnd);
        }

        @Override
        public void run(){
            boolean isFrontCamera = mModel.isFrontCamera();
            // Start capture;
            mRsMiniature.getPicture(mCallbackBitmap);
            String fileName = String.format("%s/%s%s", ImageStorage.sDCIMCamera,
                    Utility.generateImageName(mApp, mModel, System.currentTimeMillis()), ".jpg");
            OutputStream tempOS = null;
            try{
                File tempFile = new File(fileName);
                tempOS = new FileOutputStream(tempFile);

                //flip for capture
                if(isFrontCamera && ((mCam.getOrientation()% 180) == 90)){
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1,-1);
                    Bitmap flipBmp = BitmapCreater.createBitmap(mCallbackBitmap,0,0, mCallbackBitmap.getWidth(), mCallbackBitmap.getHeight(), matrix, true);
                    flipBmp.compress(Bitmap.CompressFormat.JPEG, 100, tempOS);
                }else{
                    mCallbackBitmap.compress(Bitmap.CompressFormat.JPEG, 100, tempOS);
                }

                tempOS.flush();
                tempOS.close();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the partial file is deleted, message 67 is sent, the capture flag is
                // cleared and message 1 is posted so the bar is re-enabled.
                new File(fileName).delete();
                MainHandler.sendEmptyMessage(mController, 67);
                mIsCapturing = false;
                mHandler.sendEmptyMessage(1);
                return;
            } finally {
                if (tempOS != null) {
                    try {
                        tempOS.close();
                    } catch (Exception e) {}
                }
            }
            //end capture;
            Bundle bundle = new Bundle();
            bundle.putString("filePath", fileName);
            // Front-camera orientation is mirrored as (360 - o) % 360. Examples: 90 becomes 270, 0
            // stays 0.
            if(isFrontCamera) {
                int orientation = mCam.getOrientation();
                orientation = (360-orientation)%360;
                bundle.putInt("orientation", orientation);
            } else {
                bundle.putInt("orientation", mCam.getOrientation());
            }
            registerImage(bundle);
            // Cleared only after the image is registered, so a new capture cannot start while
            // registration is running.
            mIsCapturing = false;

            Message msg = new Message();
            msg.what = 1;
            msg.setData(bundle);
            // Message 1 carries the bundle; MiniatureHandler re-enables the bar once the shutter
            // animation has ended.
            mHandler.sendMessage(msg);
        }
    }

    protected class MiniatureHandler extends Handler {
        protected boolean mClose = false;
        public void reset() {mClose = false;}
        public void close() {mClose = true;}
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While closed, all messages are dropped, including the repeating message 1, which
            // ends its retries.
            if(mClose) return;
            switch (msg.what) {
                case 0:
                    showShutterOpenAnimation();
                    if(mController!=null)
                        mController.playSound(getCameraSoundId());
                    break;
                case 1:
                    // Polls every 100 ms, reposting a copy of itself, until the shutter-open
                    // animation reports finished or the activity becomes invalid; only then is the
                    // bar enabled again.
                    if(!mIsShutterAnimationEnd && isActivityStateValid()) {
                        Log.d("CameraApp", "miniature, wait shutter animation end !");
                        Message newMsg = Utility.generateMessage(msg.getData(), 0, 0, 1);
                        mHandler.sendMessageDelayed(newMsg, 100);
                    }
                    else{
                        Log.v("CameraApp", "miniature, capture post execute isShutterAnimationEnd= "+mIsShutterAnimationEnd);
                        if (mBarView!= null)   mBarView.setEnabled(true);
                    }
                    break;
            }
        }
    }

    private void initBlurRatios() {
        // Builds radii 2.0, 2.8, ... up to 2.0 + 10 * 0.8 = 10.0 for indices 0..10.
        int length = 11;
        mBlurRatios = new float[length];
        float factor = 0.8f;
        for (int blurIndex = 0; blurIndex < length; blurIndex++) {
            mBlurRatios[blurIndex] = 2.0f + blurIndex * factor;
        }
    }

    private void initSatuRatios() {
        // Builds saturation values 1.0, 1.2, ... up to 1.0 + 10 * 0.2 = 3.0 for indices 0..10.
        int length = 11;
        mSatuRatios = new float[length];
        float factor = 0.2f;
        for (int satuIndex = 0; satuIndex < length; satuIndex++) {
            mSatuRatios[satuIndex] = 1.0f + satuIndex * factor;
        }
    }

    /**
     * index must be 0..10. The chosen index is saved to the model so it survives resume and is
     * applied to the RS object once it exists.
     */
    private void setBlurRatios(int index) {
        float blurRatio = mBlurRatios[index];
        if (mRsMiniature != null) {
            mRsMiniature.setBlurRadius(blurRatio);
        }
        if(mMiniatureMaskModel != null) {
            // Saves mActiveValue, not the argument; every caller passes mActiveValue, so they
            // match.
            mMiniatureMaskModel.blurActiveValue = mActiveValue;
        }
    }

    private void setSatuRatios(int index) {
        float satuRatio = mSatuRatios[index];
        if (mRsMiniature != null) {
            mRsMiniature.setSaturation(satuRatio);
        }
        if(mMiniatureMaskModel != null) {
            // Saves mActiveSatuValue in the model, matching the index every caller passes.
            mMiniatureMaskModel.satuActiveValue = mActiveSatuValue;
        }
    }

    public void updateMaskType(int type){
        // Does nothing until the buttons, the pipeline and the model all exist, so the call from
        // onPreviewFrameReady is the one that reliably applies the saved state.
        if (mLinearMask == null || mCircleMask == null){
            return;
        }
        if (mRsMiniature == null){
            return;
        }
        if (mMiniatureMaskModel == null){
            return;
        }
        // Type 0 means nothing has been chosen yet. The model is set to linear (1) and RsMiniature
        // is asked to report its default geometry through syncMaskData.
        if(type == 0){
            // no mask type yet, fall back to the linear mask
            mMiniatureMaskModel.maskType = 1;
            mRsMiniature.setMaskType(mMiniatureMaskModel.maskType);
            mMaskView.setMaskType(mMiniatureMaskModel.maskType);
            mRsMiniature.requestSyncMaskData();
        }
        else {
            // Switching type asks RsMiniature to report fresh geometry for the new mask, while
            // keeping the same type reapplies the position, angle and radius saved in the model.
            if(type != mMiniatureMaskModel.maskType){
                // type change
                mMiniatureMaskModel.maskType = type;
                // then apply updated mask parameter.
                mRsMiniature.setMaskType(mMiniatureMaskModel.maskType);
                mMaskView.setMaskType(mMiniatureMaskModel.maskType);
                mRsMiniature.requestSyncMaskData();
            }
            else{
                // only need to apply updated mask parameter.
                mRsMiniature.setMaskType(mMiniatureMaskModel.maskType, mMiniatureMaskModel.maskX,
                        mMiniatureMaskModel.maskY,mMiniatureMaskModel.maskAngle, mMiniatureMaskModel.maskRadius);
                mMaskView.setMaskType(mMiniatureMaskModel.maskType);
            }

            // Reapplies the saved slider indices to both the bars and RsMiniature; the type-0
            // fallback skips this step.
            mActiveValue = mMiniatureMaskModel.blurActiveValue;
            ((MiniatureView)mBarView).setBlurValue(mActiveValue);
            setBlurRatios(mActiveValue);
            mActiveSatuValue = mMiniatureMaskModel.satuActiveValue;
            ((MiniatureView)mBarView).setSatuValue(mActiveSatuValue);
            setSatuRatios(mActiveSatuValue);
        }

        // Type 2 highlights the circle button; any other type highlights the linear button.
        if (mMiniatureMaskModel.maskType == 2){
            mLinearMask.setBackground(mApp.getResources().getDrawable(com.teltario.miniviewer.R.drawable.miniature_maskbar_right_off));
            mCircleMask.setBackground(mApp.getResources().getDrawable(com.teltario.miniviewer.R.drawable.miniature_maskbar_left_on));
        }
        else{
            mLinearMask.setBackground(mApp.getResources().getDrawable(com.teltario.miniviewer.R.drawable.miniature_maskbar_right_on));
            mCircleMask.setBackground(mApp.getResources().getDrawable(com.teltario.miniviewer.R.drawable.miniature_maskbar_left_off));
        }
        mMaskView.show();
    }

    // RS callback
    @Override
    public void onLinearMaskUpdate(float lineX,float lineY, float lineC, float lineR){
        if(mMaskView!= null) {
            // Called by RsMiniature to move the on-screen linear mask outline; it does nothing
            // once the mask view is gone.
            mMaskView.updateLinearMask(lineX,lineY, lineC,lineR);
        }
    }
    @Override
    public void onCircleMaskUpdate(float centerX,float centerY, float maskRadius){
        if(mMaskView!= null) {
            mMaskView.updateCircleMask(centerX,centerY,maskRadius);
        }
    }
    @Override
    public void syncMaskData(float centerX,float centerY, float maskAngle, float maskRadius,
                             float lineX,float lineY, float lineC, float lineR){
        // Stores the geometry RsMiniature reports, so updateMaskType can restore it when the same
        // type is applied again after resume.
        if(mMiniatureMaskModel != null){
            mMiniatureMaskModel.maskX = centerX;
            mMiniatureMaskModel.maskY = centerY;
            mMiniatureMaskModel.maskAngle = maskAngle;
            mMiniatureMaskModel.maskRadius = maskRadius;

            mMiniatureMaskModel.lineX = lineX;
            mMiniatureMaskModel.lineY = lineY;
            mMiniatureMaskModel.lineC = lineC;
            mMiniatureMaskModel.lineR = lineR;
        }
    }

    @Override
    public void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);
        // Rotates the mask button images along with the base view and bar.
        OptionButton linearImage = (OptionButton)mApp.findViewById(R.id.btn_mask_linear_image);
        OptionButton circleImage = (OptionButton)mApp.findViewById(R.id.btn_mask_circle_image);
        if (linearImage != null) {
            linearImage.onOrientationChange(orientation);
        }
        if (circleImage != null) {
            circleImage.onOrientationChange(orientation);
        }
        mBarView.onOrientationChange(orientation);
    }

    @Override
    protected void resetActiveToastMargin(Toast activeToast){
        if (activeToast != null){
            // Uses the miniature-specific bottom margin so toasts sit above the blur and mask
            // bars.
            activeToast.setCustomToastMargin(mApp,R.string.miniature_bottom_margin);
        }
    }
}
