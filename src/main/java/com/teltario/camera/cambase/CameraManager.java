/*
 * Keeps one process-wide android.hardware.Camera behind a singleton and hands out a CameraProxy
 * through which callers drive it. A proxy call can act on the camera at once on the caller's
 * thread, or post a message to CameraHandler on its own looper thread. While postponed mode is on,
 * some calls are stored in mDelayList instead and are sent to that handler in order when postponed
 * mode is switched off. mCamera, mExtension, the flags and the registered listener list are shared
 * by the caller thread and the handler thread, and mReleaseLock is held around each handled
 * message and around a direct release. A separate timeout thread reports through the current
 * listener when setParameters runs longer than 180000 ms.
 */
package com.teltario.camera.cambase;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.extensions.AsusCameraExtension;
import com.teltario.camera.extensions.AsusCameraExtension.CaptureFrameDataListener;
import com.teltario.camera.extensions.AsusCameraExtension.ProfessionalDataListener;
import com.teltario.camera.util.BroadcastSender;
import com.teltario.camera.util.PerfTimer;
import com.teltario.camera.util.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CameraManager
{

    /**
     * Same action string that CameraHandler broadcasts, written there as a literal, when it
     * handles RELEASE_FINISH.
     */
    private static final String ACTION_RELEASE_FINISH = "com.teltario.camera.RELEASE_FINISH";
    /**
     * Message codes read by CameraHandler.handleMessage; RELEASE_FINISH has no case in its switch
     * and is acted on only by the broadcast step that runs before the switch.
     */
    public static final int RELEASE = 1;
    private static final int RECONNECT = 2;
    private static final int UNLOCK = 3;
    private static final int LOCK = 4;
    private static final int SET_PREVIEW_TEXTURE_ASYNC = 5;
    private static final int START_PREVIEW_ASYNC = 6;
    private static final int STOP_PREVIEW = 7;
    private static final int SET_PREVIEW_CALLBACK_WITH_BUFFER = 8;
    private static final int ADD_CALLBACK_BUFFER = 9;
    private static final int AUTO_FOCUS = 10;
    private static final int CANCEL_AUTO_FOCUS = 11;
    private static final int SET_AUTO_FOCUS_MOVE_CALLBACK = 12;
    private static final int SET_DISPLAY_ORIENTATION = 13;
    private static final int SET_ZOOM_CHANGE_LISTENER = 14;
    private static final int SET_FACE_DETECTION_LISTENER = 15;
    private static final int START_FACE_DETECTION = 16;
    private static final int STOP_FACE_DETECTION = 17;
    private static final int SET_ERROR_CALLBACK = 18;
    private static final int SET_PARAMETERS = 19;
    private static final int GET_PARAMETERS = 20;
    private static final int SET_PARAMETERS_ASYNC = 21;
    private static final int WAIT_FOR_IDLE = 22;
    private static final int SET_PREVIEW_DISPLAY_ASYNC = 23;
    private static final int SET_PREVIEW_CALLBACK = 24;
    private static final int ENABLE_SHUTTER_SOUND = 25;
    private static final int RELEASE_FINISH = 26;
    /**
     * Equals the 180000 ms (three minute) watchdog delay that setParametersByDevice posts, written
     * there as a literal.
     */
    private static final int BSP_DEADLOCK_TIMEOUT_DURATION = 180000;
    /**
     * Set by cameraOpen and set to null by CameraProxy.clear; checkCamera and handleMessage both
     * test it for null before using the camera.
     */
    Camera mCamera;
    Handler mCameraHandler;
    private Handler mTimeoutHandler;
    Camera.Parameters mParameters;
    /**
     * Opened at the end of handleMessage for messages whose case breaks, and for a failed
     * SET_PARAMETERS_ASYNC.
     */
    ConditionVariable mSig = new ConditionVariable();
    /**
     * Reset and then filled by the RECONNECT case, so it holds the failure of the latest
     * reconnect, or null after a successful one.
     */
    IOException mReconnectException;
    /**
     * Held for the whole of each handled message, around a direct CameraProxy.release and around
     * the read in isCameraRelease, so a direct release cannot run in the middle of a handled
     * message.
     */
    Lock mReleaseLock = new ReentrantLock();
    /**
     * While true, release, setPreviewTexture, stopPreview, setPreviewCallback,
     * setPreviewCallbackAsync and addCallbackBuffer store a message in mDelayList instead of
     * acting.
     */
    boolean mPostponedFunction = false;
    /**
     * True except between a release queued in postponed mode and the clear that its RELEASE
     * message runs; isCameraRelease reports it.
     */
    boolean mPostponedReleaseCamera = true;
    /**
     * Messages kept in call order while postponed; setPostponedFunction(false) sends them to
     * mCameraHandler in that order and then empties the list.
     */
    ArrayList<Message> mDelayList = new ArrayList<Message>();
    CameraProxy mCameraProxy;
    /**
     * Its size is what CameraProxy.getUserLock returns, so a proxy counts as user locked only
     * while this list is non-empty.
     */
    ArrayList<CameraProxyListener> mRegisteredListener = new ArrayList<CameraProxyListener>();
    /**
     * Set by each preview texture or display call and cleared by stopPreview and RELEASE;
     * START_PREVIEW_ASYNC keeps polling until it is true.
     */
    boolean mSurfaceTextureAvailable = false;
    /**
     * Counts ConcurrentModificationException retries in setParametersByDevice; a successful
     * setParameters resets it to 0.
     */
    private int mTimeoutCount = 0;
    /**
     * Lets START_PREVIEW_ASYNC log the missing-surface case only on the first miss of a polling
     * run; a successful start sets it back to true.
     */
    boolean mDelayPreviewFirstTime = true;
    /**
     * Created by initAsusCameraExt around the current camera and dropped in clear, so each opened
     * camera needs its own init call.
     */
    AsusCameraExtension mExtension = null;
    /**
     * Runs on mTimeoutHandler's looper. It reports to whichever proxy listener is current when it
     * fires.
     */
    protected Runnable mSetParameterTimeoutRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            // The proxy and listener are looked up when the watchdog fires, so a listener set
            // after the post is the one that is told.
            if(mCameraProxy != null && mCameraProxy.mListener != null)
                mCameraProxy.mListener.onParameterTimeout();
            Log.v("CameraApp", "CameraManager param timeout");
        }
    };
    private static CameraManager sCameraManager = new CameraManager();

    /**
     * Camera messages run on one looper and the watchdog on another, so the watchdog can still
     * fire while a thread is stuck inside setParameters.
     */
    private CameraManager()
    {
        HandlerThread handlerthread = new HandlerThread("Camera Handler Thread");
        handlerthread.start();
        mCameraHandler = new CameraHandler(handlerthread.getLooper());
        HandlerThread timeoutthread = new HandlerThread("Camera Timeout Thread");
        timeoutthread.start();
        mTimeoutHandler = new Handler(timeoutthread.getLooper());
    }

    public static CameraManager instance()
    {
        return sCameraManager;
    }

    /**
     * Applies parameters under a watchdog: it posts mSetParameterTimeoutRunnable 180000 ms ahead,
     * calls setParameters, and the finally block removes the runnable, so onParameterTimeout is
     * sent only when the call has not returned within three minutes. A
     * ConcurrentModificationException is retried by re-posting the same parameters as
     * SET_PARAMETERS_ASYNC. Other runtime exceptions reach the caller after the runnable is
     * removed. When Utility.isSpecialDevice is true the call goes through setNvidiaParameters
     * instead, with no watchdog.
     */
    final void setParametersByDevice(Camera.Parameters parameters)
    {
        if(!Utility.isSpecialDevice())
            try
            {
                // Guard against a driver that never returns from setParameters
                mTimeoutHandler.removeCallbacks(mSetParameterTimeoutRunnable);
                mTimeoutHandler.postDelayed(mSetParameterTimeoutRunnable, 180000L);
                mCamera.setParameters(parameters);
                mTimeoutCount = 0;
            }
            catch(ConcurrentModificationException concurrentmodificationexception)
            {
                Log.d("CameraApp", "CameraManager setParametersByDevice busy, retry");
                // Retries are capped: over three failures mTimeoutCount goes 0, 1, 2, 3, and each
                // failure posts a new SET_PARAMETERS_ASYNC; a fourth failure in a row posts
                // nothing, so those parameters are dropped. A later setParametersAsync call also
                // removes a pending retry along with other queued sets.
                if(mCameraHandler != null && mTimeoutCount < 3)
                {
                    mCameraHandler.obtainMessage(SET_PARAMETERS_ASYNC, parameters).sendToTarget();
                    mTimeoutCount = 1 + mTimeoutCount;
                }
            }
            finally
            {
                mTimeoutHandler.removeCallbacks(mSetParameterTimeoutRunnable);
            }
        else
            setNvidiaParameters(parameters);
    }

    // Calls NvCamera.setParameters reflectively, falling back to the standard API
    private void setNvidiaParameters(Camera.Parameters parameters) {
        try {
            String s = "com.nvidia.NvCamera";
            Camera camera = mCamera;
            Class.forName(s)
                    .getMethod("setParameters",
                            Utility.getNvCameraParametersClass()).invoke(camera, parameters);
        }
        catch (Exception exception) {
            Log.v("CameraApp",
                    (new StringBuilder(
                            "CameraManager, setNvParameters failed to find class="))
                            .append("com.nvidia.NvCamera").toString(),
                    exception);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Reads mPostponedReleaseCamera under mReleaseLock, so it waits for any message being handled;
     * false means a release has been queued in postponed mode and its RELEASE message has not yet
     * run clear.
     */
    public boolean isCameraRelease()
    {
        mReleaseLock.lock();
        boolean flag;
        boolean released;
        try
        {
            released = mPostponedReleaseCamera;
        }
        catch(Throwable throwable)
        {
            mReleaseLock.unlock();
            throw throwable;
        }
        if(!released)
        {
            mReleaseLock.unlock();
            flag = false;
        } else
        {
            mReleaseLock.unlock();
            flag = true;
        }
        return flag;

    }

    /**
     * Forwards an event to the current proxy's listener, if there is one; an exception thrown by
     * the listener is logged with arg2 and not passed on. This class passes arg2 as 0 after
     * preview starts, 2 on a camera failure and 76 after a handled RELEASE.
     */
    final void onMessageEventCallback(Object obj, int id, int arg1, int arg2)
    {
        try
        {
            if(mCameraProxy != null && mCameraProxy.mListener != null)
                mCameraProxy.mListener.onMessageEventCallback(obj, id, arg1, arg2);
        }
        catch(Exception exception)
        {
            Log.e("CameraApp", (new StringBuilder("camera manager, onMessageEventCallback error=")).append(arg2).toString(), exception);
        }
    }

    /**
     * Works only once a camera has been opened. The listener becomes the proxy's current one and
     * replaces any earlier listener without removing it from mRegisteredListener; the proxy is
     * user-locked, and the listener is added to the list at most once. Returns false and registers
     * nothing when no proxy exists.
     */
    public boolean addCameraProxyListener(CameraProxyListener cameraproxylistener)
    {
        boolean flag = true;
        StringBuilder stringbuilder = new StringBuilder("camera manager, addCameraProxyListener=");
        boolean hasProxy;
        if(mCameraProxy != null)
            hasProxy = flag;
        else
            hasProxy = false;
        Log.v("CameraApp", stringbuilder.append(hasProxy).toString());
        if(mCameraProxy != null)
        {
            mCameraProxy.userLock();
            mCameraProxy.mListener = cameraproxylistener;
            if(!mRegisteredListener.contains(cameraproxylistener))
                mRegisteredListener.add(cameraproxylistener);
        } else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * The listener leaves the list even when there is no proxy; the proxy's current listener is
     * cleared only if it is this one, but an existing proxy is always unlocked.
     */
    protected void removeCameraProxyListener(CameraProxyListener cameraproxylistener)
    {
        Log.v("CameraApp", "camera manager, removeCameraProxyListener");
        mRegisteredListener.remove(cameraproxylistener);
        if(mCameraProxy != null)
        {
            if(mCameraProxy.mListener == cameraproxylistener)
                mCameraProxy.mListener = null;
            mCameraProxy.userUnlock();
        }
    }

    /**
     * Stays false until a camera has been opened and a proxy exists.
     */
    public boolean isUserLocked()
    {
        boolean flag = false;
        if(mCameraProxy != null)
            flag = mCameraProxy.isUserLocked();
        return flag;
    }

    /**
     * A successful open replaces mCameraProxy with a new proxy that has no listener and is
     * unlocked, so listeners must be added again. When the open yields null, mCamera becomes null,
     * null is returned and the previous proxy stays in mCameraProxy.
     */
    CameraProxy cameraOpen(int cameraId)
    {
        CameraProxy cameraproxy = null;
        mCamera = CameraParam.openCamera(cameraId);
        if(mCamera != null)
        {
            mCameraProxy = new CameraProxy();
            cameraproxy = mCameraProxy;
        }
        return cameraproxy;
    }

    /**
     * Same as cameraOpen(int), but the camera comes from the current CameraModel parameters.
     */
    CameraProxy cameraOpen()
    {
        CameraProxy cameraproxy = null;
        mCamera = CameraModel.getParam().openCamera();
        if(mCamera != null)
        {
            mCameraProxy = new CameraProxy();
            cameraproxy = mCameraProxy;
        }
        return cameraproxy;
    }

    /**
     * onParameterTimeout is called on the timeout thread; onMessageEventCallback is called on
     * whichever thread raised the event, the caller's or the handler's.
     */
    public interface CameraProxyListener
    {

        public abstract void onMessageEventCallback(Object obj, int id, int arg1, int arg2);

        public abstract void onParameterTimeout();
    }


    /**
     * Holds no camera of its own: every method works on the enclosing manager's mCamera,
     * mDelayList, mExtension and handler, so the proxy itself carries only its current listener, a
     * lock flag and a log id.
     */
    public class CameraProxy
    {

        CameraProxyListener mListener;
        private boolean mLocked;
        private int mId;

        CameraProxy()
        {
            mListener = null;
            mLocked = false;
            // A random value from 0 to 99, used only in log lines, so two proxies can share an id;
            // for example, Math.random() returning 0.4237 gives 42.
            mId = (int)(100D * Math.random());
            Log.v("CameraApp", (new StringBuilder("proxy id=")).append(mId).toString());
        }

        void userLock()
        {
            Log.v("CameraApp", (new StringBuilder("proxy userLock")).append(mId).toString());
            mLocked = true;
        }

        void userUnlock()
        {
            Log.v("CameraApp", (new StringBuilder("proxy userUnlock")).append(mId).toString());
            mLocked = false;
        }

        /**
         * True only when the manager has at least one registered listener and this proxy's flag is
         * set; getUserLock logs on every call.
         */
        public boolean isUserLocked()
        {
            boolean flag = false;
            if(getUserLock() > 0)
                flag = mLocked;
            return flag;
        }

        /**
         * Counts the manager's registered listeners, not only this proxy's.
         */
        public int getUserLock()
        {
            Log.v("CameraApp", (new StringBuilder("camera manager UserLock=")).append(mRegisteredListener.size()).toString());
            return mRegisteredListener.size();
        }

        public Camera getCamera()
        {
            return mCamera;
        }

        /**
         * In postponed mode RELEASE and RELEASE_FINISH are queued together and
         * mPostponedReleaseCamera goes false. When they are replayed, the RELEASE case releases
         * and clears, then RELEASE_FINISH finds mCamera null, so it broadcasts and returns.
         * Outside postponed mode, under mReleaseLock, the extension is released and dispatched
         * before the camera itself, and clear then resets the shared state.
         */
        public void release()
        {
            if(mPostponedFunction)
            {
                mDelayList.add(Utility.obtainMessageWhat(RELEASE));
                mDelayList.add(Utility.obtainMessageWhat(RELEASE_FINISH));
                mPostponedReleaseCamera = false;
            } else if(checkCamera("release"))
            {
                try
                {
                    mReleaseLock.lock();
                    Log.v("CameraApp", (new StringBuilder("proxy release")).append(mId).toString());
                    if(mExtension != null)
                    {
                        mExtension.release();
                        mExtension.onDispatch();
                    }
                    mCamera.release();
                    clear();
                }

                finally
                {
                    mReleaseLock.unlock();
                }
            }
        }

        /**
         * Resets the camera, extension and postponement fields and leaves mDelayList as it is;
         * removing the current listener also unlocks the proxy.
         */
        final void clear()
        {
            mExtension = null;
            mCamera = null;
            mPostponedFunction = false;
            mPostponedReleaseCamera = true;
            CameraManager.this.removeCameraProxyListener(mListener);
        }

        /**
         * Posts RELEASE_FINISH only after the camera is gone; the handler broadcasts the
         * release-finish intent and then stops at its null-camera check.
         */
        public void notifyRelease()
        {
            if(mCameraHandler != null && mCamera == null)
                mCameraHandler.sendEmptyMessage(RELEASE_FINISH);
        }

        public void unlock()
        {
            if(checkCamera("unlock"))
                mCamera.unlock();
        }

        public void lock()
        {
            if(checkCamera("lock"))
                mCamera.lock();
        }

        public void setPreviewTexture(SurfaceTexture surfacetexture)
            throws IOException
        {
            // The message is built now but is sent only when postponed mode ends.
            if(mPostponedFunction) {
                Message message = mCameraHandler.obtainMessage(SET_PREVIEW_TEXTURE_ASYNC, surfacetexture);
                mDelayList.add(message);
            } else if (checkCamera("setPreviewTexture(texture)")) {
                if (surfacetexture == null) {
                    StringBuilder stringbuilder = (new StringBuilder(
                            "texture, proxy, setPreviewTexture, available="))
                            .append(surfacetexture != null);
                    String s = stringbuilder.toString();
                    Log.v("CameraApp", s);

                }
                // This flag lets a pending START_PREVIEW_ASYNC go ahead; an IOException from the
                // camera reaches the caller.
                mSurfaceTextureAvailable = surfacetexture != null;
                Log.v("CameraApp", (new StringBuilder("proxy set texture="))
                        .append(mSurfaceTextureAvailable).append(" ")
                        .append(mId).toString());
                mCamera.setPreviewTexture(surfacetexture);
            }
        }

        /**
         * Posts straight to the handler even in postponed mode; the handler wraps an IOException
         * in a RuntimeException, which it only logs.
         */
        public void setPreviewTextureAsync(SurfaceTexture surfacetexture)
        {
            mCameraHandler.obtainMessage(SET_PREVIEW_TEXTURE_ASYNC, surfacetexture).sendToTarget();
        }

        /**
         * Same as the texture variant but for a SurfaceHolder, handled by
         * SET_PREVIEW_DISPLAY_ASYNC.
         */
        public void setPreviewDisplayAsync(SurfaceHolder surfaceholder)
        {
            mCameraHandler.obtainMessage(SET_PREVIEW_DISPLAY_ASYNC, surfaceholder).sendToTarget();
        }

        public void setPreviewDisplay(SurfaceHolder surfaceholder)
            throws IOException
        {
            if(checkCamera("setPreviewDisplay(holder)"))
            {
                mSurfaceTextureAvailable = surfaceholder != null;
                mCamera.setPreviewDisplay(surfaceholder);
            }
        }

        /**
         * Starts preview on the caller's thread and then raises the same arg2 0 event as the async
         * path.
         */
        public void startPreview()
        {
            if(checkCamera("startPreview"))
            {
                mCamera.startPreview();
                onMessageEventCallback(null, 0, 0, 0);
            }
        }

        /**
         * Removing first leaves one pending start, and it also cancels a 30 ms retry that the
         * handler has already scheduled.
         */
        public void startPreviewAsync()
        {
            mCameraHandler.removeMessages(START_PREVIEW_ASYNC);
            mCameraHandler.sendEmptyMessage(START_PREVIEW_ASYNC);
        }

        public void stopPreview()
        {
            if(mPostponedFunction) {
                mDelayList.add(Utility.obtainMessageWhat(STOP_PREVIEW));
            } else if (checkCamera("stopPreview")) {
                Log.v("CameraApp",
                        "texture, proxy, stop preview, available=false");
                // Clearing the flag makes a later START_PREVIEW_ASYNC wait for a new surface
                // instead of starting.
                mSurfaceTextureAvailable = false;
                mCamera.stopPreview();
            }
        }

        public void setOneShotPreviewCallback(android.hardware.Camera.PreviewCallback previewcallback)
        {
            if(checkCamera("setOneShotPreviewCallback(cb)"))
                mCamera.setOneShotPreviewCallback(previewcallback);
        }

        public void setPreviewCallback(android.hardware.Camera.PreviewCallback previewcallback)
        {
            if(mPostponedFunction) {
                Message message = mCameraHandler.obtainMessage(SET_PREVIEW_CALLBACK, previewcallback);
                mDelayList.add(message);
            } else if (checkCamera("setPreviewCallback(cb)")) {
                mCamera.setPreviewCallback(previewcallback);
            }
        }

        /**
         * Unlike setPreviewCallback, this still goes through the handler outside postponed mode,
         * rather than calling the camera directly.
         */
        public void setPreviewCallbackAsync(android.hardware.Camera.PreviewCallback previewcallback)
        {
            if(mPostponedFunction) {
                Message message = mCameraHandler.obtainMessage(SET_PREVIEW_CALLBACK, previewcallback);
                mDelayList.add(message);
                return;
            } else
            {
                mCameraHandler.obtainMessage(SET_PREVIEW_CALLBACK, previewcallback).sendToTarget();
                return;
            }
        }

        public void addCallbackBuffer(byte buffer[])
        {
            if(mPostponedFunction) {
                Message message = mCameraHandler.obtainMessage(ADD_CALLBACK_BUFFER, buffer);
                mDelayList.add(message);
            } else if (checkCamera("addCallbackBuffer(buff)")) {
                mCamera.addCallbackBuffer(buffer);
            }
        }

        public void setPreviewCallbackWithBuffer(android.hardware.Camera.PreviewCallback previewcallback)
        {
            mCamera.setPreviewCallbackWithBuffer(previewcallback);
        }

        public void autoFocus(android.hardware.Camera.AutoFocusCallback autofocuscallback)
        {
            if(checkCamera("autoFocus"))
            {
                PerfTimer.markLaserAutoFocus();
                PerfTimer.logLaserFocus();
                PerfTimer.markFocusStart();
                mCamera.autoFocus(autofocuscallback);
            }
        }

        public void cancelAutoFocus()
        {
            if(checkCamera("cancelAutoFocus"))
                mCamera.cancelAutoFocus();
        }

        public void takePicture(android.hardware.Camera.ShutterCallback shuttercallback, android.hardware.Camera.PictureCallback rawcallback, android.hardware.Camera.PictureCallback postviewcallback, android.hardware.Camera.PictureCallback jpegcallback)
        {
            if(checkCamera("takePicture"))
            {
                // Drops any pending START_PREVIEW_ASYNC, including a 30 ms retry, so the handler
                // does not start preview once capture has begun.
                mCameraHandler.removeMessages(START_PREVIEW_ASYNC);
                mCamera.takePicture(shuttercallback, rawcallback, postviewcallback, jpegcallback);
            }
        }

        public void setDisplayOrientation(int i)
        {
            if(checkCamera("setDisplayOrientation"))
                mCamera.setDisplayOrientation(i);
        }

        public void setZoomChangeListener(android.hardware.Camera.OnZoomChangeListener onzoomchangelistener)
        {
            if(checkCamera("setZoomChangeListener"))
                mCamera.setZoomChangeListener(onzoomchangelistener);
        }

        public void startSmoothZoom(int i)
        {
            if(checkCamera("startSmoothZoom"))
                mCamera.startSmoothZoom(i);
        }

        public void stopSmoothZoom()
        {
            if(checkCamera("stopSmoothZoom"))
                mCamera.stopSmoothZoom();
        }

        public void setFaceDetectionListener(android.hardware.Camera.FaceDetectionListener facedetectionlistener)
        {
            if(checkCamera("setFaceDetectionListener"))
                mCamera.setFaceDetectionListener(facedetectionlistener);
        }

        public void startFaceDetection()
        {
            if(checkCamera("startFaceDetection"))
                mCamera.startFaceDetection();
        }

        public void stopFaceDetection()
        {
            if(checkCamera("stopFaceDetection"))
                mCamera.stopFaceDetection();
        }

        public void setErrorCallback(android.hardware.Camera.ErrorCallback errorcallback)
        {
            if(checkCamera("setErrorCallback"))
                mCamera.setErrorCallback(errorcallback);
        }

        /**
         * Runs on the caller's thread; a RuntimeException is printed and swallowed, so the caller
         * gets no error and the listener is not told.
         */
        public void setParameters(android.hardware.Camera.Parameters parameters)
        {
            try
            {
                setParametersByDevice(parameters);
            }
            catch(RuntimeException runtimeexception)
            {
                runtimeexception.printStackTrace();
                mTimeoutHandler.removeCallbacks(mSetParameterTimeoutRunnable);
            }
        }

        /**
         * Removing first keeps only the newest parameters queued: three calls before the handler
         * runs leave only the third set to be applied.
         */
        public void setParametersAsync(android.hardware.Camera.Parameters parameters)
        {
            mCameraHandler.removeMessages(SET_PARAMETERS_ASYNC);
            mCameraHandler.obtainMessage(SET_PARAMETERS_ASYNC, parameters).sendToTarget();
        }

        /**
         * Returns null when there is no camera, or when getParameters fails or yields null. A null
         * result is turned into an exception so that it is reported to the listener with arg2 2,
         * like a failed call.
         */
        public android.hardware.Camera.Parameters getParameters()
        {
            android.hardware.Camera.Parameters parameters = null;
            if(checkCamera("getParameters"))
            {
                try
                {
                    Camera.Parameters params = mCamera.getParameters();
                    if (params == null ) throw new NullPointerException();
                    return params;
                }catch(Exception exception)
                {
                    Log.e("CameraApp", "camera manager, getParam failed", exception);
                    if(mListener != null)
                        mListener.onMessageEventCallback(null, 0, 0, 2);
                    return parameters;
                }
            }
            return parameters;
        }

        /**
         * There is no camera check here; a null mCamera throws inside the try and is logged the
         * same way as an unsupported call.
         */
        public void setAutoFocusMoveCallback(android.hardware.Camera.AutoFocusMoveCallback autofocusmovecallback)
        {
            try
            {
                mCamera.setAutoFocusMoveCallback(autofocusmovecallback);
            }
            catch(Exception exception)
            {
                Log.v("CameraApp", "camera manager, not support AutoFocusMoveCallback");
            }
        }

        /**
         * Returns false when no camera is open; otherwise it returns the camera's own answer.
         */
        public boolean enableShutterSound(boolean enable)
        {
            boolean enabled = false;
            if(checkCamera("enableShutterSound"))
                enabled = mCamera.enableShutterSound(enable);
            return enabled;
        }

        public boolean isPostponedFunction()
        {
            return mPostponedFunction;
        }

        /**
         * Scans the queued messages in order and skips null entries.
         */
        public boolean isPostponedContains(int what)
        {
            for(Message message : mDelayList)
            {
                if(message != null && message.what == what)
                    return true;
            }

            return false;
        }

        /**
         * Synchronized on the proxy and acts only when the value changes. Switching on just makes
         * later calls queue; switching off hands the stored messages to mCameraHandler, which runs
         * them one at a time on its thread in the order they were queued.
         */
        public synchronized void setPostponedFunction(boolean flag)
        {
            Log.v("CameraApp", (new StringBuilder("camera manager, setPostpondFunction postpond=")).append(flag).toString());
            boolean unchanged;
            if(mPostponedFunction == flag)
                unchanged = true;
            else
                unchanged = false;
            mPostponedFunction = flag;
            if(!unchanged)
            {
                if(!flag)
                {
                    // Leaving postponed mode: dispatch every queued message
                    for(Message message : mDelayList)
                    {
                        Log.v("CameraApp", "camera manager, setPostpondFunction msg=" + Integer.toString(message.what));
                        mCameraHandler.sendMessage(message);
                    }

                    // The list is emptied after the loop and not inside it, because removing
                    // entries while iterating the list would throw
                    // ConcurrentModificationException.
                    mDelayList.clear();
                }
            }
        }

        /**
         * The method is looked up by name on the camera's runtime class with a byte[] parameter;
         * if it is absent or fails, the error is logged and the buffer is not added.
         */
        public void addRawImageCallbackBuffer(byte buffer[])
        {
            if(checkCamera("addRawImageCallbackBuffer"))
            {
                try
                {
                    mCamera.getClass().getMethod("addRawImageCallbackBuffer", new Class[] {
                        byte[].class
                    }).invoke(mCamera, new Object[] {
                        buffer
                    });
                }
                catch(Exception exception)
                {
                    Log.e("CameraApp", "camera manager, addRawImageCallbackBuffer failed");
                }
                return;
            } else
            {
                return;
            }
        }

        /**
         * The name is used only in the log line; when the camera is null, the current listener, if
         * any, gets arg2 2.
         */
        private boolean checkCamera(String s)
        {
            boolean flag = false;
            if(mCamera == null)
            {
                Log.e("CameraApp", (new StringBuilder("camera manager, checkCamera failed=")).append(s).toString());
                if(mListener != null)
                    mListener.onMessageEventCallback(null, 0, 0, 2);
            } else
            {
                flag = true;
            }
            return flag;
        }

        /**
         * Creates the extension at most once per opened camera; clear drops it, so this must be
         * called again after the next open.
         */
        public void initAsusCameraExt()
        {
            if(mCamera != null && mExtension == null)
            {
                Log.d("CameraApp", "extension, new asus extension");
                mExtension = new AsusCameraExtension(mCamera);
            }
        }

        /**
         * This and the following extension methods do nothing until initAsusCameraExt has run for
         * the current camera.
         */
        public void startQueryCaptureFrameStatus()
        {
            if(mExtension != null)
                mExtension.startQueryCaptureFrameStatus();
        }

        public void stopQueryCaptureFrameStatus()
        {
            if(mExtension != null)
                mExtension.stopQueryCaptureFrameStatus();
        }

        public void setCaptureFrameDataListener(
                CaptureFrameDataListener captureframedatalistener)
        {
            if(mExtension != null)
                mExtension.setCaptureFrameDataListener(captureframedatalistener);
        }

        public void startQueryProfessionalData(int i)
        {
            if(mExtension != null)
                mExtension.startQueryProfessionalData(i);
        }

        public void stopQueryProfessionalData()
        {
            if(mExtension != null)
                mExtension.stopQueryProfessionalData();
        }

        public void setProfessionalDataListener(
                ProfessionalDataListener professionaldatalistener)
        {
            if(mExtension != null)
                mExtension.setProfessionalDataListener(professionaldatalistener);
        }
    }


    /**
     * Runs every posted or replayed camera message on the "Camera Handler Thread" looper, one at a
     * time.
     */
    class CameraHandler extends Handler
    {

        private void startFaceDetection()
        {
            mCamera.startFaceDetection();
        }

        private void stopFaceDetection()
        {
            mCamera.stopFaceDetection();
        }

        private void setFaceDetectionListener(android.hardware.Camera.FaceDetectionListener facedetectionlistener)
        {
            mCamera.setFaceDetectionListener(facedetectionlistener);
        }

        /**
         * Wraps IOException in RuntimeException so that the catch in handleMessage logs it.
         */
        private void setPreviewTexture(Object obj)
        {
            try
            {
                boolean flag = false;
                if(obj != null)
                    flag = true;
                mSurfaceTextureAvailable = flag;
                mCamera.setPreviewTexture((SurfaceTexture)obj);
            }
            catch(IOException ioexception)
            {
                throw new RuntimeException(ioexception);
            }
        }

        /**
         * Holds mReleaseLock for the whole message. The broadcast for RELEASE_FINISH runs before
         * the null-camera check, so it still goes out once the camera is gone, and any message
         * that arrives with a null camera then returns without opening mSig. On a
         * RuntimeException, RELEASE, START_PREVIEW_ASYNC, SET_PARAMETERS and GET_PARAMETERS report
         * arg2 2 if the camera still exists, while SET_PARAMETERS_ASYNC opens mSig instead; all
         * five then return. Any other failure is only logged and falls through to mSig.open.
         */
        @Override
        public void handleMessage(Message message)
        {
            Log.v("CameraApp", (new StringBuilder("camera manager, handleMessage what=")).append(Integer.toString(message.what)).toString());
           try{
               mReleaseLock.lock();
               if(message.what == RELEASE_FINISH)
               {
                   BroadcastSender broadcastsender = BroadcastSender.getInstance();
                   if(broadcastsender != null)
                   {
                       Log.v("CameraApp", "camera manager, send ACTION_RELEASE_FINISH Intent.");
                       Intent intent = new Intent("com.teltario.camera.RELEASE_FINISH");
                       broadcastsender.sendIntent(intent);
                   }
               }
               if(mCamera == null)
               {
                   Log.e("CameraApp", "camera manager, camera is null");
                   return;
               }
               // Cases that return skip the mSig.open() below
               switch(message.what)
               {
                   // Because the camera is released in the finally block, the release happens even
                   // if clearing the texture or releasing the extension throws; those exceptions
                   // are printed and the release path goes on.
                   case RELEASE:
                        Log.e("CameraApp", "camera manager, handleMessage release camera.");
                        try {
                            if (mCamera != null) {
                                Log.v("CameraApp",
                                        "texture, RELEASE, available=false");
                                mSurfaceTextureAvailable = false;
                                try {
                                    mCamera.setPreviewTexture(null);
                                    if (mExtension != null) {
                                        mExtension.release();
                                        mExtension.onDispatch();
                                    }
                                } finally {
                                    mCamera.release();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                       Log.e("CameraApp", "camera manager, handleMessage release camera. -- END");
                       // The event goes out before clear, because clear removes the current
                       // listener and the event would then reach nobody.
                       onMessageEventCallback(null, 0, 0, 76);
                       mCameraProxy.clear();
                       break;

                   case RECONNECT:
                        mReconnectException = null;
                    try
                    {
                        mCamera.reconnect();
                        break;
                    }
                    catch(IOException ioexception)
                    {
                        mReconnectException = ioexception;
                        break;
                    }

                   case UNLOCK:
                        mCamera.unlock();
                        break;

                   case LOCK:
                        mCamera.lock();
                        break;

                   case SET_PREVIEW_TEXTURE_ASYNC:
                       if(message.obj == null)
                       {
                           StringBuilder textureLog = (new StringBuilder("texture, SET_PREVIEW_TEXTURE_ASYNC, available=")).append(message.obj != null);
                           Log.v("CameraApp", textureLog.toString());
                       }
                       // The flag is set here and again inside setPreviewTexture; a null texture
                       // makes it false.
                       mSurfaceTextureAvailable = message.obj != null;
                       setPreviewTexture(message.obj);
                       return;

                   // Polls every 30 ms until a surface has been set. For example, if a surface is
                   // set 70 ms after the request, the checks at about 0, 30 and 60 ms miss and the
                   // one at about 90 ms starts preview. Each miss breaks and opens mSig; a
                   // successful start returns without opening it.
                   case START_PREVIEW_ASYNC:
                       if(!mSurfaceTextureAvailable)
                       {
                           if(mDelayPreviewFirstTime)
                               Log.v("CameraApp", "camera manager, startPreview async no texture available");
                           mDelayPreviewFirstTime = false;
                           mCameraHandler.sendEmptyMessageDelayed(START_PREVIEW_ASYNC, 30L);
                           break;
                       }
                       long previewStartTime = System.currentTimeMillis();
                       Log.v("CameraApp", "camera manager, startPreview start");
                       mCamera.startPreview();
                       StringBuilder previewLog = (new StringBuilder("camera manager, startPreview time consumed")).append(System.currentTimeMillis() - previewStartTime);
                       Log.v("CameraApp", previewLog.toString());
                       onMessageEventCallback(null, 0, 0, 0);
                       mDelayPreviewFirstTime = true;
                       return;

                   case STOP_PREVIEW:
                       Log.v("CameraApp", "texture, STOP_PREVIEW, available=false");
                       mSurfaceTextureAvailable = false;
                       mCamera.stopPreview();
                       break;

                   case SET_PREVIEW_CALLBACK_WITH_BUFFER:
                       mCamera.setPreviewCallbackWithBuffer((android.hardware.Camera.PreviewCallback)message.obj);
                       break;

                   case ADD_CALLBACK_BUFFER:
                       mCamera.addCallbackBuffer((byte[])(byte[])message.obj);
                       break;

                   case AUTO_FOCUS:
                       mCamera.autoFocus((android.hardware.Camera.AutoFocusCallback)message.obj);
                       break;

                   case CANCEL_AUTO_FOCUS:
                       mCamera.cancelAutoFocus();
                       break;

                   // Accepted but does nothing, like ENABLE_SHUTTER_SOUND and WAIT_FOR_IDLE; these
                   // cases only reach mSig.open.
                   case SET_AUTO_FOCUS_MOVE_CALLBACK:
                   break;

                   case SET_DISPLAY_ORIENTATION:
                       mCamera.setDisplayOrientation(message.arg1);
                       break;

                   case SET_ZOOM_CHANGE_LISTENER:
                       mCamera.setZoomChangeListener((android.hardware.Camera.OnZoomChangeListener)message.obj);
                       break;

                   case SET_FACE_DETECTION_LISTENER:
                       setFaceDetectionListener((android.hardware.Camera.FaceDetectionListener)message.obj);
                       break;

                   case START_FACE_DETECTION:
                       startFaceDetection();
                       break;

                   case STOP_FACE_DETECTION:
                       stopFaceDetection();
                       break;

                   case SET_ERROR_CALLBACK:
                       mCamera.setErrorCallback((android.hardware.Camera.ErrorCallback)message.obj);
                       break;

                   case SET_PARAMETERS:
                       setParametersByDevice((android.hardware.Camera.Parameters)message.obj);
                       break;

                   case GET_PARAMETERS:
                       // The result is kept in mParameters rather than returned to any caller.
                       mParameters = mCamera.getParameters();
                       break;

                   case SET_PARAMETERS_ASYNC:
                       long paramsStartTime = System.currentTimeMillis();
                       // Retries posted by setParametersByDevice come back through this case.
                       setParametersByDevice((android.hardware.Camera.Parameters)message.obj);
                       StringBuilder paramsLog = (new StringBuilder("camera manager, setCamParameters consumed=")).append(System.currentTimeMillis() - paramsStartTime);
                       Log.v("CameraApp", paramsLog.toString());
                       return;

                   case ENABLE_SHUTTER_SOUND:
                   break;

                   case WAIT_FOR_IDLE:
                       break;

                   case SET_PREVIEW_DISPLAY_ASYNC:

                   try {
                       if(message.obj == null)
                       {
                           StringBuilder displayLog = (new StringBuilder("texture, SET_PREVIEW_DISPLAY_ASYNC, available=")).append(message.obj != null);
                           Log.v("CameraApp", displayLog.toString());
                       }
                       mSurfaceTextureAvailable = message.obj != null;
                       mCamera.setPreviewDisplay((SurfaceHolder)message.obj);
                       return;
                   } catch (IOException ioexception) {
                       throw new RuntimeException(ioexception);
                   }
                   case SET_PREVIEW_CALLBACK:
                       mCamera.setPreviewCallback((android.hardware.Camera.PreviewCallback)message.obj);
                       break;
                       // Codes without a case throw here and end in the catch below as a logged
                       // failure; this includes RELEASE_FINISH while the camera is still open.
                       default:
                       throw new RuntimeException((new StringBuilder("Invalid CameraProxy message=")).append(message.what).toString());
               }
           } catch (RuntimeException e1) {
               Log.e("CameraApp", (new StringBuilder("camera manager, Fail to process camera function msg.what=")).append(message.what).toString(), e1);
               switch(message.what)
               {
                   case RELEASE:
                   case START_PREVIEW_ASYNC:
                   case SET_PARAMETERS:
                   case GET_PARAMETERS:
                   case SET_PARAMETERS_ASYNC:
                       // For the two set codes, the failed parameters are logged in flattened
                       // form.
                       if(message.what == SET_PARAMETERS || message.what == SET_PARAMETERS_ASYNC)
                           Log.e("CameraApp", (new StringBuilder("camera manager, setCamParameters failed ")).append(((android.hardware.Camera.Parameters)message.obj).flatten()).append("\n").toString());
                       if(mCamera != null)
                       {
                           // A failed async set only opens mSig and does not notify the listener,
                           // unlike the other four codes handled here.
                           if(message.what == SET_PARAMETERS_ASYNC)
                           {
                               mSig.open();
                               return;
                           }
                           onMessageEventCallback(null, 0, 0, 2);
                       }
                       return;

                   default:
                       Log.v("CameraApp", "camera manager, Fail to process camera function don't need to closeAP");
                       break;
               }
           } finally {
               mReleaseLock.unlock();
           }
           mSig.open();
        }

        CameraHandler(Looper looper)
        {
            super(looper);
        }
    }

}
