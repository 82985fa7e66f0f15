/*
 * Runs a five-shot burst capture in still mode and tracks it with a row of five indicator images
 * and a count text. The first picture callback posts message 50 with count 1. Each handling of
 * message 50 lights that indicator, schedules the next count 500 ms later and starts another
 * capture, until count 5. Picture data go through onDoBurstPictureCallback into the image saver,
 * under one folder and name prefix made on the first image. The burst ends once both the fifth
 * picture and the count-5 message have arrived, in either order, as tracked by mLastImage and
 * mDone.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.component.PicClearIndicatorView;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.StillView;
import com.teltario.commonui.R;

import java.util.ArrayList;

public class CameraPicClearView2 extends CameraStillView {

    /**
     * Floating indicator view, created once in preparePicBottomView and dropped in onDispatch; the
     * handlers below null-check it before hiding or showing it.
     */
    PicClearIndicatorView mPicView = null;
    /**
     * The five indicator images in shot order; updateIndicator lights entry count-1, so counts
     * must stay within 0..5.
     */
    ArrayList<ImageView> mPicclear_bottomImage = null;
    TextView mPicclear_textView = null;
    /**
     * Set when message 50 reaches count 5; together with mLastImage it decides which of the two
     * paths sends the finish message.
     */
    protected boolean mDone = false;
    /**
     * Set when the fifth picture callback arrives, that is when picCount reaches 5.
     */
    protected boolean mLastImage = false;
    /**
     * Number of picture callbacks in the current burst; reset to 0 when the burst finishes or the
     * view resumes.
     */
    protected int picCount = 0;
    protected byte[][] picBuffer = new byte[5][];
    /**
     * Folder and name prefix chosen on the first image of a burst and reused for images 2 to 5.
     */
    protected String mFolder = null;
    protected String mJpgPath = null;
    /**
     * Optimizer setting read at construction; startCapture turns the optimizer off, and both
     * finish paths put this value back.
     */
    protected ImageOptimizer mOld_optimizer = null;
    protected CameraModel mModel = null;

    public CameraPicClearView2(CameraAppController  baseApp, CameraModel  baseModel) {
        super(baseApp, baseModel);
        mModel = baseModel;
        mOld_optimizer = mModel.getImageOptimizer();
    }

    @Override
    public void onDispatch(boolean keepCam, boolean isLastView){
        // Tears down the indicator before the parent dispatch runs; the bottom-row widget
        // references are cleared only afterwards, so preparePicBottomView looks them up again next
        // time.
        if(mController != null)
            mController.stopSound(16);
        if(mPicView != null) {
            mPicView.hide();
            mPicView.onDispatch();
        }
        mPicView = null;
        super.onDispatch(keepCam, isLastView);
        mPicclear_bottomImage = null;
        mPicclear_textView = null;
    }

    @Override
    protected void onPreviewFrameReady() {
        // Builds the indicator before the parent's preview handling and installs this view's
        // picture callback, so every picture from now on reaches onDoBurstPictureCallback.
        preparePicBottomView();
        if(mCam != null) {
            mCam.setCamPictureCallback(this.getCamPictureCallback());
        }
        super.onPreviewFrameReady();
    }

    protected void preparePicBottomView() {
        // Skips when the activity state is invalid or the indicator already exists, so repeated
        // preview-ready calls do not stack views.
        if (!isActivityStateValid() || mPicView != null) {
            return;
        }

        mPicView = new PicClearIndicatorView(mApp, CameraAppController.getDeviceOrientation());
        mPicView.resetMargin(mApp, mModel);
        mPicView.show();
        TextView pic_clear_textview = null;
        ArrayList<ImageView> picclear_bottomImageArray = null;
        ViewGroup mLayoutRoot = Utility.getUIRootLayout(mController.getApp());
        // The text first shows 0 over the model's burst number, but updateIndicator(0) at the end
        // rewrites it with a fixed total of 5.
        String mMax = String.format("%d / %d", 0, mModel.getBurstNum());
        pic_clear_textview = (TextView)mLayoutRoot.findViewById(R.id.picclear_textview);
        picclear_bottomImageArray = new ArrayList<ImageView>();
        picclear_bottomImageArray.add((ImageView)mLayoutRoot.findViewById(R.id.picclear_image_1));
        picclear_bottomImageArray.add((ImageView)mLayoutRoot.findViewById(R.id.picclear_image_2));
        picclear_bottomImageArray.add((ImageView)mLayoutRoot.findViewById(R.id.picclear_image_3));
        picclear_bottomImageArray.add((ImageView)mLayoutRoot.findViewById(R.id.picclear_image_4));
        picclear_bottomImageArray.add((ImageView)mLayoutRoot.findViewById(R.id.picclear_image_5));

        pic_clear_textview.setText(mMax);
        mPicclear_bottomImage = picclear_bottomImageArray;
        mPicclear_textView = pic_clear_textview;
        // Count 0 turns all five images off.
        updateIndicator(0);
    }

    @Override
    protected void startCapture() {
        // true when the micro card still has room, so the space check below is skipped
        boolean storageChecked = false;
        // Micro card first: if it is full, the user is told and saving switches to the device
        // card, and storageChecked stays false so that card is checked next.
        if(mModel.getSaveTo() == SaveTo.SAVETO_MICRO_CARD) {
            if (Utility.isBurstImageSpaceFull(mModel)) {
                showAlertToast(CameraAppController.sResourceIdA);
                changeStorageToSave(SaveTo.SAVETO_DEVICE_SDCARD);
            } else {
                storageChecked = true;
            }
        }
        // Reached when saving is not to the micro card or the micro card was full; if there is
        // still no room, the capture is abandoned and the bar is unpaused.
        if (!storageChecked && Utility.isBurstImageSpaceFull(mModel)) {
            showCaptureErrorToast(88);
            mBarView.setPause(false);
            onCapturingFinish();
            return;
        }
        if(mFocusView != null)
            mFocusView.setVisibility(View.INVISIBLE);
        // Hides focus, locks 3A for the burst and turns the image optimizer off; the optimizer is
        // restored from mOld_optimizer when the burst finishes.
        if(mCam != null)
            mCam.setToLockThreeA(true);
        mModel.setImageOptimizer(ImageOptimizer.Optimizer_OFF);
        super.startCapture();
    }

    @Override
    protected void onCaptureSuccess() {
        // Without a self-timer the bar is hidden at once; with a self-timer,
        // prepareSelfTimerCountDown hides it when the countdown reaches 0.
        releaseSensorManager();
        if (mModel.getDelayTime() == DelayTime.SELFTIMER_OFF) {
            setAllViewInvisible(View.GONE);
        }
    }

    @Override
    protected void prepareSelfTimerCountDown(int dt) {
        super.prepareSelfTimerCountDown(dt);
        // A positive dt means the countdown is still running; only 0 or less hides the bar.
        if(dt > 0) {
            return;
        }
        Log.v("CameraApp", "picClear, prepareSelfTimerCountDown start capture");
        setAllViewInvisible(View.GONE);
    }

    protected void setAllViewInvisible(int vis) {
        if(mBarView != null)
            mBarView.setVisibility(vis);
    }

    @Override
    protected CamBase.CamPictureCallback getCamPictureCallback() {
        return mCamPictureCallback;
    }

    @Override
    public CameraMode getBaseViewCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public Mode getBaseViewMode() {
        return Mode.PIC_CLEAR;
    }

    /**
     * Handles every burst picture. Count 1 posts message 50 with arg1 1, which starts the chained
     * captures in onMessage. Each call fills a bundle with the active picture size and rotation,
     * adjusts it in processImageWH, and hands the data to the image saver under the shared folder.
     */
    protected boolean onDoBurstPictureCallback(byte[] data, int[] info, CamBase camera, int burstCount, boolean lastBurstImage){
        if(burstCount == 1)
            onUpdateBottomView(burstCount);
        //Initial bundle
        int orientation = mCam.getParameters().getInt("rotation");
        Camera.Size size = mCam.getActivePictureSize();
        Bundle bundle = new Bundle();
        bundle.putInt("width", size.width);
        bundle.putInt("height", size.height);
        bundle.putInt("orientation", orientation);
        processImageWH(bundle);
        // Folder and prefix are made only on image 1, so images 2 to 5 are saved alongside it.
        if(burstCount == 1){
            mFolder = Utility.generateBurstImageFolder(mApp, mModel, System.currentTimeMillis());
            mJpgPath = Utility.generateBurstImageName(mApp, mFolder, mModel, System.currentTimeMillis(), burstCount);
        }
        bundle.putString("ImageCount", Integer.toString(burstCount));
        bundle.putString("mime_type", mModel.getMimeTypeForMode());
        bundle.putString("BurstFolder", mFolder);
        bundle.putString("ImagePrefixPath", mJpgPath);
        bundle.putBoolean("viewerEnabled",true);
        mImageSaver.setBurstInformation(bundle);
        mImageSaver.addBurstImage(data, burstCount);
        // If the count-5 message has already set mDone, the burst finishes here. The saver is
        // marked done, message 3 carries the burst information to the controller, state resets and
        // the optimizer comes back. Otherwise onMessage finishes the burst when count 5 arrives.
        if(lastBurstImage){
            mLastImage = true;
            if(mDone) {
                Log.v("CameraApp", "PicView, lastBurstImage send msg_capture_finish from callback");
                Message msg = Utility.generateMessage(mImageSaver.getBurstInformation(), 0, 0, 3);
                if(mImageSaver != null)
                    mImageSaver.setBurstDone();
                MainHandler.sendMessage(mController, msg);
                picCount = 0;
                mDone = false;
                mLastImage = false;
                mModel.setImageOptimizer(mOld_optimizer);
                this.onDoBurstCaptureInterrupted(true);
            }
        }
        return true;
    }

    /**
     * Reloads the last thumbnail and resets the indicator to count 0; when interrupted is false,
     * it does nothing.
     */
    protected void onDoBurstCaptureInterrupted(boolean interrupted){
        if(interrupted){
            //reload file path
            if(mImageStorage != null)
                mImageStorage.reloadLastThumbnail();
            onUpdateBottomView();
        }
    }

    @Override
    protected void onCapturingFinish() {
        super.onCapturingFinish();
        // Brings back the bar that onCaptureSuccess or the self-timer countdown hid.
        setAllViewInvisible(View.VISIBLE);
    }

    @Override
    public void onViewResume(boolean isActivityResume) {
        super.onViewResume(isActivityResume);
        // Drops any pending message 50 so a burst chain from before the pause does not keep
        // capturing, then resets the indicator and the handshake state.
        MainHandler.removeMessages(mController, 50);
        if(mPicView != null)
            mPicView.show();
        onUpdateBottomView();
        mDone = false;
        mLastImage = false;
        picCount = 0;

    }

    @Override
    protected void resumeFocus() {
        Log.v("CameraApp", "picClear, don't do unfinished focus");
    }

    /**
     * Only when burst rotation is supported, puts the bundle's width and height into the rotated
     * order. Example: 4000x3000 at rotation 90 becomes width 3000, height 4000 on any layout. At
     * rotation 0 an xlarge layout forces width 4000, height 3000, while other layouts leave the
     * pair unchanged.
     */
    protected void processImageWH(Bundle bundle) {
        if (mCam == null || mCam.getParameters() == null) {
            return;
        }
        int degree = mCam.getParameters().getInt("rotation");
        int width = bundle.getInt("width");
        int height = bundle.getInt("height");

        if (CameraCustomizeFeature.isSupportBurstPhotoRotation()) {
            if(CameraAppController.isXLargeLayout()) {
                if(degree == 90 || degree == 270) {
                    bundle.putInt("width", width > height ? height : width);
                    bundle.putInt("height", width > height ? width : height);
                } else {
                    bundle.putInt("width", width > height ? width : height);
                    bundle.putInt("height", width > height ? height : width);
                }
            } else {
                if(degree == 90 || degree == 270) {
                    bundle.putInt("width", width > height ? height : width);
                    bundle.putInt("height", width > height ? width : height);
                }
            }
        }
    }

    /**
     * Posts message 50 instead of drawing directly; onMessage updates the indicator, and any count
     * from 1 to 4 there also starts the next capture.
     */
    protected void onUpdateBottomView(int mPicCount){
        if(mController != null){
            Message msg = Message.obtain();
            msg.what = 50;
            msg.arg1 = mPicCount;
            MainHandler.sendMessage(mController, msg);
        }
    }

    /**
     * Acts only while the indicator exists; count 0 turns all lights off and starts no capture.
     */
    protected void onUpdateBottomView(){
        if(mPicView != null) {
            onUpdateBottomView(0);
            mPicView.show();
        }
    }

    @Override
    protected void onClingShown() {
        super.onClingShown();
        if(mPicView != null)
            mPicView.hide();
    }

    @Override
    protected void onClingClose() {
        super.onClingClose();
        if(mPicView != null)
            mPicView.show();
    }

    /**
     * Count 0 clears every light and may show the alert text. A count n from 1 to 5 lights image
     * n-1 and dismisses the alert. The total in the text is always 5.
     */
    private void updateIndicator(int mPicCount){
        String countBurst = String.format("%d / %d", mPicCount, 5);
        if (mPicCount == 0) {

            for (int re = 0; re < mPicclear_bottomImage.size(); re++) {
                mPicclear_bottomImage.get(re).setImageResource(com.teltario.miniviewer.R.drawable.ic_indicator_off);
            }
            mPicclear_textView.setText(countBurst);
            // The alert text appears only when the first toast has not been shown and no menu
            // popup is open on the bar.
            if (!isFirstToastShown() && mBarView != null && !mBarView.isMenuPopup()) {
                ((StillView) mBarView).showAlertTextView();
            }
        } else {
            mPicclear_textView.setText(countBurst);
            mPicclear_bottomImage.get(mPicCount - 1).setImageResource(com.teltario.miniviewer.R.drawable.ic_indicator_on);
            ((StillView) mBarView).dismissAlertTextView(null);
        }
    }

    @Override
    public void onMenuControlPopup(boolean popup, View view) {
        super.onMenuControlPopup(popup, view);
        if(mPicView != null){
            // Hides the indicator while a menu popup is open; on close, margins are recomputed
            // before it is shown again.
            if(popup){
                mPicView.hide();
            } else {
                mPicView.resetMargin(mApp, mModel);
                mPicView.show();
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            // Drives the burst. Example: count 1 lights image 1, posts count 2 for 500 ms later
            // and starts shot 2. Count 4 does the same for shot 5. Count 5 lights the last image
            // and sets mDone.
            case 50: {
                Log.d("CameraApp", "picClear, isActivityStateValid(): "+isActivityStateValid());
                if(!isActivityStateValid())
                    break;
                updateIndicator(msg.arg1);
                if (msg.arg1 != 0) {
                    if (msg.arg1 < 5 && mController != null) {
                        // While the previous capture is still busy, a copy of this message is
                        // posted straight back, so the step is retried until the camera is free.
                        if (isCaptureBusy()) {
                            MainHandler.sendMessage(mController, Message.obtain(msg));
                            break;
                        }
                        Message msg_to = Message.obtain();
                        msg_to.what = 50;
                        // Increments arg1 on the incoming message as well as setting it on the new
                        // one.
                        msg_to.arg1 = ++msg.arg1;
                        MainHandler.sendMessageDelayed(mController, msg_to, 500);
                        startCapture();
                    } else if (msg.arg1 == 5 && mDone == false) {
                        mDone = true;
                        if (mLastImage == true) {
                            if (mController != null) {
                                Message msg_finish = Utility.generateMessage(mImageSaver.getBurstInformation(), 0, 0, 3);
                                if(mImageSaver != null)
                                    mImageSaver.setBurstDone();
                                MainHandler.sendMessage(mController, msg_finish);
                            }
                            picCount = 0;
                            mDone = false;
                            mLastImage = false;
                            mModel.setImageOptimizer(mOld_optimizer);
                            this.onDoBurstCaptureInterrupted(true);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void showStandby() {
        // Hides the indicator while standby is shown; closeStandby shows it again.
        super.showStandby();
        if(mPicView != null)
            mPicView.hide();
    }

    @Override
    protected void closeStandby() {
        super.closeStandby();
        if(mPicView != null)
            mPicView.show();
    }

    @Override
    public void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);
        if(mPicView != null)
            mPicView.onOrientationChange(orientation);
    }

    /**
     * Routes camera results for this mode: only the post-view and picture callbacks act, and
     * pictures are passed to onBurstPictureCallback with a running count.
     */
    protected CamBase.CamPictureCallback mCamPictureCallback = new CamBase.CamPictureCallback(){

        @Override
        public void onTakePicture() {
        }

        @Override
        public void onShutterCallback() {
        }

        @Override
        public void onPostViewCallback(byte[] data, CamBase camera, boolean playSound) {
            showShutterOpenAnimation();
        }

        @Override
        public void onPictureCallback(byte[] data, final int[] info, CamBase camera) {
            // Counts pictures itself, and the fifth one marks the last image; the info array is
            // not passed on.
            picCount++;
            if(picCount == 5)
                mLastImage = true;
            onBurstPictureCallback(data, null, camera, picCount, mLastImage);
        }

        @Override
        public void onBurstShutterCallback(int burstCount, boolean lastBurstImage) {
        }

        @Override
        public void onBurstPostViewCallback(boolean playSound, int burstCount, boolean lastBurstImage) {
        }

        @Override
        public boolean onBurstPictureCallback(byte[] data, final int[] info, CamBase camera, int burstCount, boolean lastBurstImage) {
            return onDoBurstPictureCallback(data, info, camera, burstCount, lastBurstImage);
        }

        @Override
        public void onBurstCaptureInterrupted(boolean isFilePathReload) {
        }
    };
}
