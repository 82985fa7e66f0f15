/*
 * Runs an endless loop that takes camera preview frames the controller leaves under its lock,
 * turns each into a rotated or mirrored JPEG and sends it to the peer, with at least
 * frameIntervalMs between sends. The loop waits on the lock while pendingData is null, so a
 * producer has to notify the lock after storing a frame. Under the lock this thread copies the
 * frame with its orientation and mirror flag, clears pendingData and rebuilds the YUV converter
 * whenever the preview size changes. Frames go out through the Message API, or for DATAAPI through
 * the controller's DataPusher on its executor, waiting for that put before the next frame.
 */
package com.teltario.camera.wear;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.teltario.camera.wear.yuv.YuvRgbConverter;
import com.google.android.gms.wearable.Asset;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;

final class PreviewHandleThread extends Thread {
    private byte[] frameData;
    private int orientation;
    private boolean mirrored;
    private int previewWidth;
    private int previewHeight;
    private final long pollIntervalMs;
    /**
     * Minimum gap between sent frames; 100 ms allows at most about ten frames per second.
     */
    private final long frameIntervalMs;
    /**
     * Zero until the first send, so the first pass always takes the frame branch.
     */
    private long lastFrameTime;
    /**
     * Appended to the message path so each frame goes out on its own path.
     */
    private int mPreviewCount;
    private RemoteController.PreviewTransferType previewTransferType;
    private Matrix mMatrix ;
    final RemoteController controller;

    public PreviewHandleThread(RemoteController controller, String threadName) {
        super(threadName);
        this.controller = controller;
        this.pollIntervalMs = 10L;
        this.frameIntervalMs = 100L;
        this.mPreviewCount = 0;
        // Selects the transport used in run; set to the Message API here.
        previewTransferType = RemoteController.PreviewTransferType.MESSAGEAPI;
        mMatrix = new Matrix();
    }

    @Override
    public final void run() {
        int scaleFactor;
        int size;

        while(true) {
            // A negative interval means the clock moved backwards; treating it as elapsed avoids a
            // sleep longer than the interval.
            final long intervalMs = System.currentTimeMillis() - this.lastFrameTime;
            if (intervalMs < 0 || intervalMs >= this.frameIntervalMs) {
                synchronized (controller.lock) {
                    // The wait happens once, not in a loop, so a wakeup with no frame leaves
                    // frameData null and the null check below skips the pass.
                    if (controller.pendingData == null) {
                        try {
                            Log.d("Phone-RemoteController", "CameraPreviewHandleThread waiting for preview frame data.");
                            controller.lock.wait();
                            Log.d("Phone-RemoteController", "CameraPreviewHandleThread end waiting.");
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                            // Restores the interrupt flag so the isInterrupted check after the
                            // lock ends the thread.
                            Thread.currentThread().interrupt();
                        }
                    }

                    // Copying and clearing under the lock hands each frame to this thread once, so
                    // a later pass does not resend it.
                    this.frameData = controller.pendingData;
                    // Orientation and mirror flag are read in the same locked step as the frame,
                    // so they match the values the controller held with that frame.
                    this.orientation = controller.frameCounter;
                    this.mirrored = controller.previewActive;
                    controller.pendingData = null;

                    // The converter is sized for one preview, so it is dropped and rebuilt when
                    // width or height changes, and built when none exists yet.
                    if (controller.transferHandler == null
                            || this.previewWidth != controller.mPreviewWidth
                            || this.previewHeight != controller.mPreviewHeight) {
                        controller.transferHandler = null;
                        this.previewWidth = controller.mPreviewWidth;
                        this.previewHeight = controller.mPreviewHeight;

                        scaleFactor = 0;
                        size = controller.mPreviewWidth < controller.mPreviewHeight ?
                                controller.mPreviewWidth
                                : controller.mPreviewHeight;

                        // Halves the shorter side until it is at most 240, counting the halvings;
                        // 640x480 gives 480 to 240 and scaleFactor 1, while 1920x1080 gives 1080,
                        // 540, 270, 135 and scaleFactor 3.
                        while (size > 240) {
                            size = size / 2;
                            scaleFactor++;
                        }
                        Log.d("Phone-RemoteController", "CameraPreviewHandleThread:previewInfo:"
                                + this.previewWidth + "*" + this.previewHeight + ", scaleFactor:" + scaleFactor);

                        // With no activity or a non-positive size the converter stays null, and
                        // frames are skipped below until it can be built.
                        if (controller.mActivity != null &&
                                this.previewWidth > 0 && this.previewHeight > 0) {
                            controller.transferHandler = new YuvRgbConverter(
                                    controller.mActivity, this.previewWidth,
                                    this.previewHeight, scaleFactor);
                        }
                    }
                }

                // Checked after the lock is released, so an interrupt during or before the wait
                // ends the thread here.
                if (this.isInterrupted()) {
                    Log.d("Phone-RemoteController", "CameraPreviewHandleThread isInterrupted.");
                    return;
                }

                if (this.frameData == null) {
                    Log.d("Phone-RemoteController", "CameraPreviewHandleThread mFrameData is null, continue to wait.");
                } else if (controller.transferHandler == null) {
                    Log.d("Phone-RemoteController", "CameraPreviewHandleThread mRsYuvToBitmap is null, continue to wait.");
                } else if (this.frameData.length == this.previewWidth * this.previewHeight * 3 / 2) {
                    Bitmap myBitmap = controller.transferHandler.convertToBitmap(this.frameData);

                    // Only right-angle turns rotate; 0 or any other value leaves the bitmap
                    // unturned.
                    boolean needRotate = ( this.orientation == 90
                            || this.orientation == 180
                            || this.orientation == 270 );

                    if (needRotate || this.mirrored) {
                        mMatrix.reset();

                        if (needRotate) {
                            // Rotating about the centre and then shifting by half the width and
                            // height difference puts the turned image back at the origin; for
                            // 320x240 at 90 the shift is (40, -40).
                            mMatrix.postRotate(this.orientation, myBitmap.getWidth()/2, myBitmap.getHeight()/2 );
                            mMatrix.postTranslate((myBitmap.getWidth()/2)-(myBitmap.getHeight()/2),
                                    (myBitmap.getHeight()/2)-(myBitmap.getWidth()/2));
                        }

                        if(this.mirrored) {
                            // The horizontal flip is applied after any rotation, in the same
                            // matrix.
                            mMatrix.postScale(-1, 1);
                        }

                        myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), mMatrix, true);
                    }

                    ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
                    // JPEG at quality 80; a failed compress skips the frame and, since
                    // lastFrameTime is unchanged, the next pass does not sleep.
                    boolean resultBitmap = myBitmap.compress(
                            Bitmap.CompressFormat.JPEG,
                            80,
                            mByteArrayOutputStream);
                    if (resultBitmap == false) {
                        Log.e("Phone-RemoteController", "CameraPreviewHandleThread bitmap compress fail !");
                        continue;
                    }

                    final byte[] jpegData = mByteArrayOutputStream.toByteArray();
                    if (jpegData == null) {
                        Log.e("Phone-RemoteController", "CameraPreviewHandleThread jpegData == null!");
                        continue;
                    }

                    switch (previewTransferType) {
                        case MESSAGEAPI:
                            Log.d("Phone-RemoteController", "MESSAGEAPI in~~");
                            // The path carries the running count, as in /data-previewframe7; the
                            // post-increment wraps to negative after Integer.MAX_VALUE.
                            controller.sendMessage("/data-previewframe"
                                    + String.valueOf(mPreviewCount++), jpegData);
                            break;
                        case DATAAPI:
                            Asset mAsset = Asset.createFromBytes(jpegData);
                            // The asset replaces any earlier one on the shared DataPusher and sets
                            // its pending flag, so the pusher's run blocks on the put.
                            controller.messageHandler.setAsset("/data-previewframe",
                                    "key_preview_frame", mAsset);
                            // Waiting on the future keeps one put in flight at a time and holds
                            // the next frame until the Data Layer answers; an execution failure is
                            // only logged.
                            controller.scheduledTask = (ScheduledFuture<?>) controller.executor.submit(controller.messageHandler);
                            try  {
                                controller.scheduledTask.get();
                            } catch (InterruptedException ee) {
                                ee.printStackTrace();
                                Thread.currentThread().interrupt();
                            } catch (ExecutionException ee) {
                                ee.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }

                    // Stamped only after a send, so the interval is measured from the end of the
                    // last send.
                    this.lastFrameTime = System.currentTimeMillis();
                }
            } else {
                try {
                    // Sleeps the rest of the interval, so a pass 30 ms after a send sleeps 70 ms;
                    // an interrupt here sets the flag, and the next pass ends the thread.
                    Thread.sleep(this.frameIntervalMs - intervalMs);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
