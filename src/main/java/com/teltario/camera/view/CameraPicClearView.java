/*
 * Runs a burst still mode that saves every burst frame through mImageSaver and shows progress in a
 * five-slot indicator with "count / total" text. startCapture checks burst storage, falling back
 * from microSD to device storage, then hands over to the still-view capture. Camera burst
 * callbacks reach onDoBurstPictureCallback; the first frame posts message 50 with arg1 = 1, and
 * onMessage then steps the indicator every 500 ms up to 5. The finish message 3 goes out from
 * whichever of the two happens second: the animation reaching 5 (mDone) or the last frame arriving
 * (mLastImage). onViewResume resets both flags.
 */
package com.teltario.camera.view;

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
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.component.PicClearIndicatorView;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.StillView;
import com.teltario.commonui.R;

import java.util.ArrayList;

public class CameraPicClearView extends CameraStillView {

    static final private String TAG = "CameraApp";
    /**
     * Built lazily by preparePicBottomView and destroyed in onDispatch; it is hidden while a
     * cling, a popup menu or standby is shown.
     */
    PicClearIndicatorView mPicView = null;
    /**
     * Five indicator images in slot order; a count n lights index n - 1.
     */
    ArrayList<ImageView> mPicclear_bottomImage = null;
    TextView mPicclear_textView = null;
    /**
     * Set once the indicator animation reaches 5.
     */
    protected boolean mDone = false;
    /**
     * Set when the final burst frame has been handed to the saver.
     */
    protected boolean mLastImage = false;
    /**
     * Camera Constructor.
     *
     * @param controller The CameraAppController object
     * @param model      The CameraModel class object
     */
    public CameraPicClearView(CameraAppController controller,
                              CameraModel model) {
        super(controller, model);
    }

    @Override
    public void onDispatch(boolean keepBuffer, boolean keepCam) {
        if (mController != null) {
            // Stops sound 16, the one onMessage plays at each indicator step.
            mController.stopSound(16);
        }

        if (mPicView != null) {
            mPicView.hide();
            mPicView.onDispatch();
        }
        // Reset so that the next preparePicBottomView builds a fresh indicator.
        mPicView = null;

        super.onDispatch(keepBuffer, keepCam);

        mPicclear_bottomImage = null;
        mPicclear_textView = null;
    }

    @Override
    protected void onPreviewFrameReady() {
        // The indicator and this view's picture callback are set up before the superclass reacts
        // to the ready frame, so burst frames are routed here.
        preparePicBottomView();
        if (mCam != null) {
            mCam.setCamPictureCallback(getCamPictureCallback());
        }
        super.onPreviewFrameReady();
        if (!Utility.isAnyGalleryExist(mController.getApp())) {
            showDialog(R.string.title_app_not_found,
                    R.string.msg_app_not_found, R.string.msg_app_not_found, DialogControl.DialogStyle.ID_OK);
        }
    }

    protected void preparePicBottomView() {
        // Builds only once per dispatch cycle; it needs the five picclear image views and the text
        // view in the UI root layout.
        if (isActivityStateValid() && mPicView == null) {
            mPicView = new PicClearIndicatorView(mApp,
                    CameraAppController.getDeviceOrientation());
            mPicView.resetMargin(mApp, mModel);
            mPicView.show();

            ViewGroup mLayoutRoot = Utility.getUIRootLayout(mController.getApp());
            // With a burst number of 5 this reads "0 / 5".
            String txtapplow = String.format("%d / %d", 0, mModel.getBurstNum());
            mPicclear_textView = (TextView) mLayoutRoot.findViewById(R.id.picclear_textview);
            mPicclear_bottomImage = new ArrayList<ImageView>();
            mPicclear_bottomImage.add((ImageView) mLayoutRoot.findViewById(R.id.picclear_image_1));
            mPicclear_bottomImage.add((ImageView) mLayoutRoot.findViewById(R.id.picclear_image_2));
            mPicclear_bottomImage.add((ImageView) mLayoutRoot.findViewById(R.id.picclear_image_3));
            mPicclear_bottomImage.add((ImageView) mLayoutRoot.findViewById(R.id.picclear_image_4));
            mPicclear_bottomImage.add((ImageView) mLayoutRoot.findViewById(R.id.picclear_image_5));
            mPicclear_textView.setText(txtapplow);
            updateIndicator(0);
        }
    }

    @Override
    protected void startCapture() {
        boolean enoughSpace = false;
        // When microSD is full, a toast is shown and storage switches to the device; enoughSpace
        // stays false, so the device is checked below too.
        if (mModel.getSaveTo() == SaveTo.SAVETO_MICRO_CARD) {
            if (Utility.isBurstImageSpaceFull(mModel)) {
                showAlertToast(CameraAppController.sResourceIdA);
                changeStorageToSave(SaveTo.SAVETO_DEVICE_SDCARD);
            } else {
                enoughSpace = true;
            }
        }

        // Example: microSD full and device full too gives error 88, an unpaused bar and a finished
        // capture without shooting.
        if (!enoughSpace && Utility.isBurstImageSpaceFull(mModel)) {
            showCaptureErrorToast(88);
            mBarView.setPause(false);
            onCapturingFinish();
        } else {
            if (mFocusView != null) {
                mFocusView.setVisibility(View.INVISIBLE);
            }

            if (mCam != null) {
                mCam.setToLockThreeA(true);
            }
            super.startCapture();
        }
    }

    @Override
    protected void onCaptureSuccess() {
        releaseSensorManager();
        // with self-timer on, the bar is hidden when the countdown ends
        if (mModel.getDelayTime() == DelayTime.SELFTIMER_OFF) {
            setAllViewInvisible(View.GONE);
        }
    }

    @Override
    protected void prepareSelfTimerCountDown(int seconds) {
        super.prepareSelfTimerCountDown(seconds);
        if (seconds <= 0) {
            Log.v(TAG, "picClear, prepareSelfTimerCountDown start capture");
            setAllViewInvisible(View.GONE);
        }
    }

    protected void setAllViewInvisible(int visibility) {
        if (mBarView != null) {
            mBarView.setVisibility(visibility);
        }
    }

    @Override
    protected int getBurstCameraSoundId() {
        return 8;
    }

    @Override
    protected CamBase.CamPictureCallback getCamPictureCallback() {
        return mCamPictureCallback;
    }

    /**
     * Only the burst postview, burst picture and interrupt callbacks do anything; the rest are
     * empty.
     */
    protected CamBase.CamPictureCallback mCamPictureCallback = new CamBase.CamPictureCallback() {
        public void onTakePicture() {
        }

        public void onBurstPostViewCallback(boolean thumb, int burstNum, boolean lastBurst) {
            showShutterOpenAnimation();
        }

        public void onPostViewCallback(byte[] data, CamBase cam, boolean thumb) {
        }

        public void onShutterCallback() {
        }

        public void onPictureCallback(byte[] data, int[] animationData,
                                      CamBase cam) {
        }

        public boolean onBurstPictureCallback(byte[] data, int[] animationData,
                                              CamBase cam, int burstNum, boolean lastBurst) {
            return onDoBurstPictureCallback(data, animationData, cam, burstNum, lastBurst);
        }

        public void onBurstCaptureInterrupted(boolean unRecoverable) {
            onDoBurstCaptureInterrupted(unRecoverable);
        }

        public void onBurstShutterCallback(int burstNum, boolean lastBurst) {
        }
    };

    /**
     * Return PicClear camera mode.
     */
    @Override
    public CameraMode getBaseViewCameraMode() {
        return CameraMode.CAM_STILL;
    }

    /**
     * Return PicClear view mode.
     */
    @Override
    public Mode getBaseViewMode() {
        return Mode.PIC_CLEAR;
    }

    protected boolean onDoBurstPictureCallback(byte[] data, int[] animationData,
                                               CamBase cam, int burstCount, boolean isLastBurst) {
        Bundle exif = null;
        String burstfolder = null;
        // The first frame starts the indicator animation by posting message 50 with arg1 = 1.
        if (burstCount == 1) {
            onUpdateBottomView(burstCount);
        }
        if (burstCount == 1) {

            // Burst folder, file name, MIME type and viewer flag are stored in the saver once, on
            // the first frame.
            exif = ((CamStill) mCam).getBurstPictureInformation();
            if (exif == null) {
                Log.e(TAG, "picclear error getting burst picture information, saving failed");
                // When the burst information is missing, this frame is dropped but true is still
                // returned.
                return true;
            }
            processImageWH(exif);

            burstfolder = Utility.generateBurstImageFolder(mApp,
                    mModel, System.currentTimeMillis());
            String jpegPath = Utility.generateBurstImageName(mApp,
                    burstfolder, mModel, System.currentTimeMillis(), burstCount);

            exif.putString("mime_type", mModel.getMimeTypeForMode());
            exif.putString("BurstFolder", burstfolder);
            exif.putString("ImagePrefixPath", jpegPath);
            exif.putBoolean("viewerEnabled", true);
            mImageSaver.setBurstInformation(exif);

        }

        // Every frame reaches the saver with its burst count.
        mImageSaver.addBurstImage(data, burstCount);

        if (isLastBurst) {
            mLastImage = true;
            // The finish message is sent here only if the animation has already reached 5;
            // otherwise onMessage sends it when the animation gets there.
            if (mDone) {
                Log.v(TAG, "PicView, lastBurstImage send msg_capture_finish from callback");
                Message msg = Utility.generateMessage(mImageSaver.getBurstInformation(), 0, 0,
                        3);
                if (mImageSaver != null) {
                    mImageSaver.setBurstDone();
                }
                MainHandler.sendMessage(mController, msg);
            }
        } else {
            // A frame that is not the last but has a count of 5 or more posts message 39.
            if (burstCount >= 5) {
                MainHandler.sendEmptyMessage(mController, 39);
            }
        }
        return true;
    }

    protected void onDoBurstCaptureInterrupted(boolean unRecoverable) {
        // Only an unrecoverable interrupt reloads the last thumbnail and resets the indicator to
        // zero.
        if (unRecoverable) {
            if (mImageStorage != null) {
                mImageStorage.reloadLastThumbnail();
            }
            onUpdateBottomView();
        }
    }

    @Override
    protected void onCapturingFinish() {
        super.onCapturingFinish();
        // The bar hidden during capture is shown again.
        setAllViewInvisible(View.VISIBLE);
    }

    @Override
    public void onViewResume(boolean isRecreated) {
        super.onViewResume(isRecreated);
        // Pending indicator steps are dropped so that an old animation cannot keep running, and
        // both completion flags start over.
        MainHandler.removeMessages(mController, 50);
        if (mPicView != null) {
            mPicView.show();
        }
        onUpdateBottomView();
        mDone = false;
        mLastImage = false;
    }

    @Override
    protected void resumeFocus() {
        Log.v(TAG, "picClear, don't do unfinished focus");
    }

    protected void processImageWH(Bundle exif) {
        // BurstPhoto rotation
        if (mCam != null && mCam.getParameters() != null) {
            // The rotation comes from the camera parameters, and width and height in the burst
            // bundle are swapped to match.
            int rotation = mCam.getParameters().getInt("rotation");
            int width = exif.getInt("width");
            int height = exif.getInt("height");

            if (CameraCustomizeFeature.isSupportBurstPhotoRotation()) {
                if (CameraAppController.isXLargeLayout()) {
                    // Example: 4000x3000 at rotation 90 is stored as width 3000, height 4000; on
                    // an xlarge layout at rotation 0 it stays 4000x3000, with the longer side as
                    // width.
                    if (rotation == 90 || rotation == 270) {
                        exif.putInt("width", width > height ? height : width);
                        exif.putInt("height", width > height ? width : height);
                    } else {
                        exif.putInt("width", width > height ? width : height);
                        exif.putInt("height", width > height ? height : width);
                    }
                } else {
                    // Without the xlarge layout only 90 and 270 reorder the sides; 0 and 180 keep
                    // the values as they are.
                    if (rotation == 90 || rotation == 270) {
                        exif.putInt("width", width > height ? height : width);
                        exif.putInt("height", width > height ? width : height);
                    }
                }
            }
        }
    }

    protected void onUpdateBottomView(int burstNum) {
        if (mController != null) {
            // Posts message 50 with the count in arg1; a count of 0 resets the indicator without
            // starting the stepping.
            Message msg = Message.obtain();
            msg.what = 50;
            msg.arg1 = burstNum;
            MainHandler.sendMessage(mController, msg);
        }
    }

    protected void onUpdateBottomView() {
        // Does nothing until the indicator exists.
        if (mPicView != null) {
            onUpdateBottomView(0);
            mPicView.show();
        }
    }

    @Override
    protected void onClingShown() {
        super.onClingShown();
        if (mPicView != null) {
            mPicView.hide();
        }
    }

    @Override
    protected void onClingClose() {
        super.onClingClose();
        if (mPicView != null) {
            mPicView.show();
        }
    }

    private void updateIndicator(int count) {
        // Needs preparePicBottomView to have run, and a count from 0 up to the number of slots.
        final int mBurstnumber = getModel().getBurstNum();

        String txtapplow = String.format("%d / %d", count, mBurstnumber);

        // A count of 0 turns every slot off, and shows the alert text when the first toast has not
        // been shown and no menu is up.
        if (count == 0) {
            for (int indexOnce = 0; indexOnce < mPicclear_bottomImage.size(); indexOnce++) {
                mPicclear_bottomImage.get(indexOnce).setImageResource(com.teltario.miniviewer.R.drawable.ic_indicator_off);
            }

            mPicclear_textView.setText(txtapplow);

            if (!isFirstToastShown() && mBarView != null && !mBarView.isMenuPopup()) {
                ((StillView) mBarView).showAlertTextView();
            }
        } else {
            // Slots stay lit from earlier steps, so with a burst of 5 and count 3 the text reads
            // "3 / 5" and slots 1 to 3 are on.
            mPicclear_textView.setText(txtapplow);
            mPicclear_bottomImage.get(count - 1).
                    setImageResource(com.teltario.miniviewer.R.drawable.ic_indicator_on);
            ((StillView) mBarView).dismissAlertTextView(null);
        }
    }

    @Override
    public void onMenuControlPopup(boolean showIt, View menu) {
        super.onMenuControlPopup(showIt, menu);
        if (mPicView != null) {
            if (showIt) {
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
        case 50: // update picclear images
            // Messages arriving after the activity is no longer valid are dropped, which ends the
            // stepping chain.
            if (!isActivityStateValid()) {
                return;
            }
            updateIndicator(msg.arg1);
            // A nonzero count plays sound 16; below 5 the next step is posted 500 ms later, so 1
            // through 5 takes about 2 s after the first frame.
            if (msg.arg1 != 0) {
                mController.playSound(16);
                if (msg.arg1 < 5 && mController != null) {
                    Message msgTo = Message.obtain();
                    msgTo.what = 50;
                    // The received message's arg1 is incremented and then copied into the new
                    // message.
                    msg.arg1++;
                    msgTo.arg1 = msg.arg1;
                    MainHandler.sendMessageDelayed(mController, msgTo, 500);
                } else if ((msg.arg1 == 5) && (!mDone)) {
                    mDone = true;
                    if (mLastImage) {
                        if (mController != null) {
                            Log.v(TAG, "picClear, Send msg_capture_finish from MSG_UPDATE_PICCLEAR_IMAGES");
                            Message msg2 = Utility.generateMessage(mImageSaver.getBurstInformation(),
                                    0, 0, 3);
                            if (mImageSaver != null) {
                                mImageSaver.setBurstDone();
                            }
                            MainHandler.sendMessage(mController, msg2);
                        }
                    }
                }
            }
            break;

        default:
            break;
        }
        return;
    }

    @Override
    protected void updateBurstCount(Message msg) {
        // Burst count messages are ignored; progress is shown only through the message 50
        // sequence.
        return;
    }

    @Override
    protected void showStandby() {
        super.showStandby();
        if (mPicView != null) {
            mPicView.hide();
        }
    }

    @Override
    protected void closeStandby() {
        super.closeStandby();
        if (mPicView != null) {
            mPicView.show();
        }
    }

    @Override
    public void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);

        if (mPicView != null) {
            mPicView.onOrientationChange(orientation);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean ret = super.onBackPressed();
        // After the superclass has handled the back press, having no gallery app switches to the
        // previous mode; the superclass's result is returned unchanged.
        if (!Utility.isAnyGalleryExist(mController.getApp())) {
            Mode mode = mModel.getPreviousModeOrdinal();
            mController.changeToPreviousMode(mode);
        }
        return ret;
    }
}
