/*
 * Implements the best-picture still mode on top of burst capture. Each frame's JPEG goes to the
 * image saver together with burst metadata rebuilt from the camera's rotation and active picture
 * size. The first frame sends the burst message and creates the folder and name prefix, which are
 * kept in fields for the later frames. When the last frame arrives after the capture finish has
 * already been signalled, the burst is marked ready to store, the finish message is sent with the
 * burst information, and the burst state and image optimizer are reset. The interrupt and
 * unfinished-focus hooks only log or do nothing.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.Utility;

public final class BestPicBurstView extends PicClearBurstView {

    public BestPicBurstView(CameraAppController controller, CameraModel model) {
        super(controller, model);
    }

    @Override
    public CameraMode getCameraMode() {
        return CameraMode.CAM_STILL;
    }

    @Override
    public Mode getMode() {
        return Mode.BEST_PIC;
    }

    @Override
    protected void onModeEnter() {
        super.onModeEnter();
        setBurstIndicatorVisibility(View.VISIBLE);
    }

    @Override
    protected boolean onBurstPicture(byte[] jpegData, int burstCount, boolean lastImageInBurst) {
        Message message;

        if (burstCount == 1) {
            sendBurstMessage(burstCount);
        }

        // retrieve image size
        int rotation = cam.getParameters().getInt("rotation");
        Camera.Size imageSize = cam.getActivePictureSize();

        // prepare burst information
        Bundle info = new Bundle();
        info.putInt("width", imageSize.width);
        info.putInt("height", imageSize.height);
        info.putInt("orientation", rotation);

        adjustBurstSize(info);

        // Folder and prefix are computed once per burst, each from its own currentTimeMillis call;
        // later frames reuse the fields.
        if (burstCount == 1) {
            burstFolder = Utility.ensureFolderPath(activity, mModel, System.currentTimeMillis());
            burstImagePrefix = Utility.buildPathOrName(activity, burstFolder, mModel, System.currentTimeMillis(), burstCount);
        }
        // ImageCount holds the frame number as a string.
        info.putString("ImageCount", Integer.toString(burstCount));
        info.putString("mime_type", mModel.getMimeTypeForMode());
        info.putString("BurstFolder", burstFolder);
        info.putString("ImagePrefixPath", burstImagePrefix);
        info.putBoolean("viewerEnabled", true);
        imageSaver.setBurstInformation(info);

        imageSaver.addBurstImage(jpegData, burstCount);

        if (lastImageInBurst) {
            burstDone = true;

            // If captureFinishSent is still false, this callback only sets burstDone and sends no
            // finish message.
            if (captureFinishSent) {
                Log.v("CameraApp", "BestPicView, lastBurstImage send msg_capture_finish from callback");
                message = Utility.obtainMessage(imageSaver.getBurstInformation(), 0, 0, 3);
                if (imageSaver != null) {
                    imageSaver.markBurstReadyToStore();
                }
                ControllerMessages.sendMessage(mController, message);
                // Clears the counter and flags for the next burst and gives the image optimizer
                // back to the model.
                this.burstCount = 0;
                captureFinishSent = false;
                burstDone = false;
                CameraModel.setImageOptimizer(imageOptimizer);
            }
        }

        return true;
    }

    @Override
    protected void onBurstInterrupted(boolean interrupted) {
        // no actions need for now
    }

    @Override
    protected void onFocusUnfinished() {
        // don't do unfinished focus
        Log.v("CameraApp", "picBest, don't do unfinished focus");
    }
}
