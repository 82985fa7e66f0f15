/*
 * Handles burst-capture callbacks for the burst panorama view. For each picture up to
 * CameraParam.GIF_MAX_IMAGES it shows "count / total" progress. On the first picture it adds the
 * MIME type, the viewer flag and the output folder to the burst information Bundle. It tells the
 * controller to stop, through message 39, when the camera reports done, when the limit is reached,
 * or when a burst was requested and more than one picture arrived. The post-view callback finishes
 * capture and reports the saved image count, and an interruption clears the thumbnail lists.
 */
package com.teltario.camera.view;

import android.os.Bundle;
import android.util.Log;

import com.teltario.camera.ControllerMessages;
import com.teltario.camera.CameraParam;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamStill;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.util.Utility;

final class BurstPictureCallback implements CamBase.CamPictureCallback {
    final CameraBurstPanoramaView view;

    BurstPictureCallback(CameraBurstPanoramaView owner) {
        this.view = owner;
    }

    @Override
    public final void onTakePicture() {
    }

    @Override
    public final void onShutterCallback() {
    }

    @Override
    public final void onPostViewCallback(byte[] data, CamBase camBase, boolean flag) {
    }

    @Override
    public final void onPictureCallback(byte[] data, int[] info, CamBase camBase) {
    }

    @Override
    public final void onBurstShutterCallback(int count, boolean flag) {
    }

    @Override
    public final void onBurstPostViewCallback(boolean flag, int count, boolean last) {
        // Capture is finished first, then the count of images held by imageSaver is passed to the
        // controller.
        this.view.onCaptureFinished();
        this.view.mController.setBurstCount(this.view.imageSaver.getBurstImageCount());
    }

    @Override
    public final boolean onBurstPictureCallback(byte[] data, int[] info, CamBase camBase, int count, boolean done) {
        boolean stopBurst = false;
        // Pictures beyond the limit get no progress text but still reach the stop checks below.
        if(count <= CameraParam.GIF_MAX_IMAGES) {
            if(count == 1) {
                Bundle pictureInfo = ((CamStill)this.view.cam).getBurstPictureInformation();
                // Without the Bundle nothing is prepared for saving, so the method logs and
                // returns true before any stop check runs.
                if(pictureInfo == null) {
                    Log.e("CameraApp", "error getting burst picture information, saving failed");
                    return true;
                }

                long now = System.currentTimeMillis();
                // The folder path is built from the current time at the first picture of the
                // burst.
                String outputPath = Utility.buildFolderPath(this.view.activity, this.view.mModel, now);
                pictureInfo.putString("mime_type", this.view.mModel.getMimeTypeForMode());
                boolean viewerEnabled = false;
                // viewerEnabled is true for every preview time except PREVIEW_OFF.
                if(this.view.mModel.getPreviewTime() != PreviewTime.PREVIEW_OFF) {
                    viewerEnabled = true;
                }

                pictureInfo.putBoolean("viewerEnabled", viewerEnabled);
                pictureInfo.putString("outputPath", outputPath);
            }

            // For example, count 3 with a burst number of 10 shows "3 / 10".
            String progress = String.format("%d / %d", Integer.valueOf(count), Integer.valueOf(this.view.mModel.getBurstNum()));
            this.view.setStatusText(progress);
        }

        // The stop checks run in order: the camera says done, the limit is reached, or a burst was
        // requested and at least two pictures arrived. Each call sends message 39 at most once.
        if(done) {
            ControllerMessages.sendEmptyMessage(this.view.mController, 39);
            stopBurst = true;
        }
        else if(count >= CameraParam.GIF_MAX_IMAGES) {
            ControllerMessages.sendEmptyMessage(this.view.mController, 39);
            stopBurst = true;
        }
        else {
            if(this.view.burstRequested) {
                if(count > 1) {
                    ControllerMessages.sendEmptyMessage(this.view.mController, 39);
                    stopBurst = true;
                }
            }
        }

        // When a stop was sent, the bar switches to gallery mode if it exists.
        if(stopBurst) {
            if(this.view.barView != null) {
                this.view.barView.setGalleryMode(true);
            }
        }

        // Every path returns true, whether or not a stop was sent.
        return true;
    }

    @Override
    public final void onBurstCaptureInterrupted(boolean interrupted) {
        // Cleanup runs only for a true flag, and the status text is cleared only when preview is
        // off.
        if(interrupted) {
            if(this.view.thumbnailLoader != null) {
                this.view.thumbnailLoader.clearLists();
            }

            boolean previewOff = false;
            if(this.view.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF) {
                previewOff = true;
            }

            if(previewOff) {
                this.view.setStatusText(null);
            }
        }
    }
}
