/*
 * Runs camera open requests on the camera looper thread and reports the outcome back to
 * CameraThreadManager. Message 1 opens a camera for the view and, when its obj is TRUE, opens the
 * manager's closeLock afterwards so the blocked sender can read cameraOpened. Message 0 opens a
 * camera with no caller waiting, then calls the holder's keep and release. Message 65535 only
 * opens closeLock. A failure in either open path reaches the catch block, which clears
 * cameraOpened and posts CameraNotFoundTask to the activity's UI thread.
 */
package com.teltario.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.cambase.CamHolder;
import com.teltario.camera.cambase.CameraManager;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.CameraNotFoundUtil;

final class CameraHandler extends Handler {
    /**
     * Result of the last view open, read by resumeCamera after closeLock opens; it is reset to
     * false at the start of each view open, so a failed open leaves it false.
     */
    boolean cameraOpened = false;
    CameraAppController mController = null;
    /**
     * Set by init and cleared by onDispatch; while it is null, handleMessage drops every message.
     */
    CameraThreadManager owner = null;

    CameraHandler(Looper looper) {
        super(looper);
    }

    public final void init(CameraAppController cameraAppController,
                           CameraThreadManager cameraThreadManager) {
        mController = cameraAppController;
        owner = cameraThreadManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        // While closing, only 65535 is handled, but a view open with a waiting sender still opens
        // closeLock so resumeCamera is not left blocked.
        if ((owner == null) || ((owner.closing) && (msg.what != 65535))) {
            Log.v("CameraApp", "CameraThread handle msg is closing, quit=" + msg.what );
            if ((owner != null) && (msg.what == 1) && Boolean.TRUE.equals(msg.obj)) {
                owner.closeLock.open();
            }
            return;
        }
        try {
            switch (msg.what) {
                default:
                    return;
                case 65535:
                    Log.v("CameraApp", "CameraThread RELEASE_HANDLER" + owner.mRandomId);
                    owner.closeLock.open();
                    return;
                case 1:
                    Log.v("CameraApp", "CameraThread OPEN_CAMERA_BY_VIEW enter");
                    cameraOpened = false;
                    removeMessages(0);//remove open_by_controller
                    int cameraId = msg.arg1;
                    int windowMode = msg.arg2;
                    boolean needRest = false;
                    if (msg.obj != null) {
                        needRest = (Boolean)msg.obj;
                    }
                    try {
                        if (cameraId >= 0) {
                            cameraOpened = CamHolder.instance().open(cameraId, windowMode) != null;
                        } else {
                            cameraOpened = CamHolder.instance().open() != null;
                        }
                        int openTimes = 0 ;
                        // Retries only when the open failed and CameraManager reports the camera
                        // as not released. Each retryOpenCamera round takes up to 3000 ms, so four
                        // rounds can wait about 12 s before giving up.
                        while ((!cameraOpened) && (!isCameraAvailable())) {
                            if (openTimes < 4) {
                                openTimes ++;
                                cameraOpened = retryOpenCamera(cameraId, windowMode);
                            } else {
                                break;
                            }
                        }
                        Log.v("CameraApp", "CameraThread OPEN_CAMERA_BY_VIEW done " + owner.mRandomId + cameraOpened);
                        if (cameraOpened) {
                            CameraNotFoundUtil.clearNotFoundRecord(mController);
                        } else {
                            // Sends the failure to the shared catch block; the finally below runs
                            // first and still releases a waiting caller.
                            throw new RuntimeException();
                        }
                    } finally {
                        // the blocked caller is released whether or not the camera opened
                        if (needRest) {
                            owner.closeLock.open();
                        }
                    }

                    return;
                case 0:
                    int cameraId1 = msg.arg1;
                    // A negative id falls back to camera 0 and the window mode is -1, whereas the
                    // view path uses open() for negative ids.
                    if(cameraId1 < 0) {
                        cameraId1 = 0;
                    }
                    long startTime = System.currentTimeMillis();
                    mController.resumeScreenLock();
                    Log.v("CameraApp", "CameraThread OPEN_CAMERA_BY_CONTROLLER start" + owner.mRandomId);
                    boolean isOpenSuccess = CamHolder.instance().open(cameraId1, -1) != null;
                    if(!isOpenSuccess){
                        // Only one retry round here, up to six attempts over 3000 ms, and
                        // isCameraAvailable is not checked.
                        isOpenSuccess = retryOpenCamera(cameraId1, -1);
                    }
                    Log.v("CameraApp", "CameraThread OPEN_CAMERA_BY_CONTROLLER done" + owner.mRandomId + isOpenSuccess);
                    long endTime = System.currentTimeMillis();
                    Log.v("CameraApp","camera open time consumed ="+(endTime-startTime));
                    if (isOpenSuccess && CameraCustomizeFeature.isStartPreviewAfterOpening()) {
                        CameraManager.CameraProxy cameraProxy = CamHolder.instance().get();
                        if (cameraProxy != null && cameraProxy.getCamera() != null) {
                            startTime = System.currentTimeMillis();
                            Log.v("CameraApp","CameraThread, startPreview start");
                            cameraProxy.getCamera().startPreview();
                            endTime = System.currentTimeMillis();
                            Log.v("CameraApp","CameraThread, startPreview time consumed="+(endTime-startTime));
                        }
                    }
                    if (isOpenSuccess) {
                        CamHolder.instance().keep();
                        CamHolder.instance().release();
                        CameraNotFoundUtil.clearNotFoundRecord(mController);
                    } else {
                        throw new RuntimeException();
                    }

                    return;
            }
        } catch(java.lang.Exception exception) {
            // Only the two open messages report failure, and cameraOpened is cleared for message 0
            // too.
            if ((msg.what == 0) || (msg.what == 1)) {
                cameraOpened = false;
                Log.e("CameraApp", "CameraThread OPEN_CAMERA failed" + owner.mRandomId);
                if (mController != null && mController.getActivity() != null) {
                    mController.getActivity().runOnUiThread(new CameraNotFoundTask(this));
                }
            }
        }
    }

    /**
     * A missing CameraManager instance counts as released, which ends the retry loop in the view
     * open.
     */
    private static boolean isCameraAvailable() {
        boolean isRelease = true;
        CameraManager instance = CameraManager.instance();
        if(instance != null) {
            isRelease = instance.isCameraRelease();
        }
        Log.v("CameraApp", "CameraThread isCameraAvailable=" + isRelease);
        return isRelease;
    }

    /**
     * Sleeps 500 ms before each attempt and stops after the sixth, when timeConsumed reaches
     * exactly 3000. An interrupted sleep skips that attempt without adding to timeConsumed. A
     * negative cameraId uses the holder's open() with no arguments.
     */
    private static boolean retryOpenCamera (int cameraId, int windowMode) {
        Log.v("CameraApp", "CameraHandler.retryOpenCamera() start");
        int timeConsumed = 0;
        boolean opend = false;
        while (!opend) {
            if(timeConsumed == 3000){
                break;
            }
            try {
                Thread.sleep(500);
                timeConsumed += 500;
                if (cameraId >= 0) {
                    opend = CamHolder.instance().open(cameraId, windowMode) != null;
                } else {
                    opend = CamHolder.instance().open() != null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.v("CameraApp", "CameraHandler.retryOpenCamera() end");
        return opend;
    }

}
