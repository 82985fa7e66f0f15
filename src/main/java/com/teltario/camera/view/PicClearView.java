/*
 * Runs the PicClear mode as one camera burst, keeping a panel of thumbnails and a counter in step
 * with it through controller message 50. The first burst frame posts count 1. Each handled count
 * plays sound 16, lights its thumbnail and schedules the next count 500 ms later, up to 5. Frame 1
 * also fetches the burst information from the camera, adds folder, prefix and type, and gives it
 * to imageSaver, where every frame is then added. The finish message comes from whichever of the
 * count-5 step and the last frame happens second. Without a gallery app, preview shows an error
 * dialog and Back switches to the previous mode.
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
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.R;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.component.Cling;
import com.teltario.camera.component.PicClearIndicator;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.DelayTime;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.SaveTo;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.camera.view.bar.CameraBarView;

import java.util.ArrayList;

/**
 * The class is to control the UI and user inputs for the PicClear mode.
 */
public class PicClearView extends CameraStillView {

    /**
     * Created only in prepareForPreview and set back to null in onDispatch, so every other use
     * checks it for null first.
     */
    PicClearIndicator burstProgressPanel = null;

    /**
     * Five thumbnails in capture order, indexed by count - 1.
     */
    ArrayList<ImageView> thumbnailViews = null;
    TextView countText = null;

    /**
     * captureFinishSent is set at count 5 and burstDone at the last frame; in this class both are
     * cleared only by resumeView.
     */
    protected boolean captureFinishSent = false;
    protected boolean burstDone = false;

    /**
     * Set on the camera in prepareForPreview and returned by getPictureCallback.
     */
    protected CamBase.CamPictureCallback mCamPictureCallback = new PicClearCallback(this);

    public PicClearView(CameraAppController controller, CameraModel model) {
        super(controller, model);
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
        // Cleared so the next prepareForPreview builds a new panel.
        burstProgressPanel = null;
        super.onDispatch(savedInstanceState, forceDispatch);
        thumbnailViews = null;
        countText = null;
    }

    @Override
    protected final void prepareForPreview() {
        // The panel is created only while none exists, and the count text and thumbnails found
        // here are later used without null checks.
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
            updateBurstText(0);
        }

        // Set before super.prepareForPreview so burst frames come to this view.
        if (cam != null) {
            cam.setCamPictureCallback(mCamPictureCallback);
        }

        super.prepareForPreview();

        // Checked on every preview preparation; the dialog only reports the missing gallery app,
        // and onBackPressed then leaves the mode.
        if (!Utility.hasGalleryApp(mController.getActivity())) {
            showDialog(R.string.photo_view_fatal_error_title,
                    R.string.photo_view_gallery_app_error,
                    R.string.photo_view_gallery_app_error,
                    DialogControl.DialogStyle.ID_OK);
        }
    }

    @Override
    protected final void startCapture() {
        // true only when the micro card is selected and still has room
        boolean allow = false;

        // A full micro card triggers a toast and a switch to device storage, and the check below
        // then tests the new target; a micro card with room skips that check.
        if (CameraModel.getSaveTo() == SaveTo.SAVETO_MICRO_CARD) {
            if (Utility.isBurstStorageFull(mModel)) {
                showToastResource(CameraAppController.sResourceIdA);
                changeSaveTo(SaveTo.SAVETO_DEVICE_SDCARD);
            } else {
                allow = true;
            }
        }
        // Full storage sends message 88 to the controller, unpauses the bar and ends the capture
        // through onCaptureFinished without taking a picture.
        if (allow == false && Utility.isBurstStorageFull(mModel)) {
            ControllerMessages.sendEmptyMessage(mController, 88);
            barView.setPausedState(false);
            onCaptureFinished();
        } else {
            if (focusView != null) {
                focusView.setVisibility(View.INVISIBLE);
            }
            if (cam != null) {
                // 3A is locked for the burst after the focus view is hidden; the image optimizer
                // is left unchanged in this mode.
                cam.setToLockThreeA(true);
            }
            super.startCapture();
        }
    }

    @Override
    protected final void onCaptureRequested() {
        resumeSensors();

        // Without a self-timer the bar hides here; otherwise onSelfTimerCountDown hides it once
        // the timer reaches 0.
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
    protected final int getModeId() {
        return 8;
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
     * Handles one burst frame. Frame 1 starts the message 50 chain and sets up imageSaver from the
     * camera's burst information, which requires cam to be a CamStill; later frames rely on that
     * setup. Returns true in every case, including when the information is missing.
     */
    protected boolean onBurstPicture(byte[] data, int burstNum, boolean isLastImage) {
        if (burstNum == 1 ) {
            sendBurstMessage(burstNum);
        }

        if(burstNum == 1) {
            Bundle call = ((CamStill)cam).getBurstPictureInformation();
            // Without the information, frame 1 is logged and not added to imageSaver, while the
            // message 50 chain has already started.
            if(call==null) {
                Log.e("CameraApp", "picclear error getting burst picture information, saving failed");
                return true;
            }
            // Example with burst rotation supported on a normal screen: 4000 by 3000 at rotation
            // 270 becomes 3000 by 4000, and at rotation 0 it stays unchanged.
            adjustBurstSize(call);

            String burstfolderPath = Utility.ensureFolderPath(activity, mModel,
                    System.currentTimeMillis());
            String burstFileNamePrefix = Utility.buildPathOrName(activity, burstfolderPath,
                    mModel, System.currentTimeMillis(), burstNum);
            call.putString("mime_type", mModel.getMimeTypeForMode());
            call.putString("BurstFolder", burstfolderPath);
            call.putString("ImagePrefixPath", burstFileNamePrefix);
            call.putBoolean("viewerEnabled", true);
            imageSaver.setBurstInformation(call);
        }
        imageSaver.addBurstImage(data, burstNum);

        // The last frame always stops the capture. It also sends the finish message if count 5 was
        // already handled; otherwise the handler sends it at count 5.
        if (isLastImage) {
            burstDone = true;
            if (captureFinishSent) {
                Log.v("CameraApp", "PicView, lastBurstImage send msg_capture_finish from callback");
                Message message = Utility.obtainMessage(imageSaver.getBurstInformation(), 0, 0, 3);
                if (imageSaver != null)
                    imageSaver.markBurstReadyToStore();
                ControllerMessages.sendMessage(mController, message);
            }
            stopCapture();
        } else if (burstNum >= 5) {
            ControllerMessages.sendEmptyMessage(mController, 39);
        }

        return true;
    }

    /**
     * Called on a burst interruption; only a successful one clears the thumbnail lists and resets
     * the indicator to count 0.
     */
    protected void onBurstInterrupted(boolean success) {
        if (success) {
            if (thumbnailLoader != null)
                thumbnailLoader.clearLists();
            refreshBurstIndicator();
        }
    }

    @Override
    protected void onCaptureFinished() {
        super.onCaptureFinished();
        setBurstIndicatorVisibility(View.VISIBLE);
    }

    @Override
    public final void resumeView(boolean isResuming) {
        super.resumeView(isResuming);
        // Removes pending message 50s so an interrupted count chain stops, then resets the
        // indicator and the two finish flags.
        ControllerMessages.removeMessages(mController, 50);
        if (burstProgressPanel != null) {
            burstProgressPanel.show();
        }

        refreshBurstIndicator();
        captureFinishSent = false;
        burstDone = false;
    }

    @Override
    protected void onFocusUnfinished() {
        Log.v("CameraApp", "picClear, don't do unfinished focus");
    }

    /**
     * When burst rotation is supported, rotation 90 or 270 puts the smaller side in width and the
     * larger in height. On extra-large screens other rotations do the reverse; on other screens
     * they leave the bundle alone. Example: 3000 by 4000 at rotation 180 on an extra-large screen
     * becomes 4000 by 3000.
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
     * Posts message 50 with arg1 as the count, where 0 resets the indicator; nothing is sent
     * without a controller.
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
     * Ignored messages get no handling in this mode.
     */
    @Override
    protected final void handleIgnoredMessage(Message msg) {
    }

    /**
     * Does nothing before prepareForPreview has built the panel; otherwise it sends count 0 and
     * shows the panel.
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
     * Needs thumbnailViews and countText from prepareForPreview. Count 0 also shows the mode alert
     * when not busy and no menu is open. Any other count dismisses it.
     */
    private void updateBurstText(int count) {
        String burstText = String.format("%d / %d", count, getModel().getBurstNum());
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
     * Message 50 carries the count in arg1 and only paces the display, since the camera's burst
     * itself produces the frames.
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 50:
            if (canHandleEvents()) {
                updateBurstText(msg.arg1);
                if (msg.arg1 != 0) {
                    // Sound 16 plays until onDispatch stops it.
                    mController.playSound(16);
                    if (msg.arg1 < 5) {
                        if (mController != null) {
                            Message message = Message.obtain();
                            message.what = 50;
                            // Example: count 1 lights thumbnail 1, plays the sound and schedules
                            // count 2; the chain ends at count 5, four 500 ms steps after it
                            // began.
                            message.arg1 = ++msg.arg1;
                            ControllerMessages.sendMessageDelayed(mController, message, 500L);
                        }
                    } else if (msg.arg1 == 5) {
                        // Count 5 is handled once; if the last frame has not yet arrived,
                        // onBurstPicture sends the finish message instead.
                        if (!captureFinishSent) {
                            captureFinishSent = true;
                            if (burstDone) {
                                if (mController != null) {
                                    Log.v("CameraApp", "picClear, Send msg_capture_finish from MSG_UPDATE_PICCLEAR_IMAGES");
                                    Message message = Utility.obtainMessage(imageSaver.getBurstInformation(), 0, 0, 3);
                                    if (imageSaver != null)
                                        imageSaver.markBurstReadyToStore();
                                    ControllerMessages.sendMessage(mController, message);
                                }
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
    @Override
    public final boolean onBackPressed() {
        boolean ret = super.onBackPressed();

        // After the normal back handling, a device without a gallery app is switched to the
        // model's previous mode; the superclass result is still returned.
        if (!Utility.hasGalleryApp(mController.getActivity())) {
            Mode mode = mModel.getPreviousMode();
            mController.setCameraMode(mode);
        }

        return ret;
    }
}
