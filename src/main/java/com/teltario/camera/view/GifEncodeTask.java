package com.teltario.camera.view;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import java.io.ByteArrayOutputStream;

final class GifEncodeTask implements Runnable {
    final BurstGifView owner;

    GifEncodeTask(BurstGifView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Polls without blocking. The loop ends when the thread is interrupted, or after a frame
        // brings the count up to mInputCount while waiting to stop with more than one input. For
        // example, with 12 inputs the 12th frame is the last.
        boolean wantsFinished = false;
        int count = 0;
        do {
            byte[] data = owner.frameQueue.poll();
            if(data != null){
                YuvImage yuvimage = new YuvImage(
                        data,
                        ImageFormat.NV21,
                        owner.previewSize.width,
                        owner.previewSize.height,
                        null);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Compresses the whole NV21 frame to JPEG at quality 90.
                yuvimage.compressToJpeg(new Rect(0, 0, yuvimage.getWidth(),
                        yuvimage.getHeight()), 90, baos);
                byte[] rawImage = baos.toByteArray();
                count++;
                wantsFinished = (count >= owner.mInputCount) && owner.waitForStop && (owner.mInputCount > 1);
                Log.i("CameraApp", "Git, Ouputcount/InputCount = " + count + "/" + owner.mInputCount +
                        ", IsWaitForStop = " + owner.waitForStop);
                // count starts at 1, matching the callback's first-frame index.
                owner.mCamPictureCallback.onBurstPictureCallback(rawImage, null, owner.cam, count, wantsFinished);
            }
        }while (!wantsFinished && !Thread.currentThread().isInterrupted());
        // Clearing this allows the next capture and ends the watch loop.
        owner.recording = false;
    }
}
