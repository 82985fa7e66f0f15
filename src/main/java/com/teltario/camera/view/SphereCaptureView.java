/*
 * Runs a sphere (360° panorama) capture mode on top of the still-camera view. Rotation-sensor
 * matrices from SensorReader become three tilt angles, which drive the OpenGL background view, the
 * arrow hints and a three-dot calibration sequence. After the user starts capture, a
 * StitchSaveThread runs the stitch engine, and progress returns as messages to mHandler. onInit
 * binds views and starts a camera HandlerThread, setupCaptureView registers sensors and starts the
 * calibration thread, teardownCaptureView undoes that on pause, and onDispatch releases the
 * engine. The static isCapturing flag marks a stitch in progress across view instances and keeps
 * the engine alive.
 */
package com.teltario.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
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
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.cambase.CamSphere;
import com.teltario.camera.cambase.FeatureSphere;
import com.teltario.camera.component.OptionButton;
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
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.util.ExifWriter;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.SecondaryModeBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SphereCaptureView extends CameraStillView implements SensorEventListener, FeatureSphere.StitchProgressListener, CaptureBgGLSurfaceView.ICaptureGLSurfaceViewNotify, CaptureBgRenderer.IMoveTooFastListener, SensorReader.RotateSensorEventListener {
    /**
     * Shared by every instance and set true in startCapture once storage is mounted. While it is
     * true, initBarView, setupCaptureView and message 27 hide the menu, onRotateSensorChanged
     * stops processing rotation matrices, and onDispatch does not release the engine.
     */
    static boolean isCapturing = false;
    public static int sphereLibVersion = 0;
    public static int maxProgressValue = 100;
    public static int defaultGridSize = 64;
    public static boolean useYawCalibration = true;
    /**
     * Created on the first onInit. Each onInit adds its own SphereStitchListener, and onDispatch
     * removes that entry plus any null entries, so the list holds one listener per live view.
     */
    static ArrayList<StateListener> sphereListeners = null;
    /**
     * Same 2000 ms gap that onRotateSensorChanged waits, as a literal, between calibration steps.
     */
    private final long calibrationInterval = 2000;
    public SensorReader sensorReader;
    float[] sensorValues = null;
    float[] gravityVector = null;
    /**
     * Row-major 3x3 matrices (9 floats); mRotationMatrix is what multiplyOfVector reads when the
     * three angles are derived.
     */
    private float[] rotationCopy = new float[9];
    float[] mRotationMatrix = new float[9];
    ImageView[] calibrationDots;
    TextView hintText;
    float[] orientationMatrix = null;
    SecondaryModeBar barView;
    int captureOrientation;
    RelativeLayout captureLayout;
    /**
     * Reset to 0 by startCaptureSequence and resetCaptureState; saveSphereImage adds 90° to the
     * orientation only when it is 1, and the retake button acts only when it is non-zero.
     */
    int captureStep = 0;
    CaptureBgGLSurfaceView glSurfaceView;
    Handler mCameraHandler;
    protected int mCaptureHeight;
    protected int mCaptureWidth;
    byte[] mPreviewData = null;
    protected int mPreviewHeight;
    protected int mPreviewWidth;
    ProgressBar mProgressBar;
    // The sphere_mode button, which starts the stitch.
    OptionButton backButton;
    SelectedResult selectedResult = null;
    RotateImageView rotateIcon;
    private HandlerThread cameraThread;
    private SurfaceTexture surfaceTexture = null;
    private int lastOrientation = 0;
    private long lastCalibrationTime = 0;
    /**
     * 0 means no dot lit, 1 to 3 count lit dots, and 6 marks calibration finished with message 11
     * already queued; clearCalibrationState returns it to 0.
     */
    int calibrationStep = 0;
    int mPreviewCount = 0;
    int mScreenOrientation = 0;

    private TextView debugText;
    private SensorManager sensorManager;
    private Context mContext;
    final Object frameLock = new Object();
    final Object dataLock = new Object();
    Animation fadeAnimation;
    int lastSensorType = 0;
    private final int stateCalibrating = 0x1;
    private final int stateCapturing = 0x2;
    private final int stateThird = 0x3;
    private final int stateFourth = 0x3;
    private final int stateFifth = 0x4;
    private final int stateSixth = 0x5;
    private final int stateSeventh = 0x6;
    private final int stateEighth = 0x7;
    private final int stateNinth = 0x8;
    /**
     * The code below posts these codes as literals, for example 11 when calibration finishes and
     * 18 from setCaptureState.
     */
    private final int msgCalibrationTick = 10;
    private final int msgCalibrationDone = 11;
    private final int msgStitchFinish = 12;
    private final int msgStitchStart = 13;
    private final int captureDelayMsg = 18;
    private final int msgArrowsVisible = 19;
    private final int msgArrowsHidden = 20;
    private final int msgArrowsUpdate = 21;
    private final int stateFirst = 0x1;
    private RelativeLayout topLayout;
    /**
     * Built once per view; removeFrameMessages is called on it at every reset, pause and capture
     * start to drop frame work still queued.
     */
    final SphereProcessor captureTask = new SphereProcessor(this);
    /**
     * Passed to calculateFocusLen and to arrowsWidget.undoSelect.
     */
    boolean isFullCircleMode = true;
    private boolean selectEnabled = true;
    String fileNamePrefix = null;
    /**
     * Zero means the camera has not been asked yet; applyCameraParameters fills both angles only
     * while the horizontal one is still 0, so they are read once per view.
     */
    float horizontalViewAngle = 0.0f;
    float verticalViewAngle = 0.0f;
    /**
     * -1 means unset; setupCaptureView and resetCaptureState put it back to -1, and
     * saveSphereImage passes it as the capture orientation for intent results.
     */
    int mPhoneRotateAngle = -1;
    FeatureSphere sphereEngine = null;
    boolean isCaptureActive = false;
    boolean isReady = false;
    private Thread calibrationThread = null;
    boolean isCalibrationRunning = false;
    ArrowsWidget arrowsWidget = null;
    /**
     * Set when the storage check at calibration start fails; while true, the calibration branch in
     * onRotateSensorChanged is skipped.
     */
    private boolean isWaitingUser = false;
    /**
     * Makes the storage check run only once per calibration attempt; setupCaptureView clears it.
     */
    private boolean isCalibrationStarted = false;
    private int mActivityOrientation = -1;
    private int displayRotation = 0;
    private boolean mIsLandscapeTablet = false;
    /**
     * Row-major [[0,-1,0],[1,0,0],[0,0,1]], a quarter turn about the Z axis, right-multiplied onto
     * the sensor matrix when mIsLandscapeTablet is set.
     */
    float[] landscapeTabletMatrix = new float[]{0, -1, 0, 1, 0, 0, 0, 0, 1};
    private int landscapeOffset = 0;
    private final int debugPrintInterval = 15;
    private final int sensorLogInterval = 15;
    int calibrationProgress = 0;
    private int debugSampleCount = 0;
    private float[] accelerometerValues = new float[]{0, 0, 0};
    private float[] gyroscopeValues = new float[]{0, 0, 0};
    boolean isDestroyed = false;
    CameraModel cameraModel = null;
    private StateListener sphereCallback = null;
    StitchResult stitchResult = null;
    private Thread saveThread = null;
    String resultFilePath = null;
    String tempFilePath = null;
    /**
     * Gate for playCalibrationSound: set when a sound plays, so further calls are ignored until it
     * is cleared.
     */
    boolean isCountdownPending = false;
    final Handler mHandler = new UiMessageHandler(this);
    /**
     * Highest stitch progress already posted, so that onStitchProgressChanged never moves the bar
     * backwards; startCapture resets it to 0.
     */
    private int lastStitchProgress = 0;
    private final Camera.PreviewCallback previewCallback = new PreviewFrameCallback4(this);
    private final Camera.PictureCallback mPictureCallback = new PictureTakenCallback(this);
    private Animation.AnimationListener fadeAnimationListener = new FadeAnimationListener(this);
    private View.OnClickListener layoutClickListener = new ClickCounterListener(this);

    /**
     * mContext has not been assigned at this point; if getInstance returns null here, onInit
     * fetches the engine again with the application context.
     */
    public SphereCaptureView(CameraAppController cameraAppController, CameraModel cameraModel) {
        super(cameraAppController, cameraModel);
        this.sphereEngine = FeatureSphere.getInstance(this.mContext);
        if (this.sphereEngine != null) {
            this.sphereEngine.registSphereView(this);
        }
        this.cameraModel = cameraModel;
    }

    void resetFileNamePrefix() {
        // The pattern yields a 15-character local-time stamp (8 date digits, underscore, 6 time
        // digits); the dots are also reset so a new capture starts uncalibrated.
        this.fileNamePrefix = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(System.currentTimeMillis()));
        clearCalibrationState();
    }

    /**
     * Shows the capturing hint, zeroes the step and frame counters, and records the app
     * orientation that saveSphereImage later uses.
     */
    void startCaptureSequence() {
        setHintVisible(true);
        this.hintText.setText(R.string.sphere_capturing_hint);
        this.captureStep = 0;
        this.mPreviewCount = 0;
        this.captureOrientation = CameraAppController.getAppOrientation();
        // Capture is marked active only when the processor reports it started;
        // setCaptureState(true) then posts message 18 after 5 ms.
        if (this.captureTask != null && this.captureTask.start()) {
            setCaptureState(true);
        }
    }

    /**
     * Writes the raw bytes to a fixed tempFile.jpg in the camera directory, overwriting any
     * earlier one. tempFilePath is set before the write, so it holds the path even when the write
     * fails; I/O errors are only logged.
     */
    void saveFirstImage(byte[] data) {
        OutputStream stream = null;
        try {
            this.tempFilePath = String.format("%s/%s%s", ImageStorage.cameraDirPath, "tempFile", ".jpg");
            File file = new File(this.tempFilePath);
            stream = new FileOutputStream(file);
            stream.write(data);
            stream.close();
        } catch (IOException e) {
            Log.e("CameraApp", "sphere, save first image fail\n", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    // Flips the Y and Z axes of the rotation matrix for landscape screen orientations.
    float[] adjustRotationMatrix(float[] matrix) {
        float[] result = new float[9];
        float[] orientationFix = new float[9];
        // Orientations 0 and 270 use the identity; 90 and 180 use diag(1,-1,-1), a half turn about
        // X. Any other value leaves orientationFix all zeros, so the product is a zero matrix.
        switch (this.mScreenOrientation) {
            case 0:
            case 270:
                orientationFix[0] = 1.0f;
                orientationFix[1] = 0.0f;
                orientationFix[2] = 0.0f;
                orientationFix[3] = 0.0f;
                orientationFix[4] = 1.0f;
                orientationFix[5] = 0.0f;
                orientationFix[6] = 0.0f;
                orientationFix[7] = 0.0f;
                orientationFix[8] = 1.0f;
                break;
            case 90:
            case 180:
                orientationFix[0] = 1.0f;
                orientationFix[1] = 0.0f;
                orientationFix[2] = 0.0f;
                orientationFix[3] = 0.0f;
                orientationFix[4] = -1.0f;
                orientationFix[5] = 0.0f;
                orientationFix[6] = 0.0f;
                orientationFix[7] = 0.0f;
                orientationFix[8] = -1.0f;
                break;
            default:
                break;
        }
        // The product is copied into a fresh array, so callers never share storage with
        // MatrixUtils' result.
        System.arraycopy(MatrixUtils.multiplyOfMatrix(orientationFix, matrix), 0, result, 0, 9);
        return result;
    }

    /**
     * Tags a finished image and hands it on: writes EXIF, then either returns it to a
     * still-capture intent or inserts it into the media store.
     */
    void saveSphereImage(String filePath) {
        InputStream stream = null;
        int orientation;
        // With captureStep 1 and captureOrientation 270, the stored orientation is (270+90)%360 =
        // 0; any other step stores 0.
        if (this.captureStep == 1) {
            orientation = (this.captureOrientation + 90) % 360;
        } else {
            orientation = 0;
        }
        CameraAppController.setCaptureOrientation(orientation);
        ExifWriter.writeDetailExif(filePath, this.cameraModel);
        Location location = this.cameraModel.getLocation();
        if (this.thumbnailLoader != null) {
            this.thumbnailLoader.requestUpdate();
        }
        long dateTaken = System.currentTimeMillis();
        // Intent path: the file is read into memory so the caller can receive the bytes, and each
        // failure sends message 52 to the controller and stops.
        if (this.cameraModel.isStillCaptureIntent()) {
            if (filePath == null) {
                Log.v("CameraApp", "sphere error, processIntentImage no data and filepath found");
                ControllerMessages.sendEmptyMessage(this.mController, 52);
                return;
            }
            byte[] data;
            File file = new File(filePath);
            if (!file.exists()) {
                Log.v("CameraApp", "sphere error, processIntentImage filepath not exist");
                ControllerMessages.sendEmptyMessage(this.mController, 52);
                return;
            }
            int length = (int) file.length();
            try {
                data = new byte[length];
                stream = new BufferedInputStream(new FileInputStream(file));
                stream.read(data, 0, length);
            } catch (Exception e) {
                Log.v("CameraApp", "sphere error, processIntentImage get data failed");
                ControllerMessages.sendEmptyMessage(this.mController, 52);
                return;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                    }
                }
            }
            // When the caller supplied an output Uri, the byte copy is dropped and only the file
            // path goes into the bundle.
            if (this.cameraModel.getOutputUri() != null) {
                data = null;
            }
            // filePath is known to be non-null here, so only a missing controller leads to the
            // error branch.
            if ((data == null && filePath == null) || this.mController == null) {
                Log.e("CameraApp", "sphere, cannot output capture intent image");
                ControllerMessages.sendEmptyMessage(this.mController, 2);
            } else {
                CameraAppController.setCaptureOrientation(this.mPhoneRotateAngle);
                Bundle bundle = new Bundle();
                if (data != null) {
                    bundle.putByteArray("data", data);
                }
                if (filePath != null) {
                    bundle.putString("filepath", filePath);
                }
                // The bundle with data and/or filepath travels as message 3 with no delay.
                Message msg = Utility.obtainMessage((Object) null, 0, 0, 3);
                msg.setData(bundle);
                ControllerMessages.sendMessageDelayed(this.mController, msg, 0L);
            }
        } else {
            // Normal path: the new media-store Uri is reported, stored as the result and broadcast
            // before the thumbnail messages go out.
            Uri uri = Utility.insertImageRecord(this.activity, "image/jpeg", location, filePath, dateTaken, orientation, null);
            sendUriMessage(uri, 0);
            this.cameraModel.setResultUri(uri, 0);
            if (this.mController != null && uri != null) {
                Utility.broadcastNewPicture(this.mController.getActivity(), uri);
                // A pending 18 is removed first, so only the newest image's bundle is queued; 52
                // follows with the same bundle.
                ControllerMessages.removeMessages(this.mController, 18);
                Bundle bundle = new Bundle();
                bundle.putString("imageUri", uri.toString());
                bundle.putString("filePath", filePath);
                bundle.putInt("orientation", orientation);
                bundle.putLong("timeTaken", dateTaken);
                ControllerMessages.sendMessage(this.mController, Utility.obtainMessage(bundle, 0, 0, 18));
                ControllerMessages.sendMessage(this.mController, Utility.obtainMessage(bundle, 0, 0, 52));
            }
        }
    }

    @Override
    public final CameraMode getCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public final Mode getMode() {
        return Mode.SPHERE;
    }

    @Override
    protected final void initBarView() {
        // The superclass field and this subclass field point at the same SecondaryModeBar; 8 is
        // View.GONE.
        super.barView = new SecondaryModeBar(this);
        this.barView = (SecondaryModeBar) super.barView;
        if (isCapturing) {
            this.barView.setMenuVisibility(8);
        }
    }

    @Override
    public final void onInit() {
        super.onInit();
        this.isDestroyed = false;
        // Refreshes the model and context on each init because the view object can be reused after
        // onDispatch.
        this.cameraModel = this.mModel;
        this.mContext = this.activity.getApplicationContext();
        if (this.sphereEngine == null) {
            this.sphereEngine = FeatureSphere.getInstance(this.mContext);
            this.sphereEngine.registSphereView(this);
        }
        this.mActivityOrientation = this.activity.getRequestedOrientation();
        // Activity orientation constants: LANDSCAPE (0) gives 270, PORTRAIT (1) gives 0,
        // REVERSE_LANDSCAPE (8) gives 90, REVERSE_PORTRAIT (9) gives 180; any other value keeps
        // the previous offset.
        switch (this.mActivityOrientation) {
            case 0:
                this.landscapeOffset = 270;
                break;
            case 1:
                this.landscapeOffset = 0;
                break;
            case 8:
                this.landscapeOffset = 90;
                break;
            case 9:
                this.landscapeOffset = 180;
                break;
        }
        this.displayRotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
        // True for the pairs (portrait, ROTATION_270), (landscape, ROTATION_0), (reverse portrait,
        // ROTATION_90) and (reverse landscape, ROTATION_180). The flag later shifts screen
        // orientation by -90° and right-multiplies landscapeTabletMatrix onto sensor matrices.
        this.mIsLandscapeTablet = (this.mActivityOrientation == 1 && this.displayRotation == 3) || (this.mActivityOrientation == 0 && this.displayRotation == 0) || ((this.mActivityOrientation == 9 && this.displayRotation == 1) || (this.mActivityOrientation == 8 && this.displayRotation == 2));
        if (this.backButton == null) {
            this.backButton = (OptionButton) this.activity.findViewById(R.id.sphere_mode);
        }
        if (this.sensorReader == null) {
            this.sensorReader = new SensorReader(this.mContext);
        }
        if (this.topLayout == null) {
            this.topLayout = (RelativeLayout) this.activity.findViewById(529185);
        }
        if (this.glSurfaceView == null) {
            this.glSurfaceView = (CaptureBgGLSurfaceView) this.activity.findViewById(R.id.camera_sphere_view);
        }
        // The three dots must exist before clearCalibrationState below, which dereferences all of
        // them.
        if (this.calibrationDots == null) {
            this.calibrationDots = new ImageView[3];
            this.calibrationDots[0] = (ImageView) this.activity.findViewById(R.id.img_dot1);
            this.calibrationDots[1] = (ImageView) this.activity.findViewById(R.id.img_dot2);
            this.calibrationDots[2] = (ImageView) this.activity.findViewById(R.id.img_dot3);
        }
        clearCalibrationState();
        if (this.rotateIcon == null) {
            this.rotateIcon = (RotateImageView) this.activity.findViewById(R.id.rotate_circle_image);
        }
        this.rotateIcon.setVisibility(View.GONE);
        if (this.fadeAnimation == null) {
            this.fadeAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.fadeout_anim);
        }
        this.hintText = (TextView) this.activity.findViewById(R.id.sphere_move_hint);
        this.captureLayout = (RelativeLayout) this.activity.findViewById(R.id.sphere_capture_progress);
        this.mProgressBar = (ProgressBar) this.activity.findViewById(R.id.progress_bar);
        this.debugText = (TextView) this.activity.findViewById(R.id.sphere_debug_text);
        this.sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
        // A new HandlerThread starts on every init; onDispatch quits it, and mCameraHandler
        // processes its messages on that thread.
        this.cameraThread = new HandlerThread("camera");
        this.cameraThread.start();
        this.mCameraHandler = new CameraMessageHandler(this, this.cameraThread.getLooper());
        if (sphereListeners == null) {
            sphereListeners = new ArrayList<>();
            sphereListeners.clear();
        }
        // A fresh listener is added each init, and onDispatch removes this exact instance by
        // identity.
        this.sphereCallback = new SphereStitchListener(this);
        sphereListeners.add(this.sphereCallback);
    }

    @Override
    public final void resumeView(boolean startPreview) {
        super.resumeView(startPreview);
        setupCaptureView();
        // The version is cached statically and shown in the debug sensor text.
        sphereLibVersion = FeatureSphere.getVersion();
        Log.v("CameraApp", "Sphere lib version = " + sphereLibVersion);
    }

    /**
     * Wires callbacks and listeners, then takes one of two branches. If a stitch is already
     * running, it shows the progress layout and stops calibration and preview. Otherwise it resets
     * capture state, uninitialises the engine and starts a new calibration thread.
     */
    void setupCaptureView() {
        this.sphereEngine.setStitchProgressListener(this, null);
        this.lastCalibrationTime = System.currentTimeMillis();
        if (this.sensorReader != null) {
            // Sensors are released before registerSensor further down, so a repeated resume does
            // not register twice.
            this.sensorReader.releaseDefaultSensors();
        }
        if (this.captureTask != null) {
            SphereProcessor.removeFrameMessages(this.captureTask);
        }
        if (this.topLayout != null) {
            this.topLayout.setVisibility(View.VISIBLE);
        }
        this.hintText.setVisibility(View.VISIBLE);
        if (this.glSurfaceView != null) {
            this.glSurfaceView.setVisibility(View.VISIBLE);
            this.glSurfaceView.setBackgroundColor(Color.BLACK);
            this.glSurfaceView.onResume();
            this.glSurfaceView.setCaptureGLSurfaceViewNotify(this);
            this.glSurfaceView.setDrawInitTextures(false);
            this.glSurfaceView.setExitCaptureViewState(false);
            this.glSurfaceView.requestRender();
        }
        this.arrowsWidget = (ArrowsWidget) this.activity.findViewById(R.id.arrows_widget);
        this.arrowsWidget.init();
        this.backButton.setOnClickListener(this);
        this.backButton.setOnTouchListener(null);
        // The stitch button starts out disabled; this method never enables it.
        this.backButton.setEnabled(false);
        this.sensorReader.setRotationAngleChangedListener(this);
        this.fadeAnimation.setAnimationListener(this.fadeAnimationListener);
        this.barView.resetModeState();
        OptionButton selectButton = (OptionButton) this.activity.findViewById(R.id.button_sphere_retake);
        if (selectButton != null) {
            selectButton.setOnClickListener(this);
        }
        this.mPhoneRotateAngle = -1;
        this.lastOrientation = -1;
        this.isCalibrationStarted = false;
        this.isWaitingUser = false;
        if (this.debugText != null) {
            this.debugText.setVisibility(View.GONE);
        }
        this.calibrationProgress = 0;
        RelativeLayout touchRoot = (RelativeLayout) this.activity.findViewById(R.id.capture_intercept_layout);
        if (touchRoot != null) {
            touchRoot.setClickable(true);
            touchRoot.setOnClickListener(this.layoutClickListener);
        }
        this.sensorReader.registerSensor();
        // onOrientationChange dereferences glSurfaceView, sensorReader and rotateIcon, so it must
        // follow their lookup in onInit.
        onOrientationChange(CameraAppController.getAppOrientation());
        if (isCapturing) {
            this.barView.enterSecondaryMode();
            this.captureLayout.setVisibility(View.VISIBLE);
            this.arrowsWidget.setVisibility(View.INVISIBLE);
            this.hintText.setVisibility(View.INVISIBLE);
            // The calibration thread is joined before preview stops, so it is no longer running
            // while the stitch owns the camera.
            if (this.isCalibrationRunning) {
                stopCalibrationThread();
            }
            if (this.cam != null) {
                this.cam.stopPreview();
            }
            this.barView.setMenuVisibility(8);
            return;
        }
        clearCalibrationState();
        resetCaptureState();
        this.captureLayout.setVisibility(View.INVISIBLE);
        this.sphereEngine.uninit(true);
        // The running flag prevents a second GyroRenderThread when setupCaptureView runs again, as
        // it does from showCameraPage.
        if (!this.isCalibrationRunning) {
            startCalibrationThread();
        }
    }

    @Override
    protected final void onViewPause2(boolean lastSphereMode, boolean currentSphereMode) {
        super.onViewPause2(lastSphereMode, currentSphereMode);
        teardownCaptureView();
    }

    /**
     * Reverses setupCaptureView: pauses GL, frees sensors, joins the calibration thread, drops
     * every queued UI and camera message, and restores the idle hint and overlay. The join comes
     * before the handler queues are cleared, so messages queued up to the join are also removed.
     */
    private void teardownCaptureView() {
        if (this.glSurfaceView != null) {
            this.glSurfaceView.onPause();
            this.glSurfaceView.setVisibility(View.GONE);
        }
        if (this.sensorReader != null) {
            this.sensorReader.releaseDefaultSensors();
        }
        if (this.focusView != null) {
            this.focusView.setVisibility(View.VISIBLE);
        }
        if (this.rotateIcon != null) {
            this.rotateIcon.setVisibility(View.GONE);
        }
        if (this.barView != null) {
            this.barView.restoreViews(this.activity);
        }
        stopCalibrationThread();
        resetCaptureState();
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
        if (this.mCameraHandler != null) {
            this.mCameraHandler.removeCallbacksAndMessages(null);
        }
        setCaptureState(false);
        setHintVisible(false);
        this.hintText.setText(R.string.sphere_instruction);
        clearCalibrationState();
        setOverlayVisibility(View.GONE);
        Log.v("CameraApp", "Sphere dabug sensor: unregisterDebugSensor()");
        // Pairs with the registration in enableDebugSensor.
        this.sensorManager.unregisterListener(this);
    }

    @Override
    protected final void switchCameraAnimated(boolean animated) {
        super.switchCameraAnimated(animated);
        // For the secure camera, the app bridge GL view keeps its EGL context across pause and is
        // resumed at once.
        this.appBridge.getGLView().clearAnimation();
        if (this.mController.isSecureCamera()) {
            this.appBridge.getGLView().setPreserveEGLContextOnPause(true);
            this.appBridge.onResume();
        }
    }

    @Override
    public final void onDispatch(boolean goToDefaultMode) {
        super.onDispatch(goToDefaultMode);
        // Stepping i back after a removal keeps the loop from skipping the element that shifts
        // into the freed slot.
        for (int i = 0; i < sphereListeners.size(); i++) {
            StateListener listener = sphereListeners.get(i);
            if (listener == null || listener == this.sphereCallback) {
                sphereListeners.remove(i);
                i--;
            }
        }
        if (this.glSurfaceView != null) {
            this.glSurfaceView.release();
        }
        if (this.captureTask != null) {
            SphereProcessor.removeFrameMessages(this.captureTask);
        }
        setCaptureState(false);
        if (this.sensorReader != null) {
            this.sensorReader.releaseDefaultSensors();
            // Nulling the reader makes onInit build a new one if the view is initialised again.
            this.sensorReader = null;
        }
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
        if (this.cameraThread != null) {
            this.cameraThread.quit();
        }
        if (this.barView != null) {
            this.barView.restoreViews(this.activity);
        }
        this.sphereEngine.unRegistSphereView(this);
        // The engine is uninitialised and released only when no view is registered and no stitch
        // is running; otherwise the StitchSaveThread still needs it.
        if (this.sphereEngine.isNoOneNeedToUseEngine() && !isCapturing) {
            this.sphereEngine.uninit(true);
            this.sphereEngine.releaseEngine();
            this.sphereEngine = null;
        }
        this.isDestroyed = true;
    }

    public final boolean isReleased() {
        return this.isDestroyed;
    }

    /**
     * Starts stitching from the stitch button. The bar enters secondary mode even on a repeated
     * press, but a second press while isCapturing returns early. It stops calibration, resets
     * progress to 0 of 100, stops the preview and plays sound 2. Stitching starts only when
     * external storage reports "mounted"; otherwise a toast is shown.
     */
    protected final void startCapture() {
        this.barView.enterSecondaryMode();
        if (isCapturing) {
            return;
        }
        stopCalibrationThread();
        if (this.mCameraHandler != null) {
            // Drops any camera-thread message 2 still queued so it cannot act after the preview
            // stops.
            this.mCameraHandler.removeMessages(2);
        }
        isCapturing = false;
        this.mProgressBar.setProgress(0);
        this.lastStitchProgress = 0;
        this.mProgressBar.setMax(100);
        this.cam.stopPreview();
        onOrientationChange(CameraAppController.getAppOrientation());
        this.mController.playSound(2);
        SphereProcessor.removeFrameMessages(this.captureTask);
        this.fileNamePrefix = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(System.currentTimeMillis()));
        if (Environment.getExternalStorageState().equals("mounted")) {
            // Set before the thread starts, so a resume during the stitch takes the progress
            // branch of setupCaptureView.
            isCapturing = true;
            setCaptureState(false);
            this.glSurfaceView.prepareSave();
            if (this.glSurfaceView != null) {
                SphereProcessor.removeFrameMessages(this.captureTask);
                this.glSurfaceView.pauseRender();
                this.captureLayout.setVisibility(View.VISIBLE);
                if (this.mHandler != null) {
                    // Pending arrow updates (message 21) are cancelled before the arrows are
                    // hidden, so a queued update cannot show them again.
                    this.mHandler.removeMessages(21);
                }
                if (this.arrowsWidget != null) {
                    this.arrowsWidget.setArrowsVisibility(false);
                }
                startStitching();
                return;
            }
            return;
        }
        showToast("No SDCard");
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_gallery:
            case R.id.button_gallery_icon:
                // Only for the secure camera with a usable app bridge: the sphere view is torn
                // down and the bridge's GL view is shown and resumed instead.
                if (this.mController != null && this.mController.isSecureCamera() && this.appBridge != null && this.appBridge.isAvailable()) {
                    Log.d("CameraApp", "CameraSphereView.onClick: button_gallery start");
                    teardownCaptureView();
                    this.appBridge.getGLView().clearAnimation();
                    this.appBridge.getGLView().setVisibility(View.VISIBLE);
                    if (this.mController.isSecureCamera()) {
                        this.appBridge.getGLView().setPreserveEGLContextOnPause(true);
                        this.appBridge.onResume();
                    }
                    Log.d("CameraApp", "CameraSphereView.onClick: button_gallery end");
                }
                break;
            case R.id.sphere_mode:
                // Returns without reaching super.onClick, so the base class never sees this
                // button.
                startCapture();
                return;
            case R.id.button_sphere_retake:
                Log.d("CameraApp", "CameraSphereView.onClick: button_sphere_retake");
                // Retake works only after at least one capture step. When the engine cannot undo,
                // the mode is left completely and the menu and hint come back (0 is View.VISIBLE).
                // Otherwise the GL view and arrows each drop their last selection.
                if (this.glSurfaceView != null && this.sphereEngine != null && this.captureStep != 0) {
                    if (!this.sphereEngine.selectUndo()) {
                        this.isCaptureActive = false;
                        this.barView.exitToDefaultMode();
                        resetCaptureState();
                        this.barView.setMenuVisibility(0);
                        setHintVisible(true);
                        break;
                    }
                    this.glSurfaceView.undo();
                    if (this.arrowsWidget != null) {
                        this.arrowsWidget.undoSelect(this.isFullCircleMode);
                    }
                }
                break;
            default:
                break;
        }
        super.onClick(view);
    }

    @Override
    protected final void showCameraPage() {
        super.showCameraPage();
        // Resets first, so setupCaptureView starts from a cleared GL view and zeroed step
        // counters.
        resetCaptureState();
        setupCaptureView();
    }

    private void startStitching() {
        // Clearing the old result lets readers tell that this run has not produced one yet; a new
        // thread object is made per call because a Thread can start only once.
        this.stitchResult = null;
        this.saveThread = new StitchSaveThread(this);
        try {
            this.saveThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds the GPano (photo sphere) XMP packet describing the cropped area of the panorama.
    static byte[] embedPanoramaXmp(String fPath, float panoramaSizeX, RectF location, boolean singleCapture) {
        byte[] xmpData = null;
        try {
            // If fPath cannot be opened, the ExifInterface constructor throws and the method
            // returns null without building any XMP.
            new ExifInterface(fPath);
            // Equirectangular panoramas span 360°×180°, so the full height is half the width.
            float panoramaSizeY = panoramaSizeX / 2.0f;
            float headingDegrees;
            float croppedOriginX;
            float croppedOriginY;
            float croppedWidth;
            float croppedHeight;
            if (singleCapture) {
                // Single capture swaps the rect's axes: top and bottom run along the panorama
                // width, measured from its right edge, and left and right run along the height.
                // With width 4000, top 1000, bottom 3000, left 200 and right 1200, heading =
                // (4000-1500-500)*360/4000 = 180, the crop starts at (1000, 200) and is 2000×1000.
                headingDegrees = (panoramaSizeX - location.bottom / 2.0f - location.top / 2.0f) * 360.0f / panoramaSizeX;
                croppedOriginX = panoramaSizeX - location.bottom;
                croppedOriginY = location.left;
                croppedWidth = location.bottom - location.top;
                croppedHeight = location.right - location.left;
                float bottom = location.bottom;
                float top = location.top;
                float right = location.right;
                float left = location.left;
            } else {
                // Heading is the crop's horizontal centre as a fraction of 360°: with width 4000,
                // left 1000 and right 3000, (1000+3000)*360/8000 = 180. The crop starts at (left,
                // top) and is right-left wide.
                headingDegrees = (location.left + location.right) * 360.0f / (2.0f * panoramaSizeX);
                croppedOriginX = location.left;
                croppedOriginY = location.top;
                croppedWidth = location.right - location.left;
                croppedHeight = location.bottom - location.top;
                float right = location.right;
                float left = location.left;
                float bottom = location.bottom;
                float top = location.top;
            }
            XMPMeta xmpMeta = XMPMetaFactory.create();
            // The prefix has to be registered before properties in this namespace are set; the
            // float values are truncated to ints when written.
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/panorama/", "GPano");
            xmpMeta.setPropertyBoolean("http://ns.google.com/photos/1.0/panorama/", "UsePanoramaViewer", true);
            xmpMeta.setProperty("http://ns.google.com/photos/1.0/panorama/", "CaptureSoftware", "AsusCamera");
            xmpMeta.setProperty("http://ns.google.com/photos/1.0/panorama/", "StitchingSoftware", "AsusCamera");
            xmpMeta.setProperty("http://ns.google.com/photos/1.0/panorama/", "ProjectionType", "equirectangular");
            xmpMeta.setPropertyDouble("http://ns.google.com/photos/1.0/panorama/", "PoseHeadingDegrees", headingDegrees);
            xmpMeta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "CroppedAreaLeftPixels", (int) croppedOriginX);
            xmpMeta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "CroppedAreaTopPixels", (int) croppedOriginY);
            xmpMeta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "CroppedAreaImageWidthPixels", (int) croppedWidth);
            xmpMeta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "CroppedAreaImageHeightPixels", (int) croppedHeight);
            xmpMeta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "FullPanoWidthPixels", (int) panoramaSizeX);
            xmpMeta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "FullPanoHeightPixels", (int) panoramaSizeY);
            // The default serialization options are used; on any exception the method returns null
            // and the caller gets no packet.
            xmpData = XMPMetaFactory.serializeToBuffer(xmpMeta, null);
        } catch (XMPException e) {
            Log.e("CameraApp", "setXMPMeta fail");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmpData;
    }

    /**
     * Returns the three dots to their unlit drawable and hides them; calibrationDots must already
     * be populated.
     */
    final void clearCalibrationState() {
        for (int i = 0; i < 3; i++) {
            this.calibrationDots[i].setBackgroundResource(R.drawable.sphere_calibration_dot);
            this.calibrationDots[i].setVisibility(View.INVISIBLE);
        }
        this.calibrationStep = 0;
    }

    @Override
    public final void onRotateSensorChanged(int type, float[] values) {
        // Types other than 3 only record the sensor state: 1 and 2 block calibration through
        // enableSelect, and 0 allows it again.
        if (type != 3) {
            this.lastSensorType = type;
            if (type == 1) {
                this.selectEnabled = false;
            } else if (type == 2) {
                this.selectEnabled = false;
            } else if (type == 0) {
                this.selectEnabled = true;
            }
        } else if (!isCapturing) {
            if (this.sensorReader != null) {
                // The clone keeps later writes to the caller's array out of the matrix handed to
                // the GL view.
                this.rotationCopy = values.clone();
                this.mRotationMatrix = this.rotationCopy;
                if (this.mIsLandscapeTablet) {
                    this.mRotationMatrix = MatrixUtils.multiplyOfMatrix(this.mRotationMatrix, this.landscapeTabletMatrix);
                }
                this.glSurfaceView.setRotateMatrix(this.mRotationMatrix);
            }
            // Each angle comes from rotating a length-20 vector and taking asin of its XY length
            // over its total length, which is 0° to 90° before the sign fix. Example for the
            // forward vector: with z = 0 after rotation the ratio is 1, and -(π/2)*180/3.14 + 90 ≈
            // -0.05 counts as level. With z = -20 the ratio is 0 and the angle is 90, which
            // prompts moving up.
            float[] angleHorizontalPost = new float[3];
            float[] normalVector = new float[]{0.0f, -20.0f, 0.0f};
            float[] forwardVector = new float[]{-20.0f, 0.0f, 0.0f};
            float[] rotatedForward = multiplyOfVector(this.mRotationMatrix, new float[]{0.0f, 0.0f, -20.0f});
            // distance is computed once and reused for the other two vectors, which also have
            // length 20 before rotation, so for an orthonormal matrix the ratio stays within [0,
            // 1].
            double distance = Math.sqrt(rotatedForward[0] * rotatedForward[0] + rotatedForward[1] * rotatedForward[1] + rotatedForward[2] * rotatedForward[2]);
            angleHorizontalPost[0] = (float) Math.asin(Math.sqrt(rotatedForward[0] * rotatedForward[0] + rotatedForward[1] * rotatedForward[1]) / distance);
            if (rotatedForward[2] > 0.0f) {
                angleHorizontalPost[0] = angleHorizontalPost[0] * 180.0f / 3.14f - 90.0f;
            } else {
                angleHorizontalPost[0] = -angleHorizontalPost[0] * 180.0f / 3.14f + 90.0f;
            }
            float[] rotatedNormal = multiplyOfVector(this.mRotationMatrix, normalVector);
            if (useYawCalibration) {
                // In orientations 0 and 180 the second angle is only 0 or 180, chosen by the sign
                // of the rotated normal's Z. Other orientations get a continuous value with the
                // sign reversed relative to the forward angle.
                if (this.mScreenOrientation == 0 || this.mScreenOrientation == 180) {
                    if (rotatedNormal[2] > 0.0f) {
                        angleHorizontalPost[1] = 180.0f;
                    } else {
                        angleHorizontalPost[1] = 0.0f;
                    }
                } else {
                    angleHorizontalPost[1] = (float) Math.asin(Math.sqrt(rotatedNormal[0] * rotatedNormal[0] + rotatedNormal[1] * rotatedNormal[1]) / distance);
                    if (rotatedNormal[2] > 0.0f) {
                        angleHorizontalPost[1] = -angleHorizontalPost[1] * 180.0f / 3.14f + 90.0f;
                    } else {
                        angleHorizontalPost[1] = angleHorizontalPost[1] * 180.0f / 3.14f - 90.0f;
                    }
                }
            } else {
                angleHorizontalPost[1] = 0.0f;
            }
            float[] rotatedLeft = multiplyOfVector(this.mRotationMatrix, forwardVector);
            angleHorizontalPost[2] = (float) Math.asin(Math.sqrt(rotatedLeft[0] * rotatedLeft[0] + rotatedLeft[1] * rotatedLeft[1]) / distance);
            if (rotatedLeft[2] > 0.0f) {
                angleHorizontalPost[2] = -angleHorizontalPost[2] * 180.0f / 3.14f + 90.0f;
            } else {
                angleHorizontalPost[2] = angleHorizontalPost[2] * 180.0f / 3.14f - 90.0f;
            }
            // The third angle is limited to ±45 before it goes to the GL view.
            if (angleHorizontalPost[2] > 45.0f) {
                angleHorizontalPost[2] = 45.0f;
            }
            if (angleHorizontalPost[2] < -45.0f) {
                angleHorizontalPost[2] = -45.0f;
            }
            if (this.glSurfaceView != null) {
                this.glSurfaceView.setOriValue(angleHorizontalPost);
            }
            // After capture has started, only the angles reach the GL view; the calibration and
            // arrow logic below is skipped.
            if (this.isCaptureActive) {
                this.glSurfaceView.setIsInCalibration(false);
                return;
            }
            Message msg;
            // Posts message 20 once per orientation change; lastOrientation is -1 after a reset,
            // so the first reading always posts.
            if (this.mScreenOrientation != this.lastOrientation) {
                if (this.mHandler != null) {
                    msg = new Message();
                    msg.what = 20;
                    msg.arg1 = this.mScreenOrientation;
                    this.mHandler.sendMessage(msg);
                }
                this.lastOrientation = this.mScreenOrientation;
            }
            // Calibration runs only while the forward angle stays strictly within ±2°, selection
            // is enabled, and neither the menu nor a settings popup nor the storage wait is
            // active. Falling through sends the code to the reset block below.
            if (angleHorizontalPost[0] > -2.0f && angleHorizontalPost[0] < 2.0f && enableSelect()) {
                if (!this.barView.isMenuShown() && !this.barView.isSettingPopup() && !this.isWaitingUser) {
                    this.glSurfaceView.setIsInCalibration(true);
                    if (!this.isCalibrationStarted) {
                        this.isCalibrationStarted = true;
                        this.mController.getActivity().getApplicationContext();
                        // Checked once per attempt: without enough storage, message 88 goes to the
                        // controller and isWaitingUser blocks calibration.
                        if (Utility.hasEnoughStorage()) {
                            this.isWaitingUser = false;
                        } else {
                            this.isWaitingUser = true;
                            ControllerMessages.sendEmptyMessage(this.mController, 88);
                        }
                    }
                    if (this.arrowsWidget != null) {
                        this.arrowsWidget.toMoveOK();
                    }
                    // Timer-only path with no shake test. Each gap of more than 2000 ms advances
                    // one step: 0→1 lights dot 0, 1→2 and 2→3 light the next dot, and 3→6 posts
                    // message 11. Full calibration therefore takes three further intervals, about
                    // 6 s, after the first dot.
                    if (CameraCustomizeFeature.isSphereCustomizedCalibrationByArcSoft()) {
                        if (System.currentTimeMillis() - this.lastCalibrationTime > 2000) {
                            int i;
                            if (this.calibrationStep <= 0) {
                                for (i = 0; i < 3; i++) {
                                    if (!this.calibrationDots[i].isShown()) {
                                        this.calibrationDots[i].setVisibility(View.VISIBLE);
                                    }
                                }
                                this.calibrationDots[0].setBackgroundResource(R.drawable.tmp_custom_sphere_calibration_dot);
                                this.calibrationStep = 1;
                                this.rotateIcon.setImageResource(R.drawable.asus_circle_not_ready);
                                playCalibrationSound();
                            } else if (this.calibrationStep < 4) {
                                if (this.calibrationStep < 3) {
                                    this.calibrationDots[this.calibrationStep].setBackgroundResource(R.drawable.tmp_custom_sphere_calibration_dot);
                                    this.calibrationStep++;
                                    playCalibrationSound();
                                } else {
                                    this.mHandler.sendEmptyMessageDelayed(11, 50);
                                    this.calibrationStep = 6;
                                }
                            }
                            // The timer restarts after every interval that passes, including once
                            // step 6 is reached, where nothing else changes.
                            this.lastCalibrationTime = System.currentTimeMillis();
                        }
                        return;
                    }
                    if (System.currentTimeMillis() - this.lastCalibrationTime > 2000) {
                        int i2;
                        if (this.calibrationStep <= 0) {
                            // The engine path starts the engine's calibration with the arguments
                            // 1.5f and 2 on the first step. Later steps depend on the engine's
                            // shake, step and finish reports instead of the timer alone.
                            FeatureSphere.startCalibration(1.5f, 2);
                            for (i2 = 0; i2 < 3; i2++) {
                                if (!this.calibrationDots[i2].isShown()) {
                                    this.calibrationDots[i2].setVisibility(View.VISIBLE);
                                }
                            }
                            this.calibrationDots[0].setBackgroundResource(R.drawable.tmp_custom_sphere_calibration_dot);
                            this.calibrationStep = 1;
                            this.rotateIcon.setImageResource(R.drawable.asus_circle_calibrating);
                            playCalibrationSound();
                            return;
                        }
                        if (this.calibrationStep < 6) {
                            // Shaking clears dots 1 and 2 and drops to step 0, leaving dot 0 lit;
                            // the step-forward check in the same pass can then light dot 0 again
                            // and return to step 1.
                            if (FeatureSphere.isShakingDuringCalibration()) {
                                for (i2 = 1; i2 < 3; i2++) {
                                    this.calibrationDots[i2].setBackgroundResource(R.drawable.sphere_calibration_dot);
                                }
                                this.rotateIcon.setImageResource(R.drawable.asus_circle_not_ready);
                                this.calibrationStep = 0;
                            }
                            if (FeatureSphere.canCalibrationStepForward() && this.calibrationStep < 3) {
                                this.calibrationDots[this.calibrationStep].setBackgroundResource(R.drawable.tmp_custom_sphere_calibration_dot);
                                this.calibrationStep++;
                                playCalibrationSound();
                            }
                            // The engine's finish report ends calibration whatever the count of
                            // lit dots is.
                            if (FeatureSphere.isCalibrationFinished()) {
                                this.mHandler.sendEmptyMessageDelayed(11, 50);
                                this.calibrationStep = 6;
                            }
                            return;
                        }
                    }
                    return;
                }
            }
            // Reached when the device leaves the level window or selection is blocked. It cancels
            // pending calibration messages 10 and 11, clears the dots, and points the arrows up
            // for angles of 2 or more and down for -2 or less.
            this.glSurfaceView.setIsInCalibration(false);
            this.mHandler.removeMessages(11);
            this.mHandler.removeMessages(10);
            this.rotateIcon.setImageResource(R.drawable.asus_circle_not_ready);
            clearCalibrationState();
            if (angleHorizontalPost[0] >= 2.0f) {
                if (this.arrowsWidget != null) {
                    this.arrowsWidget.toMoveUp();
                }
            } else if (angleHorizontalPost[0] <= -2.0f && this.arrowsWidget != null) {
                this.arrowsWidget.toMoveDown();
            }
        }
    }

    // Plays the calibration step sound at most once per 500 ms.
    private void playCalibrationSound() {
        // Nothing else in this class clears the flag, so the next sound depends on the runnable
        // posted below. new Handler() needs a Looper on the calling thread.
        if (!this.isCountdownPending) {
            this.isCountdownPending = true;
            this.mController.playSound(10);
            new Handler().postDelayed(new ClearCaptureRunnable(this), 500);
        }
    }

    final void setHintVisible(boolean hintVisible) {
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden hint still keeps its layout
        // space.
        this.hintText.setVisibility(hintVisible ? 0 : 4);
    }

    private void setOverlayVisibility(int visible) {
        RelativeLayout mSphereGridLayout = (RelativeLayout) this.activity.findViewById(R.id.overlay_sphere_disp);
        if (mSphereGridLayout != null) {
            mSphereGridLayout.setVisibility(visible);
        }
    }

    /**
     * Multiplies a row-major 3x3 matrix by a column vector: result[i] = row i · vector. With the
     * identity matrix, (0,0,-20) comes back unchanged.
     */
    private static float[] multiplyOfVector(float[] matrix, float[] vector) {
        float[] result = new float[3];
        for (int i = 0; i < 3; i++) {
            result[i] = 0.0f;
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                result[i] += matrix[i * 3 + j] * vector[j];
            }
        }
        return result;
    }

    @Override
    public final boolean onStitchProgressChanged(int progress, Object userdata) {
        // -1 returns false without touching the bar; any other value returns true.
        if (progress == -1) {
            return false;
        }
        Log.d("ProgressBar", "ProgressBar: " + progress);
        // Posts message 4 only for progress above 0 that is not below the last posted value. For
        // the sequence 10, 30, 20, the 20 is dropped; an equal value is posted again.
        if (!(this.mHandler == null || progress <= 0 || this.lastStitchProgress > progress)) {
            this.lastStitchProgress = progress;
            Message msg = new Message();
            msg.what = 4;
            msg.arg1 = progress;
            this.mHandler.sendMessage(msg);
        }
        return true;
    }

    @Override
    public final void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);
        // While the secondary capture mode is active the orientation is frozen, so the layout and
        // sensor mapping stay as they were when capture began.
        if (!this.barView.secondaryModeActive) {
            if (this.mIsLandscapeTablet) {
                // Landscape tablets subtract 90° modulo 360: 0 becomes 270 and 90 becomes 0.
                orientation = ((orientation - 90) + 360) % 360;
            }
            this.mScreenOrientation = orientation;
            this.glSurfaceView.setScreenOrientation(this.mScreenOrientation);
            this.sensorReader.setScreenOrientation(this.mScreenOrientation);
            this.sensorReader.setLandscapeTabletFlag(this.mIsLandscapeTablet);
            this.rotateIcon.setDegree(this.mScreenOrientation);
            layoutCalibrationWidgets();
            if (this.debugText != null) {
                this.debugText.setRotation((float) (-this.mScreenOrientation));
            }
        }
    }

    /**
     * Puts the calibration overlay at the edge that is the bottom of the current screen
     * orientation and turns it and the progress layout to match. The overlay view must exist,
     * since it is used without a null check.
     */
    private void layoutCalibrationWidgets() {
        this.activity.findViewById(R.id.rotate_circle_layout);
        RelativeLayout mSphereGridLayout = (RelativeLayout) this.activity.findViewById(R.id.overlay_sphere_disp);
        DisplayMetrics outMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // widthPixels/2 uses integer division, so an odd width loses half a pixel; getWidth()/2
        // and getHeight()/2 below also truncate.
        float layoutWidthHalf = (float) (outMetrics.widthPixels / 2);
        float layoutHeightHalf = (float) (outMetrics.heightPixels / 2);
        float paddingLeft = this.activity.getResources().getDimension(R.dimen.camera_sphere_rotate_padding_left);
        float paddingBottom = this.activity.getResources().getDimension(R.dimen.camera_sphere_rotate_padding_bottom);
        // Orientation 0 centres the overlay horizontally, paddingLeft above the bottom edge; 90
        // puts it near the right edge turned 270°; 180 near the top; any other value near the left
        // edge turned 90°.
        switch (this.mScreenOrientation) {
            case 0:
                mSphereGridLayout.setX(layoutWidthHalf - mSphereGridLayout.getWidth() / 2);
                mSphereGridLayout.setY((layoutHeightHalf * 2.0f) - paddingLeft - mSphereGridLayout.getHeight() / 2);
                mSphereGridLayout.setRotation(0.0f);
                this.captureLayout.setRotation(0.0f);
                return;
            case 90:
                mSphereGridLayout.setX((layoutWidthHalf * 2.0f) - paddingBottom - mSphereGridLayout.getWidth() / 2);
                mSphereGridLayout.setY(layoutHeightHalf - mSphereGridLayout.getHeight() / 2);
                mSphereGridLayout.setRotation(270.0f);
                this.captureLayout.setRotation(270.0f);
                return;
            case 180:
                mSphereGridLayout.setX(layoutWidthHalf - mSphereGridLayout.getWidth() / 2);
                mSphereGridLayout.setY(paddingLeft - mSphereGridLayout.getHeight() / 2);
                mSphereGridLayout.setRotation(180.0f);
                this.captureLayout.setRotation(180.0f);
                return;
            default:
                mSphereGridLayout.setX(paddingBottom - mSphereGridLayout.getWidth() / 2);
                mSphereGridLayout.setY(layoutHeightHalf - mSphereGridLayout.getHeight() / 2);
                mSphereGridLayout.setRotation(90.0f);
                this.captureLayout.setRotation(90.0f);
                return;
        }
    }

    @Override
    protected final Camera.Size getPreviewSize(int previewWidth, int previewHeight) {
        Camera.Size optimalPreviewSize = null;
        if (this.cam == null || this.cameraModel == null) {
            return null;
        }
        // The configured sphere input size's ordinal indexes CameraParam.sCameraSize for the
        // requested width and height; the chosen size is stored for applyCameraParameters.
        int mInputSizeRatio = CameraCustomizeFeature.getSphereInputSize().ordinal();
        optimalPreviewSize = this.cam.getPreviewSize(CameraParam.sCameraSize[mInputSizeRatio][0], CameraParam.sCameraSize[mInputSizeRatio][1], true);
        Log.v("CameraApp", "sphere mode preview size width= " + optimalPreviewSize.width + ", height= " + optimalPreviewSize.height);
        this.mPreviewWidth = optimalPreviewSize.width;
        this.mPreviewHeight = optimalPreviewSize.height;
        return optimalPreviewSize;
    }

    @Override
    protected final void applyCameraParameters() {
        // The shared app-bridge GL view is hidden, and for the secure camera paused without
        // keeping its EGL context, so the sphere GL view owns the screen.
        if (this.appBridge != null) {
            if (this.mController.isSecureCamera()) {
                this.appBridge.getGLView().setPreserveEGLContextOnPause(false);
                this.appBridge.onPause();
            }
            this.appBridge.getGLView().setVisibility(View.GONE);
        }
        super.applyCameraParameters();
        if (this.cam != null) {
            Camera.Parameters param = this.cam.getParameters();
            List<String> supportedFocusModes = param.getSupportedFocusModes();
            // Focus is fixed at infinity when the camera supports it; otherwise the current mode
            // stays and a warning is logged.
            if (supportedFocusModes.indexOf("infinity") >= 0) {
                param.setFocusMode("infinity");
                this.cam.setCameraParameters(param);
            } else {
                Log.w("CameraApp", "sphere, Cannot set the focus mode to infinity becuase the mode is not supported.");
            }
            // The frame and picture callbacks, and the capture size read from the picture size,
            // are set only while preview is running.
            if (this.cam.isPreviewing()) {
                Camera.Size pictureSize = this.cam.getParameters().getPictureSize();
                this.mCaptureWidth = pictureSize.width;
                this.mCaptureHeight = pictureSize.height;
                this.cam.setPreviewCallback(this.previewCallback);
                if (this.cam instanceof CamSphere) {
                    ((CamSphere) this.cam).setPictureCallback(this.mPictureCallback);
                }
            }
        }
        if (this.glSurfaceView != null) {
            // A transparent background lets the camera preview show through.
            this.glSurfaceView.setBackgroundColor(Color.TRANSPARENT);
            this.glSurfaceView.setPreviewSize(this.mPreviewWidth, this.mPreviewHeight);
            this.glSurfaceView.setCaptureSize(this.mCaptureWidth, this.mCaptureHeight);
        }
        // The angles are read only when the camera and its parameters exist and no angle has been
        // stored yet.
        if (!(this.cam == null || this.cam.getParameters() == null || this.horizontalViewAngle != 0.0f)) {
            this.horizontalViewAngle = this.cam.getParameters().getHorizontalViewAngle();
            this.verticalViewAngle = this.cam.getParameters().getVerticalViewAngle();
        }
        if (this.glSurfaceView != null) {
            this.glSurfaceView.calculateFocusLen(this.horizontalViewAngle, this.verticalViewAngle, this.isFullCircleMode);
        }
        // Shows the calibration overlay and places it for the current orientation now that the
        // camera is configured.
        setOverlayVisibility(View.VISIBLE);
        layoutCalibrationWidgets();
    }

    @Override
    protected final void removePreviewCallback() {
        super.removePreviewCallback();
        // The callback is removed only while previewing, mirroring the condition under which
        // applyCameraParameters installed it.
        if (this.cam != null && this.cam.isPreviewing()) {
            this.cam.removePreviewCallback(this.previewCallback);
        }
    }

    /**
     * Starts a GyroRenderThread at Thread.MAX_PRIORITY (10). The running flag is set before start
     * so the new thread sees it as true; any earlier thread reference is dropped without a join.
     */
    final void startCalibrationThread() {
        this.calibrationThread = null;
        this.calibrationThread = new GyroRenderThread(this);
        this.isCalibrationRunning = true;
        this.calibrationThread.setPriority(10);
        this.calibrationThread.start();
    }

    /**
     * The flag is cleared first so a thread that checks it can exit; join then blocks the caller
     * until that thread ends, and returns at once for a thread that has already finished.
     */
    final void stopCalibrationThread() {
        this.isCalibrationRunning = false;
        if (this.calibrationThread != null) {
            try {
                this.calibrationThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void disableButtons(boolean doFadeOut) {
        // Only the focus view is disabled and frame sync switched off; doFadeOut is not used.
        if (this.focusView != null) {
            this.focusView.setEnabled(false);
            setPreviewFrameSync(false);
        }
    }

    /**
     * Returns the capture UI to its idle state: resets sensor fusion, rebuilds the arrows, zeroes
     * the step and orientation markers, drops queued frame work and resets the GL view.
     * glSurfaceView must be non-null here.
     */
    final void resetCaptureState() {
        if (this.sensorReader != null) {
            this.sensorReader.resetSensorFusion();
        }
        this.selectEnabled = true;
        if (this.arrowsWidget != null) {
            this.arrowsWidget.release();
            this.arrowsWidget.setArrowsVisibility(true);
        }
        setCaptureState(false);
        this.captureStep = 0;
        this.mPhoneRotateAngle = -1;
        this.lastOrientation = -1;
        SphereProcessor.removeFrameMessages(this.captureTask);
        // Re-applies the orientation because lastOrientation was just cleared and the GL view is
        // about to be reset.
        onOrientationChange(CameraAppController.getAppOrientation());
        this.glSurfaceView.reset();
        this.hintText.setVisibility(View.VISIBLE);
        this.hintText.setText(R.string.sphere_instruction);
        this.glSurfaceView.requestRender();
    }

    /**
     * Stores the flag; true posts message 18 after 5 ms, and false tells the GL view directly.
     */
    final void setCaptureState(boolean mState) {
        this.isCaptureActive = mState;
        if (this.isCaptureActive) {
            this.mHandler.sendEmptyMessageDelayed(18, 5);
        } else {
            this.glSurfaceView.setCaptureState(mState);
        }
    }

    @Override
    public final boolean enableSelect() {
        return this.selectEnabled;
    }

    @Override
    public final void onMoveTooFast() {
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages are dropped entirely while canHandleEvents is false.
        if (canHandleEvents()) {
            switch (msg.what) {
                case 27:
                    super.handleMessage(msg);
                    if (isCapturing) {
                        this.barView.setMenuVisibility(8);
                    }
                    return;
                // Message 52: when the bundle has a filePath, that image is loaded scaled to the
                // display, and the bitmap, null otherwise, goes to the controller as message 3
                // after the bar leaves its paused state.
                case 52:
                    Bitmap bitmap = null;
                    if (!(msg.obj == null || !(msg.obj instanceof Bundle) || ((Bundle) msg.obj).getString("filePath") == null)) {
                        bitmap = Utility.loadScaledBitmap(((Bundle) msg.obj).getString("filePath"), this.cameraModel.getDisplayLarger(), this.cameraModel.getDisplayDensity());
                    }
                    if (super.barView != null) {
                        super.barView.setPausedState(false);
                    }
                    ControllerMessages.sendMessage(this.mController, Utility.obtainMessage(bitmap, 0, 0, 3));
                    return;
                default:
                    super.handleMessage(msg);
                    return;
            }
        }
    }

    @Override
    public final void setCenterCircleImage(boolean isCapture) {
        if (this.mHandler != null) {
            // A pending 8 is removed first, so only the newest circle state is queued; arg1
            // carries 1 for capture and 0 otherwise.
            this.mHandler.removeMessages(8);
            Message msg = this.mHandler.obtainMessage();
            if (msg != null) {
                msg.what = 8;
                msg.arg1 = isCapture ? 1 : 0;
                this.mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public final void initSurfaceTexture(int textureIdOSD) {
    }

    @Override
    public final void setArrowsVisibility(boolean visible) {
        if (this.mHandler != null) {
            // Arrow visibility travels as a boxed Boolean in message 21, which startCapture
            // cancels before hiding the arrows.
            this.mHandler.sendMessage(this.mHandler.obtainMessage(21, Boolean.valueOf(visible)));
        }
    }

    @Override
    protected final void onKeyEvent(KeyEvent event, int keyCode) {
        handleVolumeKey(keyCode);
    }

    @Override
    public final void onSurfaceReady() {
    }

    @Override
    public final void onSurfaceDestroyed() {
    }

    /**
     * Shows the sensor text and registers this view for accelerometer and gyroscope events at the
     * normal rate; teardownCaptureView unregisters it.
     */
    public final void enableDebugSensor() {
        Log.v("CameraApp", "Sphere dabug sensor: enableDebugSensor()");
        if (this.debugText != null) {
            this.debugText.setVisibility(View.VISIBLE);
        }
        Log.v("CameraApp", "Sphere dabug sensor: registerDebugSensor()");
        // get(0) throws if the device lacks either sensor.
        List<Sensor> sensors = this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        this.sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        sensors = this.sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
        this.sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Only the latest accelerometer and gyroscope readings are kept, each three axes copied in
        // place.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                this.accelerometerValues[0] = event.values[0];
                this.accelerometerValues[1] = event.values[1];
                this.accelerometerValues[2] = event.values[2];
                break;
            case Sensor.TYPE_GYROSCOPE:
                this.gyroscopeValues[0] = event.values[0];
                this.gyroscopeValues[1] = event.values[1];
                this.gyroscopeValues[2] = event.values[2];
                break;
        }
        if (this.debugText != null) {
            this.debugSampleCount++;
            // The text is rebuilt on every 15th event from either sensor, which limits UI updates;
            // the counter is never reset.
            if (this.debugSampleCount % 15 == 0) {
                this.debugText.setText("Version: " + sphereLibVersion + "\n" + "Sensor Information:" + "\n" + "a0 = " + this.accelerometerValues[0] + "\n" + "a1 = " + this.accelerometerValues[1] + "\n" + "a2 = " + this.accelerometerValues[2] + "\n" + "g0 = " + this.gyroscopeValues[0] + "\n" + "g1 = " + this.gyroscopeValues[1] + "\n" + "g2 = " + this.gyroscopeValues[2]);
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final boolean isCapturing() {
        // Reports the shared static flag, so every instance gives the same answer.
        return isCapturing;
    }

}
