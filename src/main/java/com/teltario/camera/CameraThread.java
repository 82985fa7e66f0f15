/*
 * Opens and closes the camera away from the caller's thread. A HandlerThread runs CameraHandler,
 * which serves three requests. Message 0 opens the camera chosen by the controller. Message 1
 * opens it for a view, optionally with the caller blocked on mCameraThreadSig until the attempt
 * ends. Message 65535 only opens that signal, so a waiter knows earlier messages are done. Failed
 * opens are reported on the UI thread through CameraNotFoundUtil. onDispatch marks the instance
 * closing, drains the queue and quits the looper, then runs ClosingCameraRunnable on its own
 * thread and waits until the held camera is released or force-released.
 */
package com.teltario.camera;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.cambase.CameraManager;
import com.teltario.camera.util.CameraNotFoundUtil;
import com.teltario.camera.util.Utility;

public class CameraThread {

    /**
     * Random tag from 0 to 99, used in the opening thread's name and in the logs.
     */
    private int Id = (int) (Math.random() * 100);
    private CameraAppController mController = null;
    /**
     * Set by onDispatch; after that, reInitCamera queues nothing.
     */
    private boolean mClosing = false;
    protected HandlerThread mOpeningThread = new HandlerThread(
            "CameraThread" + Id);
    protected CameraHandler mCameraHandler = null;
    /**
     * Shared between a caller that closes it and blocks, and the handler thread that opens it.
     */
    protected final ConditionVariable mCameraThreadSig = new ConditionVariable();
    private ClosingCameraRunnable mCloseCameraRunnable;
    protected Thread mClosingThread;

    /**
     * Throws IllegalArgumentException when controller is null.
     */
    public CameraThread(CameraAppController controller) {
        mController = controller;

        if (mController == null || mClosing)
            throw new IllegalArgumentException();

        // The secure-camera flag is captured now; the closing thread is created here but started
        // only by dispatchCamera.
        mCloseCameraRunnable = new ClosingCameraRunnable(
                mController.isSecureCamera());
        mClosingThread = new Thread(mCloseCameraRunnable,
                "thread-closing-camera");
        Log.v("CameraApp", "CameraThread" + Id);
    }

    /**
     * mClosing is set first so reInitCamera stops queuing, and checkOpeningCamera then waits for
     * queued work. Only after the looper quits and the handler is detached does dispatchCamera
     * block this thread until the camera is released.
     */
    public void onDispatch() {
        Log.v("CameraApp", "CameraThread onDispatch");
        mClosing = true;
        checkOpeningCamera();

        if (mOpeningThread != null)
            mOpeningThread.quit();
        mOpeningThread = null;
        if (mCameraHandler != null)
            mCameraHandler.onDispatch();
        mCameraHandler = null;

        dispatchCamera();
    }

    /**
     * A beforeId of -1 means the id loaded through CamParam is used; any other value overrides it.
     */
    public void initCamera(int beforeId) {
        Log.v("CameraApp", "CameraThread initCamera beforeId=" + beforeId + " " + Id);
        // An already running thread is reused, so the new request queues behind earlier ones.
        if (!mOpeningThread.isAlive()) {
            mOpeningThread.start();
        } else {
            Log.v("CameraApp", "CameraThread busy!" + Id);
        }
        Object[] result = {0, false};
        int id = CamParam.loadCameraIdParam(mController.getApp(), true, result);
        Log.v("CameraApp", "before id = " + beforeId + "; now id = " + id);
        id = beforeId == -1 ? id : beforeId;

        // Created once and reused by later calls and by reInitCamera.
        if (mCameraHandler == null) {
            mCameraHandler = new CameraHandler(mOpeningThread.getLooper());
            mCameraHandler.onInit(mController, this);
        }

        // what 0: open camera by controller
        Message msg = Utility.generateMessage(
                null, id, 0, 0);
        // The handler reads arg1 as the camera id and clamps a negative one to 0.
        mCameraHandler.sendMessage(msg);

    }

    /**
     * Returns the camera proxy only for a blocking call whose open succeeded. A non-blocking call
     * always returns null, and nothing is sent once closing.
     */
    public CameraManager.CameraProxy reInitCamera(int cameraId,
            int screenOrientation, boolean blockCall) {
        CameraManager.CameraProxy status = null;
        if (!mClosing) {
            if (!mOpeningThread.isAlive()) {
                Log.v("CameraApp", "CameraThread resumeCamera not init" + Id);
                mOpeningThread.start();
                if (mCameraHandler == null) {
                    mCameraHandler = new CameraHandler(mOpeningThread.getLooper());
                    mCameraHandler.onInit(mController, this);
                }
            }
            // what 1: open camera by view
            if (blockCall) {
                // Closing before sending makes block() wait for this request's finally, not pass
                // straight through on a signal left open by an earlier request.
                mCameraThreadSig.close();
                // blockCall travels in obj so the handler knows to open the signal; the
                // non-blocking branch sends null instead.
                Message msg = Utility.generateMessage(
                        blockCall, cameraId, screenOrientation, 1);
                mCameraHandler.sendMessage(msg);
                mCameraThreadSig.block();
                // Written by the handler thread before it opens the signal.
                if (mCameraHandler.mMsgResultForBlockingCall) {
                    Log.v("CameraApp", "CameraThread resumeCamera get camera" + Id);
                    status = CamHolder.instance().get();
                }
            } else {
                Message msg = Utility.generateMessage(
                        null, cameraId, screenOrientation, 1);
                mCameraHandler.sendMessage(msg);
            }
        }

        return status;
    }

    /**
     * Static, with explicit references, so onDispatch can detach the controller and the owning
     * CameraThread.
     */
    private static class CameraHandler extends Handler {
        CameraAppController mController = null;
        CameraThread mCameraThread = null;
        boolean mMsgResultForBlockingCall = false;

        public void onInit(CameraAppController controller, CameraThread cam) {
            mController = controller;
            mCameraThread = cam;
        }

        public void onDispatch() {
            mController = null;
            mCameraThread = null;
        }

        CameraHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only logs; the message is still processed below.
            if (mCameraThread == null
                    || (mCameraThread.mClosing && msg.what != 65535))
                Log.v("CameraApp", "CameraThread handle msg is closing, quit=" + msg.what);
            try {
                switch (msg.what) {
                case 0: // OPEN_CAMERA_BY_CONTROLLER
                    // A negative id is clamped to camera 0 here, whereas message 1 opens the
                    // default camera for it.
                    int cameraId = msg.arg1 < 0 ? 0 : msg.arg1;
                    long before = System.currentTimeMillis();
                    mController.resumeScreenLock();
                    Log.v("CameraApp",
                            "CameraThread OPEN_CAMERA_BY_CONTROLLER start"
                                    + mCameraThread.Id);
                    boolean cameraIsOpen = false;
                    cameraIsOpen = CamHolder
                            .instance()
                            .open(cameraId, -1) != null;
                    // A single failed attempt falls back to retryOpenCamera, which makes up to six
                    // more tries over about 3 s.
                    if (!cameraIsOpen) {
                        cameraIsOpen = retryOpenCamera(cameraId,
                                -1);
                    }
                    Log.v("CameraApp",
                            "CameraThread OPEN_CAMERA_BY_CONTROLLER done"
                                    + mCameraThread.Id + cameraIsOpen);
                    Log.v("CameraApp",
                            "camera open time consumed =" + (System.currentTimeMillis() - before));
                    // A failure throws, so the catch below reports it to the UI; a success clears
                    // the camera-not-found record.
                    if (cameraIsOpen) {
                        CamHolder.instance().keep();
                        CamHolder.instance().release();
                        CameraNotFoundUtil.clearCameraNotFoundRecord(mController);
                    } else
                        throw new RuntimeException();
                    break;
                case 1: // OPEN_CAMERA_BY_VIEW
                    Log.v("CameraApp", "CameraThread OPEN_CAMERA_BY_VIEW enter");
                    mMsgResultForBlockingCall = false;
                    // A view open supersedes a pending controller open, so any queued message 0 is
                    // dropped.
                    removeMessages(0);
                    cameraId = msg.arg1;
                    int orientation = msg.arg2;
                    boolean blockingCall = false;
                    if (msg.obj != null)
                        blockingCall = (Boolean) (msg.obj);
                    try {
                        if (cameraId < 0)
                            mMsgResultForBlockingCall = CamHolder.instance().open() != null;
                        else
                            mMsgResultForBlockingCall = CamHolder.instance().open(
                                    cameraId, orientation) != null;

                        int keepTryingOpenCamera = 0;
                        // Retries only while the open has failed and the camera is not reported
                        // released; if it is reported released, the failure stands at once. At
                        // most 4 retryOpenCamera rounds run, each up to 6 tries 500 ms apart, so
                        // the thread can spend about 12 s here.
                        while (!mMsgResultForBlockingCall && !isCameraAvailable()) {
                            keepTryingOpenCamera++;
                            if (keepTryingOpenCamera > 4) {
                                break;
                            }
                            mMsgResultForBlockingCall = retryOpenCamera(cameraId, orientation);
                        }
                        Log.v("CameraApp",
                                "CameraThread OPEN_CAMERA_BY_VIEW done "
                                        + mCameraThread.Id + mMsgResultForBlockingCall);
                        if (mMsgResultForBlockingCall)
                            CameraNotFoundUtil.clearCameraNotFoundRecord(mController);
                        else
                            throw new RuntimeException();
                    } finally {
                        // Wake a waiting reInitCamera() caller whether or not the camera opened.
                        if (blockingCall)
                            mCameraThread.mCameraThreadSig.open();
                    }
                    break;
                case 65535: // RELEASE_HANDLER
                    Log.v("CameraApp", "CameraThread RELEASE_HANDLER" + mCameraThread.Id);
                    // Messages are handled in queue order, so by the time this opens the signal,
                    // every message sent before it has been processed.
                    mCameraThread.mCameraThreadSig.open();
                    break;
                default:

                    break;
                }
            } catch (Exception e) {
                // Only open requests are reported. The UI runnable re-checks mController because
                // onDispatch may clear it before the runnable runs.
                if (msg.what == 0
                        || msg.what == 1) {
                    mMsgResultForBlockingCall = false;
                    Log.e("CameraApp",
                            "CameraThread OPEN_CAMERA failed" + mCameraThread.Id);
                    mController.getApp().runOnUiThread(new Runnable() {
                        public void run() {
                            if (mController != null && mController.getApp() != null) {
                                CameraNotFoundUtil.handleCameraNotFound(mController, false);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Sleeps 500 ms before each try and stops on success or once 3000 ms of sleeps are
         * counted, so at most 6 attempts. An interrupted sleep skips both the increment and that
         * attempt; a negative id opens the default camera.
         */
        private boolean retryOpenCamera(int cameraId, int orientation) {
            Log.v("CameraApp", "CameraHandler.retryOpenCamera() start");
            boolean bResult = false;
            int retryTime = 0;
            while (!bResult && retryTime != 3000) {
                try {
                    Thread.sleep(500);
                    retryTime += 500;
                    if (cameraId < 0) {
                        bResult = CamHolder.instance().open() != null;
                    } else {
                        bResult = CamHolder.instance().open(cameraId, orientation) != null;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.v("CameraApp", "CameraHandler.retryOpenCamera() end");
            return bResult;
        }
    }

    /**
     * True when there is no CameraManager instance; otherwise, whether it reports the camera
     * released.
     */
    private static boolean isCameraAvailable() {
        boolean isCamAvai = true;
        CameraManager device = CameraManager.instance();
        if (device != null) {
            isCamAvai = device.isCameraRelease();
        }
        Log.v("CameraApp", "CameraThread isCameraAvailable=" + isCamAvai);
        return isCamAvai;
    }

    /**
     * While the opening thread is alive, blocks the caller until the handler reaches message
     * 65535, that is, until everything queued before it has finished. Any exception, such as from
     * a null handler, skips the wait.
     */
    public void checkOpeningCamera() {
        if (mOpeningThread.isAlive()) {
            Log.v("CameraApp", "CameraThread busy! wait" + Id);
            try {
                mCameraThreadSig.close();
                mCameraHandler.sendEmptyMessage(65535);
                mCameraThreadSig.block();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the closing runnable and joins it, so onDispatch returns only after it ends;
     * exceptions from start or join are dropped.
     */
    private void dispatchCamera() {
        if (mClosingThread != null && !mClosingThread.isAlive())
            try {
                mClosingThread.start();
                mClosingThread.join();
            } catch (Exception e) {
            }
        else
            Log.v("CameraApp", "mClosingThread done");
    }

    private static class ClosingCameraRunnable implements Runnable {
        boolean mIsSecureCam = false;

        public ClosingCameraRunnable(boolean isSecureCam) {
            mIsSecureCam = isSecureCam;
        }

        public void run() {
            Log.v("CameraApp", "CameraThread ClosingCameraRunnable run");
            try {
                int closeCount = 0;
                int max = 50;
                int sleepTime = 100;
                // A camera with more than one user is force-released right away, before any
                // waiting.
                if (CamHolder.instance().getUser() > 1) {
                    Log.v("CameraApp", "CameraThread user > 1, camera force release");
                    CamHolder.instance().forceRelease();
                }

                // Polls every 100 ms while CamHolder still holds a camera. Polling stops when
                // CameraManager reports the user locked. A secure camera is force-released after
                // the first wait, and any other after 51 waits, about 5.1 s.
                while (CamHolder.instance().get() != null) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (Exception e) {
                    }
                    Log.v("CameraApp", "CameraThread wait camera closing, count=" + closeCount);
                    closeCount++;
                    if (CameraManager.instance().isUserLocked())
                        break;
                    if (mIsSecureCam || closeCount > max) {
                        CamHolder.instance().forceRelease();
                        break;
                    }
                }
                Log.v("CameraApp", "CameraThread is camera closed");
            } catch (Exception e) {
                Log.e("CameraApp", "CameraThread error", e);
            }
        }
    }
}
