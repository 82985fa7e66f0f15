package com.teltario.camera.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.adobe.xmp.XMPSchemaRegistry;
import com.android.camera.CameraScreenNail;
import com.teltario.camera.CamParam;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.PowerControl;
import com.teltario.camera.cambase.CamSphere;
import com.teltario.camera.cambase.FeatureSphere;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.XMPWriter;
import com.teltario.camera.component.sphere.ArrowsWidget;
import com.teltario.camera.component.sphere.CaptureBgGLSurfaceView;
import com.teltario.camera.component.sphere.CaptureBgRenderer;
import com.teltario.camera.component.sphere.MatrixUtils;
import com.teltario.camera.component.sphere.RotateImageView;
import com.teltario.camera.component.sphere.SelectedResult;
import com.teltario.camera.component.sphere.SensorReader;
import com.teltario.camera.component.sphere.StitchResult;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.util.BitmapCreater;
import com.teltario.camera.util.ExifUtil;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.SphereView;
import com.teltario.miniviewer.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CameraSphereView extends CameraStillView implements SensorEventListener,
													FeatureSphere.StitchProgressListener,
													CaptureBgGLSurfaceView.ICaptureGLSurfaceViewNotify,
													CaptureBgRenderer.IMoveTooFastListener,
													SensorReader.RotateSensorEventListener {

    // sphere lib version
    public static int sSphereLibVersion = 0;
	
    /**
     * Application context, assigned in onInit and passed to the engine, the sensor reader and
     * animation loading.
     */
    private Context mContext;
    /**
     * Source of rotation-matrix and state callbacks plus gyro values; registered in onViewResume
     * and released in onViewPause.
     */
    public  SensorReader mSensorReader;
    /**
     * Latest selection result from mEngine.selectFrames, overwritten on every draw-thread pass
     * while a session is active.
     */
    private SelectedResult mSelectResult = null;
    private RelativeLayout mSphereLayout;
    private RelativeLayout mStichingViewLayout;
    private SphereView mSphereView;
    private CaptureBgGLSurfaceView mCaptureBgGLSurfaceView;

    /**
     * Once mBgCount reaches this value, the picture callback schedules MSG_STITCH without checking
     * mIsResultSaving.
     */
    public static int MAX_TEXTURE_COUNT = 100;
    /**
     * Static and rewritten by SelectFrames.start: 64 frames for a vertical screen, 56 otherwise.
     * When mBgCount reaches it, the picture callback stops restarting the preview and schedules
     * stitching 200 ms later.
     */
    public static int MAX_CAPTURE_COUNT = 64;

    /**
     * When false, handleRotationMatrixData pins the middle angle to 0 instead of deriving it from
     * the device pose.
     */
    public static boolean mIsLandscapeSupported = true;
    /**
     * Device orientation in degrees (0, 90, 180 or 270), already shifted by 90 on landscape
     * tablets. It chooses the UI rotation, vertical versus horizontal capture, and the
     * pre-rotation applied in processRotateMatrix.
     */
    private int mScreenOrientation = 0;
    /**
     * Orientation for which MSG_ROTATE_ARROWS_LAYOUT was last posted; -1 after resume or reset
     * forces one repost on the next sensor pass.
     */
    private int mLastScreenOrientation = 0;
    /**
     * Minimum gap in milliseconds between countdown steps, measured from mLaunchCaptureViewTime.
     * That time is refreshed on resume and after each step of the customized countdown.
     */
    private final long CAPTURE_VIEW_START_CAPTURE_DELAY = 2000;

    private TextView mStartText;
    private ImageView[] mStartCaptureCount;
    private ProgressBar mProgressBar;
    /**
     * Center target image; switches between ready and capture drawables and plays the
     * center-circle animation.
     */
    private RotateImageView mFocusImg;
    /**
     * Preview and picture dimensions, filled by getPreviewSize and onPreviewFrameReady. They must
     * be set before SelectFrames.start passes them to mEngine.init.
     */
    protected int mPreviewWidth;
    protected int mPreviewHeight;
    protected int mCaptureWidth;
    protected int mCaptureHeight;
    /**
     * Four corner vertices (12 floats) of the current view quad from the last selection. They are
     * cloned into mVertexCoordsWhenCapture at MSG_TAKE_PICTURE so the returned bitmap is drawn
     * where the shot was requested, not where the device points when the callback fires.
     */
    private float[] mCurVertexCoords = null;
    private float[] mVertexCoordsWhenCapture = null;
    /**
     * Raw 3x3 row-major matrix from the last state-3 sensor callback. Cloned on arrival; it is the
     * basis of the per-shot stitching matrix.
     */
    private float[] RfromRotV = new float[9];  
    /**
     * Matrix used for display, tilt angles and frame selection: either the raw matrix or the
     * reader's own, post-multiplied by mRotateMatrixZ90 on landscape tablets.
     */
    private float[] mRotationMatrix = new float[9];  
    /**
     * Set from RfromRotV when a picture is requested and passed with that picture's data to
     * mEngine.addCaptureImageData.
     */
    private float[] mRotateMatrixForStitch = null;
    /**
     * Device orientation latched when a session starts; saveImage derives the single-frame EXIF
     * orientation from it.
     */
    private int mCaptureDegree;
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * True from setStatesBeforeCapture until a reset or undo clears it. It marks the capture
     * session as active: preview data is buffered, frames are selected, pictures are processed,
     * and the countdown in handleRotationMatrixData is skipped.
     */
    private boolean mIsAutoFocusFinshed = false;
    /**
     * Cleared when a picture is requested and set once the engine has taken that picture's data.
     */
    private boolean mIsAddImageFinished = false;
    /**
     * Frame count reported by the engine's last selection, decremented on undo. A value of 1 makes
     * saving rename the first-frame temp file instead of stitching.
     */
    private int mBgCount = 0;
    private int mPreviewCount = 0;
    /**
     * Guards mPreviewData between the camera preview callback and the draw thread.
     */
    private final Object mSyncObject = new Object();
    /**
     * Held while the engine adds capture data in the picture callback. The draw thread also takes
     * it to post MSG_TAKE_PICTURE, so that post waits until any data being added is finished.
     */
    private final Object mCaptureDataSync = new Object();
    /**
     * Latest preview buffer, stored only while a session is active; the draw thread takes a copy
     * under mSyncObject.
     */
    private byte[] mPreviewData = null;
    /**
     * Reference time for the 2 s countdown gap; reset at resume and after each customized
     * countdown step.
     */
    private long mLaunchCaptureViewTime = 0;
    /**
     * Countdown step: 0 with nothing lit, 1 to 3 as indicators light, and 6 once MSG_STRAT_CAPTURE
     * has been posted. Both countdown branches then stop advancing, because they test for values
     * below 4 or below 6.
     */
    private int mCaptureCount = 0;
    /**
     * Message codes handled by mHandler.
     */
    private static final int MSG_STITCH = 1;
    private static final int MSG_TAKE_PICTURE = 2;
    private static final int SAVE_FINISHED = 3;
    private static final int SAVE_PROCESSING = 4;
    private static final int SAVE_CANCEL = 5;
    private static final int SAVE_FAILED = 6;
    private static final int START_CENTER_CIRCLE_ANIMATION = 7;
    private static final int CENTER_CIRCLE_SET_IMAGE = 8;
    private static final int MSG_STRAT_CAPTURE_ANIM = 10;
    private static final int MSG_STRAT_CAPTURE = 11;
    private static final int CAPTURE_START_PREVIEW_DELAY = 12;
    private static final int CAPTURE_DATA_ERROR = 13;
    private static final int MSG_GL_CAPTURE_STATE_DELAYED = 18;
    private static final int MSG_REFRESH_ARROWS_ICON = 19;
    private static final int MSG_ROTATE_ARROWS_LAYOUT = 20;
    private static final int MSG_SET_ARROWS_VISIBILITY = 21;
    private Animation mCenterCircleAnimation;
    private ArrowsWidget mArrowsWidget;
    /**
     * Handled only by SelectFrameHandler, so sharing the value 1 with MSG_STITCH causes no clash
     * between the two handlers.
     */
    private static final int MSG_HANDLE_SELECTFRAME = 1;
    /**
     * Timestamp in yyyyMMdd_HHmmss form, set both when a session starts and when saving starts.
     */
    private String mRawPicName = null;
    /**
     * Camera field-of-view angles, read once from the camera parameters while still 0. They feed
     * engine init and the GL focal-length calculation.
     */
    private float mCameraHoriViewAngle = 0;
    private float mCameraVertViewAngle = 0;
    /**
     * Set by SelectFrames.start: true for orientation 0 or 180. It picks the capture limit, the
     * sign of target x coordinates, the arrow layout and the XMP branch.
     */
    private boolean mIsVerticalScreen = true;
    /**
     * Returned by enableSelect. Rotation states 1 and 2 clear it once at least one frame exists;
     * state 0 and every reset set it again.
     */
    private boolean enableSelectFrame = true;
    /**
     * True from savePhotoes until resetCaptureView. While set, sensor-driven angle work stops and
     * the picture callback no longer restarts the preview.
     */
    private boolean mIsResultSaving = false;
    /**
     * -1 until the first selection of a session, then latched to mScreenOrientation so the whole
     * session keeps one orientation. Intent output also reports it as the capture orientation.
     */
    private int mPhoneRotateAngle = -1;
    private final SelectFrames mSelectFrames = new SelectFrames();
    /**
     * Last non-3 state from the sensor reader; any nonzero value is passed to selectFrames as
     * true.
     */
    private int mRotateState = 0;
    private Thread mDrawFrameThread = null;
    /**
     * Loop flag of the draw thread, checked after each 20 ms sleep; cleared by
     * stopDrawFrameThread.
     */
    private boolean mIsThreadRunning = false;
    /**
     * Free storage is checked once per resume, the first time the device is held level. A full
     * result blocks the countdown until the next resume.
     */
    private boolean mIsStorageFull = false;
    private boolean mIsStorageFullChecked = false;
    /**
     * Stitching engine. It is created lazily in the constructor, onInit or
     * mCreateFeatureJNIRunnable, and released and nulled in onDispatch.
     */
    private FeatureSphere mEngine = null;
    
    /**
     * Requested activity orientation; combined with the display rotation it decides
     * mIsLandscapeTablet.
     */
    private int mActivityOrientation = -1;
    private int mSurfaceRotation = Surface.ROTATION_0;
    /**
     * Set when the requested orientation and the display rotation form one of four pairs, for
     * example portrait with ROTATION_270. Orientations are then shifted by 90 degrees and the
     * rotation matrix is post-multiplied by mRotateMatrixZ90.
     */
    private boolean mIsLandscapeTablet = false;
    /**
     * Row-major rotation by +90 degrees about Z: multiplying it by (1,0,0) gives (0,1,0).
     */
    float[] mRotateMatrixZ90 = new float[]{
    		0,-1, 0,
    		1, 0, 0,
    		0, 0, 1,
    };
    
    /**
     * Set in onInit from the requested orientation: landscape 270, portrait 0, reverse landscape
     * 90, reverse portrait 180; any other value keeps 0.
     */
    private int openAngle = 0;

    // debug sensor state
    private static final int DEBUG_ENABLE_COUNT = 15;
    /**
     * The debug text is redrawn only on every 15th sensor event.
     */
    private static final int DEBUG_UPDATE_FREQUENCE = 15;
    /**
     * Counts taps on the right button bar; reset on resume. The 15th and every later tap calls
     * enableDebugSensor.
     */
    private int mDebugEnableCounter = 0;
    private int mDebugTextViewUpdateCounter = 0;
    private float[] mDebugAccValue = {0, 0, 0};
    private float[] mDebugGyroValue = {0, 0, 0};
    private TextView mDebugTextView;
    private SensorManager mDebugSensorManager;
    
    /**
     * Creates the engine only when none exists, so running it after construction or onInit has no
     * effect.
     */
    protected Runnable mCreateFeatureJNIRunnable = new Runnable() {

		@Override
		public void run() {
			if (mEngine == null) {
	    		mEngine = new FeatureSphere(mContext);
	    	}
		}
    };

    /**
     * Output of mEngine.stitch; its stitchRect is read as left, top, right, bottom, and it also
     * supplies the capture perimeter for XMP.
     */
    private StitchResult mStitchResult = null;
    private Thread mSaveThread = null;
    /**
     * Final JPEG path and a fixed temp path under the camera DCIM folder. The first frame is
     * written to the temp file, and stitching writes its result there too.
     */
    private String mSavePath = null;
    private String mTempFilePath = null;

    /**
     * Throttle flag for playSphereAimSound, cleared 500 ms after each sound.
     */
    private boolean mIsPlayingSphereAimSound = false;

    /**
     * Builds the engine right away if none exists; onInit repeats the same null-guarded creation.
     */
    public CameraSphereView(CameraAppController controller, CameraModel model) {
        super(controller, model);
        if (mEngine == null) {
    		mEngine = new FeatureSphere(mContext);
    	}
    }

    @Override
    public CameraMode getBaseViewCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public Mode getBaseViewMode() {
        return Mode.SPHERE;
    }

    /**
     * Blocks until any engine-creation thread has finished, then forgets it. Being synchronized
     * keeps two callers from joining and clearing at the same time. It returns false only if the
     * join throws, for example on interruption.
     */
    private synchronized boolean waitCreateFeatureJNI() {
        try {
            if (mCreateFeatureJNI != null) {
                if (mCreateFeatureJNI.isAlive()) {
                    mCreateFeatureJNI.join();
                }
            }
            mCreateFeatureJNI = null;
            return true;
        } catch (Exception e) {
            Log.e("CameraApp", "sphere, waitCreateFeatureJNI error", e);
            return false;
        }
	}

    private Thread mCreateFeatureJNI = null;

    /**
     * Looks up views only while their fields are null, so later inits reuse them. It also derives
     * the landscape-tablet flag: for example, a reverse-landscape request with display rotation
     * ROTATION_90 sets it to true.
     */
    @Override
    public void onInit() {
        super.onInit();
        mContext = mApp.getApplicationContext();

        if (mEngine == null) {
    		mEngine = new FeatureSphere(mContext);
    	}
        
        mActivityOrientation = mApp.getRequestedOrientation();
        switch (mActivityOrientation) {
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			openAngle = 270;
			break;
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			openAngle = 0;
			break;
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
			openAngle = 90;
			break;
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
			openAngle = 180;
			break;
		}
        mSurfaceRotation = mApp.getWindowManager().getDefaultDisplay().getRotation();
        mIsLandscapeTablet = (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && mSurfaceRotation == Surface.ROTATION_270) ||
				  	    	 (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && mSurfaceRotation == Surface.ROTATION_0)	   ||
				  	    	 (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE && mSurfaceRotation == Surface.ROTATION_90) ||
				  	        (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT && mSurfaceRotation == Surface.ROTATION_180);
        
        if (mCaptureButton == null) {
            mCaptureButton = (OptionButton) mApp.findViewById(com.teltario.commonui.R.id.button_capture);
        }

        if (mSensorReader == null) {
            mSensorReader = new SensorReader(mContext);
        }

        if (mSphereLayout == null) {
            mSphereLayout = (RelativeLayout) mApp.findViewById(R.id.open_sphere);
        }

        if (mCaptureBgGLSurfaceView == null) {
            mCaptureBgGLSurfaceView = (CaptureBgGLSurfaceView) mApp.findViewById(com.teltario.commonui.R.id.sphere_gl_view);
        }

        if (mStartCaptureCount == null) {
            mStartCaptureCount = new ImageView[3];
            mStartCaptureCount[0]  = (ImageView) mApp.findViewById(com.teltario.commonui.R.id.Img_Count_1);
            mStartCaptureCount[1]  = (ImageView) mApp.findViewById(com.teltario.commonui.R.id.Img_Count_2);
            mStartCaptureCount[2]  = (ImageView) mApp.findViewById(com.teltario.commonui.R.id.Img_Count_3);
        }

        if (mFocusImg == null) {
            mFocusImg = (RotateImageView) mApp.findViewById(com.teltario.commonui.R.id.Img_Focus);
        }
        // The center target stays hidden here.
        mFocusImg.setVisibility(View.GONE);

        if (mCenterCircleAnimation == null) {
            mCenterCircleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.center_circle_anim);
        }

        mStartText = (TextView) mApp.findViewById(com.teltario.commonui.R.id.Text_Start);
        mStichingViewLayout = (RelativeLayout) mApp.findViewById(com.teltario.commonui.R.id.stitching_view);
        mProgressBar = (ProgressBar) mApp.findViewById(com.teltario.commonui.R.id.stitch_dlg);

        // Initialize sensors for debug purpose
        initDebugSensor();
    }

    /**
     * The bar view is a SphereView, kept in a second field under its own type so sphere-specific
     * calls need no cast.
     */
    @Override
    protected void onInitBaseView() {
        mBarView = new SphereView(this);
        mSphereView = (SphereView) mBarView;
    }

    /**
     * Prepares a fresh capture screen. It resets the countdown clock, starts the draw thread if it
     * is not running, and resumes the GL view. The capture button stays disabled. Sensors are
     * registered, the indicators reset, and the current orientation is applied. Setting
     * mPhoneRotateAngle and mLastScreenOrientation to -1 forces a new arrow layout.
     */
    @Override
    public void onViewResume(boolean recovering) {
        super.onViewResume(recovering);

        mLaunchCaptureViewTime = System.currentTimeMillis();
        if (mEngine != null) {
    		mEngine.setStitchProgressListener(this, null);
    	}

        if (mSphereLayout != null) {
            mSphereLayout.setVisibility(View.VISIBLE);	
		}

        if (!mIsThreadRunning) {
            startDrawFrameThread();
        }
        
        if (mCaptureBgGLSurfaceView != null) {
            mCaptureBgGLSurfaceView.setVisibility(View.VISIBLE);
            // Opaque black until onPreviewFrameReady makes the GL background transparent over the
            // live preview.
            mCaptureBgGLSurfaceView.setBackgroundColor(0xff000000);
            mCaptureBgGLSurfaceView.onResume();
            mCaptureBgGLSurfaceView.setCaptureGLSurfaceViewNotify(this);
            mCaptureBgGLSurfaceView.setDrawInitTextures(false);
            mCaptureBgGLSurfaceView.setExitCaptureViewState(false);
        }
        mCaptureButton.setOnClickListener(this);
        mCaptureButton.setOnTouchListener(null);
        mCaptureButton.setEnabled(false);

        mSensorReader.setRotationAngleChangedListener(this);
        mSensorReader.registerSensor();

        mCenterCircleAnimation.setAnimationListener(mCenterCircleAnimationListener);
        resetStartCaptureCount();
        // A progress of -1 is ignored by onStitchProgressChanged, so the progress bar is not
        // touched here.
        onStitchProgressChanged(-1, null);
        mSphereView.prepareSphereCapture();
        OptionButton undoButton = (OptionButton) mApp.findViewById(com.teltario.commonui.R.id.button_sphere_undo);
        if (undoButton != null) {
        	undoButton.setOnClickListener(this);
		}
        mArrowsWidget = (ArrowsWidget) mApp.findViewById(com.teltario.commonui.R.id.Arrows_Layout);
        mArrowsWidget.init();
        mPhoneRotateAngle = -1;
        mLastScreenOrientation = -1;
        // Applies the current orientation at once so the GL view, sensor reader and start UI agree
        // before the first rotation callback arrives.
        onOrientationChange(CameraAppController.getDeviceOrientation());
        
        mIsStorageFullChecked = false;
        mIsStorageFull = false;
        
        if (mDebugTextView != null) {
        	mDebugTextView.setVisibility(View.GONE);
        }
        mDebugEnableCounter = 0;
        // Tapping this bar repeatedly is the hidden switch for the sensor debug overlay.
        RelativeLayout view = (RelativeLayout) mApp.findViewById(com.teltario.commonui.R.id.right_displayon_buttonBar);
        if (view != null) {
			view.setClickable(true);
			view.setOnClickListener(mDebugHiddenEnablerOnClickListener);
		}
        
        // Print sphere library version log
        sSphereLibVersion = FeatureSphere.getVersion();
        // The version is kept in a static field so the debug overlay can show it.
        Log.v("CameraApp", "Sphere lib version = " + sSphereLibVersion);
    }

    /**
     * Tears down in a fixed order: the GL view pauses, sensors are released, and the draw thread
     * is joined before resetCaptureView and removeMessages. After that, neither the loop nor a
     * delayed countdown or picture message reaches the views.
     */
    @Override
    protected void onViewPause(boolean destroy ,boolean systemBusy) {
        super.onViewPause(destroy,systemBusy);
        if (mCaptureBgGLSurfaceView != null) {
            mCaptureBgGLSurfaceView.setVisibility(View.GONE);
            mCaptureBgGLSurfaceView.onPause();
        }

        if (mSensorReader != null) {
            mSensorReader.releaseDefaultSensors();
        }

        if (mFocusView != null) {
            mFocusView.setVisibility(View.VISIBLE);
        }
        if (mFocusImg != null) {
            mFocusImg.setVisibility(View.GONE);
        }
        if (mSphereView != null) {
            mSphereView.releaseAllSphereView(mApp);
        }
        stopDrawFrameThread();
        resetCaptureView();
        removeMessages();

        // False is applied to the GL view immediately, not through the delayed message.
        setCaptureState(false);
        // reset start text and capture count
        updateLayout(false);
        mStartText.setText(com.teltario.commonui.R.string.sphere_start_tip);
        resetStartCaptureCount();
        
        updateStartUiLayout(View.GONE);
        unregisterDebugSensor();
    }

    /**
     * Waits for any pending engine-creation thread before uninit(true), so the engine is not
     * released while it is still being built; onInit creates a new one later.
     */
    @Override
    public void onDispatch(boolean stopBGThread) {
            super.onDispatch(stopBGThread);
            if (mSphereView != null) {
                mSphereView.releaseAllSphereView(mApp);
            }
            waitCreateFeatureJNI();
            mEngine.uninit(true);
    		mEngine = null;
    }

    /**
     * The capture button ends a session. SphereView is told first. Unless a save is already
     * running, the draw thread is joined, any pending picture request is dropped, and the progress
     * bar is reset. The preview is stopped before saving starts.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case com.teltario.commonui.R.id.button_capture:

            mSphereView.startSphereCaptureStitch();
            if (!mIsResultSaving) {
            	stopDrawFrameThread();
                if(mHandler != null) {
                    mHandler.removeMessages(MSG_TAKE_PICTURE);
                }
                initSaveParam();
                mCam.stopPreview();
                save();
            }			
            break;
        case com.teltario.commonui.R.id.button_sphere_undo:
        	 Log.d("CameraApp", "CameraSphereView.onClick: button_sphere_retake");
             selectUndo();
        default:
        	super.onClick(v);			
        	break;
        }
    }
    
    /**
     * Progress runs 0 to 100. Clearing mProgressBarPreValue lets setProgress accept the first
     * positive value of this save.
     */
    private void initSaveParam(){
    	mIsResultSaving = false;
    	mProgressBarPreValue = 0;
    	mProgressBar.setProgress(0);
    	mProgressBar.setMax(100);
    }

    /**
     * Stops any queued frame-selection work, stamps mRawPicName, then hands over to savePhotoes.
     */
    private void save() {
        mController.playSound(2);
        mSelectFrames.removeMessage();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        Date date = new Date(System.currentTimeMillis());
        mRawPicName = sdf.format(date);
        savePhotoes();
    }

    /**
     * Runs only with external storage mounted; otherwise a toast is shown and nothing changes. It
     * marks the save as running and ends the capture state. The GL view is paused before the
     * stitching overlay appears and the save thread starts. MSG_STITCH also reaches here when a
     * count limit is hit.
     */
    private void savePhotoes() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mIsResultSaving = true;
            setCaptureState(false);
            mCaptureBgGLSurfaceView.prepareSave();
            if (mCaptureBgGLSurfaceView != null) {

                mSelectFrames.removeMessage();
                mCaptureBgGLSurfaceView.onPause();
                mStichingViewLayout.setVisibility(View.VISIBLE);
                startSaving();
            }
        } else {
            showAlertToast("No SDCard");
        }
    }

    /**
     * Runs on a new thread. With one frame, the first-frame temp file is renamed to the final
     * name. Otherwise any stale temp file is deleted, the engine stitches into the temp path, and
     * XMPWriter copies it to the final path with panorama metadata. Success registers the image
     * and posts SAVE_FINISHED; a failed rename or an empty stitch posts SAVE_CANCEL after 200 ms.
     */
    private void startSaving() {
        mStitchResult = null;
        mSaveThread = new Thread() {
            public void run() {
                boolean stitchSuccesses = false;

                // The final name comes from Utility.generateImageName with the current time. The
                // temp path is the same one saveFirstImage writes.
                mSavePath = String.format("%s/%s%s", ImageStorage.sDCIMCamera, Utility.generateImageName(mApp,mModel,System.currentTimeMillis()),".jpg");
                mTempFilePath = String.format("%s/%s%s", ImageStorage.sDCIMCamera,"tempFile",".jpg");
                if (mBgCount == 1) {
                    File oldImage = new File(mTempFilePath);
                    File newImage = new File(mSavePath);
                    stitchSuccesses = oldImage.renameTo(newImage);
                } else {
                	File oldImage = new File(mTempFilePath);
                	oldImage.delete();
                	mStitchResult = mEngine.stitch(mTempFilePath);                   
                    // A null result, or a zero width or height, counts as a failed stitch.
                    if (mStitchResult != null && mStitchResult.stitchImageHeight != 0 && mStitchResult.stitchImageWidth != 0) {
                        RectF stitchRect = new RectF(mStitchResult.stitchRect[0], mStitchResult.stitchRect[1],
                                               mStitchResult.stitchRect[2], mStitchResult.stitchRect[3]);
                        // The vertical-screen flag is what selects setXMPMeta's swapped-axis
                        // branch.
                        byte[] xmpByteArray = setXMPMeta(mTempFilePath, mStitchResult.capturePerimeter, stitchRect, mIsVerticalScreen);
                        XMPWriter.writeXMP(mTempFilePath, mSavePath, xmpByteArray);
                        stitchSuccesses = true;
                    }
                }
                if (stitchSuccesses && mSavePath!= null) {
                    saveImage(mSavePath);
                    Message msg = new Message();
                    msg.what = SAVE_FINISHED;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = SAVE_CANCEL;
                    mHandler.sendMessageDelayed(msg, 200);
                }
            }
        };
        try {
            mSaveThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a single-frame result gets a nonzero orientation, (mCaptureDegree + 90) % 360: for
     * example 270 gives 0 and 90 gives 180; a stitched result gets 0. After EXIF is written,
     * intent captures go to processIntentImage. Otherwise the file is added through Utility and
     * its name stored, and, when a URI comes back, a broadcast and two controller messages carry a
     * bundle describing it.
     */
    private void saveImage(String filepath) {
        Uri uri = null;
        int orienationDegree = 0;
        if(mBgCount == 1) {
            orienationDegree = (mCaptureDegree + 90) % 360;
        }

        CameraAppController.setCaptureOrientation(orienationDegree);
        ExifUtil.writeDetailEXIF(filepath, mModel);

        Location loc = mModel.getGPSLocation();

        if(mImageStorage != null) {
            mImageStorage.reloadLastThumbnail();
        }
        long timeTaken = System.currentTimeMillis();
        if (mModel.isImageCaptureIntentMode()) {
            processIntentImage(filepath, null);
        } else {
            uri = Utility.addImageFile(mApp, "image/jpeg", loc, filepath, timeTaken,
                    orienationDegree, null);
            if (mController != null && mController.isSecureCamera()) {
                mController.getImageStroage().addSecureModeData(uri, 0);
            }
            mModel.storeImageFileName(uri, 0);

            if (mController != null && uri != null) {
                Utility.broadcastNewPicture(mController.getApp(), uri);
                // Any pending message 18 is dropped before a new one is sent, so the controller
                // sees only the latest image.
                MainHandler.removeMessages(mController, 18);
                Bundle bundle = new Bundle();
                bundle.putString("imageUri", uri.toString());
                bundle.putString("filePath", filepath);
                bundle.putInt("orientation", orienationDegree);
                bundle.putLong("timeTaken", timeTaken);
                Message msg = Utility.generateMessage(bundle, 0, 0, 18);
                MainHandler.sendMessage(mController, msg);
                msg = Utility.generateMessage(bundle, 0, 0, 52);
                MainHandler.sendMessage(mController, msg);
            }
        }
    }
    
    /**
     * Processes intent image data for output or crop.
     */
    private void processIntentImage(String filepath, byte[] jpegData) {
        
    	// get jpeg data
        byte[] data = null;
        // With neither a path nor bytes, the controller still gets message 52 so it is notified,
        // and the method returns.
        if (filepath == null && jpegData == null) {
            Log.v("CameraApp", "sphere error, processIntentImage no data and filepath found");
            
            // notify the controller
            MainHandler.sendEmptyMessage(mController, 52);
            return;
        } else if (filepath != null && jpegData == null) {
            File file = new File(filepath);
            if (file == null || !file.exists()) {
                Log.v("CameraApp", "sphere error, processIntentImage filepath not exist");
                
                // notify the controller
                MainHandler.sendEmptyMessage(mController, 52);
                return;
            }
            
            // The file length is cast to int and read with one read call into a buffer of that
            // size.
            int size = (int) file.length();
            BufferedInputStream buf = null;
            try {
                jpegData = new byte[size];
                buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(jpegData, 0, size);
            } catch (Exception e) {
                Log.v("CameraApp", "sphere error, processIntentImage get data failed");
                
                // notify the controller
                MainHandler.sendEmptyMessage(mController, 52);
                return;
            } finally {
                if (buf != null) {
                    try {
                        buf.close();
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        }
    	
        // Raw JPEG bytes go into the result only when no crop value is set; otherwise only the
        // path is passed on.
        if (mModel.getCaptureIntentCropValue() == null) {
            data = jpegData;
        }
        
        // Parsed as (data == null && filepath == null) || mController == null. With a crop value
        // set and a path present, the else branch still runs and passes only the path.
        if (data == null && filepath == null || mController == null) {
        	Log.e("CameraApp", "sphere, cannot output capture intent image");
            MainHandler.sendEmptyMessage(mController, 2);
        } else {	            
            // The result reports the orientation latched when the session began.
            CameraAppController.setCaptureOrientation(mPhoneRotateAngle);
            Bundle bundle = null;
            bundle = new Bundle();
            if (data != null) {
                bundle.putByteArray("data", data);
            }

            if (filepath != null) {
                bundle.putString("filepath", filepath);
            }

            // Output goes to the controller as message 3 carrying the bundle, with no delay.
            Message outputMsg = Utility.generateMessage(null, 0, 0, 3);
            outputMsg.setData(bundle);
            MainHandler.sendMessageDelayed(mController, outputMsg, 0);
        }
    }

    /**
     * Builds panorama XMP for an equirectangular image whose full width is the capture perimeter
     * and whose height is half of it. In the vertical branch the heading is the crop center's
     * share of the width times 360: perimeter 4000 with left 1000 and right 3000 gives 180, crop
     * width 2000. In the other branch the axes are swapped and x is measured from the right: top
     * 1000 and bottom 3000 give heading 180, left 1000, width 2000. Returns null if anything
     * throws.
     */
    private byte[] setXMPMeta(String pFilePath, float lPerimeter, RectF rcDisplay, boolean isLandscape) {
        try {
            ExifInterface exif = new ExifInterface(pFilePath);
            float fFullPanoWidthPixels  = lPerimeter;
            float fFullpanaHeightPixels = lPerimeter / 2;
            float fPoseHeadingDegrees;
            float fCroppedAreaLeftPixels;
            float fCroppedAreaTopPixels;
            float fCroppedAreaImageWidthPixels;
            float fCroppedAreaImageHeightPixels;  

            if (isLandscape) {
                fPoseHeadingDegrees = 360 * (lPerimeter - (rcDisplay.bottom / 2) - (rcDisplay.top / 2)) / lPerimeter;
                fCroppedAreaLeftPixels = lPerimeter - rcDisplay.bottom;
                fCroppedAreaTopPixels = rcDisplay.left;
                fCroppedAreaImageWidthPixels = rcDisplay.bottom - rcDisplay.top;
                fCroppedAreaImageHeightPixels = rcDisplay.right - rcDisplay.left;
            } else {
                fPoseHeadingDegrees      = 360 * (rcDisplay.left + rcDisplay.right) / (lPerimeter * 2);
                fCroppedAreaLeftPixels   = rcDisplay.left;
                fCroppedAreaTopPixels    = rcDisplay.top;
                fCroppedAreaImageWidthPixels = rcDisplay.right - rcDisplay.left;
                fCroppedAreaImageHeightPixels = rcDisplay.bottom - rcDisplay.top;
            }

            // The schema is registered under the GPano prefix, then fixed flags, heading and pixel
            // values are set; pixel values are truncated to int.
            XMPMeta xmp = XMPMetaFactory.create();
            XMPSchemaRegistry reg = XMPMetaFactory.getSchemaRegistry();
            String schemaUri = "http://ns.google.com/photos/1.0/panorama/";
            reg.registerNamespace(schemaUri, "GPano");
            xmp.setPropertyBoolean(schemaUri, "UsePanoramaViewer", true);
            xmp.setProperty(schemaUri, "CaptureSoftware", "AsusCamera");
            xmp.setProperty(schemaUri, "StitchingSoftware", "AsusCamera");
            xmp.setProperty(schemaUri, "ProjectionType", "equirectangular");
            xmp.setPropertyDouble(schemaUri, "PoseHeadingDegrees", fPoseHeadingDegrees);
            xmp.setPropertyInteger(schemaUri, "CroppedAreaLeftPixels", (int) fCroppedAreaLeftPixels);
            xmp.setPropertyInteger(schemaUri, "CroppedAreaTopPixels", (int) fCroppedAreaTopPixels);
            xmp.setPropertyInteger(schemaUri, "CroppedAreaImageWidthPixels", (int) fCroppedAreaImageWidthPixels);
            xmp.setPropertyInteger(schemaUri, "CroppedAreaImageHeightPixels", (int) fCroppedAreaImageHeightPixels);
            xmp.setPropertyInteger(schemaUri, "FullPanoWidthPixels", (int) fFullPanoWidthPixels);
            xmp.setPropertyInteger(schemaUri, "FullPanoHeightPixels", (int) fFullpanaHeightPixels);
            return XMPMetaFactory.serializeToBuffer(xmp, null);
        } catch (XMPException e) {
            Log.e("CameraApp", "setXMPMeta fail");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears only the pending picture, countdown and delayed GL-state messages; other codes stay
     * queued.
     */
    private void removeMessages() {
        if (mHandler == null) {
            return;
        } else {
            mHandler.removeMessages(MSG_TAKE_PICTURE);
            mHandler.removeMessages(MSG_STRAT_CAPTURE_ANIM);
            mHandler.removeMessages(MSG_STRAT_CAPTURE);
            mHandler.removeMessages(MSG_GL_CAPTURE_STATE_DELAYED);
        }
    }

    /**
     * Switches all three countdown indicators off, hides them, and puts the countdown back at step
     * 0.
     */
    private void resetStartCaptureCount() {
        for (int i=0; i<3; i++) {
            mStartCaptureCount[i].setBackgroundResource(R.drawable.ic_indicator_off);
            mStartCaptureCount[i].setVisibility(View.INVISIBLE);
        }
        mCaptureCount = 0;
    }

    /**
     * State 3 carries a matrix and leaves mRotateState unchanged. States 1 and 2 allow selection
     * only before any frame exists (mBgCount 0), and state 0 always allows it. Any other state
     * only updates mRotateState.
     */
    @Override
    public void onRotateSensorChanged(int state, float[] rotation) {
        // state 3 carries new rotation matrix data
        if (state == 3) {
        	handleRotationMatrixData(rotation);
        } else {
        	mRotateState = state;
            if (state == 1) {
                if(mBgCount==0) {
                    enableSelectFrame = true;
                } else {
                    enableSelectFrame = false;
                }
            } else if (state == 2) {
                if(mBgCount==0) {
                    enableSelectFrame = true;
                } else {
                    enableSelectFrame = false;
                }
            } else if (state == 0) {
                enableSelectFrame = true;
            }
        }
    }
    
    /**
     * Does nothing while a save runs. It rotates three fixed vectors by the current matrix and
     * turns each into a tilt in degrees. For the first angle, a forward vector that stays in the
     * XY plane, such as (20,0,0), gives asin(1) and about 0 degrees (level), while (0,0,-20) gives
     * asin(0) and +90. Before a session starts, holding within 2 degrees of level drives a
     * countdown that ends in MSG_STRAT_CAPTURE; otherwise the arrows point the user up or down.
     */
    private void handleRotationMatrixData(float[] rotation) {
    	if (!mIsResultSaving) {
            if (mSensorReader != null) {
            	
            	// Cloned so later writes by the reader into its array do not change the stored
            	// matrix.
            	RfromRotV = rotation.clone();
            	
                if(CameraCustomizeFeature.isSphereGetCustomizedRotationByArcSoft()){
                	mRotationMatrix = RfromRotV;
                }else {
                	mRotationMatrix = mSensorReader.getRotationMatrix();
                }

                // for landscape tablet
                if (mIsLandscapeTablet) {
                    mRotationMatrix = MatrixUtils.multiplyOfMatrix(
                            mRotationMatrix, mRotateMatrixZ90);
                }

                // The GL view receives the same matrix used for the angles and for frame
                // selection.
                mCaptureBgGLSurfaceView.setRotateMatrix(mRotationMatrix);                    	
            }
            float[] angle = new float[3];
            float[] vecY = new float[]{0, -20, 0};
            float[] vecX = new float[]{-20, 0, 0};
            float[] newV = multiplyOfVector(mRotationMatrix, new float[]{0, 0, -20});
            double r = newV[0]*newV[0] + newV[1]*newV[1] + newV[2]*newV[2];
            r = Math.sqrt(r);
            angle[0] = (float)Math.asin(Math.sqrt(newV[0]*newV[0] + newV[1]*newV[1])/r);
            if (newV[2]>0){
                angle[0] = angle[0] * 180 / 3.14f - 90;
            } else {
                angle[0] = -angle[0] * 180 / 3.14f + 90;
            }
            newV = multiplyOfVector(mRotationMatrix, vecY);
            // For orientations 0 and 180 the middle angle snaps to 0 or 180 depending on which way
            // the rotated Y vector points along Z. For other orientations it is derived the same
            // way as the third angle.
            if (mIsLandscapeSupported) {
                if ((mScreenOrientation == 0) || (mScreenOrientation == 180)) {
                    if (newV[2] > 0) {
                        angle[1] = 180;
                    } else {
                        angle[1] = 0;
                    }
                } else {
                    angle[1] = (float)Math.asin(Math.sqrt(newV[0]*newV[0] + newV[1]*newV[1])/r);
                    if (newV[2]>0) {
                        angle[1] = -angle[1] * 180 / 3.14f + 90;
                    } else {
                        angle[1] = angle[1] * 180 / 3.14f - 90;
                    }
                }
            } else {
                angle[1] = 0;
            }
            newV = multiplyOfVector(mRotationMatrix, vecX);
            angle[2] = (float)Math.asin(Math.sqrt(newV[0]*newV[0] + newV[1]*newV[1])/r);
            if (newV[2] > 0) {
                angle[2] = -angle[2] * 180 / 3.14f + 90;
            } else {
                angle[2] = angle[2] * 180 / 3.14f - 90;
            }

            // The third angle is clamped to the range -45 to 45 before the GL view gets it.
            if (angle[2] > 45) {
                angle[2] = 45;
            }
            if (angle[2] < -45) {
                angle[2] = -45;
            }
            if (mCaptureBgGLSurfaceView != null) {
                mCaptureBgGLSurfaceView.setOriValue(angle);
            }
            
            // The countdown and the arrow hints run only before a session has started.
            if (!mIsAutoFocusFinshed) {
                if (mScreenOrientation != mLastScreenOrientation) {
                    if (mHandler != null) {
                        Message msg = new Message();
                        msg.what = MSG_ROTATE_ARROWS_LAYOUT;
                        msg.arg1 = mScreenOrientation;
                        mHandler.sendMessage(msg);
                    }
                    mLastScreenOrientation = mScreenOrientation;
                }
                // The countdown needs a first angle strictly inside -2 to 2, selection enabled,
                // all menus closed and storage not known to be full; any miss resets it.
                if((angle[0] > -2 && angle[0] < 2 && enableSelect() && mSphereView.isAllMenusClose()) 
                		&& !mIsStorageFull) {
                	if (!mIsStorageFullChecked) {
						mIsStorageFullChecked = true;
						if (!Utility.checkAvailableStorage(mController.getApp()
								.getApplicationContext())) {
							mIsStorageFull = true;
							showCaptureErrorToast(88);
						} else {
							mIsStorageFull = false;
						}
					}
                    if (mArrowsWidget != null) {
                        mArrowsWidget.toMoveOK();
                    }
                    // Customized countdown: each check at least 2 s after the last step lights one
                    // indicator while the device stays level. The next check after all three are
                    // lit posts MSG_STRAT_CAPTURE 50 ms later and sets step 6. From resume that is
                    // roughly 2, 4, 6 and 8 seconds of holding level.
                    if (CameraCustomizeFeature.isSphereCustomizedCalibrationByArcSoft()) {
                    	if (System.currentTimeMillis() - mLaunchCaptureViewTime > CAPTURE_VIEW_START_CAPTURE_DELAY) {
                            int mCaptureCountMax = 3;
                            if(mCaptureCount < 1) {
                                for (int i=0; i<mCaptureCountMax; i++) {
                                    if (!mStartCaptureCount[i].isShown()) {
                                        mStartCaptureCount[i].setVisibility(View.VISIBLE);
                                    }
                                }
                                mStartCaptureCount[0].setBackgroundResource(R.drawable.ic_indicator_on);
                                mCaptureCount = 1;
                                mFocusImg.setImageResource(R.drawable.sphere_af_ready);

                                // Play sphere start aiming sound
                                playSphereAimSound();
                            } else if(mCaptureCount < 4) {
                                if (mCaptureCount < mCaptureCountMax) {
                                    mStartCaptureCount[mCaptureCount].setBackgroundResource(R.drawable.ic_indicator_on);
                                    mCaptureCount++;
                                    // Play sphere step aiming sound
                                    playSphereAimSound();
                                } else {
                                    mHandler.sendEmptyMessageDelayed(MSG_STRAT_CAPTURE, 50);
                                    mCaptureCount = 6;
                                }
                            }
                            mLaunchCaptureViewTime = System.currentTimeMillis();

                        }
					} else {
						// Calibration countdown: the first step starts engine calibration. Later
						// checks reset to step 0 on shaking (indicator 0 stays lit), light the
						// next indicator when the engine allows a step, and post MSG_STRAT_CAPTURE
						// once calibration is finished. This branch does not refresh
						// mLaunchCaptureViewTime, so after the first 2 s it is evaluated on every
						// callback.
						if (System.currentTimeMillis() - mLaunchCaptureViewTime > CAPTURE_VIEW_START_CAPTURE_DELAY) {
                            int mCaptureCountMax = 3;
                            if(mCaptureCount < 1) {
                                FeatureSphere.startCalibration(1.5f, 2);
                                for (int i=0; i<mCaptureCountMax; i++) {
                                    if (!mStartCaptureCount[i].isShown()) {
                                        mStartCaptureCount[i].setVisibility(View.VISIBLE);
                                    }
                                }
                                mStartCaptureCount[0].setBackgroundResource(R.drawable.ic_indicator_on);
                                mCaptureCount = 1;
                                mFocusImg.setImageResource(R.drawable.sphere_af_capture);

                                // Play sphere start aiming sound
                                playSphereAimSound();
                            } else if(mCaptureCount < 6) {
                                // After a shake, count is 0, so a step allowed in the same pass
                                // lights indicator 0 again and returns the count to 1.
                                if (FeatureSphere.isShakingDuringCalibration()) {
                                    for (int i=1; i<mCaptureCountMax; i++) {
                                        mStartCaptureCount[i].setBackgroundResource(R.drawable.ic_indicator_off);
                                    }
                                    mFocusImg.setImageResource(R.drawable.sphere_af_ready);
                                    mCaptureCount = 0;
                                }
                                if (FeatureSphere.canCalibrationStepForward()) {
                                    if (mCaptureCount < mCaptureCountMax) {
                                        mStartCaptureCount[mCaptureCount].setBackgroundResource(R.drawable.ic_indicator_on);
                                        mCaptureCount++;
                                        // Play sphere step aiming sound
                                        playSphereAimSound();
                                    }
                                }
                                if (FeatureSphere.isCalibrationFinished()) {
                                    mHandler.sendEmptyMessageDelayed(MSG_STRAT_CAPTURE, 50);
                                    mCaptureCount = 6;
                                }
                            }
                        }
					}
                } else {
                    // Leaving the level window cancels any queued start, resets the indicators and
                    // target image, and points the arrows toward level. The arrows change only
                    // when the angle itself is out of range, not when another condition failed.
                    mHandler.removeMessages(MSG_STRAT_CAPTURE);
                    mHandler.removeMessages(MSG_STRAT_CAPTURE_ANIM);
                    mFocusImg.setImageResource(R.drawable.sphere_af_ready);
                    resetStartCaptureCount();
                    if (angle[0] >= 2) {
                        if (mArrowsWidget != null) {
                            mArrowsWidget.toMoveUp();
                        }
                    } else if (angle[0] <= -2) {
                        if (mArrowsWidget != null) {
                            mArrowsWidget.toMoveDown();
                        }
                    }
                }
            }
        }
	}

    // Play sphere aiming sound, at most once per 500 ms
    private void playSphereAimSound() {
    	// The Handler created here binds to the calling thread's looper, so the flag is cleared on
    	// that same thread 500 ms later.
    	if (!mIsPlayingSphereAimSound) {
    		mIsPlayingSphereAimSound = true;
    		mController.playSound(10);
    		Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                	mIsPlayingSphereAimSound = false;
                }
            }, 500);
    	}
    }

    /**
     * Stamps a new base name and clears the countdown before the session starts.
     */
    private void prepareStartCapture() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        Date date = new Date(System.currentTimeMillis());
        mRawPicName = sdf.format(date);
        resetStartCaptureCount();
    }

    /**
     * Zeroes the frame counters and latches the device orientation. The capture state turns on
     * only if the engine started; on failure SelectFrames.start has already reset the view.
     */
    private void setStatesBeforeCapture() {
        mStartText.setText(com.teltario.commonui.R.string.burst_pano_move_str);
        mBgCount = 0;
        mPreviewCount = 0;
        mCaptureDegree = CameraAppController.getDeviceOrientation();
        if (mSelectFrames != null && mSelectFrames.start()) {
            setCaptureState(true);
        }
    }

    /**
     * The start hint is hidden during capture and shown otherwise.
     */
    private void updateLayout(boolean isCapture) {
        mStartText.setVisibility(isCapture ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Updates the visibility of the start UI layout.
     */
    private void updateStartUiLayout(int visibility) {
    	RelativeLayout startUiLayout = (RelativeLayout) mApp.findViewById(com.teltario.commonui.R.id.sphere_start_ui_layout);
        if (startUiLayout != null) {
        	startUiLayout.setVisibility(visibility);
		}
    }

    /**
     * Multiplies a 3x3 row-major matrix by a 3-component vector.
     */
    public float[] multiplyOfVector(float[] a, float[] b) {
        float[] result = new float[3];
        for(int i=0; i<3; i++) {
            result[i] = 0;
        }
        for(int i=0; i<3; i++) {
            for(int j=0; j<3; j++) {
                result[i] += a[i*3 + j] * b[j];
            }
        }
        return result;
    }

    /**
     * Called with stitching progress once the listener is registered in onViewResume. -1 is
     * rejected with false; other values go to setProgress.
     */
    @Override
    public boolean onStitchProgressChanged(int progress, Object userdata) {
        if(progress == -1) {
            return false;
        }
        Log.d("ProgressBar", "ProgressBar: " + progress);
        setProgress(progress);
        return true;
    }

    /**
     * Posts only positive values that do not go backwards: 30 then 20 drops the 20, and 0 is
     * always dropped. The update goes through mHandler because stitching runs off the UI thread.
     */
    private void setProgress(int progress) {
        if (mHandler != null && progress > 0 && mProgressBarPreValue <= progress) {
            mProgressBarPreValue = progress;
            Message msg = new Message();
            msg.what = SAVE_PROCESSING;
            msg.arg1 = progress;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Ignored while SphereView reports capturing, so the layout and the sensor orientation stay
     * fixed during a session.
     */
    @Override
    public void onOrientationChange(int degree) {
        super.onOrientationChange(degree);
        if(mSphereView.isCapturing) {
            return;
        }
        // landscape tablets are shifted by 90 degrees
        if (mIsLandscapeTablet) {
			// Landscape-tablet shift: 0 becomes 270, 90 becomes 0, 180 becomes 90.
			degree = (360 + degree - 90) % 360;
		}
        
        mScreenOrientation = degree;
        mCaptureBgGLSurfaceView.setScreenOrientation(degree);
        mSensorReader.setScreenOrientation(degree);
        // set tablet flag, default is false
        mSensorReader.setLandscapeTabletFlag(mIsLandscapeTablet);
        mFocusImg.setDegree(degree);
        updateLayoutByOrientation();
        
        // Rotate debug text view
        if (mDebugTextView != null) {
        	mDebugTextView.setRotation(-degree);
		}
    }

    /**
     * Places and rotates the start UI against the edge that is at the bottom for the user: bottom
     * for 0, top for 180, right for 90, left for every other value. width and height are half the
     * screen size. For example, on a 1080-pixel-wide screen a 200-pixel-wide layout gets x = 540 -
     * 100 = 440 in portrait. The stitching overlay gets the same rotation.
     */
    protected void updateLayoutByOrientation() {
        RelativeLayout layout = (RelativeLayout) mApp.findViewById(com.teltario.commonui.R.id.Anim_StartCapture);

        //Update sphere start UI layout
        RelativeLayout startUiLayout = (RelativeLayout) mApp.findViewById(com.teltario.commonui.R.id.sphere_start_ui_layout);

        DisplayMetrics dm=new DisplayMetrics();
        mApp.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The pixel counts are halved in integer arithmetic before becoming float, so odd sizes
        // lose half a pixel.
        float width = dm.widthPixels / 2;
        float height = dm.heightPixels / 2;
        float uiMarginBottomP = mApp.getResources().getDimension(com.teltario.commonui.R.dimen.sphere_start_ui_margin_bottom_portrait);
        float uiMarginBottomL = mApp.getResources().getDimension(com.teltario.commonui.R.dimen.sphere_start_ui_margin_bottom_landscape);
        
        switch (mScreenOrientation) {
        case 0://portrait,not need to rotate
            startUiLayout.setX(width - startUiLayout.getWidth() / 2);
            startUiLayout.setY(height * 2 - uiMarginBottomP - startUiLayout.getHeight() / 2);
            startUiLayout.setRotation(0);
            mStichingViewLayout.setRotation(0);
            break;
        case 180://reverse portrait
        	startUiLayout.setX(width - startUiLayout.getWidth() / 2);
            startUiLayout.setY(uiMarginBottomP - startUiLayout.getHeight() / 2);
            startUiLayout.setRotation(180);
            mStichingViewLayout.setRotation(180);
            break;
        case 90://landscape
        	startUiLayout.setX(width * 2 - uiMarginBottomL - startUiLayout.getWidth() / 2);
            startUiLayout.setY(height - startUiLayout.getHeight() / 2);
            startUiLayout.setRotation(270);
            mStichingViewLayout.setRotation(270);
            break;
        default:
            startUiLayout.setX(uiMarginBottomL - startUiLayout.getWidth() / 2);
            startUiLayout.setY(height - startUiLayout.getHeight() / 2);
            startUiLayout.setRotation(90);
            mStichingViewLayout.setRotation(90);
            break;
        }
    }


	/**
	 * Ignores the requested size. It asks the camera for the size closest to the table entry
	 * chosen by the configured sphere input size, and records the result as the preview
	 * dimensions. Returns null when there is no camera or model.
	 */
	@Override
    protected Camera.Size getPreviewSize(int width, int height) {
        Camera.Size selectedPreviewSize = null;

        if (mCam != null && mModel != null) {
        	
        	int sphereSize = CameraCustomizeFeature.getSphereInputSize().ordinal();
        	Camera.Size optimalPreviewSize = mCam.getPreviewSize(CamParam.sCameraSize[sphereSize][0],CamParam.sCameraSize[sphereSize][1], true);
        	Log.v("CameraApp", "sphere mode preview size width= "+optimalPreviewSize.width+", height= "+optimalPreviewSize.height);
        	selectedPreviewSize = optimalPreviewSize;
            mPreviewWidth = optimalPreviewSize.width;
            mPreviewHeight = optimalPreviewSize.height;
        }

        return selectedPreviewSize;
    }

    /**
     * Switches the preview to infinity focus when supported. While previewing, it records the
     * picture size and installs the preview callback; the picture callback is installed only on a
     * CamSphere. It then hands sizes and view angles to the GL view and shows the start UI. The
     * view angles are read from the camera only while still 0.
     */
    @Override
    protected void onPreviewFrameReady() {
        if (mAppBridge != null) {
            mAppBridge.getGLRoot().setVisibility(View.GONE);
        }
        super.onPreviewFrameReady();
    	if(mCam != null) {
    		Camera.Parameters p = mCam.getParameters();
    		final String FOCUS_MODE_INFINITY = "infinity";
    		if(p.getSupportedFocusModes().indexOf(FOCUS_MODE_INFINITY) >= 0) {
    			p.setFocusMode(FOCUS_MODE_INFINITY);
    			mCam.setCameraParameters(p);
    		}
    		else {
    			Log.w("CameraApp", "sphere, Cannot set the focus mode to infinity becuase the mode is not supported.");
    		}
    		if(mCam.isPreviewing()) {
    			Camera.Size pictureSize = mCam.getParameters().getPictureSize();
    			mCaptureWidth = pictureSize.width;
    			mCaptureHeight = pictureSize.height;
    			mCam.setPreviewCallback(mPreviewCallback);
    			if(mCam instanceof CamSphere){
    			    ((CamSphere) mCam).setPictureCallback(mPictureCallback);
    			}
    		}
    	}
    	if (mCaptureBgGLSurfaceView != null) {
            // Transparent from here on, so the live preview shows through behind the drawn frames.
            mCaptureBgGLSurfaceView.setBackgroundColor(0x00000000);
            mCaptureBgGLSurfaceView.setPreviewSize(mPreviewWidth, mPreviewHeight);
            mCaptureBgGLSurfaceView.setCaptureSize(mCaptureWidth, mCaptureHeight);
        }
        if (mCam != null && mCam.getParameters() != null && mCameraHoriViewAngle == 0) {
            mCameraHoriViewAngle = mCam.getParameters().getHorizontalViewAngle();
            mCameraVertViewAngle = mCam.getParameters().getVerticalViewAngle();
        }
        if (mCaptureBgGLSurfaceView != null) {
            mCaptureBgGLSurfaceView.calculateFocusLen(mCameraHoriViewAngle, mCameraVertViewAngle, mIsVerticalScreen);
        }
        //Show sphere start UI layout
        updateStartUiLayout(View.VISIBLE);
        updateLayoutByOrientation();
    }

    /**
     * Detaches the preview callback so no further frames feed the GL view or the engine.
     */
    @Override
    protected void releaseCheckPreviewFrameReady() {
    	super.releaseCheckPreviewFrameReady();
    	if(mCam != null && mCam.isPreviewing()) {
    		mCam.removePreviewCallback(mPreviewCallback);
    	}
    }

    /**
     * Loops about every 20 ms at maximum priority. During a session it copies the latest preview
     * frame under mSyncObject, runs frame selection with the gyro values, and requests a render.
     * Outside a session it drops the buffered frame and still renders. It exits when
     * mIsThreadRunning is false after a sleep, or at once if the reader or selector is null.
     */
    private void startDrawFrameThread() {
        mDrawFrameThread = null;
        mDrawFrameThread = new Thread() {
            public void run() {
                while(true) {
                    if (mIsAutoFocusFinshed) {
                        if(mSensorReader == null || mSelectFrames == null) {
                            return;
                        }
                        float[] angles = mSensorReader.getGyroValues();
                        byte[] data = null;
                        boolean hasPreviewData = false;

                        synchronized (mSyncObject) {
                            if (mPreviewData != null) {
                                // Copied under the lock so selection works on its own buffer while
                                // the preview callback keeps replacing mPreviewData.
                                data = mPreviewData.clone();
                                hasPreviewData = true;
                            } else {
                                Log.d("sphere_dev", "data is null ");
                            }
                        }

                        if (hasPreviewData) {
                            mSelectFrames.handleBgImageCoordData(data, angles);
                        }
                        if (mCaptureBgGLSurfaceView != null) {
                            mCaptureBgGLSurfaceView.requestRender();
                        }

                    } else {
                        mPreviewData = null;
                        mCaptureBgGLSurfaceView.requestRender();
                    }
                    try{
                        Thread.sleep(20);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    if (!mIsThreadRunning) {
                        break;
                    }
                }
            }
        };
        mIsThreadRunning = true;
        mDrawFrameThread.setPriority(Thread.MAX_PRIORITY);
        mDrawFrameThread.start();
    }

    /**
     * Clears the loop flag and joins, so it may wait up to one 20 ms sleep plus the current pass.
     * It must not be called from the draw thread itself, since a thread joining itself never
     * returns.
     */
    private void stopDrawFrameThread() {
        mIsThreadRunning = false;
        if (mDrawFrameThread != null) {
            try {
                mDrawFrameThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the first captured JPEG to the fixed temp path. A single-frame save renames it;
     * otherwise startSaving deletes it before stitching. Write errors are only logged.
     */
    private void saveFirstImage(byte[] data) {
        OutputStream os = null;
        try {
            mTempFilePath = String.format("%s/%s%s", ImageStorage.sDCIMCamera, "tempFile", ".jpg");
            File file = new File(mTempFilePath);
            os = new FileOutputStream(file);
            os.write(data);
            os.close();
        } catch (IOException e) {
            Log.e("CameraApp", "sphere, save first image fail\n", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Does not call super: it disables the focus view and hides the cover-up.
     */
    @Override
    protected void prepareFocusView(boolean triggerByAE) {
        if(mFocusView != null) {
            mFocusView.setEnabled(false);
            showCoverup(false);
        }
    }

    /**
     * Returns to the pre-session state: resets sensor fusion, re-enables selection, and releases
     * the arrows. It clears the capture state, frame count, latched angle and saving flag, drops
     * queued selection work, pauses the GL view, restores the start hint, and requests one render.
     */
    private void resetCaptureView() {
        if (mSensorReader != null)  {
            mSensorReader.resetSensorFusion();
        }
    	enableSelectFrame = true;
        if (mArrowsWidget != null) {
            mArrowsWidget.release();
        }
        setCaptureState(false);
        mBgCount = 0;
        mPhoneRotateAngle = -1;
        mLastScreenOrientation = -1;
        mIsResultSaving = false;
        mSelectFrames.removeMessage();
        mCaptureBgGLSurfaceView.onPause();
        updateLayout(false);
        mStartText.setText(com.teltario.commonui.R.string.sphere_start_tip);
        mCaptureBgGLSurfaceView.requestRender();
    }

    /**
     * The flag changes at once in both cases, but turning the GL view on goes through a 5 ms
     * delayed message, while turning it off is applied directly.
     */
    private void setCaptureState(boolean isAutoFocused) {
        mIsAutoFocusFinshed = isAutoFocused;
        if (isAutoFocused) {
        	mHandler.sendEmptyMessageDelayed(MSG_GL_CAPTURE_STATE_DELAYED, 5);
        }else{
        	mCaptureBgGLSurfaceView.setCaptureState(isAutoFocused);
        }

    }

    @Override
    public boolean enableSelect() {
        return enableSelectFrame;
    }

    /**
     * Groups engine startup and per-frame selection for a session; its own handler serves only
     * MSG_HANDLE_SELECTFRAME.
     */
    private class SelectFrames {
        private final SelectFrameHandler mSelectFrameHandler = new SelectFrameHandler();

        /**
         * uninit(false) clears the previous session before init. The engine is initialized with
         * the recorded sizes, view angles and the vertical flag derived from the current
         * orientation. If init fails, the engine is fully released and the view reset, and false
         * is returned. On success the GL view gets the engine's focal length, and the capture
         * limit is set to 64 for vertical or 56 otherwise.
         */
        boolean start() {
        	mEngine.uninit(false);
            mIsVerticalScreen = false;
            if ((mScreenOrientation == 0) || (mScreenOrientation == 180)) {
                mIsVerticalScreen = true;
            } else {
                mIsVerticalScreen = false;
            }
            if (!mEngine.init(mPreviewWidth, mPreviewHeight, mCaptureWidth, mCaptureHeight, mCameraHoriViewAngle, mCameraVertViewAngle, mIsVerticalScreen)) {
            	mEngine.uninit(true);
                resetCaptureView();
                Log.d("CameraApp", "CameraSphereView Allocate memory fail, restart!");
                return false;
            }
            mCaptureBgGLSurfaceView.setFocusLen(mEngine.getFocalLength());
            if (mIsVerticalScreen) {
                MAX_CAPTURE_COUNT = 64;
            }else {
                MAX_CAPTURE_COUNT = 56;
            }
            return true;
        }

        /**
         * Runs only with data, angles and an active session. The first call of a session latches
         * the orientation and rotates the arrows: 0 for orientations 0 and 180, 270 for any other.
         * Each call then asks the engine for a selection using the pre-rotated matrix.
         */
        private void handleBgImageCoordData(byte[] data, float[] angles) {
            if (data != null && data.length > 0 && mIsAutoFocusFinshed) {
                if (mCaptureBgGLSurfaceView != null && angles != null) {
                    if (mPhoneRotateAngle == -1) {
                        mPhoneRotateAngle = mScreenOrientation;
                        int rotateAngle = 0;
                        
                        if(mPhoneRotateAngle == 0 || mPhoneRotateAngle == 180){
                        	rotateAngle = 0;
                        }else {
                        	rotateAngle = 270;
                        }
                        
                        if (mHandler != null) {
                            Message msg = new Message();
                            msg.what = MSG_ROTATE_ARROWS_LAYOUT;
                            msg.arg1 = rotateAngle;
                            mHandler.sendMessage(msg);
                        }
                    }
                    float[] rotateMatix = processRotateMatrix(mRotationMatrix);


                    mSelectResult = mEngine.selectFrames(mPhoneRotateAngle, 8, 8, mRotateState != 0 , rotateMatix);

                    // The start hint is hidden on the UI thread once the engine names a frame to
                    // move toward.
                    if(mSelectResult != null && mSelectResult.moveToIndex >= 0) {

                        mApp.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mStartText.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                    if(mSelectResult != null && mSelectResult.isSelected) {
                        mHandler.removeMessages(START_CENTER_CIRCLE_ANIMATION);
                        mHandler.sendEmptyMessage(START_CENTER_CIRCLE_ANIMATION);
                    }
                    // vertexArr holds a grid of vertexHori by vertexVert points with three floats
                    // each. The quad takes the first point, the end of the first row, the last
                    // point and the start of the last row. With an 8 by 8 grid these start at
                    // offsets 0, 21, 189 and 168.
                    if (mSelectResult != null && mSelectResult.vertexArr.length >= 1) {
                        mBgCount = (int)mSelectResult.frameCount;

                        float[] vertexCoords = new float[12];
                        for(int k = 0; k < 3; k++) {
                            vertexCoords[k] = mSelectResult.vertexArr[k];
                            vertexCoords[k+3] = mSelectResult.vertexArr[(int)(3 * (mSelectResult.vertexHori - 1)) + k];
                            vertexCoords[k+6] = mSelectResult.vertexArr[(int)(3 * mSelectResult.vertexHori * mSelectResult.vertexVert) + k - 3];
                            vertexCoords[k+9] = mSelectResult.vertexArr[(int)(3 * mSelectResult.vertexHori * (mSelectResult.vertexVert - 1)) + k];
                        }
                        mCurVertexCoords = vertexCoords;
                        mCaptureBgGLSurfaceView.onViewPointChanged(vertexCoords);
                        float[] targetPoint = null;
                        // Target y is always negated; x is negated only for a horizontal screen.
                        if (mSelectResult.targetNum > 0) {
                            targetPoint = new float[(int)(mSelectResult.targetNum * 3)];
                            for (int k = 0; k < mSelectResult.targetNum; k++) {
                                if (mIsVerticalScreen) {
                                    targetPoint[ k * 3 ] = mSelectResult.targetVertexArr[k * 3];
                                } else {
                                    targetPoint[ k * 3 ] = -mSelectResult.targetVertexArr[k * 3];
                                }
                                targetPoint[k * 3 + 1] = -mSelectResult.targetVertexArr[k * 3 + 1];
                                targetPoint[k * 3 + 2] = mSelectResult.targetVertexArr[k * 3 + 2];
                            }
                        }
                        mCaptureBgGLSurfaceView.setTargetPointsInfo(targetPoint, mSelectResult.moveToIndex);
                        if (mHandler != null && mSelectResult != null) {
                            // The message carries this result object, so the UI thread reads it
                            // even after the draw thread stores a newer one.
                            Message msg = mHandler.obtainMessage(MSG_REFRESH_ARROWS_ICON, mSelectResult);
                            mHandler.sendMessage(msg);
                        }
                        // A selected frame requests a picture. Any older pending request is
                        // removed first, so only one capture is queued.
                        if(mSelectResult.isSelected) {
                            if (mIsAutoFocusFinshed) {
                            	mIsAddImageFinished = false;
                            	mHandler.removeMessages(MSG_TAKE_PICTURE);
                                Message msg = mHandler.obtainMessage();
                                synchronized (mCaptureDataSync) {
                                	mHandler.sendEmptyMessage(MSG_TAKE_PICTURE);
								}
                            } else {
                                mHandler.removeMessages(START_CENTER_CIRCLE_ANIMATION);
                                mHandler.sendEmptyMessage(START_CENTER_CIRCLE_ANIMATION);
                            }
                        }
                    }
                }
            }
        }

        private void removeMessage(){
            mSelectFrameHandler.removeMessages(MSG_HANDLE_SELECTFRAME);
        }

        /**
         * Bound to the looper of the thread that constructs this view. It expects msg.obj to be a
         * list holding the preview bytes, then the angles.
         */
        private class SelectFrameHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what) {
                case MSG_HANDLE_SELECTFRAME:

                    byte[] data = (byte[])((List)msg.obj).get(0);
                    float[] angles = (float[])((List)msg.obj).get(1);
                    handleBgImageCoordData(data, angles);

                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Runs on every preview frame. Holding mSyncObject, it buffers the frame only during a session
     * and always passes it to the GL view. Every frame also goes to the engine's procFrameSF with
     * the current time.
     */
    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            synchronized(mSyncObject) {
                if (mIsAutoFocusFinshed) {
                    mPreviewData = data;
                }
                if (mCaptureBgGLSurfaceView != null) {
                    mCaptureBgGLSurfaceView.updatePreviewData(data, mPreviewWidth, mPreviewHeight);
                }

            }

            // feature selection
            FeatureSphere.procFrameSF(data, mPreviewWidth, mPreviewHeight, System.currentTimeMillis());
        }
    };

    /**
     * Outside a session it only restarts the preview. During one, the JPEG is decoded and drawn at
     * the vertices saved when the shot was requested, then added to the engine with that shot's
     * matrix. A nonzero engine result posts CAPTURE_DATA_ERROR and returns. Otherwise the count
     * limits decide between scheduling a stitch and restarting the preview for the next frame.
     */
    private final Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (!mIsAutoFocusFinshed) {
                mCam.startPreview(true);
            }else{

				if (mCaptureBgGLSurfaceView != null) {

					Bitmap captureBmp = BitmapCreater.decodeByteArray(data, 0,data.length);
					mCaptureBgGLSurfaceView.addCapturedFrame(captureBmp,mVertexCoordsWhenCapture);
				}
				if (mEngine != null) {
					synchronized (mCaptureDataSync) {
						int res = mEngine.addCaptureImageData(data,mCaptureWidth, mCaptureHeight,mRotateMatrixForStitch, false, false, null);
						mIsAddImageFinished = true;
						if(res != 0) {
							Log.d("CameraApp", "Capture data error, now start to stitch or reset!");
							if (mHandler != null) {
								mHandler.sendEmptyMessage(CAPTURE_DATA_ERROR);
							}
							return;
						}
					}
				}
                if (mBgCount >= MAX_TEXTURE_COUNT) {
                    mHandler.sendEmptyMessageDelayed(MSG_STITCH, 200);
                }
                if (!mIsResultSaving) {
                    if(mBgCount >= MAX_CAPTURE_COUNT) {
                        mHandler.sendEmptyMessageDelayed(MSG_STITCH, 200);
                    } else {
                        mCam.startPreview(true);
                        mApp.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSphereView.startSphereCapture();
                            }
                        });
                    }
                    // mBgCount is the engine's count from the last selection, so 1 means this is
                    // the session's first frame; it is also kept on disk for the single-frame save
                    // path.
                    if(mBgCount == 1) {
                        saveFirstImage(data);
                        mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_CAPTURE);
                    }
                }
            }
        }
    };

    private int mProgressBarPreValue = 0;
    /**
     * Created on the thread that constructs the view. Every view update requested from the sensor,
     * draw and save threads runs here.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            case MSG_STITCH:
                savePhotoes();
                break;
            // Plays the shutter sound, builds the stitching matrix from the raw sensor matrix, and
            // snapshots the current quad before the capture starts. Both values then belong to the
            // picture callback that follows.
            case MSG_TAKE_PICTURE:
                if(mCam != null) {
                    mController.playSound(getCameraSoundId());
                    // rotation matrix used for stitching
                    mRotateMatrixForStitch = processRotateMatrix(RfromRotV);
                    mVertexCoordsWhenCapture = mCurVertexCoords.clone();
                    mCam.startCapture();
                }
                break;
            // Restores the idle screen after a successful save. The preview and the draw thread
            // restart here only when the preview-time setting is off; the orientation is then
            // reapplied.
            case SAVE_FINISHED:
                if (mCam != null) {
                }
                mSphereView.stopSphereCapture();
                mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_PREVIEW);
                mCaptureButton.setEnabled(false);
                // Inside this Handler the call resolves to Handler.removeMessages(int), dropping
                // progress updates still queued from the save thread.
                removeMessages(SAVE_PROCESSING);
                // SAVE_FINISHED is posted with arg1 left at 0, so the bar is set back to 0.
                mProgressBar.setProgress(msg.arg1);
                resetCaptureView();   
                mStichingViewLayout.setVisibility(View.INVISIBLE);
                stopDrawFrameThread();

                if (mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF) {
                    startDrawFrameThread();
                    if (mCam != null) {
                    	CameraScreenNail screenNail = (CameraScreenNail) mAppBridge.attachScreenNail(isSurfaceTextureEnabled());
        				SurfaceTexture surfaceTexture = screenNail.getSurfaceTexture(mTextureListener);
        				if(surfaceTexture != null) {
        	            	mCam.setPreviewTexture(surfaceTexture);
        	            }
        	            mCam.startPreview();
                    }
                }
                
                onOrientationChange(CameraAppController.getDeviceOrientation());
                break;

            case SAVE_PROCESSING:
                if (mIsResultSaving) {
                    mProgressBar.setProgress(msg.arg1);
                }
                break;

            // A failed or cancelled save always restarts the draw thread and the preview, then
            // reapplies the orientation.
            case SAVE_CANCEL:
            case SAVE_FAILED:
                if (mCam != null) {
                }
                mSphereView.stopSphereCapture();
                mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_PREVIEW);
                mCaptureButton.setEnabled(false);
                stopDrawFrameThread();
                startDrawFrameThread();
                removeMessages(SAVE_PROCESSING);
                resetCaptureView();
                mStichingViewLayout.setVisibility(View.INVISIBLE);
                mCam.startPreview();
                onOrientationChange(CameraAppController.getDeviceOrientation());
                Log.d("CameraApp", "CameraSphereView Fail to stitch");
                break;

            case START_CENTER_CIRCLE_ANIMATION:
                if (mFocusImg != null && mCenterCircleAnimation != null) {
                    mCenterCircleAnimation.reset();
                    mFocusImg.startAnimation(mCenterCircleAnimation);
                }
                break;

            case CENTER_CIRCLE_SET_IMAGE:
                int isCapture = msg.arg1;
                if (isCapture == 0) {
                    if (mFocusImg != null) {
                        mFocusImg.setImageResource(R.drawable.sphere_af_ready);
                    }
                } else {
                    if (mFocusImg != null) {
                        mFocusImg.setImageResource(R.drawable.sphere_af_capture);
                    }
                }
                break;
            case MSG_GL_CAPTURE_STATE_DELAYED:
            	mCaptureBgGLSurfaceView.setCaptureState(true);
            	break;
            // Timed countdown variant: at step 1 it starts sensor fusion. A shake, or fusion not
            // ready by step 2, switches indicators 1 onward off and returns to step 0. Otherwise
            // it advances every 1.5 s and, after step 3, posts MSG_STRAT_CAPTURE 50 ms later.
            case MSG_STRAT_CAPTURE_ANIM:
            	if (mCaptureCount == 1) {
                    if (mSensorReader != null) {
                        mSensorReader.initSensorFusion();
                    }
                } 
                mStartCaptureCount[mCaptureCount].setBackgroundResource(R.drawable.ic_indicator_on);
                if(mSensorReader != null && mSensorReader.getShakingState()) {
                    for(int i=1; i<=mCaptureCount; i++) {
                        mStartCaptureCount[i].setBackgroundResource(R.drawable.ic_indicator_off);
                    }
                    mFocusImg.setImageResource(R.drawable.sphere_af_ready);
                    mSensorReader.setShakingState(false);
                    mCaptureCount = 0;
                } else if (mCaptureCount == 2 && mSensorReader != null && !mSensorReader.getInitSensorState()) {
                    for(int i=1; i<=mCaptureCount; i++) {
                        mStartCaptureCount[i].setBackgroundResource(R.drawable.ic_indicator_off);
                    }
                    mFocusImg.setImageResource(R.drawable.sphere_af_ready);
                    mCaptureCount = 0;
                    showAlertToast("Please wait for the end of initialization!");
                }else {
                    mCaptureCount++;
                    if(mCaptureCount < 3) {
                        sendEmptyMessageDelayed(MSG_STRAT_CAPTURE_ANIM, 1500);
                    } else {
                        sendEmptyMessageDelayed(MSG_STRAT_CAPTURE, 50);
                    }
                    
                }
                break;
            // Starts the session: new name, cleared indicators, reset counters, then engine start.
            case MSG_STRAT_CAPTURE:
                prepareStartCapture();
                setStatesBeforeCapture();
                break;

            // Without a sensor reader the motion direction passed to the arrows is -1.
            case MSG_REFRESH_ARROWS_ICON:
                if (mArrowsWidget != null) {
                    int motionDirection = -1;
                    if(mSensorReader != null) {
                        motionDirection = mSensorReader.getMotionDirection();
                    }
                    mArrowsWidget.selecting((SelectedResult) msg.obj, mIsVerticalScreen, motionDirection);
                }
                break;

            case MSG_ROTATE_ARROWS_LAYOUT:
                if (mArrowsWidget != null) {
                    mArrowsWidget.rotateArrowsLayout(msg.arg1);
                }
                break;
            case MSG_SET_ARROWS_VISIBILITY:
                if (mArrowsWidget != null) {
                    mArrowsWidget.setArrowsVisibility((Boolean) msg.obj);
                }
                break;
            default:
                break;

            }
        }
    };
    
    /**
     * When the center-circle animation ends, the target returns to its ready image.
     */
    private Animation.AnimationListener mCenterCircleAnimationListener =
            new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mFocusImg != null) {
                mFocusImg.setImageResource(R.drawable.sphere_af_ready);
            }
        }
    };

    /**
     * Removes any pending image change before posting a new one, so only the latest request
     * reaches the UI thread: 1 for capture, 0 for ready.
     */
    @Override
    public void setCenterCircleImage(boolean isCapture) {
        if(mHandler != null) {
            mHandler.removeMessages(CENTER_CIRCLE_SET_IMAGE);
            int state;
            if (isCapture) {
                state = 1;
            } else {
                state = 0;
            }
            Message msg = mHandler.obtainMessage();
            if (msg != null) {
                msg.what = CENTER_CIRCLE_SET_IMAGE;
                msg.arg1 = state;
                mHandler.sendMessage(msg);
            }
        }
    }


    @Override
    public void initSurfaceTexture(int mTextureId) {

    }

    /**
     * Posted to mHandler so the widget is updated on that thread whichever thread calls.
     */
    @Override
    public void setArrowsVisibility(boolean isVisible) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(MSG_SET_ARROWS_VISIBILITY, isVisible);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onKeyPress(KeyEvent event, int keyCode) {
    }

    @Override
    public void zoomIn() {
    }

    @Override
    public void zoomOut() {
    }

    @Override
    public void onMoveTooFast() {

    }

    /**
     * Dropped entirely when the activity state is invalid. Message 52 loads the saved image from
     * the bundle's filePath key, sized for the display width and density. It re-enables the
     * gallery icon and forwards the bitmap, or null, as message 3.
     */
    @Override
    public void onMessage(Message msg) {
    	if (!isActivityStateValid())
            return;

		switch (msg.what) {
		case 52:
		{
            Bitmap bmp = null;

            if (msg.obj != null && msg.obj instanceof Bundle) {
            	String filepath = ((Bundle) msg.obj).getString("filePath");
                if(filepath != null) {
                	bmp = Utility.getBitmap(filepath, mModel.getDisplayWidth(), mModel.getDisplayDensity());
                }
            }
            
            // enable click of thumb view button
	        if (mBarView != null) {
	            mBarView.setGalleryIconWaiting(false);
	        }
            
            Message msgFinish = Utility.generateMessage(bmp, 0, 0, 3);
            MainHandler.sendMessage(mController, msgFinish);
		}
			break;
		default:
			super.onMessage(msg);
			break;
		}
    }

    /**
     * If the engine cannot undo, the whole session ends: state cleared, view reset, capture
     * stopped and menus shown. Otherwise one frame is removed from the GL view, the count and the
     * arrows.
     */
    private void selectUndo(){
        if(mCaptureBgGLSurfaceView == null || mEngine==null){
            return;
        }
        boolean bSelectUndo = mEngine.selectUndo();
        if(!bSelectUndo) {
            if(mCam != null) {
            }
            mIsAutoFocusFinshed = false;
            resetCaptureView();
            mSphereView.stopSphereCapture();
            mSphereView.setLeftMenuVisibility(View.VISIBLE);
        } else {
            mCaptureBgGLSurfaceView.undo();
            mBgCount--;
            if(mArrowsWidget!=null)
            	mArrowsWidget.undoSelect(mIsVerticalScreen);
        }
    }
    
    /**
     * Pre-multiplies by the identity for orientations 0 and 270, and by diag(1, -1, -1), a
     * 180-degree turn about X, for 90 and 180; that negates the second and third rows. Any other
     * orientation leaves tR all zeros. The product is copied into a new array before it is
     * returned.
     */
    private float[] processRotateMatrix(float[] oriRotateMatrix) {
		float[] rotateMatix = new float[9];
		float[] tR = new float[9];
		
		switch (mScreenOrientation) {
		case 0:
		case 270:
			tR[0] = 1.0f ;tR[1] = 0.0f ; tR[2] = 0.0f;
			tR[3] = 0.0f ;tR[4] = 1.0f ; tR[5] = 0.0f;
			tR[6] = 0.0f ;tR[7] = 0.0f ; tR[8] = 1.0f;
			break;
		case 90:
		case 180:
			tR[0] = 1.0f ;tR[1] = 0.0f ; tR[2] = 0.0f;
			tR[3] = 0.0f ;tR[4] = -1.0f ; tR[5] = 0.0f;
			tR[6] = 0.0f ;tR[7] = 0.0f ; tR[8] = -1.0f;
			break;
		default:
			break;
		}
		float[] testR = MatrixUtils.multiplyOfMatrix(tR, oriRotateMatrix);
		System.arraycopy(testR, 0, rotateMatix, 0, 9);
		return rotateMatix;
	}

	// Sphere debug code

	private View.OnClickListener mDebugHiddenEnablerOnClickListener = new View.OnClickListener() {

		// Every tap from the 15th on calls enableDebugSensor again.
		@Override
		public void onClick(View v) {
			mDebugEnableCounter++;
			if (mDebugEnableCounter >= DEBUG_ENABLE_COUNT) {
				enableDebugSensor();
			}		
		}
		
	};

	/**
	 * Looks up the debug text view and the system sensor manager; nothing is registered yet.
	 */
	private void initDebugSensor() {
		mDebugTextView = (TextView) mApp.findViewById(com.teltario.commonui.R.id.sphereDebugTextView);
		mDebugSensorManager = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
	}
	
	public void enableDebugSensor() {
		Log.v("CameraApp", "Sphere dabug sensor: enableDebugSensor()");	
		
		if (mDebugTextView != null) {
			mDebugTextView.setVisibility(View.VISIBLE);
		}
        registerDebugSensor();
        
	}

	/**
	 * Registers this view for the first accelerometer and the first gyroscope the system lists, at
	 * normal rate. These feed only the debug overlay, not capture.
	 */
	private void registerDebugSensor() {
		Log.v("CameraApp", "Sphere dabug sensor: registerDebugSensor()");	
		
		List<Sensor> accelermoters = mDebugSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);	
		mDebugSensorManager.registerListener(this, accelermoters.get(0), SensorManager.SENSOR_DELAY_NORMAL);
		
		List<Sensor> gyros = mDebugSensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);	
		mDebugSensorManager.registerListener(this, gyros.get(0), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	/**
	 * Removes every registration of this view as a listener, so all debug sensors stop.
	 */
	private void unregisterDebugSensor() {
		Log.v("CameraApp", "Sphere dabug sensor: unregisterDebugSensor()");	

		mDebugSensorManager.unregisterListener(this);
	}
	
	/**
	 * Counts each event and redraws only on multiples of 15, such as the 15th and 30th.
	 */
	private void updateDebugTextView() {
		if (mDebugTextView != null) {
			mDebugTextViewUpdateCounter++;
			
			if (mDebugTextViewUpdateCounter % DEBUG_UPDATE_FREQUENCE == 0) {
				mDebugTextView.setText("Version: " + sSphereLibVersion +
						"\nSensor Information:\n" +
						"a0 = " + mDebugAccValue[0] + "\n" +
						"a1 = " + mDebugAccValue[1] + "\n" +
						"a2 = " + mDebugAccValue[2] + "\n" +
						"g0 = " + mDebugGyroValue[0] + "\n" +
						"g1 = " + mDebugGyroValue[1] + "\n" +
						"g2 = " + mDebugGyroValue[2]);
			}

		}
	}

	/**
	 * Receives only the debug sensors registered above; it stores the latest three-axis values per
	 * type, then updates the overlay.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			mDebugAccValue[0] = event.values[0];
		    mDebugAccValue[1] = event.values[1];
		    mDebugAccValue[2] = event.values[2];
			break;
		case Sensor.TYPE_GYROSCOPE:
		    mDebugGyroValue[0] = event.values[0];
		    mDebugGyroValue[1] = event.values[1];
		    mDebugGyroValue[2] = event.values[2];
			break;
		default:
			break;
		}
		updateDebugTextView();
		
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
