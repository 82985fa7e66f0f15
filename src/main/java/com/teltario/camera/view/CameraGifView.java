/*
 * Runs the GIF capture mode on top of the still-camera view. When the preview is ready it installs
 * its own picture callback, may show a real-time tutorial cling, and warns if no gallery app
 * exists. Burst frames arrive in onBurstPictureCallback: the first frame sets up save information
 * on mImageSaver, each frame within the limit is handed to the saver and the thumbnail getter, and
 * the last frame posts the burst information to the controller. Two flags tie the cling callbacks,
 * capture clicks and pause together.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.config.Mode;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.util.Utility;
import com.teltario.commonui.R;

public class CameraGifView extends CameraStillView {
    boolean mGifLastImage = false;
    /**
     * Set when the GIF cling message is posted, and cleared when that cling closes or the activity
     * pauses; while set, another showGifCling only shows a toast.
     */
    boolean mIsShowingCling = false;
    /**
     * Set by onClingShown for any cling and cleared only on pause; while set, and the tutorial
     * feature is on, a capture tap reopens the GIF cling instead of capturing.
     */
    boolean mIsNeedTutorial = false;

    public CameraGifView(CameraAppController controller, CameraModel model) {
        super(controller, model);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public CameraMode getBaseViewCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public Mode getBaseViewMode() {
        return Mode.GIF;
    }

    @Override
    public void onDispatch(boolean isReady) {
        Log.v("CameraApp", "gif, onDispatch=" + isReady);

        super.onDispatch(isReady);
    }

    @Override
    protected void onPreviewFrameReady() {
        // The callback is installed before the parent's preview-ready handling runs, and only when
        // a camera exists.
        if (mCam != null) {
            mCam.setCamPictureCallback(getCamPictureCallback());
        }
        super.onPreviewFrameReady();
        if (FeatureEnabler.checkIsShowRealTimeTutorial()) {
            showGifCling();
        }
        if (!Utility.isAnyGalleryExist(mController.getApp())) {
            showDialog(R.string.title_app_not_found, R.string.msg_app_not_found,
                    R.string.msg_app_not_found, DialogControl.DialogStyle.ID_OK);
        }
    }

    @Override
    protected void startCapture() {
        // A new capture is refused while a progress control exists or the camera is still
        // capturing, so a second burst cannot start over a running one.
        if (mProgressControl == null && !mCam.isCapturing()) {
            super.startCapture();
        } else {
            Log.v("CameraApp", "gif capturing busy, return capture function");
        }
    }

    @Override
    protected void onCapturingFinish() {
        super.onCapturingFinish();
        releaseSensorManager();
    }

    @Override
    protected CamBase.CamPictureCallback getCamPictureCallback() {
        return mCamPictureCallback;
    }

    /**
     * Only the burst callbacks do work; the single-shot callbacks are empty, so pictures are saved
     * only through burst capture.
     */
    protected CamBase.CamPictureCallback mCamPictureCallback = new CamBase.CamPictureCallback() {
        @Override
        public void onTakePicture() {
        }

        @Override
        public void onShutterCallback() {
        }

        @Override
        public void onPostViewCallback(byte[] data, CamBase cam, boolean success) {
        }

        @Override
        public void onPictureCallback(byte[] picture, int[] displayMirror,
                                      CamBase cam) {
        }

        @Override
        public void onBurstShutterCallback(int index, boolean isLast) {
        }

        @Override
        public void onBurstPostViewCallback(boolean success, int index,
                                            boolean isLast) {
            showShutterOpenAnimation();
        }

        @Override
        public boolean onBurstPictureCallback(byte[] picture,
                                              int[] displayMirror, CamBase cam, int index, boolean isLast) {
            // Burst indices start at 1, so the burst sound plays once per burst.
            if (index == 1) {
                mController.playSound(getBurstCameraSoundId());
            }
            // Frames past GIF_MAX_IMAGES are not saved or counted, but the isLast handling below
            // still runs, so the burst is still finished.
            if (index <= CamParam.GIF_MAX_IMAGES) {
                // Later frames depend on the information set here; if it cannot be built, false is
                // returned and no image is added.
                if (index == 1) { // 1st
                    Bundle saveInfo = getBurstPictureInformation(index);
                    if (saveInfo == null) {
                        Log.e("CameraApp", "error getting burst picture information, saving failed");
                        return false;
                    }
                    CameraModel model = mModel;
                    if (model == null) {
                        Log.e("CameraApp", "mModel is null, saving failed");
                        return false;
                    }

                    // One timestamp feeds both the folder and the file name, so they match.
                    long date = System.currentTimeMillis();
                    String burstDir = Utility.generateBurstImageFolder(mApp, model, date);
                    String path = Utility.generateBurstImageName(mApp, burstDir, model,
                            date, index);

                    saveInfo.putString("mime_type", model.getMimeTypeForMode());
                    saveInfo.putString("BurstFolder", burstDir);
                    saveInfo.putString("ImagePrefixPath", path);

                    saveInfo.putBoolean("viewerEnabled", false);
                    mImageSaver.setBurstInformation(saveInfo);
                }
                mImageSaver.addBurstImage(picture, index);
                // The thumbnail takes its orientation from the stored burst information and is
                // skipped when there is none.
                Bundle ib = mImageSaver.getBurstInformation();
                if(ib != null){
                    mImageGetter.addThumbnail(picture, ib.getInt("orientation"));
                }
                updateBurstCountMsg(index, true);
            }
            if (isLast) {
                // On the last frame the saver is marked done and the burst information is posted
                // to the controller 100 ms later.
                Message message = Utility.generateMessage(mImageSaver.getBurstInformation(), 0, 0, 3);
            	if(mImageSaver != null) {
                    mImageSaver.setBurstDone();
                }
                MainHandler.sendMessageDelayed(mController, message, 100);
            }else if (mIsWaitForStopBurst && index > 1) {
                MainHandler.sendEmptyMessage(mController, 39);
            }
            return true;
        }

        @Override
        public void onBurstCaptureInterrupted(boolean result) {
            // Only a true result posts the burst information, as the same kind of message used at
            // normal completion but without delay.
            if (result) {
                Message message = Utility.generateMessage(
                        mImageSaver.getBurstInformation(), 0, 0, 3);
                MainHandler.sendMessage(mController, message);
            }
        }
    };

    @Override
    protected Camera.Size getPreviewSize(int width, int height) {
        // Returns null without a camera. Widths above 640 use the parent's size choice; for
        // example, 1280 goes to the parent, while 640 asks the camera directly with true as the
        // third argument.
        return mCam == null ? null : width > 640 ? super.getPreviewSize(width, height)
                : mCam.getPreviewSize(width, height, true);
    }

    @Override
    protected void updateBurstCountMsg(int count, boolean isBurst) {
        super.updateBurstCountMsg(count, isBurst);
    }

    protected Bundle getBurstPictureInformation(int index) {
    	// The index is ignored; the information comes from the camera, which must be a CamStill
    	// here or the cast fails.
    	return ((CamStill) mCam).getBurstPictureInformation();
    }

    //to control cling
    protected void forceShowGifCling() {
        // The cling's shown flag is reset only when it is not already on screen; if it is showing,
        // showGifCling just shows the toast.
        if (!mIsShowingCling) {
            mModel.setShowCling(ClingPage.CLING_REAL_TIME_TUTORIAL_GIF, false);
        }
        showGifCling();
    }

    protected void showGifCling() {
        if(mIsShowingCling){
            showAlertToast(R.string.cling_real_time_gif_toast_text);
        }else {
            mIsShowingCling = true;
            // The cling is shown by the controller when it handles this message.
            Message message =  Utility.generateMessage(ClingPage.CLING_REAL_TIME_TUTORIAL_GIF,
                    0, 0, 96);
            MainHandler.sendMessage(mController, message);
        }
    }

    /**
     * Shows the GIF tutorial cling instead of capturing while the tutorial is still needed.
     */
    @Override
    protected void onCaptureClickFunction() {
        Log.v("CameraApp", "gif, mCaptureEventListener, onCaptureClick");
        if (mIsNeedTutorial && FeatureEnabler.checkIsShowRealTimeTutorial()) {
            forceShowGifCling();
        } else {
            super.onCaptureClickFunction();
        }
    }


    @Override
    protected void onCaptureLongClickFunction() {
        super.onCaptureLongClickFunction();
        // A long press runs the parent's handling first, then closes an open cling.
        if(mIsShowingCling) {
            mController.onDismissCling(null);
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if(mIsShowingCling) {
            mController.onDismissCling(null);
        }
        // Both flags are reset so the next resume does not force the tutorial on a capture tap.
        mIsNeedTutorial = false;
        mIsShowingCling = false;
    }

    @Override
    protected void onClingClose(ClingPage page) {
        super.onClingClose(page);
        // Only the GIF cling clears the toast and mIsShowingCling; other pages get just the parent
        // handling.
        if (page.equals(ClingPage.CLING_REAL_TIME_TUTORIAL_GIF)) {
            Log.v("CameraApp", "gif, GIF cling has been closed.");
            super.onClingClose();
            dismissAlertToastImmediately();
            mIsShowingCling = false;
            // super.onClingClose() runs the parent's version, not the override below, so the focus
            // view is shown again here.
            mFocusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClingClose(){
        super.onClingClose();
        mFocusView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onClingShown(){
        super.onClingShown();
        // Any cling shown hides the focus view and makes the next capture tap open the tutorial.
        mIsNeedTutorial = true;
        mFocusView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        boolean result = super.onBackPressed();
        // After the parent's back handling, a device with no gallery app returns to the previous
        // mode; the parent's result is returned unchanged.
        if (! Utility.isAnyGalleryExist(mController.getApp())) {
            Mode mode = mModel.getPreviousModeOrdinal();
            mController.changeToPreviousMode(mode);
        }
        return result;
    }
}
