/*
 * Runs one background worker thread that owns a FeatureBurstPanorama and does its work one step at
 * a time. Callers post init, release and save commands (codes 34, 35 and 36) and at most one
 * pending preview frame. The worker takes them under the object's monitor, commands before frames.
 * After each step it calls notifyAll, so waitDone can block until both queues are empty and finish
 * can stop and join the thread. onDispatch detaches the owner and callback and drops the engine
 * and all pending work.
 */
package com.teltario.camera.view;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.cambase.FeatureBurstPanorama;
import com.teltario.camera.component.ResultAndByteArray;

import java.util.ArrayList;

public final class PanoramaProcessor extends Thread {
    final CameraBurstPanoramaView view;
    /**
     * Checked only when both queues are empty, so pending work is drained before the worker exits.
     */
    private boolean mStop = false;
    /**
     * Supplies the preview and capture sizes, the smart-AF flag, the first frame and the
     * resultData slot. While it is null the worker creates no engine.
     */
    private CameraBurstPanoramaView ownerView = null;
    private PanoramaResultCallback resultCallback = null;
    private FeatureBurstPanorama panorama = null;
    /**
     * Set by queueSave and read when the save command runs; a second queueSave before then
     * overwrites both paths.
     */
    private String outputPath = null;
    private String altOutputPath = null;
    /**
     * Holds at most one frame: queueFrame adds only to an empty list, and the worker clears it
     * after each step.
     */
    private ArrayList<byte[]> mFrameQueue = new ArrayList<>();
    /**
     * Command codes in the order they were posted; the worker handles only the head on each pass.
     */
    private ArrayList<Integer> mQueue = new ArrayList<>();

    public PanoramaProcessor(CameraBurstPanoramaView parent, CameraBurstPanoramaView mView, PanoramaResultCallback capView, int frameIndex) {
        super();
        this.view = parent;
        this.ownerView = mView;
        this.resultCallback = capView;
        // frameIndex is stored on the parent view, not in this object. The thread starts here, so
        // the worker can run before the constructor returns.
        parent.frameIndex = frameIndex;
        this.setName("thread-PanoramaProcessor");
        this.start();
    }

    public final synchronized void onDispatch() {
        this.resultCallback = null;
        this.ownerView = null;
        // Once ownerView is null, run no longer creates an engine. Later commands and frames then
        // find panorama null and are skipped.
        if(this.panorama != null) {
            this.panorama.release();
        }

        this.panorama = null;
        this.mFrameQueue.clear();
        this.mQueue.clear();
    }

    public final FeatureBurstPanorama getPanorama() {
        return this.panorama;
    }

    public final synchronized void queueInit() {
        this.mQueue.add(Integer.valueOf(34));
        this.notifyWorker();
    }

    public final synchronized void queueRelease() {
        this.mQueue.add(Integer.valueOf(35));
        this.notifyWorker();
    }

    public final synchronized void queueSave(String outputPath, String altOutputPath) {
        this.outputPath = outputPath;
        this.altOutputPath = altOutputPath;
        this.mQueue.add(Integer.valueOf(36));
        this.notifyWorker();
    }

    public final synchronized void queueFrame(byte[] frame) {
        // A new frame is dropped while an older one waits, so frames are discarded rather than
        // buffered when the worker is busy. Null frames are ignored.
        if(this.mFrameQueue.isEmpty()) {
            if(frame != null) {
                this.mFrameQueue.add(frame);
                this.notifyWorker();
            }
        }
    }

    private void notifyWorker() {
        // notifyAll needs the monitor. Every caller here holds it, and a failure is only logged.
        try {
            this.notifyAll();
        }
        catch(Exception e) {
            Log.v("CameraApp", "PanoramaProcessor, object not locked, notify failed");
        }
    }

    @Override
    public final void run() {
        while(true) {
            synchronized(this) {
                // On the first pass with an owner attached, the worker creates the engine and
                // resets the owner's resultData to an empty result.
                if(this.panorama == null && this.ownerView != null) {
                    this.panorama = new FeatureBurstPanorama();
                    this.ownerView.resultData = new ResultAndByteArray(0, null, 0, 0);
                }

                if(this.mFrameQueue.isEmpty() && this.mQueue.isEmpty()) {
                    Log.v("CameraApp", "PanoramaProcessor, queue empty");
                    // Notifying before waiting lets a thread in waitDone see the empty queues.
                    // wait gives up the monitor so producers can add work.
                    this.notifyWorker();
                    if(this.mStop) {
                        Log.v("CameraApp", "PanoramaProcessor, all done");
                        return;
                    }

                    try {
                        this.wait();
                    }
                    catch(InterruptedException e) {
                        // the loop re-checks the queues
                    }
                    continue;
                }

                // Commands take priority: a waiting frame is handled only when no command is
                // queued.
                if(!this.mQueue.isEmpty() && this.mQueue.get(0) != null) {
                    switch(this.mQueue.get(0).intValue()) {
                        case 34: {
                            if(this.panorama != null) {
                                this.panorama.release();
                                // The last init argument is 270 or 0, chosen by the controller's
                                // layout check. Any earlier state is released first.
                                if(CameraAppController.isPadFone2Layout()) {
                                    this.panorama.init(this.ownerView.previewWidth, this.ownerView.previewHeight, this.ownerView.captureWidth, this.ownerView.captureHeight, this.ownerView.smartAfEnabled, 270);
                                } else {
                                    this.panorama.init(this.ownerView.previewWidth, this.ownerView.previewHeight, this.ownerView.captureWidth, this.ownerView.captureHeight, this.ownerView.smartAfEnabled, 0);
                                }
                            }
                            break;
                        }
                        case 35: {
                            if(this.panorama != null) {
                                this.panorama.release();
                            }

                            break;
                        }
                        case 36: {
                            if(this.panorama != null) {
                                // The output goes to altOutputPath when the parent view is
                                // landscape-locked, otherwise to outputPath, starting from the
                                // owner's first frame. The callback runs only when a result came
                                // back and a callback is still attached.
                                ResultAndByteArray result = this.panorama.saveFinalImage(this.ownerView.firstFrame, this.view.isLandscapeLocked ? this.altOutputPath : this.outputPath);
                                if(this.resultCallback != null && result != null) {
                                    this.resultCallback.onResult(result, this.altOutputPath);
                                }
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                else if(!this.mFrameQueue.isEmpty() && this.mFrameQueue.get(0) != null) {
                    byte[] frame = this.mFrameQueue.get(0);
                    Log.v("CameraApp", "PanoramaProcessor, processSmallImage data=" + frame);
                    if(frame != null) {
                        try {
                            if(this.panorama != null && this.resultCallback != null) {
                                Log.v("CameraApp", "PanoramaProcessor, processSmallImage start");
                                // processSmallImage runs on this thread while the monitor is held,
                                // so queue calls from other threads block until it returns. An
                                // exception is logged and the frame is still cleared.
                                this.resultCallback.processSmallImage(frame);
                            }
                        }
                        catch(Exception e) {
                            Log.e("CameraApp", "processImage error", e);
                        }
                    }
                }

                // The command just handled is removed and any waiting frame is discarded with it.
                // When a frame was handled instead, only the frame slot is emptied.
                if(!this.mQueue.isEmpty() && this.mQueue.get(0) != null) {
                    this.mQueue.remove(0);
                    this.mFrameQueue.clear();
                }
                else if(!this.mFrameQueue.isEmpty() && this.mFrameQueue.get(0) != null) {
                    this.mFrameQueue.clear();
                }

                // Wakes waitDone after each step so it can check the queues again.
                this.notifyWorker();
            }
        }
    }

    public final void waitDone() {
        synchronized(this) {
            Log.v("CameraApp", "PanoramaProcessor, waitDone");
            // Returns only once both queues are empty; an interrupt is logged and waiting goes on.
            while(!this.mFrameQueue.isEmpty() || !this.mQueue.isEmpty()) {
                try {
                    this.wait();
                }
                catch(InterruptedException e) {
                    Log.e("CameraApp", "PanoramaProcessor, waiting exception");
                }
            }

            return;
        }
    }

    public final void finish() {
        // Order matters: drain the queues first, then set mStop and wake the worker so it exits at
        // its next empty check, then join.
        this.waitDone();
        synchronized(this) {
            this.mStop = true;
            this.notifyAll();
        }

        try {
            this.join();
        }
        catch(InterruptedException e) {
            Log.e("CameraApp", "PanoramaProcessor, finish exception");
        }
    }
}
