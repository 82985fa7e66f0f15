/*
 * Wraps a native panorama stitching library: the static initializer loads it, instance methods
 * forward frames, sensor samples and lifecycle commands to JNI with timing logs, and native code
 * reports back through the static callback methods. Those callbacks forward to listeners held in
 * static fields, so a listener set through any instance is shared by all instances and the last
 * setter wins.
 */
package com.teltario.camera2.lib;

import android.graphics.Rect;

import com.teltario.camera.util.Logg;

import java.util.Locale;

public class Panorama {

    public interface PanoramaErrorListener {
        void onError(String tag, int arg);
    }

    public interface PanoramaStatusCallback {
        void onWarning(int errorCode);
        void onStart();

        void onThumbnail(byte[] imgData,int width, int height, Rect bound,int stitchDirection,int progress);
        void onStitchImage(byte[] imgData,int width, int height, int stitchDirection, int quality);
    }

    /**
     * Most warning codes are offsets from this base, e.g. WARNING_SHAKE_SMALL is 0x8000 + 0x10 =
     * 0x8010, while the move warnings are small plain values that do not overlap with them.
     */
    private static final int WARNING_MWARN_BASE        = 0x08000;
    public static final int WARNING_NONE               = WARNING_MWARN_BASE + 0x000;
    public static final int WARNING_MOVE_UP            = 5;
    public static final int WARNING_MOVE_DOWN          = 6;
    public static final int WARNING_MOVE_LEFT          = 7;
    public static final int WARNING_MOVE_RIGHT         = 8;
    public static final int WARNING_MOVE_SLOPE         = WARNING_MWARN_BASE + 0x0001;
    public static final int WARNING_SHAKE_SMALL        = WARNING_MWARN_BASE + 0x0010;
    public static final int WARNING_SHAKE_TOO_BIG      = WARNING_MWARN_BASE + 0x0020;
    public static final int WARNING_TRACE_LITTLE_QUICK = WARNING_MWARN_BASE + 0x0080;

    public static final int STITCH_DIRECTION_UNKNOWN = -1;
    /**
     * Static so the static callbacks invoked from native code can reach them without an instance;
     * they stay set until replaced, including by null.
     */
    private static PanoramaErrorListener mErrorListener;
    private static PanoramaStatusCallback mCallback;

    public static final String ERROR_METHOD_STOP ="COMMAND_STOP";

    public static final int DIRECTION_LEFT2RIGHT = 0;
    public static final int DIRECTION_RIGHT2LEFT = 1;
    public static final int DIRECTION_TOP2BOTTOM = 2;
    public static final int DIRECTION_BOTTOM2TOP = 3;
    public static final int DIRECTION_HORZ       = 4;
    public static final int DIRECTION_VERT       = 5;

    public static String TAG="Panorama";

    /**
     * Set only after System.loadLibrary returns, so a second loadLib call returns early without
     * loading again.
     */
    private static boolean sIsLoadLib;
    static {
        loadLib();
    }

    private static void loadLib(){
        try {
            Logg.d(TAG, "load Panorama lib+");
            long time = System.currentTimeMillis();
            if (sIsLoadLib) {
                Logg.d(TAG, "load Panorama lib-");
                return;
            }

            System.loadLibrary("asus_camera_panorama");
            sIsLoadLib = true;

            Logg.d(TAG, "load Panorama lib- " + (System.currentTimeMillis() - time) + "ms");
        } catch (Exception e) {
            sIsLoadLib = false;
            Logg.e(TAG, "Failed to load lib asus_camera_panorama.so", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Static native, so releaseBuffer can be called without any Panorama instance.
     */
    private static native void nativeReleaseBuffer();

    public native void nativeProcess( byte[] data, byte[] byteBuffer);

    public native void nativeCancelProcess();

    private native void nativeRelease();

    public native void nativePreProcess(byte[] byteBuffer);

    public native void nativeInit(int direction, int orientation, int previewWidth, int previewHeight, int outputWidth, int outputHeight, int panoramaWidth, int panoramaHeight, int stitchDirection);

    public native void nativeSendSensorData(int sensorType, float xVal, float yVal, float zVal, long timestamp);

    /**
     * Called from native code with a stitched image; dropped silently when no status callback is
     * set. The last argument is passed on as the callback's quality parameter.
     */
    public static void callbackStitchImageFromNative(byte[] imgData,int width, int height,int stitchDirection, int progress)
    {
        Logg.i(TAG, String.format(Locale.ENGLISH, "callbackStitchImageFromNative, width: %d height: %d", width, height));
        if(mCallback != null)
            mCallback.onStitchImage(imgData,width,height,stitchDirection,progress);
    }
    public static void callbackThumbnailFromNative(byte[] ujYuv,int uJwidth,int uJHeight,int left,int top,int right,int bottom,int stitchDirection,int progress)
    {
        Logg.d(TAG, String.format(Locale.ENGLISH, "callbackThumbnailFromNative, width: %d height: %d Rect(%d, %d, %d, %d) direction: %d progress: %d", uJwidth, uJHeight, left, top, right, bottom, stitchDirection, progress));
        // Calls with zero width or height are skipped, and the four edge values are packed into a
        // new Rect for the callback.
        if(mCallback != null && uJwidth != 0 && uJHeight != 0)
            mCallback.onThumbnail(ujYuv, uJwidth, uJHeight, new Rect(left,top,right,bottom),stitchDirection,progress);
    }
    public static void callbackWarningFromNative(int warning)
    {
        Logg.d(TAG, String.format(Locale.ENGLISH, "callbackWarningFromNative, warning: %d", warning));
        if(mCallback != null)
            mCallback.onWarning(warning);
    }
    /**
     * Error reports go to the separate error listener, not the status callback, and are dropped
     * when none is set.
     */
    public static void errorFromNative( String error, int resultCode)
    {
        Logg.d(TAG, String.format(Locale.ENGLISH, "errorCallbackFromNative, %s %d",error,resultCode));
        if(mErrorListener != null)
            mErrorListener.onError(error, resultCode);
    }
    public void setErrorListener( PanoramaErrorListener listener) {
        mErrorListener = listener;
    }

    public void setStatusCallback( PanoramaStatusCallback statusCallback) {
        mCallback = statusCallback;
    }

    /**
     * Static, unlike the other wrappers, because it calls the static nativeReleaseBuffer.
     */
    public static void releaseBuffer() {
        Logg.d(TAG, "releaseBuffer+");
        long time = System.currentTimeMillis();

        nativeReleaseBuffer();

        Logg.d(TAG, "releaseBuffer- " + (System.currentTimeMillis() - time) + "ms");
    }

    /**
     * Each wrapper from here on logs a start line, calls its native method on the calling thread,
     * then logs the elapsed milliseconds, adding no checks of its own.
     */
    public void process(byte[] data,byte[] byteAry) {
        Logg.d(TAG, "process+");
        long time = System.currentTimeMillis();

        nativeProcess(data,byteAry);

        Logg.d(TAG, "process- t: " + (System.currentTimeMillis() - time) + "ms");
    }

    public void cancel() {
        Logg.d(TAG, "cancel+");
        long time = System.currentTimeMillis();

        nativeCancelProcess();

        Logg.d(TAG, "cancel- t: " + (System.currentTimeMillis() - time) + "ms");
    }

    public void release(){
        Logg.d(TAG, "release+");
        long time = System.currentTimeMillis();

        nativeRelease();

        Logg.d(TAG, "release- " + (System.currentTimeMillis() - time) + "ms");
    }

    public void preProcess( byte[] byteBuffer) {
        Logg.d(TAG,"preProcess+");
        long time = System.currentTimeMillis();

        nativePreProcess(byteBuffer);

        Logg.d(TAG,"preProcess- t: "+(System.currentTimeMillis() - time) + "ms");
    }

    public void init(int direction, int orientation, int previewWidth, int previewHeight, int outputWidth, int outputHeight, int panoramaWidth, int panoramaHeight, int stitchDirection) {
        Logg.d(TAG,"init+");
        long time = System.currentTimeMillis();

        nativeInit(direction, orientation, previewWidth, previewHeight, outputWidth, outputHeight, panoramaWidth, panoramaHeight, stitchDirection);

        Logg.d(TAG,"init- t: "+(System.currentTimeMillis() - time) + "ms");
    }

    /**
     * Called once per sensor sample, so each sample produces two debug log lines.
     */
    public void sendSensorData(int sensorType, float xVal, float yVal, float zVal, long timestamp) {
        Logg.d(TAG,"sendSensorData+");
        long time = System.currentTimeMillis();

        nativeSendSensorData(sensorType, xVal, yVal, zVal, timestamp);

        Logg.d(TAG,"sendSensorData- t: "+(System.currentTimeMillis() - time) + "ms");
    }

}
