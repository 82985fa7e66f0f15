/*
 * Records a GIF burst from preview frames rather than from still captures. startCapture installs
 * previewCallback2 and starts two threads. A GifEncodeTask takes NV21 frames from frameQueue,
 * compresses each one to JPEG and passes it to mCamPictureCallback. A GifWatchTask keeps setting
 * watchdogFlag while recording is true. The encode thread clears recording when its loop ends, and
 * releaseThreads interrupts both threads and empties the queue on dispatch and on stop.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public final class BurstGifView extends GifStillView {

    Camera.Size previewSize = null;
    volatile boolean recording = false;
    volatile boolean watchdogFlag = false;
    boolean inputDone = false;
    /**
     * Bounded to 30 entries. The encoder polls it without blocking, so an empty queue only makes
     * the loop try again.
     */
    Queue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(30);
    int mInputCount = 0;
    Runnable encodeTask = new GifEncodeTask(this);
    Runnable watchTask = new GifWatchTask(this);
    private Thread encodeThread;
    private Thread watchThread;
    Camera.PreviewCallback previewCallback2 = new GifPreviewCallback(this);

    public BurstGifView(CameraAppController controller, CameraModel model) {
        super(controller, model);
    }

    @Override
    public final void onDispatch(boolean resume) {
        Log.v("CameraApp", "gif, onDispatch=" + resume);
        releaseThreads();
        super.onDispatch(resume);
    }

    @Override
    protected final void startCapture() {

        // A pending capture, a capture already running on the camera or an unfinished recording
        // all refuse a new start.
        if (pendingCapture == null && cam != null && !cam.isCapturing() && !recording) {
            if(cam != null) {
                previewSize = cam.getActivePreviewSize();
                cam.setPreviewCallback(previewCallback2);
            }
            // Must be true before the watch thread starts, or its while loop would exit at once.
            recording = true;
            mInputCount = 0;
            // Reset so the indexes of a new run, which start at 1, pass the increasing check in
            // onBurstFrameReady.
            maxFrameIndex = 0;
            watchThread = new Thread(watchTask);
            watchThread.start();
            encodeThread = new Thread(encodeTask);
            encodeThread.start();
        } else {
            Log.v("CameraApp", "gif capturing busy, return capture function");
        }
    }

    @Override
    public final void stopCapture() {
        releaseThreads();
        super.stopCapture();
        closeFeatureController();
    }

    private void releaseThreads() {
        if (encodeThread != null) {
            encodeThread.interrupt();
            encodeThread = null;
        }

        if (watchThread != null) {
            watchThread.interrupt();
            watchThread = null;
        }

        frameQueue.clear();
    }

    @Override
    protected final Bundle buildBurstBundle(int imageCount) {
        Bundle bundle = new Bundle();
        bundle.putString("ImageCount", Integer.toString(imageCount));
        int deviceOrientation = CameraAppController.getAppOrientation();
        // Turns the app orientation a quarter turn and wraps it, so 270 gives 0 and 90 gives 180.
        bundle.putInt("orientation", (deviceOrientation + 90) % 360);
        return bundle;
    }

    private int maxFrameIndex = 0;

    @Override
    protected final void onBurstFrameReady(int frameIndex, final boolean isLongShot) {
        // Forwards an index only when it is larger than any seen in this run, so repeated or late
        // indexes are dropped; after 5, an index of 4 or 5 is ignored.
        if (frameIndex > maxFrameIndex) {
            super.onBurstFrameReady(frameIndex, isLongShot);
            maxFrameIndex = frameIndex;
        }
    }

    @Override
    protected final void finishCapture() {
        // Does not call the base class. It only clears the stop wait and hides the capture UI (4 is INVISIBLE).
        waitForStop = false;
        setCaptureUiVisibility(4);
    }
}
