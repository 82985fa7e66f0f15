/*
 * Wraps an optional native camera extension library that reports capture-frame status and
 * professional exposure data for an android.hardware.Camera. A static initializer loads the
 * library once; the constructor and the start, stop, release, listener and onDispatch methods do
 * nothing unless that load succeeded, and most also check a per-feature flag from
 * CameraCustomizeFeature. The constructor binds the camera natively and picks a looper for an
 * EventHandler; postEventFromNative wraps incoming events as Messages on that handler, which
 * passes them to the registered listener on the looper's thread. release stops both queries before
 * freeing native state, and onDispatch clears the Java references so later events are dropped.
 */
package com.teltario.camera.extensions;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.feature.CameraCustomizeFeature;

import java.lang.ref.WeakReference;

public class AsusCameraExtension {
    /**
     * Camera Extension Constant Variables.
     */
    private static final String SHARED_LIB_NAME = "asuscameraext_jni";
    /**
     * handleMessage matches msg.what against these two codes; any other value is logged as unknown
     * and dropped.
     */
    private static final int CAMERA_MSG_CAPTURE_FRAME_STATUS = 0x6001;
    private static final int CAMERA_MSG_PROFESSIONAL_DATA = 0x6003;

    /**
     * Enum CaptureFrameStatus.
     */
    public enum CaptureFrameStatus {
        UNFINISHED,
        FINISHED
    }

    /**
     * Class CaptureFrameData.
     */
    public static class CaptureFrameData {
        private int mStatus = 0;

        /**
         * A status of 1 maps to FINISHED; everything else, including -1 and the initial 0, maps to
         * UNFINISHED.
         */
        public CaptureFrameStatus getStatue() {
            CaptureFrameStatus status = CaptureFrameStatus.UNFINISHED;
            switch (this.mStatus) {
                case 1:
                    status = CaptureFrameStatus.FINISHED;
                    break;

                case -1:
                default:
                    status = CaptureFrameStatus.UNFINISHED;
                    break;
            }
            return status;
        }
    }

    /**
     * Class ProfessionalData.
     */
    public static class ProfessionalData {
        private float mAperture = 0;
        private int mISO = 0;
        private float mShutterSpeed = 0;
        private float mDifferentialEV = 0;
        private float mOriginalEV = 0;

        public float getAperTure() {
            return this.mAperture;
        }

        public int getISO() {
            return this.mISO;
        }

        public float getShutterSpeed() {
            return this.mShutterSpeed;
        }

        public float getDifferentialEV() {
            return this.mDifferentialEV;
        }

        public float getOriginalEV() {
            return this.mOriginalEV;
        }
    }

    /**
     * Interface CaptureFrameDataListener.
     */
    public interface CaptureFrameDataListener {
        void onDataReady(CaptureFrameData captureFrameData);
    }

    /**
     * Interface ProfessionalDataListener.
     */
    public interface ProfessionalDataListener {
        void onDataReady(ProfessionalData data);
    }

    /**
     * Class EventHandler.
     */
    class EventHandler extends Handler {

        public EventHandler(AsusCameraExtension asusCameraExt, Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper chosen in init. Each known type is forwarded only if a listener
            // is set and the matching feature flag is on, so a listener cleared by onDispatch or
            // refused by a setter turns the event into a no-op.
            switch (msg.what) {
                default:
                    Log.e("CameraApp", TAG + "Unknown asus message type " + msg.what);
                    return;

                case CAMERA_MSG_CAPTURE_FRAME_STATUS:
                    // The cast assumes msg.obj for this type is a CaptureFrameData; a non-null
                    // object of another type would throw ClassCastException.
                    CaptureFrameData data = (CaptureFrameData) msg.obj;
                    if ((AsusCameraExtension.this.mCaptureFrameDataListener != null) &&
                            CameraCustomizeFeature.isSupportExtensionCaptureFrameStatus()) {
                        AsusCameraExtension.this.mCaptureFrameDataListener.onDataReady(data);
                    }
                    break;

                case CAMERA_MSG_PROFESSIONAL_DATA:
                    ProfessionalData professionalData = (ProfessionalData) msg.obj;
                    if ((AsusCameraExtension.this.mProfessionalDataListener != null) &&
                            CameraCustomizeFeature.isSupportExtensionProfessionalData()) {
                        AsusCameraExtension.this.mProfessionalDataListener.onDataReady(professionalData);
                    }
                    break;
            }
        }
    }

    /**
     * Written only by the static initializer; false until the library has loaded.
     */
    private static boolean misAsusCameraExtLibSupported = false;

    static {
        // Runs once per class load. UnsatisfiedLinkError is caught so a missing library leaves the
        // extension disabled instead of failing class initialization.
        if (CameraCustomizeFeature.isSupportAsusCameraExtension()) {
            Log.i("CameraApp", AsusCameraExtension.TAG + "project enable asus extension");
            try {
                System.loadLibrary(SHARED_LIB_NAME);
                misAsusCameraExtLibSupported = true;
                Log.i("CameraApp", AsusCameraExtension.TAG + "support asus extension");
            } catch (UnsatisfiedLinkError e) {
                misAsusCameraExtLibSupported = false;
                Log.w("CameraApp", AsusCameraExtension.TAG +"extension lib doesn't exist.");
            }
        } else {
            misAsusCameraExtLibSupported = false;
            Log.w("CameraApp", AsusCameraExtension.TAG + "NOT support asus extension");
        }
    }
    private long mNativeContextLong;
    CaptureFrameDataListener mCaptureFrameDataListener;
    ProfessionalDataListener mProfessionalDataListener;
    private Camera mCameraDevice;
    private EventHandler mEventHandler;
    private int mNativeContext;
    public static final String TAG = "extension, ";

    /**
     * Constructor.
     */
    public AsusCameraExtension(Camera camera) {
        // Fields are nulled first so an unsupported device ends with no camera and no listeners;
        // then the library check decides whether init binds the camera natively.
        mCameraDevice = null;
        mCaptureFrameDataListener = null;
        mProfessionalDataListener = null;
        if(!notSupportAsusCameraExtLib()) {
            Log.d(TAG, TAG + "call AsusCameraExtension(cameraInstance)");
            mCameraDevice = camera;
            init();
        }
    }

    /**
     * Both queries are stopped before native_release, while the native state from native_setup
     * still exists; each stop is itself skipped when its feature flag is off.
     */
    public final void release() {
        if(!notSupportAsusCameraExtLib()) {
            Log.d(TAG, TAG + "native_release called");
            stopQueryCaptureFrameStatus();
            stopQueryProfessionalData();
            native_release();
        }
    }

    public boolean isAsusCameraExtSupport() {
        return misAsusCameraExtLibSupported;
    }

    private void init() {
        if(!notSupportAsusCameraExtLib()) {
            Log.d(TAG, TAG + "init() called");
            // Passed as a WeakReference, the same type postEventFromNative unwraps, so the
            // reference handed over does not by itself keep this object reachable.
            native_setup(new WeakReference<AsusCameraExtension>(this),
                    mCameraDevice);
            Log.d(TAG, TAG + "native_setup called ");
            // Handler thread: the caller's looper if it has one, else the main looper; with
            // neither, mEventHandler stays null and every event is dropped. Events posted before
            // this assignment also find a null handler.
            Looper myLooper = Looper.myLooper();
            if (myLooper != null) {
                this.mEventHandler = new EventHandler(this, myLooper);
            } else {
                Looper mainLooper = Looper.getMainLooper();
                if (mainLooper != null) {
                    this.mEventHandler = new EventHandler(this, mainLooper);
                } else {
                    this.mEventHandler = null;
                }
            }
        }
    }

    private static void postEventFromNative(
            Object cameraExt_weak_ref, int msgType, int ext1, int ext2, Object obj) {
        // Unchecked cast: cameraExt_weak_ref must be a WeakReference to an AsusCameraExtension.
        AsusCameraExtension asusCameraExt =
                (AsusCameraExtension) ((WeakReference<AsusCameraExtension>) cameraExt_weak_ref).get();
        // A collected extension, or one with no handler (no looper, or after onDispatch), drops
        // the event; otherwise msgType, ext1, ext2 and obj travel in a Message and reach
        // handleMessage on the handler's thread.
        EventHandler handler = (asusCameraExt != null) ? asusCameraExt.mEventHandler : null;
        if (handler != null) {
            Message message =
                    handler.obtainMessage(msgType, ext1, ext2, obj);
            handler.sendMessage(message);
        }
    }

    private final native void native_frank();


    private final native void native_setup(Object cameraExt_weak_this, Camera camera);

    private final native void native_release();

    private final native void native_startQueryCaptureFrameStatus();

    private final native void native_startQueryProfessionalData(int value);

    private final native void native_stopQueryCaptureFrameStatus();

    private final native void native_stopQueryProfessionalData();

    public final void startQueryCaptureFrameStatus() {
        if(!notSupportAsusCameraExtLib()) {
            if (CameraCustomizeFeature.isSupportExtensionCaptureFrameStatus()) {
                native_startQueryCaptureFrameStatus();
                Log.d("CameraApp", TAG + "startQueryCaptureFrameStatus called");
            }
        }
    }

    public final void stopQueryCaptureFrameStatus() {
        if(!notSupportAsusCameraExtLib()) {
            if (CameraCustomizeFeature.isSupportExtensionCaptureFrameStatus()) {
                native_stopQueryCaptureFrameStatus();
                Log.d("CameraApp", TAG + "stopQueryCaptureFrameStatus called");
            }
        }
    }

    public final void startQueryProfessionalData(final int value) {
        if(!notSupportAsusCameraExtLib()) {
            if (CameraCustomizeFeature.isSupportExtensionProfessionalData()) {
                // value is passed unchanged to the native query.
                native_startQueryProfessionalData(value);
                Log.d("CameraApp", TAG + "startQueryProfessionalData called");
            }
        }
    }

    public final void stopQueryProfessionalData() {
        if(!notSupportAsusCameraExtLib()) {
            if (CameraCustomizeFeature.isSupportExtensionProfessionalData()) {
                native_stopQueryProfessionalData();
                Log.d("CameraApp", TAG + "stopQueryProfessionalData called");
            }
        }
    }

    /**
     * Set a listener for capture frame data.
     */
    public final void setCaptureFrameDataListener(CaptureFrameDataListener captureFrameDataListener) {
        // When the feature flag is off the listener is ignored and stays null, so handleMessage
        // never delivers that event type.
        if(!notSupportAsusCameraExtLib()) {
            if (CameraCustomizeFeature.isSupportExtensionCaptureFrameStatus()) {
                this.mCaptureFrameDataListener = captureFrameDataListener;
            }
        }
    }

    /**
     * Set a listener for professional data.
     */
    public final void setProfessionalDataListener(
            ProfessionalDataListener professionalDataListener) {
        if(!notSupportAsusCameraExtLib()) {
            // Same rule as for the capture frame listener, keyed on the professional data flag.
            if (CameraCustomizeFeature.isSupportExtensionProfessionalData()) {
                this.mProfessionalDataListener = professionalDataListener;
            }
        }
    }

    /**
     * Clears the Java references to the camera, handler and listeners; native state is left to
     * release. After this, postEventFromNative finds no handler and discards every event.
     */
    public void onDispatch() {
        if(!notSupportAsusCameraExtLib()) {
            Log.d("CameraApp", TAG + "onDispatch");
            if (mCameraDevice != null) {
                mCameraDevice = null;
            }
            if (mEventHandler != null) {
                mEventHandler = null;
            }
            if (mCaptureFrameDataListener != null) {
                mCaptureFrameDataListener = null;
            }
            if (mProfessionalDataListener != null) {
                mProfessionalDataListener = null;
            }
        }
    }


    private boolean notSupportAsusCameraExtLib() {
        return !misAsusCameraExtLibSupported;
    }

}
