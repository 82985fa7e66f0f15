/*
 * Background thread that finishes a sphere capture. It builds the result and temp JPEG paths in
 * the camera directory. With one frame it renames the temp file to the result path; otherwise it
 * stitches into the temp file and writes it, with panorama XMP, to the result path. Afterwards it
 * clears isCapturing and uninits the engine. It then releases the engine when the view is
 * destroyed and nothing else uses it, or otherwise notifies mHandler: message 3 on success,
 * message 5 after 200 ms on failure.
 */
package com.teltario.camera.view;

import android.graphics.RectF;
import android.os.Message;

import com.teltario.camera.component.XmpWriter;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.util.Utility;

import java.io.File;

final class StitchSaveThread extends Thread {
    final SphereCaptureView owner;

    StitchSaveThread(SphereCaptureView sphereCaptureView) {
        this.owner = sphereCaptureView;
    }

    public final void run() {
        boolean writeXmp = true;
        System.currentTimeMillis();
        this.owner.resultFilePath = String.format("%s/%s%s", new Object[]{ImageStorage.cameraDirPath, Utility.buildFileName(owner.activity, owner.cameraModel, System.currentTimeMillis()), ".jpg"});
        this.owner.tempFilePath = String.format("%s/%s%s", new Object[]{ImageStorage.cameraDirPath, "tempFile", ".jpg"});
        // With one frame nothing is stitched and no XMP is added; the rename's result alone
        // decides success.
        if (this.owner.captureStep == 1) {
            writeXmp = new File(this.owner.tempFilePath).renameTo(new File(this.owner.resultFilePath));
        } else {
            // The old temp file is deleted first, because stitch writes its output to that same
            // path.
            new File(this.owner.tempFilePath).delete();
            this.owner.stitchResult = this.owner.sphereEngine.stitch(this.owner.tempFilePath);
            // A null result or a zero width or height counts as a failed stitch.
            if (this.owner.stitchResult == null || this.owner.stitchResult.stitchImageHeight == 0 || this.owner.stitchResult.stitchImageWidth == 0) {
                writeXmp = false;
            } else {
                writeXmp = true;
                // stitchRect supplies left, top, right and bottom in that order; XmpWriter copies
                // the temp image with this XMP into the result path.
                byte[] xmpData = SphereCaptureView.embedPanoramaXmp(this.owner.tempFilePath, this.owner.stitchResult.capturePerimeter, new RectF(this.owner.stitchResult.stitchRect[0], this.owner.stitchResult.stitchRect[1], this.owner.stitchResult.stitchRect[2], this.owner.stitchResult.stitchRect[3]), this.owner.isFullCircleMode);
                XmpWriter.writeXmpData(this.owner.tempFilePath, this.owner.resultFilePath, xmpData);
            }
        }
        // On failure saveSphereImage is skipped and message 5 is posted after 200 ms, instead of
        // message 3.
        if (!writeXmp || this.owner.resultFilePath == null) {
            SphereCaptureView.isCapturing = false;
            this.owner.sphereEngine.uninit(true);
            if (this.owner.isDestroyed && this.owner.sphereEngine.isNoOneNeedToUseEngine()) {
                this.owner.sphereEngine.releaseEngine();
                this.owner.sphereEngine = null;
            } else {
                Message message = new Message();
                message.what = 5;
                this.owner.mHandler.sendMessageDelayed(message, 200);
            }
            return;
        }
        this.owner.saveSphereImage(this.owner.resultFilePath);
        SphereCaptureView.isCapturing = false;
        this.owner.sphereEngine.uninit(true);
        if (this.owner.isDestroyed && this.owner.sphereEngine.isNoOneNeedToUseEngine()) {
            this.owner.sphereEngine.releaseEngine();
            this.owner.sphereEngine = null;
        } else {
            Message message = new Message();
            message.what = 3;
            this.owner.mHandler.sendMessage(message);
        }
    }
}
