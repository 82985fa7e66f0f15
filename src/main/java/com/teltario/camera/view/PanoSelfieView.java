/*
 * Drives the panorama selfie mode. The first shutter press checks that the preview is ready,
 * measures the preview size and view angles, and posts PanoSelfieStarter to arm the engine. A
 * second press, a back press or the seventh preview frame sends message 200, whose handler starts
 * a save thread. onPreviewFrame feeds each buffered preview frame to the PanoramaController and
 * requeues the single buffer. savePanorama closes the engine, writes EXIF, optionally rotates the
 * JPEG, records the image or hands it to a capture intent, and resets the state. frameLock couples
 * the capture flags and buffer across the camera callback, the UI thread and the save thread.
 */
package com.teltario.camera.view;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraApp;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.PowerControl;
import com.teltario.camera.R;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.widepanorama.PanoramaController;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.thumb.ImageRotater;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.thumb.PostProcessingService;
import com.teltario.camera.thumb.SaveRequest;
import com.teltario.camera.thumb.TimeStampRenderer;
import com.teltario.camera.util.ExifWriter;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.AlertTextView;
import com.teltario.camera.view.bar.CameraBarView;
import com.teltario.camera.view.bar.PanoramaSelfieBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class PanoSelfieView extends CameraStillView {

    /**
     * The stop button of the panorama control panel.
     */
    private OptionButton optionButton = null;

    private int rotation;
    /**
     * Diagonal angle, derived in startCapture from the vertical and horizontal angles.
     */
    float mViewAngle; // as angle
    float verticalViewAngle; // as angle
    private float horizontalViewAngle; // as angle
    int previewWidth;
    int previewHeight;
    int surfaceWidth;
    private int surfaceHeight;
    int shortSide;
    int longSide;
    int displayOrientation;
    /**
     * Frames handed to the engine in the current sweep. The seventh ends the capture, and
     * savePanorama resets the count to 0.
     */
    int frameCount;
    /**
     * Set by PanoSelfieStarter and cleared at the end of savePanorama. startCapture and
     * onPreviewFrame check it under frameLock.
     */
    boolean capturing;
    /**
     * Monitor taken by startCapture, onPreviewFrame, savePanorama and onViewPause2, so frame
     * handling and the flag and buffer changes do not interleave.
     */
    Object frameLock = new Object();
    /**
     * The only buffer given to the camera. PanoSelfieStarter allocates it and savePanorama sets it
     * to null.
     */
    byte[] frameBuffer;
    int bufferQueued = 1;
    Bitmap previewBitmap;
    PanoramaController panoEngine;
    private boolean shouldSave;
    private boolean savedToGallery;
    private int barOrientation;
    private boolean released;
    private Animation mFlickerInsideAnimation;
    private Animation mFlickerOutsideAnimation;

    private final int modeNormal = 1;
    private final int modeSecond = 2;
    private final int modeThird = 3;
    /**
     * Static, so every instance shares it, and setCaptureState can set it from outside.
     * startCapture sets 201 and resets set 200. updateAlertText treats 202 separately.
     */
    private static int captureState = 200;
    
    /**
     * Set at the start of savePanorama and cleared when PanoSelfieStarter starts the next capture.
     * onPreviewFrame drops frames while it is true.
     */
    boolean saving;
    private boolean flickerEnabled;
    boolean selfieActive;
    /**
     * Started by message 200 and joined by waitSaveThread.
     */
    Thread saveThread;
    private TimeStampRenderer thumbSaveTask;
    private boolean barReady;
    private boolean engineReady;
    private Uri savedUri;
    private String pendingPath;
    private String filepath;
    protected PanoramaSelfieBar panoBar;
    
    public PanoSelfieView(CameraAppController controller, CameraModel model) {
        super(controller, model);
                
        saving = false;
        barReady = false;
        engineReady = false;
        shouldSave = false; 
        savedToGallery = false;
        released = false; 
        saveThread = null;
        thumbSaveTask = null;
        flickerEnabled = true;
        selfieActive = false;
        barOrientation = 0;
        frameCount = 0;
        capturing = false;
        savedUri = null;
        filepath = pendingPath = "";
        panoBar = null;
        // panoBar is barView typed for its panorama widgets. It stays null when barView is null.
        if( barView != null ){
            panoBar = (PanoramaSelfieBar) barView;
        }

        // Touches on the stop button go to the shared buttonTouchListener. onDispatch removes the
        // listener again.
        optionButton = (OptionButton) activity.findViewById(R.id.control_panel_panorama_stop_button);
        optionButton.setOnTouchListener( buttonTouchListener );
        View temp = activity.findViewById(R.id.control_panel_panorama_stop_button);
        if(temp != null){
            temp.setOnTouchListener(buttonTouchListener);
        }
    }

    @Override
    public final void onInit(){
        super.onInit();
        Log.d("CameraApp", "CameraPanoSelfieView onInit");

        if( cam != null ){
            cam.getParameters();
        }
        
        // Inside flicker fades out over 400 ms and back in, one full blink every 800 ms.
        mFlickerInsideAnimation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
        mFlickerInsideAnimation.setDuration(400);
        mFlickerInsideAnimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
        mFlickerInsideAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        mFlickerInsideAnimation.setRepeatMode(Animation.REVERSE);

        // Outside flicker waits 200 ms, then blinks twice as fast, every 400 ms. animateFlicker
        // pairs the two animations on the children of each hint layout.
        mFlickerOutsideAnimation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
        mFlickerOutsideAnimation.setStartOffset(200);
        mFlickerOutsideAnimation.setDuration(200);
        mFlickerOutsideAnimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
        mFlickerOutsideAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        mFlickerOutsideAnimation.setRepeatMode(Animation.REVERSE);
        
        // Each onInit creates a new engine, and every later capture and save uses this instance.
        panoEngine = new PanoramaController();
    }
    
    @Override
    protected final void initBarView(){
        barView = new PanoramaSelfieBar(this);
    }
    
    @Override
    public final CameraMode getCameraMode(){
        return CameraMode.CAM_STILL;
    }

    @Override
    public final Mode getMode(){
        return Mode.PANO_SELFIE;
    }

    @Override
    protected final void onStartPreview(){
        // The callback and bar are set before super.onStartPreview runs. The rotate hint stays
        // hidden until a capture shows it.
        if( cam != null ){
            cam.setCamPictureCallback( mCamPictureCallback );
        }
        resetBar(0);
        panoBar.rotateLayout.setVisibility(View.INVISIBLE);
        super.onStartPreview();
    }

    @Override
    protected final void onPauseState(boolean isPause){
        super.onPauseState(isPause);
    }

    @Override
    public final void onDispatch(boolean isGoPause){
        Log.v("CameraApp", "PanoSelfie, onDispatch=" + isGoPause);

        // Reapplies the camera's current parameters unchanged before the mode is left.
        if( cam != null ) {
            Camera.Parameters params = cam.getParameters();
            if( params != null ) {
                cam.setCameraParameters(params);
            }
        }
        if( panoBar != null ) {
            panoBar.hidePanoramaControls();
        }
        // savePanorama reads panoBar, so any running save thread is joined before panoBar is
        // cleared.
        waitSaveThread();
        panoBar = null;
        
        if( optionButton != null ){
            optionButton.setOnTouchListener(null);
        }

        waitSaveThread();
        closeFeatureController();
        super.onDispatch(isGoPause);
    }

    final void updateAlertText() {
        if( barView != null ) {
            rotation = CameraAppController.getAppOrientation();

            // Any state other than 202 picks the text by orientation. Rotation 0 or 180 shows
            // panoselfie_alert_rotate, and any other rotation shows panoselfie_alert.
            if( captureState == 202 ) {
                ((CameraBarView) barView).getAlertTextView().showItem(AlertTextView.AlertItem.AT_PanoSelfieMode, null);
            } else {
                boolean isVertical = false;
                if( rotation == 0 || rotation == 180 ) {
                    isVertical = true;
                }

                if( isVertical ) {
                    ((CameraBarView) barView).getAlertTextView().showText(AlertTextView.AlertItem.AT_PanoSelfieMode,
                            activity.getString(R.string.panoselfie_alert_rotate));
                } else {
                    ((CameraBarView) barView).getAlertTextView().showText(AlertTextView.AlertItem.AT_PanoSelfieMode,
                            activity.getString(R.string.panoselfie_alert));
                }
            }
        }
    }

    @Override
    public final boolean onBackPressed() {
        boolean result = super.onBackPressed();
        // While the state is 201, a back press the superclass did not consume sends message 200,
        // the same message a second shutter press sends. It is then reported as handled.
        if( !result && captureState == 201 ) {
            ControllerMessages.sendEmptyMessage(mController, 200);
            result = true;
        }

        return result;
    }

    /**
     * Writes the static state that all instances share.
     */
    public static void setCaptureState(int state) {
        captureState = state;
    }

    @Override
    protected final void startCapture() {

        // Until previewFrameReady is true, the call only disables the capture buttons and returns.
        if( !previewFrameReady ) {
            Log.w("CameraApp", "CameraPanoSelfieView::startCapture; previewFrameReady not ready yet, return.");
            setCaptureButtonsEnabled(false);
            return;
        }

        surfaceWidth = mModel.getCurrentSize().width;
        surfaceHeight = mModel.getCurrentSize().height;
        mModel.getCurrentSize();
        // Called for its side effect of filling previewWidth, previewHeight, shortSide and
        // longSide. The returned size is not kept.
        getPreviewSize(surfaceWidth, surfaceHeight);
        if( cam != null ){
            verticalViewAngle = cam.getVerticalViewAngle();
            horizontalViewAngle = cam.getHorizontalViewAngle();
            // Diagonal of the two angles. For example, 45° vertical and 60° horizontal give 75°.
            mViewAngle = (float)Math.hypot(verticalViewAngle, horizontalViewAngle);
        }

        updateAlertText();

        synchronized( frameLock ) {
            // A press during capture ends it: message 200 makes handleMessage start the save
            // thread.
            if( capturing ) {
                Log.v("CameraApp", "CameraPanoSelfieView::startCapture end");
                ControllerMessages.sendEmptyMessage(mController, 200);
            }else{
            	// 201 is what onBackPressed, onKeyEvent and onOrientationChange test for capture
            	// in progress.
            	captureState = 201;
                Log.v("CameraApp", "CameraPanoSelfieView::startCapture start");

                panoBar.rotateLayout.setVisibility(View.VISIBLE);
                // Alpha 0 makes the info panel's background fully transparent while its content
                // shows.
                panoBar.infoLayout.getBackground().setAlpha(0);
                panoBar.infoLayout.setVisibility(View.VISIBLE);
                panoBar.setBurstVisibility(View.INVISIBLE, false);
                if( panoBar.thumbnailView != null ) {

                    // Clears the previous panorama's thumbnail before the new sweep.
                    panoBar.thumbnailBitmap = null;
                    panoBar.thumbnailView.setImageBitmap(panoBar.thumbnailBitmap);

                    // PanoSelfieStarter allocates frameBuffer and sets capturing on the UI thread.
                    activity.runOnUiThread(new PanoSelfieStarter(this));

                    mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_CAPTURE);
                    CameraAppController.reportDailyUsage(mController);

                    // Java monitors are reentrant, so this nested lock on frameLock does not
                    // block. With one queued buffer, the camera delivers another frame only after
                    // onPreviewFrame requeues it.
                    synchronized( frameLock ) {
                        cam.addCallbackBuffer(frameBuffer);
                        bufferQueued = 1;
                        cam.setPreviewCallbackWithBuffer(previewCallback);
                    }
                }

                if( panoBar.thumbnailView.getVisibility() != View.VISIBLE ){
                    panoBar.thumbnailView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final boolean isCapturing() {
        return capturing;
    }

    /**
     * Shows the burst controls and turns the bar to the current app orientation.
     */
    private void resetBar(int mode){
        if( barView != null ) {
            panoBar.setBurstVisibility(View.VISIBLE, false);
            panoBar.onOrientationChange(CameraAppController.getAppOrientation());
        }
    }

    /**
     * PreviewFrameHandler wraps this view. startCapture and onPreviewFrame register it with the
     * camera.
     */
    private Camera.PreviewCallback previewCallback = new PreviewFrameHandler(this);

    public final void onPreviewFrame(byte[] data) {
        synchronized( frameLock ) {      
            
            // Frames are dropped when there is no camera, the engine has stopped or a save has begun.
            if( cam == null || panoEngine.isStopped() || saving ) {/* not handle */}
            else {  
                // Sound 0 plays once for each accepted frame.
                mController.playSound(0);
                
                // The first frame keeps the hints. From the second frame on,
                // HideIndicatorsRunnable is posted to the UI thread.
                if( frameCount == 0 ) {
                }else {
                    activity.runOnUiThread(new HideIndicatorsRunnable(this));
                }
                frameCount++;
                panoEngine.addStillImage(data);                
                
                // The seventh frame ends the sweep: message 200 goes out and the preview restarts.
                // Frames 1 to 6 fall through to the requeue below.
                if( frameCount == 7 ){
                    ControllerMessages.sendEmptyMessage(mController, 200);
                    if( cam != null ){
                        cam.startPreview();
                    }
                }else if( capturing && cam != null ){
                    cam.addCallbackBuffer(frameBuffer);
                    bufferQueued = 1;
                    cam.setPreviewCallbackWithBuffer(previewCallback);
                }            
            }                
        }
    }

    @Override
    protected final void onViewPause2(boolean autoClose, boolean fullPause) {
        super.onViewPause2(autoClose,fullPause);
        // While a popup is showing, the controls, save thread and preview callback are left as
        // they are.
        if( mController == null || !mController.isPopupShowing() ) {
            if( panoBar != null ) {
                panoBar.hidePanoramaControls();
            }
            // The save is awaited first. Holding frameLock then keeps onPreviewFrame from running
            // while the callback is removed.
            waitSaveThread();
            synchronized( frameLock ) {
                if (cam != null) {
                    cam.setPreviewCallbackWithBuffer(null);
                }
            }
        }
    }

    @Override
    public final void resumeView(boolean isSurfaceCreated) {
        super.resumeView(isSurfaceCreated);
        // Returns the screen to idle: state 200, the capture widgets hidden and the shutter shown.
        captureState = 200;
        resetBar(0);
        panoBar.rotateLayout.setVisibility(View.INVISIBLE);
        panoBar.infoLayout.setVisibility(View.INVISIBLE);
        if( panoBar.thumbnailView.getVisibility() == View.VISIBLE ) {
            panoBar.thumbnailView.setVisibility(View.INVISIBLE);
        }

        // Animations are removed from the children before the layouts are hidden.
        if( panoBar.timerLayout.getVisibility() == View.VISIBLE
            || panoBar.detailLayout.getVisibility() == View.VISIBLE ) {
            animateFlicker( panoBar.timerLayout, false );
            panoBar.timerLayout.setVisibility( View.INVISIBLE);
            animateFlicker( panoBar.detailLayout, false );
            panoBar.detailLayout.setVisibility( View.INVISIBLE);
        }
        if( panoBar.indicatorView.getVisibility() == View.VISIBLE ) {
            panoBar.indicatorView.setVisibility(View.INVISIBLE);
        }
        // Only an INVISIBLE shutter is restored, so a GONE one stays gone.
        if( panoBar.shutterButton.getVisibility() == View.INVISIBLE ) {
            panoBar.shutterButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final Camera.Size getPreviewSize(int width, int height) {
        Camera.Size result = null;

        if( cam != null ){
            boolean isNeedExactPreviewSizeForPANOSELFIE = CameraCustomizeFeature.isNeedExactPreviewSizeForPANOSELFIE();
            result = cam.getPreviewSize(width, height, isNeedExactPreviewSizeForPANOSELFIE);

            previewWidth = result.width;
            previewHeight = result.height;

            if( previewHeight > previewWidth ) {
                shortSide = previewWidth;
                longSide = previewHeight;
            }else{
                shortSide = previewHeight;
                longSide = previewWidth;
            }
        }

        return result;
    }

    @Override
    protected final CamBase.CamPictureCallback getPictureCallback(){
        return mCamPictureCallback;
    }

    private void waitSaveThread(){
        if( saveThread != null && saveThread.isAlive() ) {
            Log.v("CameraApp", "panoSelfie, checkFinishThread busy! wait");
            try{
                // Blocks the caller until the save ends. An interrupt or other exception is
                // ignored, and the reference is cleared either way.
                saveThread.join();
            } catch(Exception e) {
            }
        }
        saveThread = null;
    }


    /**
     * Synchronized on this view, so two calls never overlap. frameLock is taken only for the flag,
     * so frame handling is not held up for the whole save.
     */
    final synchronized void savePanorama(boolean isAuto) {
        // Set under frameLock, so no frame or shot is being handled once the save goes on.
        synchronized( frameLock ) {
            saving = true;
        }
        // Engine output path: the camera directory, a name built from the current time, and .jpg.
        // This local filepath is separate from the field of the same name.
        String filename = Utility.buildFileName(activity, mModel, System.currentTimeMillis());
        String filepath = String.format("%s/%s%s", ImageStorage.cameraDirPath, filename, ".jpg");
        // Without the camera, the thumbnail view or a running engine, the call only sets saving
        // and returns.
        if( cam != null
            && panoBar.thumbnailView != null
            && !panoEngine.isStopped()) {

            mController.playSound(2);
            mController.getPowerControl().setSavePowerStatus(PowerControl.SavePowerStatus.SAVE_PREVIEW);

            // Stops frame delivery before the engine is closed.
            cam.setPreviewCallbackWithBuffer(null);
            // An automatic save leaves panoEngine.running untouched. A manual save sets it false.
            if( !isAuto ) {
                panoEngine.running = false;
            }

            boolean isClockwise = panoEngine.isSweeping();
            barOrientation = panoBar.orientation;

            // Example: on a phone at app orientation 90 with bar orientation 0, the result is
            // (90+180)%360 = 270. On a tablet layout, 90 first becomes 0 and then 180.
            rotation = CameraAppController.getAppOrientation();
            if( Utility.isTabletLayout(activity)) {
                rotation = (rotation+270)%360;
            }

            if( barOrientation % 180 == 0 ) {
                rotation = (rotation+180)%360;
            }
            CameraAppController.setOrientationOverride(rotation);
            panoEngine.endAndSave(filepath, isClockwise, barOrientation);

            int rotatedDegrees = 0;
            Uri uri;

            // When the engine reports no output, EXIF, media records and messages are skipped, but
            // the cleanup after this block still runs.
            boolean isOutputSaved = panoEngine.isOutputSaved;
            if( isOutputSaved ) {
                ExifWriter.writeDetailExif(filepath, mModel);
                rotatedDegrees = panoEngine.outputRotation;
                Location location = mModel.getLocation();

                if( thumbnailLoader != null ) {
                    thumbnailLoader.requestUpdate();
                }

                long takenDate = System.currentTimeMillis();

                String newProcessPath = filepath;
                // Unless the intent wants data returned, the JPEG is rotated by outputRotation
                // into a new file whose name adds processedSuffix. That path replaces filepath
                // from here on, and it is null when the app, rotator or model is missing.
                if( !mModel.isStillIntentReturnData() ){
                    SaveRequest saveRequest = new SaveRequest();
                    saveRequest.shouldRotate = true;
                    saveRequest.keepOriginal = mModel.isVideoPauseAllowed();
                    saveRequest.isFrontCamera = CameraModel.isFrontCamera();
                    saveRequest.applyEffect = mModel.isVideoSnapshotAllowed();
                    saveRequest.filepath = filepath;
                    saveRequest.orientation = rotatedDegrees;
                    ImageRotater imageRotator = mController.getThumbManager();
                    CameraApp app = activity;
                    CameraModel model = mModel;
                    Log.v("CameraApp", "ImageRotaterUtility, addImageToRotater");
                    if( app != null && imageRotator != null && model != null ) {
                        saveRequest.newFilepath = String.format("%s/%s%s%s", ImageStorage.cameraDirPath,
                                Utility.buildFileName(app, model, System.currentTimeMillis()),
                                PostProcessingService.processedSuffix, ".jpg");
                        newProcessPath = imageRotator.doRotateJpegAndSave(app, saveRequest);
                    } else {
                        newProcessPath = null;
                    }
                }

                // A capture intent gets the file through processIntentImage. Otherwise the image
                // is inserted into the media store, broadcast and announced to the controller.
                if( mModel.isStillCaptureIntent() ) {
                    processIntentImage( newProcessPath, null );
                } else {

                    String mimeType = "image/jpeg";
                    uri = Utility.insertImageRecord(activity,mimeType,location,newProcessPath, takenDate, rotatedDegrees,null);
                    sendUriMessage(uri, 0);
                    mModel.setResultUriPath(uri, newProcessPath, 0);

                    if( mController != null && uri != null ){

        
                        Utility.broadcastNewPicture(mController.getActivity(), uri);
                        // Pending message 18 is removed before a new one is sent. Messages 18 and
                        // 52 carry the same bundle, and handleMessage reads its filePath for the
                        // thumbnail under 52.
                        ControllerMessages.removeMessages(mController, 18);
                        Bundle bundle = new Bundle();
                        bundle.putString("imageUri", uri.toString());
                        bundle.putString("filePath", newProcessPath);
                        bundle.putInt("orientation", rotatedDegrees);
                        bundle.putLong("timeTaken", takenDate);
                        Message message = Utility.obtainMessage(bundle, 0, 0, 18);
                        ControllerMessages.sendMessage(mController, message);
                        message = Utility.obtainMessage(bundle, 0, 0, 52);
                        ControllerMessages.sendMessage(mController, message);
                        ControllerMessages.sendEmptyMessage(mController, 110);
                        onImageProcessed(newProcessPath);
                    }
                }
            }
            // The cleanup from here on runs whether or not the output was saved.
            panoEngine.finish();

            if( panoBar.thumbnailView != null ) {
                activity.runOnUiThread(new ClearThumbnailRunnable(this));
            }                

            if( cam != null ){
                cam.startPreview();
            }
            // Resets the capture state for the next sweep. saving stays true until
            // PanoSelfieStarter clears it, so any late frame is dropped.
            capturing = false;
            frameBuffer = null;
            frameCount = 0;
            captureState = 200;

            mModel.setBusy(false);
        }
    }

    private void processIntentImage(String filepath, byte[] data){
        // A null path is reported as message 52 and nothing is returned to the intent.
        if( filepath == null ) {
            Log.v("CameraApp", "panoselfie error, processIntentImage no data and filepath found");
            ControllerMessages.sendEmptyMessage(mController, 52);
            return;
        } else if( filepath != null ) {
            File file =  new File(filepath);
            if( file.exists() ) {
                // Reads the whole file into data, replacing the array passed in.
                int fileLength = (int) file.length();
                InputStream is = null;
                try {
                    data = new byte[fileLength];
                    is = new BufferedInputStream(new FileInputStream(file));
                    is.read(data, 0, fileLength);
                } catch(Exception e){
                    Log.v("CameraApp", "panoselfie error, processIntentImage get data failed");
                    ControllerMessages.sendEmptyMessage(mController, 52);
                    return;
                } finally {
                    try {
                        if( is != null ){
                            is.close();
                        }
                    }catch(Exception ex){
                    }
                }
            }else{
                Log.v("CameraApp", "panoselfie error, processIntentImage filepath not exist");
                ControllerMessages.sendEmptyMessage(mController, 52);
                return;
            }
        }

        // When a crop extra is present, only the path is returned and the bytes are left out.
        boolean needOutputBytes = (mModel.getCropExtra() != null);
        byte[] imgBytes = needOutputBytes? null: data;
        // && binds tighter than ||, so this fails when both bytes and path are missing, or when
        // there is no controller.
        if( imgBytes == null && filepath == null || mController == null ) {
            Log.e("CameraApp", "Error, cannot output capture intent image");
            ControllerMessages.sendEmptyMessage(mController, 2);
            return;
        }

        // Reuses the rotation that savePanorama computed.
        CameraAppController.setOrientationOverride(rotation);
        Bundle extras = new Bundle();

        if( imgBytes != null ){
            extras.putByteArray("data", imgBytes);
        }
        if( filepath != null ){
            extras.putString("filepath", filepath);
        }
        closeFeatureController();

        Message msg = Utility.obtainMessage((Object) null, 0, 0, 3);
        msg.setData(extras);
        // Message 3 goes out after 50 ms when the JPEG was rotated into a new file, or at once
        // when raw data is wanted.
        if( !mModel.isStillIntentReturnData() ){
            ControllerMessages.sendMessageDelayed(mController, msg, 50);
        }else{
            ControllerMessages.sendMessageDelayed(mController, msg, 0);
        }
    }

    final void animateFlicker(RelativeLayout layout, boolean isEnable) {
        // Disabling clears the animation on every child. Enabling expects at least two children
        // and gives the two hint layouts the inside and outside animations in opposite order. Any
        // other layout is left unchanged.
        if( !isEnable ) {
            for( int i = 0; i < layout.getChildCount(); i++ ) {
                layout.getChildAt(i).setAnimation( null);
            }
        } else {
            if( layout == panoBar.timerLayout ){
                layout.getChildAt(0).startAnimation(mFlickerInsideAnimation);
                layout.getChildAt(1).startAnimation(mFlickerOutsideAnimation);
            }
            if( layout == panoBar.detailLayout ){
                layout.getChildAt(0).startAnimation(mFlickerOutsideAnimation);
                layout.getChildAt(1).startAnimation(mFlickerInsideAnimation);
            }
        }
    }

    // Shows the flickering direction hint that matches the sweep state of the engine.
    final void updateDirectionIndicators() {
        if( panoBar != null ) {
            if( !selfieActive ) {
                // When neither side is done, isGuideForward picks detailLayout, otherwise
                // timerLayout. Only left done shows detailLayout, only right done shows
                // timerLayout, and both done hides both.
                if( !panoEngine.isRightDone && !panoEngine.isLeftDone ) {
                    if( panoEngine.isGuideForward ) {
                        hideFlickerLayout(panoBar.timerLayout);
                        showFlickerLayout(panoBar.detailLayout);
                    } else {
                        hideFlickerLayout(panoBar.detailLayout);
                        showFlickerLayout(panoBar.timerLayout);
                    }
                } else if( !panoEngine.isRightDone && panoEngine.isLeftDone ) {
                    hideFlickerLayout(panoBar.timerLayout);
                    showFlickerLayout(panoBar.detailLayout);
                } else if( panoEngine.isRightDone && !panoEngine.isLeftDone ) {
                    hideFlickerLayout(panoBar.detailLayout);
                    showFlickerLayout(panoBar.timerLayout);
                } else {
                    hideFlickerLayout(panoBar.detailLayout);
                    hideFlickerLayout(panoBar.timerLayout);
                }
            } else if( !panoEngine.isGuideForward ) {
                hideFlickerLayout(panoBar.timerLayout);
                showFlickerLayout(panoBar.detailLayout);
            } else {
                hideFlickerLayout(panoBar.detailLayout);
                showFlickerLayout(panoBar.timerLayout);
            }
        }
    }

    private void hideFlickerLayout(RelativeLayout layout) {
        // Acts only on a visible layout, so repeated calls do nothing more.
        if( layout.getVisibility() == View.VISIBLE ) {
            animateFlicker(layout, false);
            layout.setVisibility(View.INVISIBLE);
        }
    }

    private void showFlickerLayout(RelativeLayout layout) {
        // Acts only on an INVISIBLE layout, so a GONE layout stays hidden and a visible one keeps
        // its running animation.
        if( layout.getVisibility() == View.INVISIBLE ) {
            animateFlicker(layout, true);
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void handleMessage(Message msg){
        // Every message, including those for the superclass, is dropped while canHandleEvents is
        // false.
        if (canHandleEvents()) {
            switch(msg.what) {
                case 52:                    
                    Bitmap bitmap = null;
                    // The bundle from savePanorama carries filePath. The bitmap is loaded with the
                    // larger display side and the density, and is sent on as message 3 even when
                    // it is null.
                    if( msg.obj != null && msg.obj instanceof Bundle ){
                        String filePath = ((Bundle) msg.obj).getString("filePath");
                        if( filePath != null ){
                            bitmap = Utility.loadScaledBitmap(filePath, mModel.getDisplayLarger(), mModel.getDisplayDensity());
                        }
                    }
                    
                    if( barView != null ){
                        barView.setGalleryMode(false);
                    }
                    Message thumbMsg = Utility.obtainMessage(bitmap, 0, 0, 3);
                    ControllerMessages.sendMessage(mController, thumbMsg);
                    break;

                case 12:
                    // arg1 carries the key code. An obj that is not a KeyEvent gives a null event.
                    Object obj = msg.obj;
                    KeyEvent event = null;
                    if( obj != null
                            && obj instanceof KeyEvent ){
                        event = (KeyEvent)msg.obj;
                    }
                    onKeyEvent(event, msg.arg1);
                    break;

                case 100:
                    // Arrives from PanoSelfieStarter 100 ms after capture starts, on KitKat and
                    // later.
                    optionButton.setChecked(false);
                    break;

                    // async save
                case 200:                		  
                    openFeatureController();
                    // A 200 that arrives while a save thread runs is ignored.
                    if( saveThread == null || !saveThread.isAlive() ){
                        // openFeatureController has already run. The thread runs
                        // ClearFocusRunnable under a save thread name.
                        Runnable r = new ClearFocusRunnable(this);
                        saveThread = new Thread(r, "thread-do-save-panoselfie");
                        saveThread.start();
                    }                	  
                    break;
                    
                default:
                    super.handleMessage(msg);
            }
        }
    }
    
    @Override
    protected final void onKeyEvent(KeyEvent event, int keyCode){
        // Volume keys are handled first, even while a popup is showing.
        handleVolumeKey(keyCode);
        // While a popup is showing, every other key is ignored.
        if( mController != null 
                && mController.isPopupShowing() ){            
        } else if( panoBar == null
                   || panoBar.isShutterEnabled() ) {            
            Log.v("CameraApp", "panoselfie, onKeyPress=" + keyCode);
            // The center and camera keys enable the buttons and toggle capture at once. Other
            // capture keys enable the buttons on down and toggle capture on up.
            if( keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == KeyEvent.KEYCODE_CAMERA ) {

                setCaptureButtonsEnabled(true);
                startCapture();
            	  
            }else if( keyCode == Utility.getSdkCameraKeyCode() ){
                // The platform camera key goes to the superclass only outside state 201.
                if( captureState != 201 ) {
                    super.onKeyEvent(event, keyCode);
                }
            }else if( Utility.isCaptureKey( keyCode )) {
                int action = event.getAction();
                if( action == KeyEvent.ACTION_DOWN ){
                    setCaptureButtonsEnabled(true);
                }else if( action == KeyEvent.ACTION_UP ){
                    startCapture();
                }
            }
         }
    }
    
    @Override
    public final void onOrientationChange(int rotate) {
        super.onOrientationChange(rotate);
        // Only during capture, so the alert switches between the rotate text and the regular text
        // as the device turns.
        if( captureState == 201 ) {
            updateAlertText();
        }
    }

}
