/*
 * Captures a short burst of preview frames for a GIF and hands each one back as a JPEG.
 * startCapture installs a preview callback and starts two threads: a timer that raises
 * mTakeNextFrame every 200 ms, and a consumer that drains mJpegQueue. The callback accepts one
 * frame per raised flag, counts it in mInputCount and queues its raw NV21 bytes. The consumer
 * converts the frames in order and reports each one with its index and a final flag.
 * stopBurstLikeThread interrupts both threads and empties the queue.
 */
package com.teltario.camera.view;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;

import java.io.ByteArrayOutputStream;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class CameraGifView2 extends CameraGifView {
    private Thread mBurstLikeThread = null;
    private Thread mBurstTimerControlThread = null;
    private Camera.Size mPreviewSize = null;
    private volatile boolean mIsStartCapturing = false;
    private volatile boolean mTakeNextFrame = false;
    /**
     * Carries raw frames from the preview callback to mBurstLikeRunnable; offer does not block the
     * camera thread, and at most 30 frames wait here.
     */
    private Queue<byte[]> mJpegQueue = new ArrayBlockingQueue<byte[]>(30);
    private int mInputCount = 0;
    private int mCounterNumber = 0;

    /**
     * Consumer loop that converts queued frames to JPEG and reports each one with a 1-based index.
     * It keeps running until the final frame is delivered or the thread is interrupted.
     */
    Runnable mBurstLikeRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isFinalizeImage = false;
            int outCount = 0;
            do {
                byte[] rawData = mJpegQueue.poll();
                if (rawData != null) {
                    byte[] jpegData = tranformToJPEG(rawData);
                    outCount++;

                    // The final image is the one whose output index reaches the input count after
                    // input has stopped; e.g. with 8 frames in and a stop requested, the 8th JPEG
                    // carries isFinalizeImage = true. The mInputCount > 1 test matches the stop
                    // rule in the preview callback.
                    if (outCount >= mInputCount && mIsWaitForStopBurst && mInputCount > 1) {
                        // last image
                        isFinalizeImage = true;
                    }
                    Log.i("CameraApp", "Git, Ouputcount/InputCount = " + outCount + "/"
                            + mInputCount + ", IsWaitForStop = " + mIsWaitForStopBurst);
                    mCamPictureCallback.onBurstPictureCallback(jpegData,
                            null, mCam, outCount, isFinalizeImage);
                }

            } while (!isFinalizeImage && !Thread.currentThread().isInterrupted());

            // Clearing the flag also ends the timer loop and lets startCapture begin a new burst.
            mIsStartCapturing = false;
        }
    };

    Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // A 200 ms tick paces the preview callback to about five accepted frames per second;
            // the loop condition is its only exit.
            while (mIsStartCapturing) {
                mTakeNextFrame = true;
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    Camera.PreviewCallback mGifPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // A frame is taken only while capturing, below GIF_MAX_IMAGES and after a timer tick;
            // clearing the flag first makes the next frame wait for the next tick.
            if (mIsStartCapturing && mInputCount < CamParam.GIF_MAX_IMAGES && mTakeNextFrame) {
                mTakeNextFrame = false;
                mInputCount++;
                updateBurstCountMsg(mInputCount, true);
                Log.i("CameraApp", "Gif input a frame, InputCount = " + mInputCount);
                if (mInputCount >= CamParam.GIF_MAX_IMAGES) {
                    mIsWaitForStopBurst = true;
                }
                // Input stops only once at least two frames exist, so a stop request after the
                // first frame keeps capturing until a second is accepted.
                if (mIsWaitForStopBurst && mInputCount > 1) {
                    // stop data input
                    mIsStartCapturing = false;
                    showWaitingAlert();
                    Log.i("CameraApp", "Gif input stop, Total InputCount = " + mInputCount);
                }

                mJpegQueue.offer(data);
            }
        }
    };

    public CameraGifView2(CameraAppController controller, CameraModel model) {
        super(controller, model);
    }

    @Override
    public void onDispatch(boolean bCameraKept) {
        Log.v("CameraApp", "gif, onDispatch=" + bCameraKept);
        stopBurstLikeThread();
        super.onDispatch(bCameraKept);
    }

    @Override
    protected void startCapture() {
        // A burst starts only when no progress control is shown, the camera is not taking a
        // picture and no burst is running; otherwise the call is only logged.
        if (mProgressControl == null && !mCam.isCapturing() && !mIsStartCapturing) {
            if (mCam != null) {
                // The preview size is kept for tranformToJPEG, which needs the NV21 frame's width
                // and height.
                mPreviewSize = mCam.getActivePreviewSize();
                mCam.setPreviewCallback(mGifPreviewCallback);
            }
            mIsStartCapturing = true;
            mInputCount = 0;
            mCounterNumber = 0;
            mBurstTimerControlThread = new Thread(mTimerRunnable);
            mBurstTimerControlThread.start();
            mBurstLikeThread = new Thread(mBurstLikeRunnable);
            mBurstLikeThread.start();
        } else {
            Log.v("CameraApp", "gif capturing busy, return capture function");
        }
    }

    @Override
    protected void onCapturingFinish() {
        stopBurstLikeThread();
        super.onCapturingFinish();
        dismissWaitingAlert();
    }

    protected void stopBurstLikeThread() {
        if (mBurstLikeThread != null) {
            mBurstLikeThread.interrupt();
            mBurstLikeThread = null;
        }
        if (mBurstTimerControlThread != null) {
            mBurstTimerControlThread.interrupt();
            mBurstTimerControlThread = null;
        }
        mJpegQueue.clear();
    }

    @Override
    protected Bundle getBurstPictureInformation(int imageCount) {
        Bundle bundle = new Bundle();
        bundle.putString("ImageCount", Integer.toString(imageCount));
        bundle.putInt("orientation", getDeviceOrientation());
        return bundle;
    }

    protected int getDeviceOrientation() {
        // Shifts the controller's orientation by 90 degrees and wraps it into 0–359; e.g. 270
        // gives 0 and 90 gives 180.
        return (CameraAppController.getDeviceOrientation() + 90) % 360;
    }

    @Override
    protected void updateBurstCountMsg(int currentCount, boolean isImageSaving) {
        // Only counts above the last one shown are forwarded, so the on-screen count never goes
        // back; e.g. after 5, a call with 4 or 5 is ignored.
        if (currentCount > mCounterNumber) {
            super.updateBurstCountMsg(currentCount, isImageSaving);
            mCounterNumber = currentCount;
        }
    }

    @Override
    protected void checkModelBurst() {
        mIsWaitForStopBurst = false;
        setVisibilityInBurstCapturing(View.INVISIBLE);
    }

    private byte[] tranformToJPEG(byte[] rawData) {
        // An NV21 frame is width × height × 3/2 bytes, e.g. 460800 for 640 × 480; the whole frame
        // is compressed at JPEG quality 90.
        YuvImage preview = new YuvImage(
                rawData, ImageFormat.NV21, mPreviewSize.width, mPreviewSize.height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] data;
        preview.compressToJpeg(
                new Rect(0, 0, preview.getWidth(), preview.getHeight()), 90, baos);
        data = baos.toByteArray();
        return data;
    }
}
