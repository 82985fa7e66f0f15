/*
 * Owns the camera HandlerThread and its CameraHandler, and uses closeLock to make callers wait for
 * the handler. initCamera starts the thread and queues an open request without waiting.
 * resumeCamera queues a view open, blocks until the handler opens closeLock, and then returns the
 * holder's camera if the open succeeded. onDispatch sets closing, drains the queue with message
 * 65535, quits the looper, detaches the handler and runs the closing-camera thread to completion;
 * once closing is set, resumeCamera returns null.
 */
package com.teltario.camera;

import android.os.ConditionVariable;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.cambase.CameraManager;
import com.teltario.camera.util.Utility;

public final class CameraThreadManager {
    protected HandlerThread cameraThread;
    protected CameraHandler handler;
    /**
     * Set only by onDispatch; once true, the handler drops queued work.
     */
    boolean closing;
    /**
     * A caller closes it before sending a message, then blocks until the handler opens it.
     */
    protected final ConditionVariable closeLock;
    protected Thread closingThread;
    private ClosingCameraRunnable closingRunnable;
    private CameraAppController mController;//camera controller
    /**
     * A value from 0 to 99, used in the thread name and log lines to tell instances apart.
     */
    int mRandomId;

    public CameraThreadManager(CameraAppController paramCameraAppController) {
        mRandomId = 0;
        cameraThread = null;
        handler = null;
        mController = null;
        closing = false;
        closingRunnable = null;
        closingThread = null;
        closeLock = new ConditionVariable();
        mRandomId = (int)(Math.random() * 100.0D);
        cameraThread = new HandlerThread("CameraThread" + mRandomId);
        mController = paramCameraAppController;
        if ((mController == null) || (closing)) {
            throw new IllegalArgumentException();
        }
        // Created here but started only by onDispatch, and a Thread can be started only once.
        closingRunnable = new ClosingCameraRunnable(mController.isSecureCamera());
        closingThread = new Thread(closingRunnable, "thread-closing-camera");
        Log.v("CameraApp", "CameraThread" + mRandomId);
    }

    public final void onDispatch() {
        Log.v("CameraApp","CameraThread onDispatch");
        closing = true;
        if (cameraThread.isAlive()) {//cameraThread is alive
            Log.v("CameraApp", "CameraThread busy! wait" + mRandomId);
            try {
                closeLock.close();
                // 65535 asks the handler to release the waiting lock
                handler.sendEmptyMessage(65535);
                // The looper handles messages in order, so this returns only after everything
                // queued ahead of 65535 has been run or dropped.
                closeLock.block();
            } catch (Exception localException) {

            }
        }
        if (cameraThread != null) {
            cameraThread.quit();
        }
        cameraThread = null;
        // Once detached, any message still reaching the handler is dropped by its null-owner
        // check.
        if (handler != null) {
            handler.mController = null;
            handler.owner = null;
        }
        handler = null;
        if((closingThread != null) && (!closingThread.isAlive())){
            try{
                closingThread.start();
                // Makes onDispatch wait until the closing runnable has finished.
                closingThread.join();
            } catch (Exception e) {

            }
        } else {
            Log.v("CameraApp", "mClosingThread done");
        }
    }

    public final void initCamera(int beforeId) {
        Log.v("CameraApp", "CameraThread initCamera beforeId=" + beforeId + " " + mRandomId);
        if (!cameraThread.isAlive()) {
            cameraThread.start();
        } else {
            Log.v("CameraApp", "CameraThread busy!" + mRandomId);
        }
        Object[] objArr = new Object[2];
        objArr[0] = Integer.valueOf(0);
        objArr[1] = Boolean.valueOf(false);
        int cameraId = CameraParam.getCameraId(mController.getActivity(), objArr);
        Log.v("CameraApp", "before id = " + beforeId + "; now id = " + cameraId);
        // -1 means no earlier id, so the id read from CameraParam is used.
        if (beforeId == -1) {
            beforeId = cameraId;
        }
        if (handler == null) {
            // getLooper waits until the started thread has its looper ready.
            handler = new CameraHandler(cameraThread.getLooper());
            handler.init(mController, this);
        }
        Message msg = Utility.obtainMessage(null, beforeId, 0, 0);
        handler.sendMessage(msg);
    }

    public final CameraManager.CameraProxy resumeCamera(int cameraId, int windowMode, boolean isBlocking) {
        CameraManager.CameraProxy cameraProxy = null;
        if (!closing) {
            // If the thread is already alive, the handler is expected to come from an earlier
            // initCamera or resumeCamera.
            if(!cameraThread.isAlive()) {
                Log.v("CameraApp", "CameraThread resumeCamera not init" + mRandomId);
                cameraThread.start();
                if (handler == null) {
                    handler = new CameraHandler(cameraThread.getLooper());
                    handler.init(mController, this);
                }
            }
            // Closed before sending, so the block below waits for this request rather than passing
            // on an earlier open.
            closeLock.close();
            Message msg = Utility.obtainMessage(true, cameraId, -1, 1);
            handler.sendMessage(msg);
            closeLock.block();
            if (handler.cameraOpened) {
                Log.v("CameraApp", "CameraThread resumeCamera get camera" + mRandomId);
                cameraProxy = CamHolder.instance().get();
            }
        }
        return  cameraProxy;
    }
}
