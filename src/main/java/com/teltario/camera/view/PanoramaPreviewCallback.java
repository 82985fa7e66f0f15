/*
 * Feeds each panorama preview frame to the stitcher from owner.saveTask.getPanorama() and spreads
 * the returned five-value status array over fields of owner that the rest of the capture code
 * reads. While the sweep runs, it compares the reported offsets against fractions of the preview
 * size to warn the user or end the capture, and once the engine reports ready it locks the sweep
 * direction and hands the UI work to FrameDirectionTask. After that, every frame is added in full,
 * and the resulting strip image is turned into a bitmap for owner.barView; ResetAndUpdateTask is
 * posted once the progress value reaches 100. onResult finishes a saved panorama by writing XMP
 * and EXIF, notifying owner, releasing the save task and restoring the still UI on the UI thread.
 */
package com.teltario.camera.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.teltario.camera.component.ResultAndByteArray;
import com.teltario.camera.component.XmpWriter;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.ExifWriter;

import java.nio.ByteBuffer;

final class PanoramaPreviewCallback implements PanoramaResultCallback
{
    final CameraBurstPanoramaView owner;
    
    PanoramaPreviewCallback(final CameraBurstPanoramaView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean processSmallImage(final byte[] smallImg) {
        Log.v("CameraApp", "mBurstPanoramaPreviewCallback received=" + smallImg);
        // Indices 0 to 4 become a status code, a ready flag (only 1 counts as ready), a direction
        // hint, and an x and a y offset; the log below prints indices 3 and 4 as offsets, and the
        // checks treat them as signed.
        this.owner.frameHistory = this.owner.saveTask.getPanorama().selectSmallImage(smallImg, this.owner.frameIndex);
        this.owner.tempCounterB = this.owner.frameHistory[0];
        this.owner.previewReady = (this.owner.frameHistory[1] == 1);
        this.owner.orientationHint = this.owner.frameHistory[2];
        this.owner.tempWidth = this.owner.frameHistory[3];
        this.owner.tempHeight = this.owner.frameHistory[4];
        // This status code ends the capture before any other check, and no later step runs for the
        // frame.
        if (this.owner.tempCounterB == 28680) {
            Log.w("CameraApp", "REACH_MAX_FRAME_COUNT! Stop Capture!");
            this.owner.postCaptureFinish();
            return false;
        }

        Log.v("CameraApp", "mOffsetX " + this.owner.tempWidth + "  mOffsetY " + this.owner.tempHeight);

        // Direction / slope validation
        if (!this.owner.captureArmed && CameraBurstPanoramaView.getCaptureState() == 201) {
            int orientation = this.owner.deviceOrientation;
            // With landscape lock the device angle is turned by 90 before the axis test, so 270
            // becomes 0 and 0 becomes 90.
            if (this.owner.isLandscapeLocked) {
                orientation += 90;
                orientation %= 360;
            }

            boolean stopDueToMove = false;
            // These two status codes only refresh the warning UI; the frame then goes on to the
            // ready and stitching steps.
            if (this.owner.tempCounterB == 32896
                    || this.owner.tempCounterB == 28676) {
                Log.w("CameraApp", "Warning move a little quick!");
                this.owner.postCaptureUiUpdate();
            } else if ((this.owner.orientationHint == 0 && this.owner.tempWidth < -(this.owner.previewWidth / 2))
                    || (this.owner.orientationHint == 1 && this.owner.tempWidth > this.owner.previewWidth / 2)
                    || (this.owner.orientationHint == 2 && this.owner.tempHeight > this.owner.previewHeight / 2)
                    || (this.owner.orientationHint == 3 && this.owner.tempHeight < -(this.owner.previewHeight / 2))) {
                Log.w("CameraApp", "Error Direction! Stop Capture!");
                stopDueToMove = true;
            } else if ((!CameraBurstPanoramaView.isLandscapeRotation(orientation) && this.owner.tempHeight < -(this.owner.previewHeight / 14))
                    || (CameraBurstPanoramaView.isLandscapeRotation(orientation) && this.owner.tempWidth > this.owner.previewWidth / 14)) {
                Log.w("CameraApp", "Warning move slope to down! please move to up!");
                this.owner.applyDirectionLayout(this.owner.orientationHint);
                if ((CameraBurstPanoramaView.isLandscapeRotation(orientation) && this.owner.tempWidth > this.owner.previewWidth / 3)
                        || (!CameraBurstPanoramaView.isLandscapeRotation(orientation) && this.owner.tempHeight < -(this.owner.previewHeight / 3))) {
                    Log.w("CameraApp", "Error!! Slope too much! Stop Capture!");
                    stopDueToMove = true;
                }
            } else if ((!CameraBurstPanoramaView.isLandscapeRotation(orientation) && this.owner.tempHeight > this.owner.previewHeight / 14)
                    || (CameraBurstPanoramaView.isLandscapeRotation(orientation) && this.owner.tempWidth < -(this.owner.previewWidth / 14))) {
                Log.w("CameraApp", "Warning move slope to up! please move to down!");
                this.owner.applyDirectionAnimation(this.owner.orientationHint);
                if ((CameraBurstPanoramaView.isLandscapeRotation(orientation) && this.owner.tempWidth < -(this.owner.previewWidth / 3))
                        || (!CameraBurstPanoramaView.isLandscapeRotation(orientation) && this.owner.tempHeight > this.owner.previewHeight / 3)) {
                    Log.w("CameraApp", "Error!! Slope too much! Stop Capture!");
                    stopDueToMove = true;
                }
            } else {
                // Offsets within every bound clear any warning by reapplying the normal direction
                // result.
                this.owner.applyDirectionResult(this.owner.orientationHint);
            }

            if (stopDueToMove) {
                this.owner.postCaptureFinish();
                return false;
            }
        }

        // Until the engine sets the ready flag, frames are neither stitched nor shown.
        if (!this.owner.previewReady) {
            return true;
        }

        if (this.owner.captureArmed) {
            // Hint -1 means no direction could be taken, so the capture restarts instead of
            // locking in.
            if (this.owner.orientationHint == -1) {
                Log.w("CameraApp", "Error direction!");
                this.owner.reCapture();
                return false;
            }
            Log.v("CameraApp", "DIRECTION " + this.owner.orientationHint);
            this.owner.captureArmed = false;
            // When updateLandscapeLocked reports a lock, the layout is turned by 90 degrees, so
            // 270 becomes 0.
            if (this.owner.updateLandscapeLocked(this.owner.deviceOrientation, this.owner.orientationHint)) {
                this.owner.applyResultLayout((this.owner.deviceOrientation + 90) % 360);
            } else {
                this.owner.applyResultLayout(this.owner.deviceOrientation);
            }
            this.owner.updateDeviceLayout(true);
            // The task reads orientationHint when it runs on the UI thread, so the hint must
            // already be the locked value.
            this.owner.activity.runOnUiThread(new FrameDirectionTask(this));
        }

        // State 200 or a pending capture skips stitching; the layout is refreshed on the UI thread
        // and false is returned.
        if (CameraBurstPanoramaView.getCaptureState() != 200
                && !this.owner.capturePending) {
            this.owner.frameSizes = this.owner.saveTask.getPanorama().addFullImage(smallImg, this.owner.frameIndex, this.owner.resultFrameSize);
            // Index 1 of the add result serves as progress; 100 or more ends the capture below.
            this.owner.tempCounterA = this.owner.frameSizes[1];

            this.owner.resultData = this.owner.saveTask.getPanorama().getUIImage(this.owner.scaleRate, this.owner.lastFrameIndex);
            this.owner.imageBytes = this.owner.resultData.imgBuffer;
            this.owner.tempValueA = this.owner.resultData.w;
            this.owner.tempValueB = this.owner.resultData.h;

            // A zero width or height gives a product of 0 and skips building the bitmap.
            if (this.owner.tempValueA * this.owner.tempValueB > 0) {
                Log.v("CameraApp", "mUiW :" + this.owner.tempValueA + " mUiH :" + this.owner.tempValueB);
                final ByteBuffer byteBuffer = ByteBuffer.wrap(this.owner.imageBytes);
                // RGB_565 uses two bytes per pixel, so copyPixelsFromBuffer needs at least w*h*2
                // bytes, for example 80000 bytes for 400x100.
                final Bitmap uiBitmap = BitmapUtil.createBitmap(this.owner.tempValueA, this.owner.tempValueB, Bitmap.Config.RGB_565);
                if (uiBitmap == null) {
                    return false;
                }
                uiBitmap.copyPixelsFromBuffer(byteBuffer);
                // Hints 2 and 3 get a strip turned by 90 degrees, which swaps its width and
                // height; the 1.0 scale leaves the size unchanged.
                if (this.owner.orientationHint == 2 || this.owner.orientationHint == 3) {
                    final Matrix matrix = new Matrix();
                    matrix.postScale(1.0f, 1.0f);
                    matrix.postRotate(90.0f);
                    this.owner.barView.panoBitmap = BitmapUtil.createBitmap(uiBitmap, 0, 0, this.owner.tempValueA, this.owner.tempValueB, matrix, true);
                } else {
                    this.owner.barView.panoBitmap = uiBitmap;
                }
                this.owner.postResultUpdate();
            }
            if (this.owner.tempCounterA >= 100) {
                this.owner.activity.runOnUiThread(new ResetAndUpdateTask(this));
            }
            return true;
        }
        this.owner.runLayoutOnUi();
        return false;
    }
    
    @Override
    public final void onResult(final ResultAndByteArray resultAndByteArray, final String path) {
        if (owner.cam != null) {
            // The 3A lock is released before anything else, so it is off on both the abort and the
            // success paths.
            owner.cam.setToLockThreeA(false);
        }
        owner.prepareSensors();
        final int result = resultAndByteArray.result;
        // If the capture is no longer running, or the engine result is nonzero, no file is
        // written; only the release and the UI restore take place.
        if (!(owner.isStartCapture() || owner.capturePending) || result != 0) {
            owner.saveTask.queueRelease();
            owner.activity.runOnUiThread(new StillRestoreRunnable(this));
            return;
        }

        // XMP data is built from the temporary file and written into the final path only when the
        // capture was not landscape-locked.
        if (!owner.isLandscapeLocked) {
            byte[] rotXmp = owner.buildPanoramaXmp(owner.tempFilePath);
            XmpWriter.writeXmpData(owner.tempFilePath, path, rotXmp);
        }

        // EXIF is written before onResultImageSaved.
        ExifWriter.writeDetailExif(path, owner.mModel);
        owner.onResultImageSaved(path);

        // Both paths end the same way: the save task is queued for release, and then the still UI
        // is restored on the UI thread.
        owner.saveTask.queueRelease();
        owner.activity.runOnUiThread(new StillRestoreRunnable(this));
    }
}
