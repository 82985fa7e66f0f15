/*
 * Runs a wide-selfie panorama mode on top of the still-camera view. A first startCapture reads the
 * picture and preview sizes and the view angles, starts WideSelfie on the UI thread and registers
 * a buffered preview callback; a later startCapture, the back key, a WideSelfie finish code or the
 * seventh shot posts message 200 to end it. Each preview frame goes to WideSelfie, whose results
 * steer the arrows and the display image on the UI thread, and frames it wants as shots go to
 * onPictureTakenPreview, which re-queues the single buffer. Message 200 starts one background
 * thread that removes the callback, has WideSelfie write the JPEG, then rotates, registers and
 * announces the file or returns it to a capture intent. mSyncObj serializes frame handling, shots
 * and the finishing flag, and the static view state (200 idle, 201 shooting) is read by the
 * back-key and orientation handlers.
 */
package com.teltario.camera.view;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.PowerControl;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.panoselfie.WideSelfie;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.thumb.ImageRotater;
import com.teltario.camera.thumb.SaveRequest;
import com.teltario.camera.thumb.ImageRotaterUtility;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.thumb.ImageTimeStamp;
import com.teltario.camera.util.ExifUtil;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.AlertTextView;
import com.teltario.camera.view.bar.PanoSelfieView;
import com.teltario.camera.view.bar.StillView;
import com.teltario.commonui.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class CameraPanoSelfieView extends CameraStillView {
    /**
     * Preview frames to drop before frames go to WideSelfie. It is reset to 1 each time the
     * callback is registered, so the first frame after each registration is only re-queued.
     */
    private int mPreviewSkipCount = 1;
    private boolean mUsePreviewImage = false;

    /**
     * True from startShooting until finishPanoramaShooting completes. A startCapture call while it
     * is set ends the panorama instead of starting a new one.
     */
    private boolean mCatpuring = false;
    /**
     * Lock held while a preview frame is handled, a shot is taken, the preview callback is
     * registered or removed, and finishPanoramaProcess is set.
     */
    private Object mSyncObj = new Object();
    private boolean mRequestTakePicture = false;
    private Uri mLastPhotoUri = null;
    private String mTempFilePath = "";
    private String filepath = "";

    // 200: idle, 201: shooting
    private static int mViewState = 200;

    // ///////////////////////////////////////////////////////////////////////
    // layout
    // ///////////////////////////////////////////////////////////////////////
    protected PanoSelfieView mPanoSelfieBarView = null;

    // parameters
    private float mViewAngle;
    /**
     * Horizontal and vertical view angles read from the camera in startCapture; mViewAngle holds
     * calcAngleOfViewDegree of the two and is passed to WideSelfie.initial along with the vertical
     * angle.
     */
    private float mViewAngleH;
    private float mViewAngleV;

    // control flow
    private boolean mIsInterrupt = false;
    private boolean mIsFirstFrame = false;


    // ///////////////////////////////////////////////////////////////////////
    // UI component
    // ///////////////////////////////////////////////////////////////////////
    WideSelfie mWideSelfie;
    /**
     * Preview frame size chosen by getPreviewSize; it also fixes the size of mCameraPreviewBuff.
     */
    private int mCameraPreviewW;
    private int mCameraPreviewH;
    /**
     * Picture size taken from the model in startCapture and used to pick the preview size.
     */
    private int mCameraPictureW;
    private int mCameraPictureH;
    /**
     * The single callback buffer queued to the camera, allocated by startShooting and set to null
     * once finishing completes.
     */
    private byte[] mCameraPreviewBuff;
    /**
     * Preview size ordered so that the shorter side is the width; see getPreviewSize.
     */
    private int mDisp_w;
    private int mDisp_h;

    /**
     * Bar capture orientation read at finish time and passed to WideSelfie.end.
     */
    private int mCaptureDegree = 0;
    // animate the UI
    private boolean mIsVerticalUI = false;

    // thread that finishes and saves the panorama
    private Thread mFinishThread = null;

    /**
     * Bitmap handed to the UI thread for mUiImageView, switched on each frame between WideSelfie's
     * first-preview image and its running display image.
     */
    private Bitmap mDispImage;
    /**
     * Shots taken in the current panorama. The seventh ends it, and finishPanoramaShooting resets
     * the count to 0.
     */
    int pictureCount=0;
    private ImageTimeStamp mImageTimeStamp = null;
    private int tmpDegrees;
	/**
	 * Result codes of WideSelfie.preview as the preview callback handles them. Any other value
	 * clears flag_tooFar the same way code 1 does.
	 */
	private final int NEED_TO_STOP_MOTION = 1;
	private final int TOO_FAR = 2;
	private final int NEED_TO_FINISH_WIDESELFIE = 3;

    /**
     * Device orientation cached by updateAlertTextItem, adjusted in finishPanoramaShooting and
     * later passed to setCaptureOrientation for capture-intent results.
     */
    private int mDevieceDegree;

    /**
     * Blink animations for the two children of each arrow layout, set up with different speeds and
     * offsets in initFlickerAnimation.
     */
    private Animation mFlickerInsideAnimation;
    private Animation mFlickerOutsideAnimation;


    // ///////////////////////////////////////////////////////////////////////
    // constructor
    // ///////////////////////////////////////////////////////////////////////
    public CameraPanoSelfieView(CameraAppController controller, CameraModel model) {
        super(controller, model);
        // mPanoSelfieBarView stays null if the base class left mBarView unset. The cast expects
        // the PanoSelfieView that onInitBaseView creates.
        if (mBarView != null)
            mPanoSelfieBarView = (PanoSelfieView)mBarView;
        // Any listener already on the capture button is removed before this view's own listener is
        // attached to the same button.
        View nonUsedCaptureButton = (View)mApp.findViewById(R.id.button_capture);
        if (nonUsedCaptureButton != null) {
            nonUsedCaptureButton.setOnTouchListener(null);
        }
        mCaptureButton = (OptionButton)mApp.findViewById(R.id.button_capture);
        mCaptureButton.setOnTouchListener(mCaputreButtonTouchListener);
    }

    // ///////////////////////////////////////////////////////////////////////
    // methods for lifecycle
    // ///////////////////////////////////////////////////////////////////////
    @Override
    public void onInit() {
        super.onInit();

        Log.d("CameraApp", "CameraPanoSelfieView onInit");
        if (null != mCam){
            mCam.getParameters();
        }


        // The animations must exist before setArrowAnimation uses them from startCapture and
        // drawArraws.
        initFlickerAnimation();

        // WideSelfie is created here, so onInit has to run before startCapture, startShooting and
        // the preview callback use it.
        mWideSelfie = new WideSelfie(mApp);


    }
    // ///////////////////////////////////////////////////////////////////////
    // virtual methods for override
    // ///////////////////////////////////////////////////////////////////////
    @Override
    protected void onInitBaseView() {
        // Creates the bar as a PanoSelfieView, the type that the constructor casts mBarView to.
        mBarView = new PanoSelfieView(this);
    }

    @Override
    public CameraMode getBaseViewCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public Mode getBaseViewMode() {
        return Mode.PANO_SELFIE;
    }

    @Override
    protected void onPreviewFrameReady() {
        // Registers this view's picture callback each time preview becomes ready.
        if (null != mCam)
            mCam.setCamPictureCallback(getCamPictureCallback());

        // Shows the mode's views, then hides the capture bar group until shooting starts.
        setAllViewInvisible(View.VISIBLE);
        mPanoSelfieBarView.mUiBarGroup.setVisibility(View.INVISIBLE);
        super.onPreviewFrameReady();
    }

    // ///////////////////////////////////////////////////////////////////////
    // public
    // ///////////////////////////////////////////////////////////////////////

    @Override
    protected void prepareFocusView(boolean force) {
        // The focus view stays visible but disabled, and the cover-up is hidden; the force flag
        // has no effect here.
        if (mFocusView != null) {
            mFocusView.setEnabled(false);
            mFocusView.setVisibility(View.VISIBLE);
            showCoverup(false);
        }
    }

    @Override
    public void onDispatch(boolean keepCam) {
        Log.v("CameraApp", "PanoSelfie, onDispatch=" + keepCam);
        // Reads the current camera parameters and applies them again before the mode is left.
        if (mCam != null) {
            Camera.Parameters params = mCam.getParameters();
            if (params != null)
				mCam.setCameraParameters(params);
        }
        // Blocks until a running finish thread ends, so the bar view is not released and nulled
        // while the save still uses it.
        checkFinishThread();
        if (mPanoSelfieBarView != null)
            mPanoSelfieBarView.releaseAllBurstPanoView();
        // The UI-thread tasks check mPanoSelfieBarView for null and skip their work once it is
        // cleared here.
        mPanoSelfieBarView = null;
        if (mCaptureButton != null)
            mCaptureButton.setOnTouchListener(null);

        dismissWaitingAlert();
        super.onDispatch(keepCam);
    }

    private void updateAlertTextItem() {
        if (null != mBarView) {
            // Cached in mDevieceDegree. An orientation of 0 or 180 picks the portrait hint; 90 or
            // 270 picks the landscape one.
            mDevieceDegree = CameraAppController.getDeviceOrientation();
            if(isPortrait(mDevieceDegree))
                ((StillView) mBarView).getAlertTextView().updateText(AlertTextView.AlertItem.AT_PanoSelfieMode,
                        mApp.getString(R.string.pano_selfie_move_str));
            else
                ((StillView) mBarView).getAlertTextView().updateText(AlertTextView.AlertItem.AT_PanoSelfieMode,
                        mApp.getString(R.string.pano_selfie_move_str_land));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is taken only when the base class did not consume it and a panorama is being shot;
        // the finish is then requested through message 200 and the key is reported as handled.
        boolean ret = super.onBackPressed();
        if (ret == false && getViewState() == 201) {
            // finish the panorama that is being shot
            MainHandler.sendEmptyMessage(mController, 200);
            ret = true;
        }
        return ret;
    }

    public void setViewState (int state) {
        mViewState = state;
    }

    public static int getViewState() {
        return mViewState;
    }

    @Override
    protected void startCapture() {
        // getPreviewSize fills mCameraPreviewW/H and mDisp_w/h from this picture size, and
        // startShooting passes all of them to WideSelfie.
        mCameraPictureW = mModel.getCameraSize().width;
        mCameraPictureH = mModel.getCameraSize().height;
        mModel.getCameraSize();
        getPreviewSize(mCameraPictureW, mCameraPictureH);
		if (null != mCam)
        {
        	// calcAngleOfViewDegree is symmetric, so the argument order has no effect on the
        	// result: vertical 45 and horizontal 60 give 75.
        	mViewAngleV = mCam.getVerticalViewAngle();
	        mViewAngleH = mCam.getHorizontalViewAngle();
	        mViewAngle = calcAngleOfViewDegree(mViewAngleV, mViewAngleH);
        }
        updateAlertTextItem();

        synchronized (mSyncObj) {
            // A start request that arrives while capturing becomes a finish request.
            if (mCatpuring) {
                Log.v("CameraApp", "CameraPanoSelfieView::startCapture end");
                MainHandler.sendEmptyMessage(mController, 200);
            } else {
                // State 201 lets onBackPressed and onOrientationChange treat the view as shooting.
                setViewState(201);
                Log.v("CameraApp", "CameraPanoSelfieView::startCapture start");

                mPanoSelfieBarView.mUiBarGroup.setVisibility(View.VISIBLE);
                // Alpha 0 on the background drawable makes the bar layout's background transparent
                // while the layout itself is shown.
                mPanoSelfieBarView.mUiBarLayout.getBackground().setAlpha(0);
                mPanoSelfieBarView.mUiBarLayout.setVisibility(View.VISIBLE);

                mPanoSelfieBarView.setVisibilityInCapturingMode(View.INVISIBLE);
                if (null != mPanoSelfieBarView.mUiImageView) {
                    // Clears the previous panorama's image before a new shot starts.
                    mPanoSelfieBarView.mUiBitmap = null;
                    mPanoSelfieBarView.mUiImageView.setImageBitmap(mPanoSelfieBarView.mUiBitmap);
                    // startShooting runs inside this UI-thread task; it allocates
                    // mCameraPreviewBuff and sets mCatpuring, and both are used by the preview
                    // callback that previewPanoSelfie registers below.
                    mApp.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setArrowAnimation(mPanoSelfieBarView.mArraws_L2R, true);
                            mPanoSelfieBarView.mArraws_L2R.setVisibility(View.VISIBLE);
                            setArrowAnimation(mPanoSelfieBarView.mArraws_R2L, true);
                            mPanoSelfieBarView.mArraws_R2L.setVisibility(View.VISIBLE);
                            mPanoSelfieBarView.mTutorialPanoselfie.setVisibility(View.VISIBLE);
                            mPanoSelfieBarView.mTutorialPanoselfieStart.setVisibility(View.INVISIBLE);

                            startShooting();
                            // Drops any pending message 29 from the controller's handler.
                            if(mController != null)
                                MainHandler.removeMessages(mController, 29);
                            // On API 19 and later the highlight is cleared by message 100 after
                            // 100 ms; older versions clear it at once.
                            if (Build.VERSION.SDK_INT >= 19 && mController != null) {
                                // dismiss the capture button highlight later
                                MainHandler.sendEmptyMessageDelayed(mController, 100, 100L);
                            } else {
                                setCaptureButtonHighlight(false);
                            }
                        }
                    });
                    // Switches power saving to its capture status, then registers the buffered
                    // preview callback.
                    mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_CAPTURE);
                    CameraAppController.addGATrackerDetail(mController);
                    previewPanoSelfie();
                }
                // Makes sure the live panorama image view is shown.
                if (mPanoSelfieBarView.mUiImageView.getVisibility() != View.VISIBLE) {
                    mPanoSelfieBarView.mUiImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public boolean getIsStartCapture() {
        return mCatpuring;
    }

    private void startShooting() {
        mWideSelfie.initial(mDisp_w,mDisp_h,mCameraPreviewW,mCameraPreviewH, mCameraPreviewH, mCameraPictureW, tmpDegrees, mViewAngle,mViewAngleV);
        // Sized for a 12-bit-per-pixel YUV 4:2:0 frame, width*height*3/2: a 1280x720 preview needs
        // 1,382,400 bytes.
        mCameraPreviewBuff = new byte[mCameraPreviewW * mCameraPreviewH * 3/2];
        mCatpuring = true;
        // Clearing this flag lets the preview callback and onPictureTakenPreview accept input
        // again; both ignore input while it is set.
        finishPanoramaProcess = false;

        mWideSelfie.captureInfoClear();

        if (mCatpuring == true) {
            // Before shooting it checks storage, releases the sensor manager, requests the 3A lock
            // and stores the last GPS fix in the model once for the whole panorama; saveImage
            // reads that fix later.
            checkStorageState();
            releaseSensorManager();
            if (null != mCam) {
                mCam.setToLockThreeA(true);
            }
            if (mGPS != null) {
                mModel.setGPSLocation(mGPS.getLastLocation());
            }
            mController.playSound(2);
            // Shows the bar group and lays it out for 90 degrees, whatever the device orientation
            // is.
            prepareUiToStartCapture();
        }
    }

    /**
     * Called by the camera with each filled callback buffer. It feeds the frame to WideSelfie and
     * then either queues the buffer again or hands it over as a shot.
     */
    private Camera.PreviewCallback mPanoSelfiePreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {

            // mCatpuring is checked before the lock is taken; the remaining conditions are checked
            // again under it.
            if(mCatpuring){
                synchronized (mSyncObj) {
                    // skip until the camera and WideSelfie are ready, and once finishing has begun
                    if(mCam == null || mWideSelfie.isWideSelfieNull() || finishPanoramaProcess) {
                        return;
                    }

                    // Right after registration the count is 1, so the first frame only drops it to
                    // 0 and re-queues the buffer; the second frame goes to WideSelfie.
                    if(mPreviewSkipCount > 0) { // skip the first frames
                        mPreviewSkipCount = mPreviewSkipCount - 1;
                        mCam.addCallbackBuffer(mCameraPreviewBuff);
                    } else {
                        // TOO_FAR redraws the arrows at once for the too-far case,
                        // NEED_TO_FINISH_WIDESELFIE asks the controller to finish through message
                        // 200, and the other results only clear flag_tooFar.
                        switch(mWideSelfie.preview(data)){
                            case NEED_TO_STOP_MOTION:
                                flag_tooFar = false;
                                break;
                            case TOO_FAR:
                                flag_tooFar = true;
                                mApp.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        drawArraws();
                                    }
                                });
                                break;
                            case NEED_TO_FINISH_WIDESELFIE:
                                flag_tooFar = false;
                                MainHandler.sendEmptyMessage(mController, 200);
                                break;
                            default:
                                flag_tooFar = false;
                                break;
                        }
                        // The display image is redrawn on every frame; finishPanoramaProcess is
                        // false here because of the guard above.
                        mWideSelfie.drawDispImage(finishPanoramaProcess);
                        if(mPanoSelfieBarView.mUiSmallFrame != null)  mPanoSelfieBarView.mUiSmallFrame.setVisibility(View.INVISIBLE);
                        // While WideSelfie's setArrowAnimation is true, the first preview image is
                        // shown; after that, the running display image is shown.
                        if(mWideSelfie.setArrowAnimation) {
                            mDispImage = mWideSelfie.mFirstPreviewImage;
                        } else {
                            mDispImage = mWideSelfie.mDispPreviewImage;
                        }

                        // The UI task reads mDispImage when it runs, and a later frame may have
                        // replaced it by then.
                        mApp.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mPanoSelfieBarView!=null){
                                    // Once the arrow animation phase is over, the arrows follow
                                    // WideSelfie's boundary and direction flags, the tutorial is
                                    // hidden and, on API 19 and later, the capture button is
                                    // enabled.
                                    if(!mWideSelfie.setArrowAnimation){
                                        drawArraws();

                                       if(mPanoSelfieBarView.mTutorialPanoselfie.getVisibility() == View.VISIBLE)
                                            mPanoSelfieBarView.mTutorialPanoselfie.setVisibility(View.INVISIBLE);
                                        if(Build.VERSION.SDK_INT >= 19) {
                                             mPanoSelfieBarView.setCaptureButtonEnable(true);
                                        }
                                    }
                                    if(null != mPanoSelfieBarView.mUiImageView) {
                                        mPanoSelfieBarView.mUiImageView.setImageBitmap(mDispImage);
                                    }
                                }
                            }
                        });
                        // For a shot the buffer is not queued again here, so the camera cannot
                        // write into these bytes until onPictureTakenPreview has passed them to
                        // WideSelfie and queued the buffer. new Handler() binds to this thread's
                        // Looper, so the task runs after this callback returns and releases the
                        // lock.
                        if(mWideSelfie.needToShoot()) {
                            final byte[] data2 = data;
                            Handler mHandler = new Handler();
                            mHandler.post(new Runnable() {
                                public void run() {
                                    onPictureTakenPreview(data2);
                                }
                            });
                        } else {
                            // Otherwise the buffer goes straight back to the camera for the next
                            // frame.
                            if (null != mCam)
                                mCam.addCallbackBuffer(mCameraPreviewBuff);
                        }
                    }
                }
            }
        }
    };

    private void previewPanoSelfie() {
        synchronized (mSyncObj) {
            // The buffer is queued and the skip count reset before registration, so the first
            // frame delivered afterwards is dropped.
            mCam.addCallbackBuffer(mCameraPreviewBuff);
            mPreviewSkipCount = 1;
            mCam.setPreviewCallbackWithBuffer(mPanoSelfiePreviewCallback);
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // protected
    // ///////////////////////////////////////////////////////////////////////
    protected void setAllViewInvisible(int visibility) {
        // Passes the given visibility on to the bar's pano-selfie views and applies the current
        // device orientation again.
        if (null != mBarView) {
            mPanoSelfieBarView.setVisibilityInPanoSelfieMode(visibility, false);
            mPanoSelfieBarView.onOrientationChange(CameraAppController.getDeviceOrientation());
        }
    }

    private boolean isPortrait(int degrees){
        // Orientations 0 and 180 count as portrait; 90 and 270 return false.
        if (degrees == 0 || degrees == 180)
            return true;
        else
            return false;
    }

    private void prepareUiToStartCapture() {
        int  mCaptureDegree = this.mCaptureDegree;
        if(mIsVerticalUI)
            mCaptureDegree = (mCaptureDegree + 90) % 360;
        mPanoSelfieBarView.mUiBarGroup.setVisibility(View.VISIBLE);
        mPanoSelfieBarView.mUiBarGroup.onOrientationChange(90);
    }

    // /////////////////////////////////////////////////////////////////////////
    // for capture and output picture
    // /////////////////////////////////////////////////////////////////////////
    
    @Override
    protected CamBase.CamPictureCallback getCamPictureCallback() {
       return mCamPictureCallback;
    }
    
    /**
     * Set at the start of finishPanoramaShooting under mSyncObj and cleared by startShooting.
     * While it is true, frames and shots are ignored.
     */
    private boolean finishPanoramaProcess = false;
    private boolean firstTimeImage = true;
    /**
     * Set from a TOO_FAR preview result; it makes drawArraws point the arrows the opposite way.
     */
    private boolean flag_tooFar = false;
    
    
    public void onPictureTakenPreview(final byte[] data) {
    	synchronized (mSyncObj) {
    		// The same guard as the callback: the shot is dropped if the camera or WideSelfie is
    		// gone or a finish is under way.
    		if(mCam != null && !mWideSelfie.isWideSelfieNull() && !finishPanoramaProcess) {
				mController.playSound(getCameraSoundId());
				// From the second shot on, both arrows are stopped and hidden; the first shot
				// leaves them as drawArraws set them.
				if(pictureCount != 0){
		            mApp.runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
                            if(mPanoSelfieBarView != null){
                                if (mPanoSelfieBarView.mArraws_L2R.getVisibility() == View.VISIBLE) {
                                    setArrowAnimation(mPanoSelfieBarView.mArraws_L2R, false);
                                    mPanoSelfieBarView.mArraws_L2R.setVisibility(View.INVISIBLE);
                                }
                                if (mPanoSelfieBarView.mArraws_R2L.getVisibility() == View.VISIBLE) {
                                    setArrowAnimation(mPanoSelfieBarView.mArraws_R2L, false);
                                    mPanoSelfieBarView.mArraws_R2L.setVisibility(View.INVISIBLE);
                                }
                            }
	                    }
	                });
				}
				
				pictureCount++;
		        mWideSelfie.pictureTaken(data);
	               // The shot that raises pictureCount from 6 to 7 posts message 200 and restarts
	               // preview instead of queuing the buffer; shots 1 to 6 queue the buffer again
	               // and re-register the callback with a skip count of 1.
	               if(pictureCount == 7) {
	            	   MainHandler.sendEmptyMessage(mController, 200);
		               if(null != mCam)
		            	   mCam.startPreview();
	               } else {
	            	   if (mCatpuring == true) {
		            	   if(null != mCam) {
	        	               mCam.addCallbackBuffer(mCameraPreviewBuff);
	        	               mPreviewSkipCount = 1;
	        			       mCam.setPreviewCallbackWithBuffer(mPanoSelfiePreviewCallback);
		            	   }
	            	   }
	               }
	        }
    	}
    }

    @Override
    protected void onViewPause(boolean activityPause, boolean stopPreview) {
        super.onViewPause(activityPause, stopPreview);
        // Nothing is torn down while the activity state is invalid or a photo is being reviewed.
        if (!isActivityStateValid() || (mController != null && mController.isPhotoReviewed())) {
            return;
        }

        // Releases the bar's burst panorama views before the finish thread is joined.
        if (null!=mPanoSelfieBarView) {
            mPanoSelfieBarView.releaseAllBurstPanoView();
        }
        // The save thread is joined first. Holding mSyncObj then keeps the preview callback and
        // onPictureTakenPreview out while the callback is removed.
        checkFinishThread();
        synchronized (mSyncObj) {
            mCam.setPreviewCallbackWithBuffer(null);
        }
    }

    @Override
    public void onViewResume(boolean activityResume) {
        super.onViewResume(activityResume);

        // Resuming returns to the idle state 200 and restores the pre-shot layout: bar, image and
        // tutorial hidden, arrows stopped, start tutorial shown.
        setViewState(200);
        setAllViewInvisible(View.VISIBLE);
        mPanoSelfieBarView.mUiBarGroup.setVisibility(View.INVISIBLE);
        mPanoSelfieBarView.mUiBarLayout.setVisibility(View.INVISIBLE);

        if (mPanoSelfieBarView.mUiImageView.getVisibility() == View.VISIBLE) {
            mPanoSelfieBarView.mUiImageView.setVisibility(View.INVISIBLE);
        }
        // Both arrows are stopped and hidden if either one is visible.
        if (mPanoSelfieBarView.mArraws_L2R.getVisibility() == View.VISIBLE
                || mPanoSelfieBarView.mArraws_R2L.getVisibility() == View.VISIBLE) {
            setArrowAnimation(mPanoSelfieBarView.mArraws_L2R, false);
            mPanoSelfieBarView.mArraws_L2R.setVisibility(View.INVISIBLE);
            setArrowAnimation(mPanoSelfieBarView.mArraws_R2L, false);
            mPanoSelfieBarView.mArraws_R2L.setVisibility(View.INVISIBLE);
        }
        if (mPanoSelfieBarView.mTutorialPanoselfie.getVisibility() == View.VISIBLE) {
            mPanoSelfieBarView.mTutorialPanoselfie.setVisibility(View.INVISIBLE);
        }
        if (mPanoSelfieBarView.mTutorialPanoselfieStart.getVisibility() == View.INVISIBLE) {
            mPanoSelfieBarView.mTutorialPanoselfieStart.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected Camera.Size getPreviewSize(int pw, int ph) {
        // Returns null and leaves all size fields unchanged when there is no camera.
        Camera.Size size = null;
        if (null != mCam)
        {
			boolean needExactPreviewSize = CameraCustomizeFeature.isNeedExactPreviewSizeForPANOSELFIE();
	        size = mCam.getPreviewSize(pw, ph, needExactPreviewSize);
	        mCameraPreviewW = size.width;
	        mCameraPreviewH = size.height;
	        // A 1280x720 preview gives mDisp_w 720 and mDisp_h 1280, and so does a 720x1280
	        // preview. A square size takes the else branch, with equal values.
	        if (mCameraPreviewH > mCameraPreviewW) {
	            mDisp_w = mCameraPreviewW;
	            mDisp_h = mCameraPreviewH;
	        } else {
	            mDisp_w = mCameraPreviewH;
	            mDisp_h = mCameraPreviewW;
	        }
        }
        return size;

    }

    /**
     * Starts the thread that finishes and saves the panorama.
     */
    private void startFinishThread(){
        // Another message 200 does nothing while a thread is stored here. The field is cleared by
        // checkFinishThread or by the UI task at the end of finishPanoramaShooting.
        if (mFinishThread == null) {
            mFinishThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Passing false means WideSelfie.mIsShooting is cleared before the image is
                    // saved.
                    finishPanoramaShooting(false);
                }
            }, "thread-do-save-panoselfie");
            mFinishThread.start();
        }
    }

    /**
    * Waits for the finish thread to end.
    */
   private void checkFinishThread() {
       // Blocks the caller until the thread ends. Any exception during join is ignored, and the
       // field is cleared in every case.
       if (mFinishThread != null && mFinishThread.isAlive() == true) {
           Log.v("CameraApp", "panoSelfie, checkFinishThread busy! wait");
           try {
               mFinishThread.join();
           } catch (Exception ex) {
           }
       }
       mFinishThread = null;
   }    
    
    /**
     * Runs on the finish thread and is synchronized on this view. The finishing flag is set under
     * mSyncObj, so no preview frame or shot is being handled once the finish goes on.
     */
    private synchronized void finishPanoramaShooting(boolean isSaveJpeg) {
        synchronized (mSyncObj) {
            finishPanoramaProcess = true;
        }
        // The target file is the generated title plus .jpg under ImageStorage.sDCIMCamera, built
        // before the guard below.
        String tempPath = ImageStorage.sDCIMCamera;
        long dateTaken = System.currentTimeMillis();
        String title = Utility.generateImageName(mApp, mModel, dateTaken);
        String filepath = String.format("%s/%s%s",tempPath, title, ".jpg");

        // If the guard fails, only finishPanoramaProcess changes; mCatpuring, the buffer,
        // pictureCount and the view state keep their values, so frames stay ignored until
        // startShooting runs again.
        if (mCam != null && mPanoSelfieBarView.mUiImageView != null && !mWideSelfie.isWideSelfieNull()) {
            mController.playSound(2);
            mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_PREVIEW);

            // The callback is removed before WideSelfie.end, so no further frames reach
            // WideSelfie.
            mCam.setPreviewCallbackWithBuffer(null);
            if(!isSaveJpeg) {
                mWideSelfie.mIsShooting=false;
            }
            // The parameter is overwritten here, so whether a JPEG is written depends only on
            // WideSelfie.canSaveImage.
            isSaveJpeg = mWideSelfie.canSaveImage();
            mCaptureDegree = mPanoSelfieBarView.getUiCaptureOrientation();
            mDevieceDegree = CameraAppController.getDeviceOrientation();
            // A capture degree of 0 or 180 flips the device degree by half a turn: 90 becomes 270,
            // 270 becomes 90 (450 % 360) and 0 becomes 180. For 90 or 270 the device degree is
            // kept.
            if (mCaptureDegree % 180 == 0){
                mDevieceDegree = ( mDevieceDegree + 180 ) % 360;
            }

            CameraAppController.setCaptureOrientation(mDevieceDegree);
            // WideSelfie writes the image at filepath; its saveJpeg flag then decides whether EXIF
            // writing and saveImage follow.
            mWideSelfie.end(filepath, isSaveJpeg, mCaptureDegree);
            if(mWideSelfie.saveJpeg)
            {
            	// EXIF is written into the file before saveImage rotates and registers it.
            	ExifUtil.writeDetailEXIF(filepath, mModel);
                saveImage(filepath, mWideSelfie.saveRotationTag);
            }
            mWideSelfie.finish();

            if (null != mPanoSelfieBarView.mUiImageView) {
                // On the UI thread this clears the bitmap, hides the bar layout, swaps the image
                // view back to the capture views with the capture button disabled, restores the
                // start tutorial, dismisses the waiting alert shown for message 200 and clears
                // mFinishThread.
                mApp.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mPanoSelfieBarView != null){
                            mPanoSelfieBarView.mUiBitmap = null;
                            mPanoSelfieBarView.mUiImageView.setImageBitmap(null);
                            mPanoSelfieBarView.mUiBarLayout.setVisibility(View.INVISIBLE);
                            if(mPanoSelfieBarView.mUiImageView.getVisibility() == View.VISIBLE)
                            {
                                mPanoSelfieBarView.mUiImageView.setVisibility(View.INVISIBLE);
                                mPanoSelfieBarView.setVisibilityInCapturingMode(View.VISIBLE);
                                mPanoSelfieBarView.setCaptureButtonEnable(false);
                            }
                            if(mPanoSelfieBarView.mTutorialPanoselfie.getVisibility() == View.VISIBLE)
                                mPanoSelfieBarView.mTutorialPanoselfie.setVisibility(View.INVISIBLE);
                            if(mPanoSelfieBarView.mTutorialPanoselfieStart.getVisibility() == View.INVISIBLE)
                                mPanoSelfieBarView.mTutorialPanoselfieStart.setVisibility(View.VISIBLE);
                            dismissWaitingAlert();
                            mFinishThread = null;
                        }
                    }
                });
            }
            // Preview is restarted, then the capture state is reset so that the next startCapture
            // begins a new panorama.
            if(null != mCam)
                mCam.startPreview();

            // These resets run on the finish thread outside mSyncObj, after the preview callback
            // has already been removed.
            mCatpuring = false;
            mCameraPreviewBuff = null;
            pictureCount = 0;
            setViewState(200);
        }

    }

    private void saveImage(String file_path, int degrees) {
        String filepath = file_path;
        // The location is the one stored in the model by startShooting.
        Location loc = mModel.getGPSLocation();
        if(mImageStorage != null)
            mImageStorage.reloadLastThumbnail();
        long dateTaken = System.currentTimeMillis();

        // Unless flipping is on, the JPEG goes through rotateJpeg, and the path it returns is used
        // from here on.
        if (!mModel.isFlippedOn()) {
            filepath = rotateJpeg(file_path, degrees);
        }

        // For a capture intent the file is returned to the caller through processIntentImage and
        // is not added to the gallery.
        if(mModel.isImageCaptureIntentMode())
        {
            processIntentImage(filepath, null);
        }
        else
        {
            // Registers the file with its orientation and location. If the uri is null, no
            // broadcast or messages follow.
            Uri uri = Utility.addImageFile(
                    mApp, "image/jpeg", loc, filepath, dateTaken, degrees, null);
            if (mController != null && mController.isSecureCamera()) {
                mController.getImageStroage().addSecureModeData(uri, 0);
            }
            mModel.storePanoImageFileName(uri, filepath, 0);
            if(mController != null && uri != null)
            {
                Utility.broadcastNewPicture(mController.getApp(), uri);
                // Replaces any pending message 18 with one for this file. Messages 18 and 52 carry
                // the same Bundle, and onMessage case 52 decodes a display-sized bitmap from its
                // filePath.
                MainHandler.removeMessages(mController, 18);
                Bundle data = new Bundle();
                data.putString("imageUri",uri.toString());
                data.putString("filePath",filepath);
                data.putInt("orientation",degrees);
                data.putLong("timeTaken",dateTaken);

                Message msg = Utility.generateMessage(data, 0, 0, 18);
                MainHandler.sendMessage(mController, msg);

                msg = Utility.generateMessage(data, 0, 0, 52);
                MainHandler.sendMessage(mController, msg);

                sendFileInPartyMode(filepath);
            }
        }
    }
    
    private void processIntentImage(String filepath, byte[] data)
    {
        byte[] bytedata = null;

        // Each error exit in this method sends message 52 with no Bundle and returns.
        if(filepath == null && data == null)
        {
            Log.v("CameraApp", "panoselfie error, processIntentImage no data and filepath found");
            MainHandler.sendEmptyMessage(mController, 52);
            return;
        }
        
        if(filepath != null && data == null)
        {
            File file = new File(filepath);

            if(file == null || file.exists() == false)
            {
                Log.v("CameraApp", "panoselfie error, processIntentImage filepath not exist");
                MainHandler.sendEmptyMessage(mController, 52);
                return;
            }

            // The whole file is read into one array sized from file.length(). An exception while
            // opening or reading sends message 52 and returns, and the finally block closes the
            // stream.
            int jpegLength = (int) file.length();
            InputStream input = null;
            try {
                try {
                    bytedata = new byte[jpegLength];
                    input = new BufferedInputStream(new FileInputStream(file));
                    input.read(bytedata, 0, jpegLength);
                } catch (Exception e) {
                    Log.v("CameraApp", "panoselfie error, processIntentImage get data failed");
                    MainHandler.sendEmptyMessage(mController, 52);
                    return;
                }
            } 
            finally
            {
                if(input != null)
                {
                    try { 
                        input.close();
                        input = null;
                    } catch(Exception e) {
                    }
                }
            } 
        }
        else
        {
            bytedata = data;
        }

        // When a crop value is set, the bytes are dropped and only the file path goes on.
        if(mModel.getCaptureIntentCropValue() != null)
        {
            bytedata = null;
        }
        
        // bytedata can only be null here when a file path was given. The error case sends message
        // 2.
        if((bytedata == null && filepath == null) || mController == null)
        {
            android.util.Log.e("CameraApp", "Error, cannot output capture intent image");
            MainHandler.sendEmptyMessage(mController, 2);
        }
        else
        {
            // mDevieceDegree was last set in finishPanoramaShooting.
            CameraAppController.setCaptureOrientation(mDevieceDegree);
            
            Bundle data2 = new Bundle();
            if (bytedata != null)
                data2.putByteArray("data", bytedata);

            if(filepath != null)
            {
                data2.putString("filepath",filepath);
            }

            // Message 3 carries "data" bytes, "filepath", or both. It is delayed 50 ms when
            // flipping is off, which is the case where the file went through rotateJpeg, and sent
            // at once when flipping is on.
            Message msg = Utility.generateMessage(null, 0, 0, 3);
            msg.setData(data2);
            int msg_to_intent_delay = 50;
            if (!mModel.isFlippedOn()) {
                MainHandler.sendMessageDelayed(mController, msg, msg_to_intent_delay);
            } else {
                MainHandler.sendMessageDelayed(mController, msg, 0);
            }
        }
    }
    
    // /////////////////////////////////////////////////////////////////////////
    // private method
    // /////////////////////////////////////////////////////////////////////////
    private static float calcAngleOfViewDegree(float hViewAngle, float vViewAngle) {
        // Diagonal view angle as sqrt(h² + v²): angles of 60 and 45 degrees give 75.
        return (float) Math.hypot(hViewAngle, vViewAngle);
    }
    
    private void drawArraws() {
    	// Each branch changes an arrow only when its visibility actually changes, so a running
    	// blink is not restarted on every frame.
    	if (null != mPanoSelfieBarView) {
            if(flag_tooFar == false) {
                // Not too far: with no boundary reached, directionRight true shows L2R and false
                // shows R2L; the right boundary alone shows R2L, the left boundary alone shows
                // L2R, and both boundaries hide both arrows.
                if(mWideSelfie.boundaryLeft == false && mWideSelfie.boundaryRight == false) {
                    if (mWideSelfie.directionRight == false) {
                        if (mPanoSelfieBarView.mArraws_L2R.getVisibility() == View.VISIBLE){
                            setArrowAnimation(mPanoSelfieBarView.mArraws_L2R, false);
                            mPanoSelfieBarView.mArraws_L2R.setVisibility(View.INVISIBLE);
                        }
                        if (mPanoSelfieBarView.mArraws_R2L.getVisibility() == View.INVISIBLE){
                            setArrowAnimation(mPanoSelfieBarView.mArraws_R2L, true);
                            mPanoSelfieBarView.mArraws_R2L.setVisibility(View.VISIBLE);

                        }
                    } else {
                        if (mPanoSelfieBarView.mArraws_R2L.getVisibility() == View.VISIBLE){
                            setArrowAnimation(mPanoSelfieBarView.mArraws_R2L, false);
                            mPanoSelfieBarView.mArraws_R2L.setVisibility(View.INVISIBLE);
                        }
                        if (mPanoSelfieBarView.mArraws_L2R.getVisibility() == View.INVISIBLE){
                            setArrowAnimation(mPanoSelfieBarView.mArraws_L2R, true);
                            mPanoSelfieBarView.mArraws_L2R.setVisibility(View.VISIBLE);
                        }
                    }
                } else if(mWideSelfie.boundaryLeft == false && mWideSelfie.boundaryRight == true) {
                    if (mPanoSelfieBarView.mArraws_L2R.getVisibility() == View.VISIBLE){
                        setArrowAnimation(mPanoSelfieBarView.mArraws_L2R, false);
                        mPanoSelfieBarView.mArraws_L2R.setVisibility(View.INVISIBLE);
                    }
                    if (mPanoSelfieBarView.mArraws_R2L.getVisibility() == View.INVISIBLE){
                        setArrowAnimation(mPanoSelfieBarView.mArraws_R2L, true);
                        mPanoSelfieBarView.mArraws_R2L.setVisibility(View.VISIBLE);
                    }
                } else if(mWideSelfie.boundaryLeft == true && mWideSelfie.boundaryRight == false) {
                    if (mPanoSelfieBarView.mArraws_R2L.getVisibility() == View.VISIBLE){
                        setArrowAnimation(mPanoSelfieBarView.mArraws_R2L, false);
                        mPanoSelfieBarView.mArraws_R2L.setVisibility(View.INVISIBLE);
                    }
                    if (mPanoSelfieBarView.mArraws_L2R.getVisibility() == View.INVISIBLE){
                        setArrowAnimation(mPanoSelfieBarView.mArraws_L2R, true);
                        mPanoSelfieBarView.mArraws_L2R.setVisibility(View.VISIBLE);
                    }
                } else {
                    // both boundaries reached: hide all arrows
                    if (mPanoSelfieBarView.mArraws_R2L.getVisibility() == View.VISIBLE){
                        setArrowAnimation(mPanoSelfieBarView.mArraws_R2L, false);
                        mPanoSelfieBarView.mArraws_R2L.setVisibility(View.INVISIBLE);
                    }
                    if (mPanoSelfieBarView.mArraws_L2R.getVisibility() == View.VISIBLE){
                        setArrowAnimation(mPanoSelfieBarView.mArraws_L2R, false);
                        mPanoSelfieBarView.mArraws_L2R.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                // Too far reverses the arrows: directionRight true shows R2L and false shows L2R.
                if(mWideSelfie.directionRight == true) {
                    if (mPanoSelfieBarView.mArraws_L2R.getVisibility() == View.VISIBLE){
                        setArrowAnimation(mPanoSelfieBarView.mArraws_L2R, false);
                        mPanoSelfieBarView.mArraws_L2R.setVisibility(View.INVISIBLE);
                    }
                    if (mPanoSelfieBarView.mArraws_R2L.getVisibility() == View.INVISIBLE){
                        setArrowAnimation(mPanoSelfieBarView.mArraws_R2L, true);
                        mPanoSelfieBarView.mArraws_R2L.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mPanoSelfieBarView.mArraws_R2L.getVisibility() == View.VISIBLE){
                        setArrowAnimation(mPanoSelfieBarView.mArraws_R2L, false);
                        mPanoSelfieBarView.mArraws_R2L.setVisibility(View.INVISIBLE);
                    }
                    if (mPanoSelfieBarView.mArraws_L2R.getVisibility() == View.INVISIBLE){
                        setArrowAnimation(mPanoSelfieBarView.mArraws_L2R, true);
                        mPanoSelfieBarView.mArraws_L2R.setVisibility(View.VISIBLE);
                    }
                }
            }
    	}
    }
    
    @Override
    public void onOrientationChange(int degree) {
        super.onOrientationChange(degree);
        
        // The movement hint is refreshed on rotation only while a panorama is being shot.
        if(getViewState() == 201) {
            updateAlertTextItem();
        }
    }
    
    private String rotateJpeg(String filepath, int orientation) {
        // The request goes to the controller's rotater, and the path ImageRotaterUtility returns
        // is the one saveImage uses afterwards.
        SaveRequest rotateRequest = new SaveRequest();
        // Flipping is always requested (the original is not kept). Rotation follows the model
        // setting, and the time stamp is the request's effect.
        rotateRequest.keepOriginal = false;
        rotateRequest.shouldRotate = mModel.isRotateImageOn();
        rotateRequest.isFrontCamera = mModel.isFrontCamera();
        rotateRequest.applyEffect = mModel.isTimeStampOn();
        rotateRequest.filepath = filepath;
        rotateRequest.orientation = orientation;
        ImageRotater rotater = mController.getImageRotater();
        return ImageRotaterUtility.addImageToRotater(mApp, rotater, mModel, rotateRequest);
    }

    @Override
    public void onMessage(Message msg) {
        // Every message is ignored while the activity state is invalid.
        if(!isActivityStateValid()) {
            return;
        }
        switch (msg.what) {
            case 12: // key press
                Object object = msg.obj;
                // event stays null when msg.obj is not a KeyEvent and is passed on as null.
                KeyEvent event = null;
                if (null != object && object instanceof KeyEvent)
                    event = (KeyEvent)object;
                onKeyPress(event, msg.arg1);
                break;
            case 52:
            {
                // bitmap stays null unless msg.obj is a Bundle with a "filePath"; message 3 is
                // sent either way, carrying whatever was decoded.
                Bitmap bitmap = null;
                if (null == bitmap && msg.obj != null && msg.obj instanceof Bundle) {
                    Bundle data = (Bundle) msg.obj;
                    String filePath = data.getString("filePath");
                    if (filePath != null) {
                        bitmap = Utility.getBitmap(filePath, mModel.getDisplayWidth(), mModel.getDisplayDensity());
                    }
                }
                
                if (mBarView != null)
                    mBarView.setGalleryIconWaiting(false);
                Message msg_finish = Utility.generateMessage(bitmap, 0, 0, 3);
                MainHandler.sendMessage(mController, msg_finish);
                break;
            }
            
            // Message 200 comes from the back key, a repeated start request, WideSelfie's finish
            // code and the seventh shot; each one shows the waiting alert and starts the finish
            // thread.
            case 200: // finish the panorama
            	showWaitingAlert();
            	startFinishThread();
            	break;
            case 100: // dismiss the capture button highlight
                mCaptureButton.setHighlight(false);
                break;
            default:
                super.onMessage(msg);
                break;
        }
    }
    
    @Override
    protected void onKeyPress(KeyEvent event, int keyCode) {
        // Keys are ignored during photo review and while the capture button is disabled.
        if(mController != null && mController.isPhotoReviewed())
        {
            return;
        }
        if (mPanoSelfieBarView != null && !mPanoSelfieBarView.getCaptureButtonEnable()) {
            return;
        }
        Log.v("CameraApp", "panoselfie, onKeyPress=" + keyCode);

        switch (keyCode) {
        // The camera key and D-pad centre start a capture at once, or request the finish while a
        // panorama is being captured.
        case KeyEvent.KEYCODE_CAMERA:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            setCaptureButtonHighlight(true);
            startCapture();
            break;
        // Key code 260 is consumed without any action.
        case 260:
            break;
        default:
            // Other shutter keys highlight on key down and start on key up; all remaining keys are
            // ignored.
            if(Utility.isShutterKeyCode(keyCode)){
                int action = event.getAction();
                if(action == KeyEvent.ACTION_DOWN){
                    setCaptureButtonHighlight(true);
                }else if(action == KeyEvent.ACTION_UP){
                    startCapture();
                }
            }
            break;
        }
    }
    
    private void initFlickerAnimation() {
        // The inside blink fades from full alpha to zero over 400 ms, then reverses, and repeats
        // without end (-1 is Animation.INFINITE).
        mFlickerInsideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mFlickerInsideAnimation.setDuration(400);
        mFlickerInsideAnimation.setInterpolator(new LinearInterpolator());
        mFlickerInsideAnimation.setRepeatCount(-1);
        mFlickerInsideAnimation.setRepeatMode(Animation.REVERSE);

        mFlickerOutsideAnimation = new AlphaAnimation(1.0f, 0.0f);
        // The outside blink runs at half the duration and starts 200 ms later than the inside one.
        mFlickerOutsideAnimation.setStartOffset(200);
        mFlickerOutsideAnimation.setDuration(200);
        mFlickerOutsideAnimation.setInterpolator(new LinearInterpolator());
        mFlickerOutsideAnimation.setRepeatCount(-1);
        mFlickerOutsideAnimation.setRepeatMode(Animation.REVERSE);
    }
    
    private void setArrowAnimation(RelativeLayout mRelativeLayout, boolean state) {
        int i;
        // false clears the animation on every child. true starts blinks on children 0 and 1, with
        // the inside and outside order swapped between L2R and R2L, so each layout then needs at
        // least two children; both layouts share the same two Animation objects.
        if (state == false) {
            for (i=0;i<mRelativeLayout.getChildCount();i++) {
                mRelativeLayout.getChildAt(i).setAnimation(null);
            }
        } else {
            if (mRelativeLayout == this.mPanoSelfieBarView.mArraws_L2R) {
                mRelativeLayout.getChildAt(0).startAnimation(mFlickerInsideAnimation);
                mRelativeLayout.getChildAt(1).startAnimation(mFlickerOutsideAnimation);
            }
            if (mRelativeLayout == this.mPanoSelfieBarView.mArraws_R2L) {
                mRelativeLayout.getChildAt(0).startAnimation(mFlickerOutsideAnimation);
                mRelativeLayout.getChildAt(1).startAnimation(mFlickerInsideAnimation);
            }
        }
    }
}
