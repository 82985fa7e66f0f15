/*
 * Receives GIF burst frames and saves them through the owner's imageSaver. Only the burst
 * callbacks do work; the single-picture and shutter callbacks are empty. Frame 1 announces the
 * capture start and sets up the burst information with a folder and a path prefix. Each frame up
 * to GIF_MAX_IMAGES is then added to the saver, used for the gallery thumbnail and reported to the
 * owner. The last frame hands the burst information to the controller, marks the burst ready to
 * store and finishes the capture.
 */
package com.teltario.camera.view;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.cambase.CamBase.CamPictureCallback;
import com.teltario.camera.util.Utility;

final class GifPictureCallback implements CamPictureCallback{
    final GifStillView owner;

    GifPictureCallback(GifStillView owner) {
        this.owner = owner;
    }

    @Override
    public final void onTakePicture() {
    }

    @Override
    public final void onShutterCallback() {
    }

    @Override
    public final void onPostViewCallback(byte[] data, CamBase cam, boolean flashOn) {
    }

    @Override
    public final void onPictureCallback(byte[] data, int[] exif_info, CamBase cam) {
    }

    @Override
    public final void onBurstShutterCallback(int countTaken, boolean isLongShot) {
    }

    @Override
    public final void onBurstPostViewCallback(boolean ignored,
                                        int index, boolean isLongShot) {
        // Post-view indexes go to the owner; in BurstGifView only increasing indexes pass.
        owner.onBurstFrameReady(index, isLongShot);
    }

    @Override
    public final boolean onBurstPictureCallback(byte[] data, int[] exif_info, CamBase cam, int index, boolean isLastFrame) {

        final int NUM_AND_TIME = 1;

        if(index == NUM_AND_TIME) {
            // Index 1 marks the start. The controller gets its own bundle, built separately from
            // the one set up below.
            owner.mController.onBurstCaptureStarted(owner.buildBurstBundle(index));
        }

        // Frames past GIF_MAX_IMAGES are not saved, but they can still end the burst below.
        if(index <= CameraParam.GIF_MAX_IMAGES) {
            if (index == NUM_AND_TIME) {

                Bundle bundle = owner.buildBurstBundle(index);

                // A failure on the first frame returns false and skips both saving and the
                // last-frame handling.
                if (bundle == null) {
                    Log.e("CameraApp", "error getting burst picture information, saving failed");
                    return false;
                }

                CameraModel model = owner.mModel;

                if (model == null) {
                    Log.e("CameraApp", "mModel is null, saving failed");
                    return false;
                }

                // One timestamp serves both the folder and the prefix, so the two match.
                long time = System.currentTimeMillis();
                String folder = Utility.ensureFolderPath(owner.activity, model, time);
                String imagePrefixPath = Utility.buildPathOrName(owner.activity, folder, model,
                        time, index);

                bundle.putString("mime_type", model.getMimeTypeForMode());
                bundle.putString("BurstFolder", folder);
                bundle.putString("ImagePrefixPath", imagePrefixPath);
                bundle.putBoolean("viewerEnabled", false);
                owner.imageSaver.setBurstInformation(bundle);
            }

            owner.imageSaver.addBurstImage(data, index);
            Bundle bundle = owner.imageSaver.getBurstInformation();
            // The thumbnail uses the orientation from the burst information and is skipped when
            // none has been set.
            if (bundle != null) {
                owner.galleryIcon.requestFromBytes(data, bundle.getInt("orientation"));
            }
            owner.onBurstFrameReady(index, true);
        }

        if(isLastFrame) {
            // The message takes the burst information before markBurstReadyToStore() and is delivered 100 ms
            // later.
            Message msg = Utility.obtainMessage(owner.imageSaver.getBurstInformation(), 0, 0, 3);
            if (owner.imageSaver != null)
                owner.imageSaver.markBurstReadyToStore();
            ControllerMessages.sendMessageDelayed(
                    owner.mController, msg, 100L);
            owner.finishCapture();
        } else if (owner.waitForStop && index > 1) {
            ControllerMessages.sendEmptyMessage(
                    owner.mController,
                    39);
        }

        return true;
    }

    @Override
    public final void onBurstCaptureInterrupted(boolean mbSnapshotting) {
        // Only an interruption during a snapshot reports the burst. It is sent at once and without
        // markBurstReadyToStore().
        if (mbSnapshotting) {
            Message msg = Utility.obtainMessage(owner.imageSaver.getBurstInformation(), 0, 0, 3);
            ControllerMessages.sendMessage(owner.mController, msg);
        }
    }
}
