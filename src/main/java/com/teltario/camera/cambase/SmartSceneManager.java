/*
 * Polls the camera driver for a detected scene while smart-scene detection is on and reports it
 * through SmartSceneCallback. start and resumeSmartScene turn the detect_light parameter on and
 * schedule queries on a private HandlerThread; stop and applySmartScene cancel the pending query
 * and turn detect_light off. Each query reads detect_mode, decodes its bit flags and maps them to
 * a SMART_SCENE_* code, gated by the current mode and per-camera support. onDispatch stops
 * polling, quits the thread and drops its references.
 */
package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.os.HandlerThread;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.config.Mode;
import com.teltario.camera.feature.CameraCustomizeFeature;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SmartSceneManager {
    /**
     * Codes passed to onSceneDetect; AUTO is also the fallback when parameters are missing or
     * reading them fails.
     */
    public static final int SMART_SCENE_AUTO = 0;
    public static final int SMART_SCENE_HILIGHT = 1;
    public static final int SMART_SCENE_HDR = 2;
    public static final int SMART_SCENE_AUTO_LOWLIGHT = 3;

    private static final int MSG_QUERY_DETECT_MODE_RESULT = 100;
    /**
     * Milliseconds before the first query, and between the end of one query and the next.
     */
    private static final int DETECT_MODE_QUERY_INTERVAL = 2000;

    private CamBase mCamBase = null;
    private CameraModel mModel = null;

    private HandlerThread mSmartSceneThread = null;
    SmartSceneManager.SmartSceneHandler mSmartSceneHandler = null;

    private SmartSceneManager.SmartSceneCallback mCallback = null;
    // Guarded by this; true between prepareStart() and prepareStop().
    private boolean mPolling = false;
    /**
     * Random suffix in 0..99 for the thread name.
     */
    private int Id = (int) (Math.random() * 100);

    public SmartSceneManager(CamBase cam, CameraModel model) {
        mCamBase = cam;
        mModel = model;

        // Resets the static log budget, so each new manager logs up to PRINT_COUNT out-of-range
        // detect_mode values.
        sPrintCount = 0;
    }

    /**
     * stop() still needs mCamBase to switch detect_light off, so references are nulled only
     * afterwards.
     */
    public void onDispatch() {
        Log.v("CameraApp", "SmartSceneManager, onDispatch");
        stop();
        releaseHandler();
        mCamBase = null;
        mModel = null;
        mCallback = null;
    }

    /**
     * Quitting the looper discards any pending query; nulling both fields makes the next
     * prepareStart build a fresh thread and handler.
     */
    private void releaseHandler() {
        if (mSmartSceneThread != null) {
            mSmartSceneThread.getLooper().quit();
            mSmartSceneThread = null;
        }
        if (mSmartSceneHandler != null) {
            mSmartSceneHandler = null;
        }
    }

    /**
     * All four public control methods lock this, the same lock the handler takes before re-arming
     * a poll.
     */
    public synchronized void start() {
        Log.v("CameraApp", "SmartSceneManager, SmartSceneThread starts");
        prepareStart();
        if (mCallback != null) mCallback.onDetectStart();
    }

    public synchronized void stop() {
        Log.v("CameraApp", "SmartSceneManager, SmartSceneThread stops");
        prepareStop();
        if (mCallback != null) mCallback.onDetectStop();
    }

    public synchronized void resumeSmartScene() {
        prepareStart();
        if (mCallback != null) mCallback.onDetectResume();
    }

    public synchronized void applySmartScene() {
        prepareStop();
        if (mCallback != null) mCallback.onDetectApply();
    }

    /**
     * Reuses an existing thread and handler; removing pending queries first keeps repeated starts
     * from stacking polls. HandlerThread.getLooper waits until the started thread has its looper.
     */
    private void prepareStart() {
        if (mSmartSceneThread == null) {
            mSmartSceneThread = new HandlerThread("SmartSceneThread" + Id);
        }
        if (!mSmartSceneThread.isAlive()) mSmartSceneThread.start();
        if (mSmartSceneHandler == null) {
            mSmartSceneHandler = new SmartSceneManager.SmartSceneHandler(this, mSmartSceneThread.getLooper());
        }
        if (mSmartSceneHandler != null) {
            mSmartSceneHandler.removeMessages(MSG_QUERY_DETECT_MODE_RESULT);
            // Runs on the calling thread, so a failure here reports AUTO on that thread rather
            // than on SmartSceneThread.
            setAutoSceneDetect();
            mSmartSceneHandler.sendEmptyMessageDelayed(MSG_QUERY_DETECT_MODE_RESULT, DETECT_MODE_QUERY_INTERVAL);
            mPolling = true;
        }
    }

    /**
     * mPolling is cleared before cancelling so a query already running on the handler thread does
     * not re-arm once it gets the lock.
     */
    private void prepareStop() {
        mPolling = false;
        if (mSmartSceneHandler != null) {
            mSmartSceneHandler.removeMessages(MSG_QUERY_DETECT_MODE_RESULT);
        }
        stopAutoSceneDetect();
    }

    public void setSmartSceneListener(SmartSceneManager.SmartSceneCallback cb) {
        mCallback = cb;
    }

    /**
     * Does nothing without a callback, not even setting the parameter; null parameters or any
     * exception report SMART_SCENE_AUTO instead.
     */
    public void setAutoSceneDetect() {
        if (mCallback != null) {
            try {
                Camera.Parameters param = mCamBase.getParameters();
                if (param == null) {
                    mCallback.onSceneDetect(SMART_SCENE_AUTO);
                } else {
                    param.set("detect_light", "on");
                    mCamBase.setCameraParameters(param);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mCallback != null) mCallback.onSceneDetect(SMART_SCENE_AUTO);
            }
        }
    }

    /**
     * Runs whether or not a callback is set; exceptions, including a null mCamBase, are only
     * logged.
     */
    private void stopAutoSceneDetect() {
        try {
            Camera.Parameters param = mCamBase.getParameters();
            if (param != null) {
                Log.v("CameraApp", "SmartSceneManager, stopAutoSceneDetect");
                param.set("detect_light", "off");
                mCamBase.setCameraParameters(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final int PRINT_COUNT = 3;
    static int sPrintCount = 0;

    /**
     * Runs on SmartSceneThread; null parameters, a missing detect_mode or any exception, including
     * a non-numeric value rethrown by applyMode, report SMART_SCENE_AUTO.
     */
    final void queryDetectMode() {
        if (mCallback != null) {
            try {
                Camera.Parameters param = mCamBase.claimParameters();
                if (param == null) {
                    mCallback.onSceneDetect(SMART_SCENE_AUTO);
                } else {
                    String value = param.get("detect_mode");
                    if (value != null) {
                        applyMode(value);
                    } else {
                        mCallback.onSceneDetect(SMART_SCENE_AUTO);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mCallback != null) mCallback.onSceneDetect(SMART_SCENE_AUTO);
            }
        }
    }

    /**
     * Values above 15 are shifted down four bits, so 36 becomes 2, the hilight bit. Flags are
     * checked by priority: low light, then backlight or hilight, then HDR, so 12 takes the
     * low-light branch. When the chosen branch is filtered out by mode, support or pad-landscape
     * checks, no callback fires rather than falling back to AUTO.
     */
    private void applyMode(String mode) {
        try {
            int modeValue = Integer.parseInt(mode);
            if (modeValue > 15) {
                modeValue = modeValue >> 4;
                if (sPrintCount++ < PRINT_COUNT) {
                    Log.v("CameraApp", "SmartSceneManager applyModeBad BAD, BAD, BAD, BAD value=" + mode);
                }
            }
            boolean backlight = (modeValue & 1) > 0;
            boolean hilight = (modeValue & 2) > 0;
            boolean detectHdr = (modeValue & 4) > 0;
            boolean lowLight = (modeValue & 8) > 0;
            if (lowLight) {
                if (mModel.getMode() == Mode.NORMAL) mCallback.onSceneDetect(SMART_SCENE_AUTO_LOWLIGHT);
            } else if (backlight || hilight) { // high light or backlight
                // Support table indexed by the current camera id.
                boolean isSupport = CameraCustomizeFeature.getModeSupportedList(Mode.HI_LIGHT)
                        [CameraModel.getCameraId()];
                if (isSupport) {
                    if (!mModel.isPadLandscape()) {
                        mCallback.onSceneDetect(SMART_SCENE_HILIGHT);
                    }
                }
            } else if (detectHdr) { // is HDR scene
                boolean isSupport = CameraCustomizeFeature.getModeSupportedList(Mode.HDR)[CameraModel.getCameraId()];
                if (isSupport) {
                    if (mModel.isNormalOrAutoLowLight()) {
                        mCallback.onSceneDetect(SMART_SCENE_HDR);
                    }
                }
            } else {
                // Reached only when none of the four low bits is set, e.g. 0, or 256, which shifts
                // to 16.
                mCallback.onSceneDetect(SMART_SCENE_AUTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // queryDetectMode catches the rethrown exception and reports AUTO.
            throw e;
        }
    }

    /**
     * onSceneDetect may run on SmartSceneThread for polled queries, or on the thread calling
     * setAutoSceneDetect, such as start, when enabling detection fails.
     */
    public interface SmartSceneCallback {
        public void onSceneDetect(int mode);

        public void onDetectStart();

        public void onDetectStop();

        public void onDetectResume();

        public void onDetectApply();
    }

    static class SmartSceneHandler extends Handler {
        final SmartSceneManager outer;
        SmartSceneHandler(SmartSceneManager outer, Looper looper) {
            super(looper);
            this.outer = outer;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_QUERY_DETECT_MODE_RESULT:
                    // The query runs outside the manager lock, and the next one is scheduled only
                    // after it returns, so the interval counts from the end of this query.
                    outer.queryDetectMode();
                    // Re-arms the next poll only while polling is active, the manager still holds
                    // a handler and no poll is already pending. releaseHandler() clears it to end the cycle.
                    synchronized (outer) {
                        if (outer.mPolling && outer.mSmartSceneHandler != null
                                && !outer.mSmartSceneHandler.hasMessages(MSG_QUERY_DETECT_MODE_RESULT)) {
                            outer.mSmartSceneHandler.sendEmptyMessageDelayed(MSG_QUERY_DETECT_MODE_RESULT, DETECT_MODE_QUERY_INTERVAL);
                        }
                    }
                    break;
            }
        }
    }
}
