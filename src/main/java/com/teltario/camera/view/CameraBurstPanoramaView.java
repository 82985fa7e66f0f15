/*
 * Runs the burst-panorama shooting mode on top of the still camera view. It tunes the preview fps
 * range and focus for panning, starts a burst from the capture keys, and on stop hands a temporary
 * path and a final path to a PanoramaProcessor that produces the result image. The static
 * captureState switches between idle (PANORAMA_START) and capturing (PANORAMA_START_CAPTURE), and
 * the key, back and pause handlers check it before acting. The result strip is sized from scale
 * rates computed in updateDeviceLayout and from capture dimensions set by getPreviewSize. After
 * saving, onResultImageSaved either returns the image to an intent caller or records it in the
 * media store and notifies the controller, while buildPanoramaXmp derives panorama XMP metadata
 * from the saved file's EXIF size.
 */
package com.teltario.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.PowerControl;
import com.teltario.camera.R;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.ResultAndByteArray;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Size;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.SmartAFSensorController;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.PanoramaBarView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Burst panorama view, include preview frame and post-process
 *
 * @see CameraStillView
 */
public final class CameraBurstPanoramaView extends CameraStillView {

    /**
     * Values of captureState. beginBurst moves from 200 to 201 and stopCapture moves back to 200;
     * the back key and pause handling stop a burst only while the state is 201.
     */
    private static final int PANORAMA_START = 200;
    private static final int PANORAMA_START_CAPTURE = 201;

    /**
     * Result frame counts per orientation, filled by updateDeviceLayout from the customize
     * feature. applyResultLayout multiplies a capture dimension by one of them to size the result
     * strip, and treats a landscape value of zero as not yet computed.
     */
    static int sBurstPanor_ResultImageFrame_land = 0;
    static int sBurstPanor_ResultImageFrame_port = 0;
    /**
     * Divisors that turn capture pixels into on-screen pixels for the result strip. They stay 1
     * until updateDeviceLayout computes them, and because they are static every instance shares
     * them.
     */
    static int resultScalePortrait = 1;
    static int resultScaleLandscape = 1;

    /** Preview frame size use for storing frames */
    int previewWidth, previewHeight;

    /** Capture frame size */
    int captureWidth, captureHeight;

    /**
     * Static, so getCaptureState can report it without a view reference and every instance sees
     * the same value.
     */
    private static int captureState = PANORAMA_START;
    /**
     * Frame rate read in onInit before this mode changes the fps range. onDispatch writes it back
     * only when it is positive, so zero means there is nothing to restore.
     */
    private static int previewFrameRate = 0;

    /**
     * Filled by buildPanoramaXmp from the EXIF size and the crop rule, then written into the XMP
     * packet. A crop mode other than 300 leaves the previous values in place.
     */
    private int imageWidth;
    private int imageHeight;
    private int fullPanoWidth;
    private int fullPanoHeight;
    private int croppedAreaLeft;
    private int croppedAreaTop;

    /**
     * Built in onInit and shared by every child that setFlickerAnimation animates, so all guide
     * elements blink in step.
     */
    private Animation mFlickerInsideAnimation;
    private Animation mFlickerOutsideAnimation;

    /** Frame information */
    int[] frameHistory = new int[5];
    /**
     * frameIndex is passed to the PanoramaProcessor constructor when onPreviewStarted creates the
     * processor.
     */
    int frameIndex;
    int lastFrameIndex;

    /** Flag for the first frame */
    boolean firstFrame;

    /** Flag for getting preview frame */
    boolean previewReady;

    /** Flags for the burst capture process */
    boolean capturePending;
    /**
     * While captureInProgress is true, isCapturing reports true and startCapture will not start a
     * new burst. beginBurst sets captureArmed and clears capturePending.
     */
    boolean captureInProgress;
    boolean captureArmed;

    boolean pendingStop;
    int tempCounterA, tempCounterB;

    /**
     * Typed alias of the base class bar, which initBarView creates as a PanoramaBarView.
     * onDispatch releases it and sets it to null.
     */
    protected PanoramaBarView barView = null;
    OptionButton backButton = null;
    /**
     * Created in onPreviewStarted only when absent, so later previews reuse it. onDispatch
     * finishes it and drops it.
     */
    PanoramaProcessor saveTask = null;

    /** Cropping mode of the GPano XMP data */
    private int cropMode = 300;

    /** Preferred preview fps, in the fps * 1000 units of the camera API */
    protected static int targetFpsRange = 15000;

    /** Flag of smart AF */
    boolean smartAfEnabled;

    /**
     * applyResultLayout overwrites scaleRate from resultScaleLandscape or resultScalePortrait and
     * stores the chosen frame count in resultFrameSize. That count is halved under landscape lock.
     */
    int resultFrameSize = 0, scaleRate = 6;
    int tempValueA = 0, tempValueB = 0;
    int tempWidth = 0, tempHeight = 0;
    String tempFilePath = "";

    /**
     * While isStartCapture is true, startCapture routes to stopCapture and beginBurst skips the
     * counter and flicker setup.
     */
    boolean isStartCapture = false;
    /**
     * Set by updateLandscapeLocked. It halves the result frame count, shifts the orientation in
     * showResultFrame, and leaves the text layout margins untouched in applyResultLayout.
     */
    boolean isLandscapeLocked = false;
    /**
     * Bar orientation captured when a burst begins. It is used for the media record, the result
     * bundle and the orientation override, so later rotation does not change the saved result.
     */
    int deviceOrientation = 0;

    int orientationHint;
    ResultAndByteArray resultData;
    RelativeLayout.LayoutParams frameLayoutParams;
    byte[] imageBytes;

    int[] frameSizes;

    /** Capture result handler */
    protected PanoramaResultCallback captureCallback = new PanoramaPreviewCallback(this);

    /** Preview callback for getting preview data */
    private Camera.PreviewCallback previewCallback8 = new PreviewFrameCallback(this);

    /** Callback function of camera */
    protected CamBase.CamPictureCallback mCamPictureCallback = new BurstPictureCallback(this);

    /**
     * Constructor
     *
     * @param controller The main controller
     * @param model The camera model
     */
    public CameraBurstPanoramaView(CameraAppController controller, CameraModel model) {
        // The base constructor runs first. The bar is then read from super.barView and cast only
        // when it exists.
        super(controller, model);

        // Initial variable
        scaleRate = 6;
        // Default sizes used until getPreviewSize or updateDeviceLayout replaces them with real
        // camera sizes. The capture size starts equal to the preview size.
        previewWidth    = 1920;
        previewHeight   = 1088;
        captureWidth    = previewWidth;
        captureHeight   = previewHeight;
        smartAfEnabled  = false;
        captureInProgress = false;
        frameIndex = 0;
        lastFrameIndex = 0;
        frameHistory = new int[5];
        firstFrame = true;
        previewReady = false;
        capturePending = false;
        captureArmed = false;
        pendingStop = false;
        tempCounterA = 0;
        tempCounterB = 0;
        resultFrameSize = 0;
        tempValueA = tempValueB = 0;
        tempWidth = tempHeight = 0;
        tempFilePath = "";

        // Initial layout and views
        if (super.barView != null) {
            barView = (PanoramaBarView) super.barView;
        }

        // The result is cast and used without a null check, so the layout must hold back_button as
        // an OptionButton.
        backButton = (OptionButton) activity.findViewById(R.id.back_button);
        backButton.setOnTouchListener(buttonTouchListener);

        // This local View with the same id hides the field inside the constructor. handleMessage
        // and onDispatch still go through the field.
        View backButton = activity.findViewById(R.id.back_button);
        if (backButton != null) {
            backButton.setOnTouchListener(buttonTouchListener);
        }
    }

    /** Posts a UI update runnable for the capture. */
    void postCaptureUiUpdate() {
        // Posting the task makes the update run on the UI thread, whatever thread calls this
        // method.
        activity.runOnUiThread(new ShowHintTask(this));
    }

    /**
     * Handle the result image after it has been saved
     *
     * @param filePath File name of image
     */
    void onResultImageSaved(String filePath) {
        // The location is read up front but only the media-store branch uses it.
        Location location = mModel.getLocation();
        if (thumbnailLoader != null) {
            thumbnailLoader.requestUpdate();
        }
        // This is the time the saved file is handled, not the time the burst began. The same value
        // goes into the media record and the controller bundle.
        long dateTaken = System.currentTimeMillis();

        // Intent branch: the picture goes back to the calling app as bytes and/or a path. Every
        // failure in this branch sends message 52 and returns with no result.
        if (mModel.isStillCaptureIntent()) {
            if (filePath == null) {
                Log.v("CameraApp", "pano error, processIntentImage no data and filepath found");
                ControllerMessages.sendEmptyMessage(mController, 52);
                return;
            }

            File file = new File(filePath);
            if (!file.exists()) {
                Log.v("CameraApp", "pano error, processIntentImage filepath not exist");
                ControllerMessages.sendEmptyMessage(mController, 52);
                return;
            }

            byte[] data;
            // The length is cast to int and the whole file is read with a single read call into an
            // array of exactly that size.
            int length = (int) file.length();
            InputStream stream = null;
            try {
                data = new byte[length];
                stream = new BufferedInputStream(new FileInputStream(file));
                stream.read(data, 0, length);
            } catch (Exception e) {
                Log.v("CameraApp", "pano error, processIntentImage get data failed");
                ControllerMessages.sendEmptyMessage(mController, 52);
                return;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                    }
                }
            }

            // When the caller supplied an output uri, the byte array is dropped and only the file
            // path is passed on.
            if (mModel.getOutputUri() != null) {
                data = null;
            }

            // && binds tighter than ||, so the error path runs when both data and path are null,
            // or when the controller is null.
            if (data == null && filePath == null || mController == null) {
                Log.e("CameraApp", "Error, cannot output capture intent image");
                ControllerMessages.sendEmptyMessage(mController, 2);
            } else {
                // Applies the orientation captured at burst start before the result message is
                // sent.
                CameraAppController.setOrientationOverride(deviceOrientation);
                Bundle bundle = new Bundle();
                if (data != null) {
                    bundle.putByteArray("data", data);
                }
                if (filePath != null) {
                    bundle.putString("filepath", filePath);
                }
                // Message 3 carries the bundle, with "data" and/or "filepath", and is sent with
                // zero delay.
                Message message = Utility.obtainMessage(null, 0, 0, 3);
                message.setData(bundle);
                ControllerMessages.sendMessageDelayed(mController, message, 0L);
            }
        } else {
            // Non-intent branch: the saved file is inserted as a JPEG record using the burst-start
            // orientation and the location read above.
            Uri uri = Utility.insertImageRecord(activity, "image/jpeg", location, filePath, dateTaken, deviceOrientation, null);
            sendUriMessage(uri, 0);
            // The model stores the uri and path even when the insert returned null. The
            // notifications below are sent only for a non-null uri.
            mModel.setBurstPanoramaUri(uri, filePath);
            if (mController != null && uri != null) {
                Utility.broadcastNewPicture(mController.getActivity(), uri);
                // Any pending message 18 is removed before a new one is queued, so only the latest
                // result stays pending.
                ControllerMessages.removeMessages(mController, 18);
                Bundle bundle = new Bundle();
                bundle.putString("imageUri", uri.toString());
                bundle.putString("filePath", filePath);
                bundle.putInt("orientation", deviceOrientation);
                bundle.putLong("timeTaken", dateTaken);
                Message message = Utility.obtainMessage(bundle, 0, 0, 18);
                ControllerMessages.sendMessage(mController, message);
                // Message 52 carries the same bundle. Its "filePath" key is the one handleMessage
                // case 52 reads to load a scaled bitmap.
                Message reviewMessage = Utility.obtainMessage(bundle, 0, 0, 52);
                ControllerMessages.sendMessage(mController, reviewMessage);
                onImageProcessed(filePath);
            }
        }
    }

    /**
     * Updates the landscape lock from the device orientation and the capture direction
     *
     * @return True if the layout is locked
     */
    boolean updateLandscapeLocked(int orientation, int direction) {
        // isLandscapeRotation is true for any orientation other than 0 and 180. So orientation 90
        // with direction 0 locks the layout, while orientation 0 with direction 0 does not.
        // Orientation 0 with direction 2 locks it.
        boolean locked = false;
        if (!isLandscapeRotation(orientation) && (direction == 3 || direction == 2)
                || isLandscapeRotation(orientation) && (direction == 1 || direction == 0)) {
            isLandscapeLocked = true;
            locked = true;
        } else {
            isLandscapeLocked = false;
        }
        return locked;
    }

    void setIsStartCapture(boolean isStartCapture) {
        Log.v("CameraApp", "burstpano setIsStartCapture");
        this.isStartCapture = isStartCapture;
    }

    /** Directions 0 and 3 and directions 1 and 2 use different layout tasks */
    void applyDirectionLayout(int direction) {
        // Direction 0 or 3 posts TopRightHintTask and direction 1 or 2 posts TopLeftHintTask. Any
        // other value posts nothing.
        if (direction != 0 && direction != 3) {
            if (direction == 1 || direction == 2) {
                activity.runOnUiThread(new TopLeftHintTask(this));
            }
        } else {
            activity.runOnUiThread(new TopRightHintTask(this));
        }
    }

    /** Directions 0 and 3 and directions 1 and 2 use different animation tasks */
    void applyDirectionAnimation(int direction) {
        // Direction 0 or 3 posts BottomRightHintTask and direction 1 or 2 posts
        // BottomLeftHintTask. Any other value posts nothing.
        if (direction != 0 && direction != 3) {
            if (direction == 1 || direction == 2) {
                activity.runOnUiThread(new BottomLeftHintTask(this));
            }
        } else {
            activity.runOnUiThread(new BottomRightHintTask(this));
        }
    }

    /** Directions 0 and 3, directions 1 and 2 and any other value use different result tasks */
    void applyDirectionResult(int direction) {
        // Unlike the two methods above, a value outside 0 to 3 is not ignored here: it posts
        // LayoutRunnable.
        if (direction != 0 && direction != 3) {
            if (direction != 1 && direction != 2) {
                activity.runOnUiThread(new LayoutRunnable(this));
            } else {
                activity.runOnUiThread(new ResetLayoutRunnable(this));
            }
        } else {
            activity.runOnUiThread(new ClearHintTask(this));
        }
    }

    /** Stops the guide flicker and shows the result frame */
    void showResultFrame(int direction) {
        // Clears the counter, makes the capture strip background fully opaque (alpha 255), stops
        // the guide flicker and hides the guide so the result indicator can show.
        barView.countText.setText("");
        barView.burstCaptureLayout.getBackground().setAlpha(255);
        setFlickerAnimation(barView.panoLayout, false);
        barView.panoLayout.setVisibility(View.INVISIBLE);
        barView.indicatorRotateLayout.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            barView.setCaptureEnabled2(true);
        }

        // Under landscape lock the orientation moves forward by 90 degrees, so 270 becomes 0, and
        // the indicator follows. isPortraitRotation then sends 180 or 270 to a 180-degree strip
        // rotation, while 0 and 90 leave the strip as it is.
        int orientation = deviceOrientation;
        if (isLandscapeLocked) {
            orientation = (deviceOrientation + 90) % 360;
            barView.indicatorRotateLayout.onOrientationChange(orientation);
        }
        if (isPortraitRotation(orientation)) {
            barView.burstCaptureLayout.setRotation(180.0f);
        }
    }

    /**
     * Like the next two methods, this only posts a task to the UI thread, and the task holds this
     * view.
     */
    void postResultUpdate() {
        activity.runOnUiThread(new LayoutUpdateTask(this));
    }

    void postCaptureFinish() {
        activity.runOnUiThread(new SetReadyTask(this));
    }

    void reCapture() {
        Log.v("CameraApp", "CameraBurstPanoramaView::reCapture()");
        activity.runOnUiThread(new StartCaptureTask(this));
    }

    /**
     * Initialize member variables
     *
     * @see CameraStillView
     */
    @Override
    public final void onInit() {
        // The frame rate is saved before startPreview changes the fps range, so onDispatch can
        // restore it.
        super.onInit();
        Log.d("CameraApp", "CameraBurstPanoramaView onInit");

        if (cam != null) {
            Camera.Parameters params = cam.getParameters();
            if (params != null) {
                previewFrameRate = params.getPreviewFrameRate();
            }
        }

        // The inner blink fades over 400 ms and reverses, giving an 800 ms cycle. The outer blink
        // starts 200 ms later and fades over 200 ms, giving a 400 ms cycle, so the two alternate.
        mFlickerInsideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mFlickerInsideAnimation.setDuration(400);
        mFlickerInsideAnimation.setInterpolator(new LinearInterpolator());
        mFlickerInsideAnimation.setRepeatCount(Animation.INFINITE);
        mFlickerInsideAnimation.setRepeatMode(Animation.REVERSE);

        mFlickerOutsideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mFlickerOutsideAnimation.setStartOffset(200);
        mFlickerOutsideAnimation.setDuration(200);
        mFlickerOutsideAnimation.setInterpolator(new LinearInterpolator());
        mFlickerOutsideAnimation.setRepeatCount(Animation.INFINITE);
        mFlickerOutsideAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Update shutter status
     *
     * @param capturing Is capturing in progress
     */
    @Override
    protected final void updateSnapButton(boolean capturing) {
        // The capturing flag is not consulted. The focus view always stays visible but disabled,
        // and preview frame sync is turned off.
        if (focusView != null) {
            focusView.setEnabled(false);
            focusView.setVisibility(View.VISIBLE);

            setPreviewFrameSync(false);
        }
    }

    /**
     * Overridden with an empty body so the base class version of this hook does not run in this
     * mode.
     */
    @Override
    protected final void onBurstNoop() {
        // EMPTY
    }

    /**
     * Create bottom bar in the base view's barView
     */
    @Override
    protected final void initBarView() {
        // Replaces the base bar with a PanoramaBarView, so the casts to PanoramaBarView elsewhere
        // in this view hold.
        super.barView = new PanoramaBarView(this);
    }

    @Override
    public final CameraMode getCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public final Mode getMode() {
        return Mode.BURST_PANORAMA;
    }

    /**
     * Release data and resources before leaving this view
     */
    @Override
    public final void onDispatch(boolean toAddMode) {
        // Order: restore the frame rate, release the bar, detach the back listener, run base
        // dispatch, then shut down the processor.
        Log.v("CameraApp", "BurstPanorama, onDispatch=" + toAddMode);

        if (previewFrameRate > 0 && cam != null) {
            Camera.Parameters params = cam.getParameters();
            if (params != null) {
                params.setPreviewFrameRate(previewFrameRate);
                cam.setCameraParameters(params);
            }
        }

        // Release barView
        if (barView != null) {
            barView.releaseBurstPanoView();
        }
        barView = null;

        if (backButton != null) {
            backButton.setOnTouchListener(null);
        }

        // onDispatch
        super.onDispatch(toAddMode);

        // Release saveTask
        if (saveTask != null) {
            // The processor is finished and then dispatched. Dropping it means the next
            // onPreviewStarted builds a new one.
            saveTask.finish();
            saveTask.onDispatch();
        }
        saveTask = null;
    }

    @Override
    protected final boolean startPreview(boolean force) {
        // The method returns whatever super.startPreview returns. The fps tuning before it does
        // not affect that result.
        boolean result = false;

        if (null != cam) {
            Camera.Parameters params = cam.getParameters();

            // Find best fps range
            if (null != params) {
                List<int[]> range = params.getSupportedPreviewFpsRange();
                if (null != range) {
                    // Picks the supported range whose min and max are closest to targetFpsRange,
                    // measured as the sum of both distances, in fps times 1000. With target 15000,
                    // [15000,15000] scores 0 and [7500,30000] scores 22500, so the first wins. The
                    // strict comparison keeps the earliest range on ties.
                    int idx = 0;

                    int dist = Integer.MAX_VALUE;
                    for (int i = 0; i < range.size(); i++) {
                        int[] value = range.get(i);
                        int v1 = Math.abs(targetFpsRange - value[0]);
                        int v2 = Math.abs(targetFpsRange - value[1]);
                        if (v1 + v2 < dist) {
                            idx = i;
                            dist = v1 + v2;
                        }
                    }

                    int min = range.get(idx)[0];
                    int max = range.get(idx)[1];
                    params.setPreviewFpsRange(min, max);
                    cam.setCameraParameters(params);
                    Log.v("CameraApp", "pano, set preview fps range=" + min + ", " + max);
                }
            }
        }

        if (super.startPreview(force)) {
            return true;
        } else {
            return result;
        }
    }

    @Override
    protected final void stopPreview() {

        if (null != cam) {
            Camera.Parameters params = cam.getParameters();

            // Use the last supported fps range
            if (null != params) {
                List<int[]> range = params.getSupportedPreviewFpsRange();
                if (null != range) {
                    // Before preview stops, the last entry of the supported list is applied,
                    // replacing the range chosen in startPreview.
                    int idx = range.size() - 1;

                    int min = range.get(idx)[0];
                    int max = range.get(idx)[1];
                    params.setPreviewFpsRange(min, max);
                    cam.setCameraParameters(params);
                    Log.v("CameraApp", "pano, preview fps: " + min + ", " + max);

                }
            }
        }
        super.stopPreview();
    }

    /**
     * Handle onBackPressed event
     */
    @Override
    public final boolean onBackPressed() {
        // The base class gets the back key first. Only when it does not consume the key is a
        // running burst stopped and the key consumed here.
        boolean result = super.onBackPressed();
        if (!result) {

            if (captureState == PANORAMA_START_CAPTURE) {
                stopCapture();
                result = true;
            }
        }
        return result;
    }

    /**
     * Handle pause event on this view
     */
    @Override
    protected final void onViewPause2(boolean discardResults, boolean holdPreview) {
        super.onViewPause2(discardResults, holdPreview);

        // A running burst is stopped only when results are discarded. A plain pause leaves
        // captureState unchanged.
        if (discardResults && captureState == PANORAMA_START_CAPTURE) {
            stopCapture();
        }

        // The bar is released unless a controller popup is showing. It is also released when there
        // is no controller.
        if(null == mController || !mController.isPopupShowing()){
            if (barView != null) {
                barView.releaseBurstPanoView();
            }
        }
    }

    @Override
    public final void resumeView(boolean isModeChanged) {
        super.resumeView(isModeChanged);

        updateOrientationUi(0);

        // Adjust layout for different device
        runLayoutOnUi();
    }

    /**
     * Display status text
     */
    protected final void setStatusText(Object message) {
        // A null or non-String message is shown as a single space.
        if (super.barView != null) {
            if (message == null || !(message instanceof String)) {
                message = " ";
            }
            super.barView.setStatusText((String)message, false);
        }
    }

    @Override
    protected final void onPreviewStarted() {
        if (cam != null) {
            // The picture callback is installed before the base preview-start handling runs.
            cam.setCamPictureCallback(mCamPictureCallback);
        }

        super.onPreviewStarted();

        // See if we can reuse the existing save engine
        if (saveTask == null) {
            // The processor is created once and reused across preview restarts. It receives the
            // frameIndex value current at creation.
            saveTask = new PanoramaProcessor(this, this, captureCallback, frameIndex);
        }

        // View initialization
        updateDeviceLayout(false);
        updateOrientationUi(0);

        // The guide overlay becomes visible and the direction arrow stays hidden until a burst
        // supplies direction.
        barView.panoLayout.setVisibility(View.VISIBLE);
        barView.arrowImage.setVisibility(View.INVISIBLE);

        // Set the value of the counter
        if (barView.countText != null) {
            // The counter is reset to zero and hidden while an overlay is shown.
            barView.countText.setText(R.string.number_zero);
            barView.countText.setVisibility(isOverlayShown() ? View.INVISIBLE : View.VISIBLE);
        }

        if (this.cam != null) {
            // Set focus mode to be "infinity"
            Camera.Parameters param  = this.cam.getParameters();
            List<String> focusModes  = param.getSupportedFocusModes();
            // Infinity focus is requested only when the device lists it. Otherwise the current
            // focus mode is kept and a warning is logged.
            if (focusModes.indexOf(Camera.Parameters.FOCUS_MODE_INFINITY) >= 0) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                this.cam.setCameraParameters(param);
            } else {
                Log.w("CameraApp", "pano, Cannot set the focus mode to infinity becuase the mode is not supported.");
            }

            // Set the preview callback
            if (this.cam.isPreviewing()) {
                this.cam.setPreviewCallback(previewCallback8);
            }
        }

        // Remember smart AF state
        if (sensorController != null
        && SmartAFSensorController.isMovingMode()) {
            // Set only here and cleared only by the constructor, so it stays true for the life of
            // this instance once moving mode is seen.
            smartAfEnabled = true;
        }
    }

    /** Show result image and rotation **/
    public final void applyResultLayout(int orientation) {

        FrameLayout.LayoutParams ivLayout, tvLayout;
        RelativeLayout.LayoutParams flLayout, frLayout;

        ivLayout = (FrameLayout.LayoutParams) barView.indicatorRotateLayout.getLayoutParams();

        // Under landscape lock the text layout params are not fetched, so its margins are left as
        // they are.
        if (isLandscapeLocked) {
            tvLayout = null;
        } else {
            tvLayout = (FrameLayout.LayoutParams) barView.textRotateLayout.getLayoutParams();
        }

        flLayout = (RelativeLayout.LayoutParams) barView.burstCaptureLayout.getLayoutParams();

        frLayout = (RelativeLayout.LayoutParams) barView.arrowImage.getLayoutParams();

        // reset size
        Size size = mModel.getCurrentSize();
        // Refreshes the capture size. Without a valid model size, updateDeviceLayout(true) takes
        // it from the configured panorama input size; otherwise getPreviewSize sets it from the
        // camera.
        if (size == null || size.width == 0 || size.height == 0) {
            Log.e("CameraApp", "size not yet initial");
            updateDeviceLayout(true);
        } else {
            getPreviewSize(size.width, size.height);
        }

        boolean isLandscape      = (orientation == 0 || orientation == 180);

        // A zero landscape frame count means updateDeviceLayout has not filled the statics yet.
        if (sBurstPanor_ResultImageFrame_land == 0) {
            updateDeviceLayout(true);
        }

        resultFrameSize = isLandscape ? sBurstPanor_ResultImageFrame_land : sBurstPanor_ResultImageFrame_port;
        if (isLandscapeLocked) {
            resultFrameSize /= 2;
        }

        scaleRate       = isLandscape ? resultScaleLandscape : resultScalePortrait;

        Log.v("CameraApp", "Result frame = " + resultFrameSize + " ,  Scale rate = " + scaleRate);

        float indicator_margin = activity.getResources().getDimension(R.dimen.preview_bar_layout_height);
        // Example for orientation 0 with frame count 3, capture 1920x1088 and scaleRate 6: the
        // strip is 3*1920/6 = 960 wide and 1088/6 = 181 high, and the arrow is 320x181. At 90 or
        // 270 the width and height swap and side margins come from the bar height dimension.
        switch (orientation) {
        case 90:
        case 270:
            ivLayout.setMargins((int) indicator_margin, 0, (int) indicator_margin, 0);
            flLayout.width  = (int) ((resultFrameSize * captureHeight / scaleRate) + (float) 0.5);
            flLayout.height = (int) ((captureWidth / scaleRate) + (float) 0.5);

            frLayout.width  = (int) ((captureHeight / scaleRate) + (float) 0.5);
            frLayout.height = (int) ((captureWidth / scaleRate) + (float) 0.5);

            if (tvLayout != null) {
                tvLayout.setMargins((int) indicator_margin, 0, (int) indicator_margin, 0);
            }
            break;

        default:
            ivLayout.setMargins(0, 0, 0, 0);
            flLayout.width  = (int) ((resultFrameSize * captureWidth / scaleRate) + (float) 0.5);
            flLayout.height = (int) ((captureHeight / scaleRate) + (float) 0.5);

            frLayout.width  = (int) ((captureWidth / scaleRate) + (float) 0.5);
            frLayout.height = (int) ((captureHeight / scaleRate) + (float) 0.5);

            if (tvLayout != null) {
                tvLayout.setMargins(0, 0, 0, 0);
            }
            break;
        }
    }

    /** True when the orientation is neither 0 nor 90 */
    static boolean isPortraitRotation(final int orientation) {
        // Returns true for 180, 270 and any value other than 0 or 90.
        return ((orientation != 0) && (orientation != 90));
    }

    /** True when the orientation is neither 0 nor 180 */
    static boolean isLandscapeRotation(final int orientation) {
        // Returns true for 90, 270 and any value other than 0 or 180.
        return ((orientation != 0) && (orientation != 180));
    }

    /**
     * Is capturing in progress
     *
     * @return True - capturing in progress
     */
    @Override
    public final boolean isCapturing() {
        // Reports capturing when either this mode's burst flag or the base view says so.
        return captureInProgress ? true : super.isCapturing();
    }

    /**
     * Handle onKeyPress event
     *
     * @param event KeyEvent
     * @param keyCode Key code to check
     */
    @Override
    protected final void onKeyEvent(KeyEvent event, int keyCode) {

        // Volume keys are handled before the popup and capture-enabled checks, so they work even
        // when capture is blocked.
        handleVolumeKey(keyCode);

        if ((mController != null) && mController.isPopupShowing()) {
            return;
        }

        if (barView != null && !barView.isCaptureEnabled()) {
            return;
        }

        Log.v("CameraApp", "pano, onKeyPress=" + keyCode);
        // The center key enables capture and calls startCapture, which starts or stops a burst
        // depending on state.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            barView.setCaptureEnabled2(true);
            startCapture();

        } else if (keyCode == Utility.getSdkCameraKeyCode()) {

            // skip for BurstPano mode
            if (captureState != PANORAMA_START_CAPTURE) {
                super.onKeyEvent(event, keyCode);
            }

        } else if (Utility.isCaptureKey(keyCode)) {
            int action = event.getAction();

            // Other capture keys enable capture on press and call startCapture on release.
            if (action == KeyEvent.ACTION_DOWN) {
                barView.setCaptureEnabled2(true);
            } else if (action == KeyEvent.ACTION_UP) {
                startCapture();
            }
        }
    }

    @Override
    public final void onClick(View view) {

        // When events cannot be handled, only the back button reacts, and only while the shutter
        // is busy, by showing the exit dialog. All other clicks are dropped.
        if (!canHandleEvents()) {
            if (mController != null && mController.isShutterBusy()) {
                int viewId = view.getId();

                switch (viewId) {
                case R.id.back_button:
                    showDialog(R.string.dialog_title_exit_burst_panorama, R.string.dialog_content_exit_busy_panorama,
                            R.string.dialog_content_exit_busy_panorama, DialogControl.DialogStyle.ID_OK);
                    break;
                }
            }
            return;
        }

        if (isPaused()) {
            return;
        }

        int viewId = view.getId();

        switch (viewId) {
        // The back button is consumed here with no action. All other views go to the base handler.
        case R.id.back_button:
            break;

        default:
            super.onClick(view);
            break;
        }
    }

    @Override
    public final void onDialogButtonClick(final DialogControl dialog, final int msgId, final DialogControl.DialogButton whichButton) {
        super.onDialogButtonClick(dialog, msgId, whichButton);

        if (super.barView == null) {
            return;
        }

        // The ending-panorama dialog returns on YES. Any other button falls through to the
        // metering case and makes the bar visible again.
        switch (msgId) {
        case R.string.dialog_message_ending_panorama:
            if (whichButton == DialogControl.DialogButton.BTN_YES) {
                return;
            }
        case R.string.dialog_content_metering_exposure_lock:
            ((PanoramaBarView) super.barView).setVisibilityInternal(View.VISIBLE, false);
            break;
        default:
            break;
        }
    }

    /**
     * Handle controller messages
     *
     * @param msg The message to handle
     */
    @Override
    public final void handleMessage(Message msg) {

        if (!canHandleEvents()) {
            return;
        }

        switch (msg.what) {
        // Loads a screen-sized bitmap from the bundle's "filePath". It then leaves gallery mode
        // and sends message 3 with the bitmap, which is null when no path was found, followed by
        // message 110.
        case 52:
            String path = null;
            Bitmap bitmapImage = null;
            if ((msg.obj != null) && (msg.obj instanceof Bundle)) {
                Bundle bundle = (Bundle) msg.obj;
                path = bundle.getString("filePath");

                if (path != null) {
                    bitmapImage = Utility.loadScaledBitmap(path, mModel.getDisplayLarger(), mModel.getDisplayDensity());
                }
            }

            if (super.barView != null) {
                super.barView.setGalleryMode(false);
            }

            Message message = Utility.obtainMessage(bitmapImage,
                                                    0,
                                                    0,
                                                    3);
            ControllerMessages.sendMessage(mController, message);
            ControllerMessages.sendEmptyMessage(mController, 110);

            break;

        // The key code arrives in arg1. The event is null when obj is not a KeyEvent.
        case 12:
            KeyEvent event = null;
            Object obj = msg.obj;
            if ((obj != null) && (obj instanceof KeyEvent)) {
                event = (KeyEvent) obj;
            }
            onKeyEvent(event, msg.arg1);
            break;

        // Unchecks the back button.
        case 100:
            backButton.setChecked(false);
            break;

        default:
            super.handleMessage(msg);
            break;
        }
    }

    final void runLayoutOnUi() {
        activity.runOnUiThread(new ResetLayoutTask(this));
    }

    void updateDeviceLayout(final boolean forceUseCaptureSize) {
        if (mController != null) {

            Context context = mController.getActivity().getBaseContext();
            if (context != null) {
                // Only exact smallestScreenWidthDp values 320, 360, 480 and 600 get their own
                // factors. For example, 411 falls to the default of 0.7 for both orientations.
                int screenSize = context.getResources().getConfiguration().smallestScreenWidthDp;
                float scaleFactorLand, scaleFactorPort;

                switch(screenSize){
                case 320:
                case 360:
                case 480:
                    scaleFactorLand = 0.75f;
                    scaleFactorPort = 0.85f;
                    break;

                case 600:
                    scaleFactorLand = 0.7f;
                    scaleFactorPort = 0.8f;
                    break;

                default:
                    scaleFactorLand = 0.7f;
                    scaleFactorPort = 0.7f;
                    break;
                }

                sBurstPanor_ResultImageFrame_land = CameraCustomizeFeature.burstPanor_getResultImageFrame(true);
                sBurstPanor_ResultImageFrame_port = CameraCustomizeFeature.burstPanor_getResultImageFrame(false);

                // Calculate scaleRate ratio
                DisplayMetrics displaymetrics = new DisplayMetrics();
                displaymetrics = context.getResources().getDisplayMetrics();

                try {
                    int imgWidth, imgHeight;

                    // Forced mode takes the configured panorama input size and also overwrites
                    // captureWidth and captureHeight. Otherwise the legal preview size is used and
                    // the capture fields are left as they are.
                    if (forceUseCaptureSize) {
                        int sizeIndex = CameraCustomizeFeature.getPanoramaInputSize().ordinal();
                        imgWidth  = CameraParam.sCameraSize[sizeIndex][0];
                        captureWidth = imgWidth;
                        imgHeight = CameraParam.sCameraSize[sizeIndex][1];
                        captureHeight= imgHeight;
                    } else {
                        Camera.Size previewSize = cam.getLegalPreviewSizeSetting(true);
                        imgWidth = previewSize.width;
                        imgHeight = previewSize.height;
                    }

                    // Example with width 1920, height 1088, landscape and portrait frame count 3,
                    // factors 0.75 and 0.85, and a 1920x1080 screen. Landscape is
                    // 1920*3/(0.75*1920) = 4.0, which rounds to 4. Portrait is 3*1088/(0.85*1080)
                    // ≈ 3.56, which rounds to 4.
                    resultScaleLandscape = (int) ((((float) (imgWidth * sBurstPanor_ResultImageFrame_land)
                                       / (scaleFactorLand * Math.max(displaymetrics.widthPixels, displaymetrics.heightPixels)))
                                       + (float) 0.5));

                    resultScalePortrait = (int) ((((float) (sBurstPanor_ResultImageFrame_port * imgHeight)
                                       / (scaleFactorPort * Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels)))
                                       + (float) 0.5));
                } catch (Exception e) {
                    // Any exception in the size lookup or the arithmetic leaves fixed fallback
                    // divisors of 9 and 15.
                    Log.e("CameraApp", "burstpano setDevicePanoLayout exception", e);
                    resultScaleLandscape = 9;
                    resultScalePortrait = 15;
                }
            }
        }
    }

    @Override
    protected final void showBatteryIndicator() {
        super.showBatteryIndicator();

        // Restore counter
        if (barView.countText != null) {
            // Base handling may change the counter's visibility, so it is set again from the
            // overlay state.
            barView.countText.setVisibility(isOverlayShown() ? View.INVISIBLE :  View.VISIBLE);
        }
    }

    @Override
    protected final void showHint() {
        super.showHint();

        // Restore counter
        if (barView.countText != null) {
            // Base handling may change the counter's visibility, so it is made visible again.
            barView.countText.setVisibility(View.VISIBLE);
        }
    }

    public static int getCaptureState() {
        return captureState;
    }

    void setFlickerAnimation(final RelativeLayout overlay, final boolean startFlicekr) {

        // Stopping clears the animation on every grandchild of the guide, ending at the first null
        // child. For any other overlay it clears each direct child.
        if (!startFlicekr) {
            if (overlay == barView.panoLayout) {
                int row = 0;
                int column;

                for (row = 0; row < overlay.getChildCount(); row++) {
                    if (overlay.getChildAt(row) == null) {
                        break;
                    }

                    for (column = 0; column < ((RelativeLayout)overlay.getChildAt(row)).getChildCount(); column++) {
                        ((RelativeLayout)overlay.getChildAt(row)).getChildAt(column).setAnimation(null);
                    }
                }
            } else {
                for (int row = 0; row < overlay.getChildCount(); row++) {
                    overlay.getChildAt(row).setAnimation(null);
                }
            }
        } else {
            // Starting expects the guide to have at least four RelativeLayout rows with two
            // children each. Rows 0 and 1 start with the outer blink and rows 2 and 3 with the
            // inner one, so neighbours alternate. Overlays other than the three known ones are
            // left unanimated.
            if (overlay == barView.panoLayout) {
                ((RelativeLayout)overlay.getChildAt(0)).getChildAt(0).startAnimation(mFlickerOutsideAnimation);
                ((RelativeLayout)overlay.getChildAt(0)).getChildAt(1).startAnimation(mFlickerInsideAnimation);

                ((RelativeLayout)overlay.getChildAt(1)).getChildAt(0).startAnimation(mFlickerOutsideAnimation);
                ((RelativeLayout)overlay.getChildAt(1)).getChildAt(1).startAnimation(mFlickerInsideAnimation);

                ((RelativeLayout)overlay.getChildAt(2)).getChildAt(0).startAnimation(mFlickerInsideAnimation);
                ((RelativeLayout)overlay.getChildAt(2)).getChildAt(1).startAnimation(mFlickerOutsideAnimation);

                ((RelativeLayout)overlay.getChildAt(3)).getChildAt(0).startAnimation(mFlickerInsideAnimation);
                ((RelativeLayout)overlay.getChildAt(3)).getChildAt(1).startAnimation(mFlickerOutsideAnimation);
            } else if (overlay == barView.progressLayout) {
                overlay.getChildAt(0).startAnimation(mFlickerInsideAnimation);
                overlay.getChildAt(1).startAnimation(mFlickerOutsideAnimation);
            } else if (overlay == barView.hintLayout) {
                overlay.getChildAt(0).startAnimation(mFlickerOutsideAnimation);
                overlay.getChildAt(1).startAnimation(mFlickerInsideAnimation);
            }
        }
    }

    public final boolean isStartCapture() {
        Log.v("CameraApp", "burstpano getIsStartCapture");
        return isStartCapture;
    }


    @Override
    protected final void startCapture() {

        // Three cases. Preview not ready: disable capture and return. Idle: check storage, then
        // clear the preview image and post PanoramaStartTask. Already started, or always before
        // KitKat: stop. A burst in progress but not started does nothing on KitKat and later.
        if (!previewFrameReady) {
            Log.w("CameraApp", "CameraBurstPanoramaView::startCapture; mPreviewFrameReady not ready yet, return.");
            barView.setCaptureEnabled2(false);
            return;
        } else if (!captureInProgress && !isStartCapture()) {
            mController.getActivity().getApplicationContext();
            // When storage is short, message 88 is sent and the base capture request handling runs
            // instead of a burst.
            if (!Utility.hasEnoughStorage()) {
                ControllerMessages.sendEmptyMessage(mController, 88);
                onCaptureRequest();
                return;
            } else {
                Log.v("CameraApp", "CameraBurstPanoramaView::startCapture start");
                // The start task is posted only when the bar has a preview image. Otherwise
                // nothing starts.
                if (barView.previewImage != null) {
                    barView.panoBitmap = null;
                    barView.previewImage.setImageBitmap(barView.panoBitmap);
                    barView.onSceneChanged(View.INVISIBLE);

                    activity.runOnUiThread(new PanoramaStartTask(this));

                    mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_CAPTURE);
                    CameraAppController.reportDailyUsage(mController);
                }
            }
        } else if (isStartCapture() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.v("CameraApp", "CameraBurstPanoramaView::startCapture stop");
            stopCapture();

        }
    }

    /**
     * Begin burst capture
     */
    protected final void beginBurst() {

        // Returns while any capture is pending or the camera is still capturing, before any UI or
        // state change.
        if (captureRequested || cam.isCapturing()) {
            Log.v("CameraApp", "burstpano capturing busy, return capture function");
            return;
        }

        // Capture UI preparation runs even when the state is already capturing. Everything below
        // runs only on the transition from idle.
        prepareCaptureUi();

        if (captureState != PANORAMA_START_CAPTURE) {
            Log.v("CameraApp", "CameraBurstPanoramaView::startCapture()");
            captureState = PANORAMA_START_CAPTURE;

            resumeSensors();

            if (cam != null) {
                // Called with true once per burst, before the orientation and counter are set.
                cam.setToLockThreeA(true);
            }

            if (gpsDetail != null) {
                // The last GPS location is stored at burst start, which onResultImageSaved later
                // reads for the media record.
                mModel.setLocation(gpsDetail.getLastLocation());
            }

            mController.playSound(2);

            capturePending = false;
            captureArmed = true;

            deviceOrientation = barView.orientation;
            CameraAppController.setOrientationOverride(deviceOrientation);

            // The counter starts at one and the guide starts flickering only when the start flag
            // is not yet set.
            if (!isStartCapture()) {
                barView.countText.setText(R.string.number_one);
                barView.countText.setVisibility(isOverlayShown() ? View.INVISIBLE :  View.VISIBLE);

                setFlickerAnimation(barView.panoLayout, true);
            }
        }
    }

    @Override
    public final void stopCapture() {
        String tag = "CameraApp";
        Log.d(tag, "CameraBurstPanoramaView stopCapture");
        // Acts only while a burst is running, so repeated calls after the first do nothing.
        if (captureState != PANORAMA_START) {
            captureState = PANORAMA_START;
            mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_PREVIEW);
            try {
                Thread.sleep(50);
            } catch (Exception ignore) {
            }
            mController.playSound(2);

            // The final name is a timestamp-based tag under the camera directory. The temporary
            // file sits in the app's private data directory and is overwritten each time.
            String timeTag = Utility.buildFileName(activity, mModel, System.currentTimeMillis());
            String fileName = String.format("%s/%s%s", ImageStorage.cameraDirPath, timeTag, ".jpg");

            tempFilePath = String.format("%s/%s%s", activity.getApplicationInfo().dataDir, "tempFile", ".jpg");

            // waitDone is called right after queueSave on the same thread.
            saveTask.queueSave(tempFilePath, fileName);
            saveTask.waitDone();
        }
    }

    final byte[] buildPanoramaXmp(String pathName) {
        byte[] xmpByte = null;

        try {
            // Get image width and height value
            ExifInterface exif = new ExifInterface(pathName);
            // A missing EXIF size makes parseInt throw. The generic catch then makes the method
            // return null.
            int width = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
            int height = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));

            Log.d("CameraApp", "W:" + width + " H:" + height);

            imageWidth = width;
            imageHeight = height;

            // Calculate XMP body content values
            switch (cropMode) {
            // Mode 300 pads the image to a 2:1 full panorama. For 3000x2000: 2000 > 1500, so the
            // full size is 4000x2000 with left 500 and top 0. For 4000x1000: the full size is
            // 4000x2000 with left 0 and top 500.
            case 300:
                if (imageHeight > imageWidth/2) {     // Set full pano width and height
                    fullPanoHeight = imageHeight;
                    fullPanoWidth  = fullPanoHeight*2;

                    croppedAreaLeft = (fullPanoWidth - imageWidth)/2;
                    croppedAreaTop  = 0;
                } else {
                    fullPanoWidth = imageWidth;
                    fullPanoHeight = fullPanoWidth/2;

                    croppedAreaLeft = 0;
                    croppedAreaTop  = (fullPanoHeight - imageHeight)/2;
                }
                break;

            default:
                break;
            }

            XMPMeta meta = XMPMetaFactory.create();
            // The GPano prefix is registered before any property is set in that namespace.
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/panorama/", "GPano");

            // Set XMP value
            meta.setPropertyBoolean("http://ns.google.com/photos/1.0/panorama/", "UsePanoramaViewer", true);
            meta.setProperty("http://ns.google.com/photos/1.0/panorama/", "CaptureSoftware",      "ShutterWorks");
            meta.setProperty("http://ns.google.com/photos/1.0/panorama/", "StitchingSoftware",    "ShutterWorks");
            meta.setProperty("http://ns.google.com/photos/1.0/panorama/", "ProjectionType",       "equirectangular");

            meta.setPropertyDouble("http://ns.google.com/photos/1.0/panorama/", "PoseHeadingDegrees",           350.0);
            meta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "InitialViewHeadingDegrees",    90);
            meta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "InitialViewPitchDegrees",      0);
            meta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "InitialViewRollDegrees",       0);
            meta.setPropertyDouble("http://ns.google.com/photos/1.0/panorama/", "InitialHorizontalFOVDegrees",  0.0);

            meta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "CroppedAreaLeftPixels",        croppedAreaLeft);
            meta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "CroppedAreaTopPixels",         croppedAreaTop);
            meta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "CroppedAreaImageWidthPixels",  imageWidth);
            meta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "CroppedAreaImageHeightPixels", imageHeight);
            meta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "FullPanoWidthPixels",          fullPanoWidth);
            meta.setPropertyInteger("http://ns.google.com/photos/1.0/panorama/", "FullPanoHeightPixels",         fullPanoHeight);

            // Serialized with default options. Any failure above leaves the result null.
            xmpByte = XMPMetaFactory.serializeToBuffer(meta, null);

        } catch (XMPException e) {
            Log.e("CameraApp", "setXMPMeta fail");
            e.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return xmpByte;
    }

    void updateOrientationUi(final int orientation) {

        if (super.barView != null) {

            ((PanoramaBarView) super.barView).setVisibilityInBurstPanoramaMode(View.VISIBLE, false);
            super.barView.onOrientationChange(CameraAppController.getAppOrientation());
        }
    }

    @Override
    protected final CamBase.CamPictureCallback getPictureCallback() {
        return mCamPictureCallback;
    }

    @Override
    public final void onModeChanged(Mode lastMode) {
        // Any mode change calls the bar's capture-start handling.
        if (super.barView != null) {
            super.barView.onCaptureStart();
        }
    }

    @Override
    protected final Camera.Size getPreviewSize(int width, int height) {
        // Capture and preview sizes are both set to the size the camera picks. Without a camera
        // the method returns null and leaves the fields unchanged.
        Camera.Size size = null;
        if (cam != null) {
            size = cam.getPreviewSize(width, height, false);

            captureWidth  = size.width;
            captureHeight = size.height;

            previewWidth  = captureWidth;
            previewHeight = captureHeight;
        }

        return size;
    }

} // end of CameraBurstPanoramaView
