/*
 * Forwards image processing to native code: init records the frame size and format, then
 * preProcess, process and release each call their native method only when sIsLoadLib is true and
 * otherwise just log.
 */
package com.teltario.camera2.lib;

import com.teltario.camera.util.Logg;

public class PicZoom {
    /**log tag **/
    public static String TAG = "PostProcess";

    /**
     * Set by init and read only there to pass to nativeInit; no getters expose these fields.
     */
    private int width;

    private int height;

    private int pixelFormat;

    private static boolean sIsLoadLib;
    static{
        loadLib();
    }
    public static void loadLib(){

    }

    public void process( byte[] nv21) {
        Logg.d(TAG,"[PicZoom] process+");
        long time = System.currentTimeMillis();

        if(sIsLoadLib) {
            nativeProcess(nv21);
        }
        else {
            Logg.d(TAG, "[PicZoom] preProcess+, library not loaded");
        }

        Logg.d(TAG,"[PicZoom] process- t: "+(System.currentTimeMillis() - time) + "ms");
    }
    /**
     * Public, so callers can reach the native methods directly and bypass the sIsLoadLib checks in
     * the wrappers.
     */
    public native void nativeProcess( byte[] nv21);

    /**
     * Stores the dimensions and format even when the library is not loaded, so the fields always
     * reflect the last init call.
     */
    public void init( int width, int height, int format){
        Logg.d(TAG,"[PicZoom] init+");
        long time = System.currentTimeMillis();

        this.width = width;
        this.height = height;
        this.pixelFormat = format;

        if(sIsLoadLib) {
            nativeInit(this.width, this.height, this.pixelFormat);
        }
        else {
            Logg.d(TAG, "[PicZoom] init+, library not loaded");
        }
        Logg.d(TAG,"[PicZoom] init- t: "+(System.currentTimeMillis() - time) + "ms");
    }
    public native void nativeInit( int width, int height, int pixelFormat);

    public void preProcess( byte[] byteBuffer) {
        Logg.d(TAG,"[PicZoom] preProcess+");
        long time = System.currentTimeMillis();

        if(sIsLoadLib) {
            nativePreProcess(byteBuffer);
        }
        else {
            Logg.d(TAG, "[PicZoom] preProcess+, library not loaded");
        }

        Logg.d(TAG,"[PicZoom] preProcess- t: "+(System.currentTimeMillis() - time) + "ms");
    }

    public native void nativePreProcess( byte[] byteBuffer);

    public void release() {
        Logg.d(TAG,"[PicZoom] release+");
        long time = System.currentTimeMillis();

        if(sIsLoadLib) {
            nativeRelease();
        }
        else {
            Logg.d(TAG, "[PicZoom] release+, library not loaded");
        }

        Logg.d(TAG,"[PicZoom] release- "+(System.currentTimeMillis() - time) + "ms");
    }

    public native void nativeRelease();

}
