/*
 * Receives JPEG data for the defocus capture; only onPictureCallback does work, the other
 * callbacks are empty and the burst callback returns false. pictureCount picks the step: 0 is the
 * foreground shot, which is bounds-checked, added to the native library, EXIF-parsed and followed
 * by handler message 0. 1 is the background shot, which is added and followed by message 1. Each
 * failure sends message 66 to the controller and returns early. On success any pending face clear
 * runs, then onCaptureFinished.
 */
package com.teltario.camera.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.util.BitmapUtil;

final class DefocusPictureCallback implements CamBase.CamPictureCallback {
    final DefocusView view;

    DefocusPictureCallback(DefocusView defocusView) {
        this.view = defocusView;
    }

    @Override
    public final void onTakePicture() {
    }

    @Override
    public final void onShutterCallback() {
    }

    @Override
    public final void onPostViewCallback(byte[] data, CamBase camBase, boolean isPostViewAvailable) {
    }

    @Override
    public final boolean onBurstPictureCallback(byte[] data, int[] burstAttribute, CamBase camBase, int frameNumber, boolean isLast) {
        // Every burst frame is refused with false.
        return false;
    }

    @Override
    public final void onPictureCallback(byte[] data, int[] burstAttribute, CamBase camera) {
        int orientationOverride = CameraAppController.getOrientationOverride();
        Log.d("CameraApp", "cameraDefocusView, onPictureCallback orientation = " + orientationOverride);
        // In DEBUG the data is decoded at quarter size (inSampleSize 4) and an RGB_565 copy is
        // saved.
        if (DefocusView.DEBUG) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap debugBitmap = BitmapUtil.decodeByteArray(data, 0, data.length, options);
            if (debugBitmap != null) {
                view.saveDebugBitmap(BitmapUtil.copyBitmap(debugBitmap, Bitmap.Config.RGB_565, true), options);
            }
        }
        // Any pictureCount other than 0 or 1 skips both cases but still runs the face and
        // onCaptureFinished steps below.
        switch (this.view.pictureCount) {
            case 0:
                int addPicFromJpegBuffer;
                // Any focus edge beyond the display's larger side horizontally or its smaller side
                // vertically is invalid. For example, right = 2000 on a display whose larger side
                // is 1920 fails. The shot is then saved as a single plain image, message 66 is
                // sent, and pictureCount becomes -1 so later callbacks match no case. It returns
                // before onCaptureFinished.
                if (this.view.focusView.getFocusRect().left > this.view.focusView.getDisplayLarger() || this.view.focusView.getFocusRect().right > this.view.focusView.getDisplayLarger() || this.view.focusView.getFocusRect().top > this.view.focusView.getDisplaySmaller() || this.view.focusView.getFocusRect().bottom > this.view.focusView.getDisplaySmaller()) {
                    Log.d("CameraApp", "invalid focus area return");
                    this.view.saveSingleImage(data, burstAttribute, orientationOverride, this.view.pictureSize.width, this.view.pictureSize.height);
                    ControllerMessages.sendEmptyMessage(this.view.mController, 66);
                    this.view.pictureCount = -1;
                    return;
                }
                long startTime = System.currentTimeMillis();
                // The foreground buffer is added with the model's current size, while the
                // background shot uses pictureSize.
                addPicFromJpegBuffer = this.view.defocusLib.addPicFromJpegBuffer(data, this.view.pictureCount, this.view.mModel.getCurrentSize().width, this.view.mModel.getCurrentSize().height);
                // On failure this returns before onCaptureFinished and leaves pictureCount
                // unchanged.
                if (addPicFromJpegBuffer != 0) {
                    Log.d("CameraApp", "CameraDefocusView, onPicturecallback IMAGE_FG addPicFromJpegBuffer failed");
                    ControllerMessages.sendEmptyMessage(this.view.mController, 66);
                    return;
                }
                Log.d("CameraApp", "[Perf] addPicFromJpegBuffer elapsetime = " + (System.currentTimeMillis() - startTime));
                // EXIF is parsed only from the foreground shot.
                this.view.parseExif(data);
                this.view.messageHandler.sendEmptyMessage(0);
                break;
            case 1:
                addPicFromJpegBuffer = this.view.defocusLib.addPicFromJpegBuffer(data, this.view.pictureCount, this.view.pictureSize.width, this.view.pictureSize.height);
                if (addPicFromJpegBuffer != 0) {
                    Log.d("CameraApp", "CameraDefocusView, onPicturecallback IMAGE_BG addPicFromJpegBuffer failed");
                    ControllerMessages.sendEmptyMessage(this.view.mController, 66);
                    return;
                }
                this.view.messageHandler.sendEmptyMessage(1);
                break;
        }
        // The flag is cleared before clearFace so one pending request clears faces once.
        if (this.view.pendingClearFace) {
            this.view.pendingClearFace = false;
            this.view.focusView.clearFace();
        }
        this.view.onCaptureFinished();
    }

    @Override
    public final void onBurstShutterCallback(int burstNum, boolean isLast) {
    }

    @Override
    public final void onBurstCaptureInterrupted(boolean isInterrupted) {
    }

    @Override
    public final void onBurstPostViewCallback(boolean isRetro, int remainNumber, boolean isLast) {
    }
}
