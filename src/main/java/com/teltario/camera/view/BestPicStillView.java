/*
 * Implements the best-picture mode on the PicClearView base, taking burst metadata from the
 * CamStill camera on the first frame. Every frame's JPEG is added to the image saver. The first
 * frame also sends the burst message and sets the folder, name prefix and mime type. If the camera
 * has no burst information, the first frame is logged and not saved. Frames from the fifth on that
 * are not the last each post message 39. On the last frame, the finish message goes out only if
 * captureFinishSent is set, and no counters are reset here.
 */
package com.teltario.camera.view;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.Utility;

public final class BestPicStillView extends PicClearView {

    public BestPicStillView(CameraAppController controller, CameraModel model) {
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

        // The info bundle is fetched and stored only for the first frame; later frames rely on it
        // through the image saver.
        if (burstCount == 1) {
            // prepare burst
            Bundle info = ((CamStill) cam).getBurstPictureInformation();
            if (info == null) {
                Log.e("CameraApp", "error getting burst picture information, saving failed");
                // Returning here skips saving only this first frame; later frames are not guarded.
                return true;
            }

            adjustBurstSize(info);

            // The folder and prefix live only in locals here, not in fields.
            String folderPath = Utility.ensureFolderPath(activity, mModel, System.currentTimeMillis());
            String imagePrefixPath = Utility.buildPathOrName(activity, folderPath, mModel, System.currentTimeMillis(), burstCount);
            info.putString("mime_type", mModel.getMimeTypeForMode());
            info.putString("BurstFolder", folderPath);
            info.putString("ImagePrefixPath", imagePrefixPath);
            info.putBoolean("viewerEnabled", true);
            imageSaver.setBurstInformation(info);
        }

        // add each picture to saving service
        imageSaver.addBurstImage(jpegData, burstCount);

        if (lastImageInBurst) {
            // notify this is the last captured image
            burstDone = true;

            if (captureFinishSent) {
                Log.v("CameraApp", "BestPicView, lastBurstImage send msg_capture_finish from callback");
                message = Utility.obtainMessage(imageSaver.getBurstInformation(), 0, 0, 3);
                if (imageSaver != null) {
                    imageSaver.markBurstReadyToStore();
                }
                ControllerMessages.sendMessage(mController, message);
            }
        } else if (burstCount >= 5) {
            ControllerMessages.sendEmptyMessage(mController, 39);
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
