/*
 * Drives a five-shot PicClear sequence built from repeated single captures, with an on-screen
 * panel of five thumbnails and an "n / 5" counter. The first frame from the picture callback posts
 * controller message 50 with count 1. Each handled message 50 lights the matching thumbnail, waits
 * while a capture is still running, then posts the next count 500 ms later and starts another
 * capture. Frames go to imageSaver under one folder and file prefix chosen at frame 1. Completion
 * needs both the count reaching 5 (captureFinishSent) and the last frame arriving (burstDone);
 * whichever comes second sends the finish message, restores the saved image optimizer and resets
 * the counters.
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
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.component.Cling;
import com.teltario.camera.component.PicClearIndicator;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.ImageOptimizer;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.CameraBarView;

import java.util.ArrayList;

/**
 * The class is to control the UI and user inputs for the PicClear mode.
 */
public class PicClearBurstView extends CameraStillView {

    /**
     * Exists only between prepareForPreview and onDispatch, and each other method tests it for
     * null before use.
     */
    PicClearIndicator burstProgressPanel = null;

    /**
     * Five thumbnails in capture order; updateBurstText marks entry count - 1 as active, so counts
     * run from 0 to 5.
     */
    ArrayList<ImageView> thumbnailViews = null;
    TextView countText = null;

    /**
     * Set when message 50 reaches count 5; together with burstDone it decides whether the handler
     * or onBurstPicture sends the finish message.
     */
    protected boolean captureFinishSent = false;
    protected boolean burstDone = false;
    /**
     * Frames received since the last reset, advanced by PicClearBurstCallback.
     */
    protected int burstCount = 0;

    protected byte[][] burstBuffers = new byte[5][];
    /**
     * Chosen at frame 1 and reused for frames 2 to 5, so the whole burst lands in one folder under
     * one name prefix.
     */
    protected String burstFolder = null;
    protected String burstImagePrefix = null;
    /**
     * Optimizer read from the model at construction; startCapture switches it off and completion
     * puts this value back.
     */
    protected ImageOptimizer imageOptimizer = null;

    protected CameraModel mModel = null;
    /**
     * Set on the camera in prepareForPreview and returned by getPictureCallback.
     */
    protected CamBase.CamPictureCallback mCamPictureCallback = new PicClearBurstCallback(this);

    public PicClearBurstView(CameraAppController controller, CameraModel model) {
        super(controller, model);

        mModel = model;
        imageOptimizer = mModel.getImageOptimizer();
    }

    @Override
    public final void onDispatch(boolean savedInstanceState, boolean forceDispatch) {
        if (mController != null) {
            mController.stopSound(16);
        }
        if (burstProgressPanel != null) {
            burstProgressPanel.hide();
            burstProgressPanel.onDispatch();
        }
        // Cleared so the next prepareForPreview builds a new panel, since it only builds one while
        // this field is null.
        burstProgressPanel = null;
        super.onDispatch(savedInstanceState, forceDispatch);
        thumbnailViews = null;
        countText = null;
    }

    @Override
    protected final void prepareForPreview() {
        // Built once per dispatch and only when events can be handled; the count text and each
        // thumbnail found below are later used without null checks, so they must exist in the main
        // layout.
        if (canHandleEvents() && burstProgressPanel == null) {
            burstProgressPanel = new PicClearIndicator(activity, CameraAppController.getAppOrientation());
            burstProgressPanel.updateForDisplayMode(activity, mModel);
            burstProgressPanel.show();

            ViewGroup rootLayout = Utility.findMainLayoutSafe(mController.getActivity());
            String burstText = String.format("%d / %d", 0, mModel.getBurstNum());
            countText = (TextView) rootLayout.findViewById(R.id.picclear_indicator_count);
            thumbnailViews = new ArrayList<ImageView>();
            thumbnailViews.add((ImageView) rootLayout.findViewById(R.id.picclear_indicator_image_01));
            thumbnailViews.add((ImageView) rootLayout.findViewById(R.id.picclear_indicator_image_02));
            thumbnailViews.add((ImageView) rootLayout.findViewById(R.id.picclear_indicator_image_03));
            thumbnailViews.add((ImageView) rootLayout.findViewById(R.id.picclear_indicator_image_04));
            thumbnailViews.add((ImageView) rootLayout.findViewById(R.id.picclear_indicator_image_05));
            countText.setText(burstText);
            // Overwrites the text set above with "0 / 5", greys all thumbnails and may show the
            // mode alert.
            updateBurstText(0);
        }

        // Registered before super.prepareForPreview so the camera reports frames to this view's
        // callback.
        if (cam != null) {
            cam.setCamPictureCallback(mCamPictureCallback);
        }

        super.prepareForPreview();
    }

    @Override
    protected final void startCapture() {
        // true only when the micro card is selected and still has room
        boolean allow = false;

        // Worked cases: a micro card with room sets allow and captures. A full micro card shows a
        // toast and switches to device storage, after which the fullness check below runs against
        // the new target. Any other target captures only if that check passes.
        if (CameraModel.getSaveTo() == SaveTo.SAVETO_MICRO_CARD) {
            if (Utility.isBurstStorageFull(mModel)) {
                showToastResource(CameraAppController.sResourceIdA);
                changeSaveTo(SaveTo.SAVETO_DEVICE_SDCARD);
            } else {
                allow = true;
            }
        }
        // With storage full, the controller gets message 88, the bar leaves its paused state and
        // the capture is closed at once through onCaptureFinished, so no frame is taken.
        if (allow == false && Utility.isBurstStorageFull(mModel)) {
            ControllerMessages.sendEmptyMessage(mController, 88);
            barView.setPausedState(false);
            onCaptureFinished();
        } else {
            if (focusView != null) {
                focusView.setVisibility(View.INVISIBLE);
            }
            if (cam != null) {
                // 3A is locked for the shot after the focus view is hidden.
                cam.setToLockThreeA(true);
            }
            // Switched off for the burst; the value saved by the constructor is restored when the
            // burst completes.
            CameraModel.setImageOptimizer(ImageOptimizer.Optimizer_OFF);

            super.startCapture();
        }
    }

    @Override
    protected final void onCaptureRequested() {
        resumeSensors();

        // With no self-timer the bar hides now; with one, onSelfTimerCountDown hides it when the
        // count reaches 0, and onCaptureFinished shows it again.
        if (mModel.getDelayTime() == DelayTime.SELFTIMER_OFF) {
            setBurstIndicatorVisibility(View.GONE);
        }
    }

    @Override
    protected final void onSelfTimerCountDown(int timer) {
        super.onSelfTimerCountDown(timer);

        if (timer <= 0) {
            Log.v("CameraApp", "picClear, prepareSelfTimerCountDown start capture");
            setBurstIndicatorVisibility(View.GONE);
        }
    }

    protected final void setBurstIndicatorVisibility(int visibility) {
        if (barView != null) {
            barView.setVisibility(visibility);
        }
    }

    @Override
    protected final CamBase.CamPictureCallback getPictureCallback() {
        return mCamPictureCallback;
    }

    @Override
    public CameraMode getCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public Mode getMode() {
        return Mode.PIC_CLEAR;
    }

    /**
     * Stores one frame and, for the last one, may finish the burst. Frame 1 also starts the
     * message 50 chain. Every frame rebuilds the size bundle from the active picture size and the
     * camera's rotation parameter and hands it to imageSaver, reusing burstFolder and
     * burstImagePrefix after frame 1. Always returns true.
     */
    protected boolean onBurstPicture(byte[] data, int burstNum, boolean isLastImage) {
        if (burstNum == 1 ) {
            sendBurstMessage(burstNum);
        }
        int burstThumbnailOreintation = cam.getParameters().getInt("rotation");
        Camera.Size pictureSize = cam.getActivePictureSize();
        Bundle burstCall = new Bundle();
        burstCall.putInt("width", pictureSize.width);
        burstCall.putInt("height", pictureSize.height);
        burstCall.putInt("orientation", burstThumbnailOreintation);
        // Swaps width and height as adjustBurstSize decides; for example 4000 by 3000 at rotation
        // 90 becomes 3000 by 4000 when burst rotation is supported.
        adjustBurstSize(burstCall);

        if (burstNum == 1) {
            burstFolder = Utility.ensureFolderPath(activity, mModel, System.currentTimeMillis());
            burstImagePrefix = Utility.buildPathOrName(activity, burstFolder, mModel, System.currentTimeMillis(), burstNum);
        }

        burstCall.putString("ImageCount", Integer.toString(burstNum));
        burstCall.putString("mime_type", mModel.getMimeTypeForMode());
        burstCall.putString("BurstFolder", burstFolder);
        burstCall.putString("ImagePrefixPath", burstImagePrefix);
        burstCall.putBoolean("viewerEnabled", true);
        imageSaver.setBurstInformation(burstCall);
        imageSaver.addBurstImage(data, burstNum);

        // If the handler has already seen count 5, this frame finishes the burst here; otherwise
        // burstDone stays set until the handler's count-5 step finishes it.
        if (isLastImage) {
            burstDone = true;
            if (captureFinishSent) {
                Log.v("CameraApp", "PicView, lastBurstImage send msg_capture_finish from callback");
                Message message = Utility.obtainMessage(imageSaver.getBurstInformation(), 0, 0, 3);
                // The saved burst is marked ready before the finish message goes to the
                // controller.
                if (imageSaver != null)
                    imageSaver.markBurstReadyToStore();
                ControllerMessages.sendMessage(mController, message);
                // restore the original image optimizer
                burstCount = 0;
                captureFinishSent = false;
                burstDone = false;
                CameraModel.setImageOptimizer(imageOptimizer);
                // Clears the thumbnail lists and sends count 0 to grey the indicator for the next
                // burst.
                onBurstInterrupted(true);
            }
        }

        return true;
    }

    /**
     * Clears the thumbnailLoader lists and resets the indicator whatever the value of success.
     */
    protected void onBurstInterrupted(boolean success) {
        if (thumbnailLoader != null)
            thumbnailLoader.clearLists();
        refreshBurstIndicator();
    }

    @Override
    protected void onCaptureFinished() {
        super.onCaptureFinished();
        setBurstIndicatorVisibility(View.VISIBLE);
    }

    @Override
    public final void resumeView(boolean isResuming) {
        super.resumeView(isResuming);
        // Drops pending message 50s so a burst cut off by a pause does not continue its chain,
        // then resets the indicator and all burst counters.
        ControllerMessages.removeMessages(mController, 50);
        if (burstProgressPanel != null) {
            burstProgressPanel.show();
        }

        refreshBurstIndicator();
        captureFinishSent = false;
        burstDone = false;
        burstCount = 0;
    }

    @Override
    protected void onFocusUnfinished() {
        Log.v("CameraApp", "picClear, don't do unfinished focus");
    }

    /**
     * Rewrites width and height in the bundle to match the camera's rotation parameter, but only
     * when the burst rotation feature is supported. On extra-large screens, rotation 90 or 270
     * makes width the smaller side and any other rotation makes width the larger. On other screens
     * only 90 and 270 change anything. Example: 3000 by 4000 at rotation 0 on an extra-large
     * screen becomes 4000 by 3000. Equal sides stay as they are.
     */
    protected final void adjustBurstSize(Bundle mBundle) {
        if (cam != null && cam.getParameters() != null) {
            int burstThumbnailOreintation = cam.getParameters().getInt("rotation");
            int burstThumbnailWidth = mBundle.getInt("width");
            int burstThumbnailHeight = mBundle.getInt("height");
            if (CameraCustomizeFeature.isSupportBurstPhotoRotation()) {
                if (CameraAppController.isScreenXLargeFlag()) {
                    if (burstThumbnailOreintation == 90 || burstThumbnailOreintation == 270) {
                        mBundle.putInt("width",
                                burstThumbnailWidth > burstThumbnailHeight ? burstThumbnailHeight
                                        : burstThumbnailWidth);
                        mBundle.putInt("height",
                                burstThumbnailWidth > burstThumbnailHeight ? burstThumbnailWidth
                                        : burstThumbnailHeight);
                    } else {
                        mBundle.putInt("width",
                                burstThumbnailWidth > burstThumbnailHeight ? burstThumbnailWidth
                                        : burstThumbnailHeight);
                        mBundle.putInt("height",
                                burstThumbnailWidth > burstThumbnailHeight ? burstThumbnailHeight
                                        : burstThumbnailWidth);
                    }
                } else {
                    if (burstThumbnailOreintation == 90 || burstThumbnailOreintation == 270) {
                        mBundle.putInt("width",
                                burstThumbnailWidth > burstThumbnailHeight ? burstThumbnailHeight
                                        : burstThumbnailWidth);
                        mBundle.putInt("height",
                                burstThumbnailWidth > burstThumbnailHeight ? burstThumbnailWidth
                                        : burstThumbnailHeight);
                    }
                }
            }
        }
    }

    /**
     * Posts message 50 with the count in arg1: 0 resets the indicator, and 1 to 5 mark thumbnails.
     * Nothing is sent without a controller.
     */
    protected final void sendBurstMessage(int msgType) {
        if (mController != null) {
            Message message = Message.obtain();
            message.what = 50;
            message.arg1 = msgType;
            ControllerMessages.sendMessage(mController, message);
        }
    }

    /**
     * Does nothing until prepareForPreview has built the panel; otherwise it sends count 0 so
     * handleMessage greys the thumbnails, then shows the panel.
     */
    private void refreshBurstIndicator() {
        if (burstProgressPanel != null) {
            sendBurstMessage(0);
            burstProgressPanel.show();
        }
    }

    @Override
    protected final void onClingShown(Cling cling) {
        super.onClingShown(cling);
        if (burstProgressPanel != null) {
            burstProgressPanel.hide();
        }
    }

    @Override
    protected final void showStorageAndBatteryWarnings() {
        super.showStorageAndBatteryWarnings();
        if (burstProgressPanel != null) {
            burstProgressPanel.show();
        }
    }

    /**
     * Count 3, for example, shows "3 / 5" and lights the third thumbnail. Count 0 greys all five
     * and, when not busy and no menu is open, shows the mode alert; any other count dismisses it.
     * The count must stay within 0 to 5 because it indexes the list at count - 1, and barView must
     * be a CameraBarView.
     */
    private void updateBurstText(int count) {
        String burstText = String.format("%d / %d", count, 5);
        if (count == 0) {
            for (int i = 0; i < thumbnailViews.size(); i++) {
                thumbnailViews.get(i).setImageResource(R.drawable.burst_indicator_image_inactive);
            }
            countText.setText(burstText);
            if (!isBusy()) {
                if (barView != null && !barView.isMenuShown()) {
                    ((CameraBarView)barView).showModeAlert();
                }
            }
        } else {
            countText.setText(burstText);
            thumbnailViews.get(count - 1).setImageResource(R.drawable.burst_indicator_image_active);
            ((CameraBarView)barView).dismissAlert(null);
        }
    }

    @Override
    public final void onViewVisibilityChanged(boolean isOverlayVisible, View enterVisibleView) {
        super.onViewVisibilityChanged(isOverlayVisible, enterVisibleView);
        if (burstProgressPanel != null) {
            if (isOverlayVisible) {
                burstProgressPanel.hide();
            }
            else {
                burstProgressPanel.updateForDisplayMode(activity, mModel);
                burstProgressPanel.show();
            }
        }
    }

    /**
     * Handles message 50, which carries the burst count in arg1 and paces the sequence; other
     * messages only reach the superclass.
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 50:
            Log.d("CameraApp", "picClear, isActivityStateValid(): " + canHandleEvents());
            if (canHandleEvents()) {
                // Runs for every count, so count 0 only resets the indicator and goes no further.
                updateBurstText(msg.arg1);
                if (msg.arg1 != 0) {
                    if (msg.arg1 < 5) {
                        if (mController != null) {
                            // wait until the current capture is done
                            if (isCapturing()) {
                                Message retry = Message.obtain();
                                retry.what = 50;
                                retry.arg1 = msg.arg1;
                                ControllerMessages.sendMessage(mController, retry);
                                break;
                            }
                            Message message = Message.obtain();
                            message.what = 50;
                            // Example: frame 1 comes from the first capture; count 1 then posts
                            // count 2 for 500 ms later and starts capture two, and so on until
                            // count 4 starts capture five and posts count 5, for five captures in
                            // all.
                            message.arg1 = ++msg.arg1;
                            ControllerMessages.sendMessageDelayed(mController, message, 500L);
                            startCapture();
                        }
                    } else if (msg.arg1 == 5) {
                        // Count 5 starts no capture. The flag stops count 5 from being handled
                        // twice; if the fifth frame has not arrived yet, onBurstPicture finishes
                        // the burst when it does.
                        if (!captureFinishSent) {
                            captureFinishSent = true;
                            if (burstDone) {
                                if (mController != null) {
                                    Message message = Utility.obtainMessage(imageSaver.getBurstInformation(), 0, 0, 3);
                                    if (imageSaver != null)
                                        imageSaver.markBurstReadyToStore();
                                    ControllerMessages.sendMessage(mController, message);
                                }
                                // restore the original image optimizer
                                burstCount = 0;
                                captureFinishSent = false;
                                burstDone = false;
                                CameraModel.setImageOptimizer(imageOptimizer);
                                onBurstInterrupted(true);
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    protected final void showStandby() {
        super.showStandby();
        if (burstProgressPanel != null) {
            burstProgressPanel.hide();
        }
    }

    @Override
    protected final void hideStandby() {
        super.hideStandby();
        if (burstProgressPanel != null) {
            burstProgressPanel.show();
        }
    }

    @Override
    public final void onOrientationChange(int orientation) {
        super.onOrientationChange(orientation);
        if (burstProgressPanel != null) {
            burstProgressPanel.onOrientationChange(orientation);
        }
    }
}
