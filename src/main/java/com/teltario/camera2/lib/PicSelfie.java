/*
 * Wraps a native face detection and image processing engine behind a handle: create checks that
 * the library is loaded and the format is NV21, then nativeCreate returns the object holding a
 * native pointer. detectFaces and process pass that pointer to JNI and return MERR_BASIC_BASE
 * without calling native code when the library is not loaded or the handle was released. release
 * zeroes the pointer only on success, and finalize calls release as a fallback.
 */
package com.teltario.camera2.lib;

import android.graphics.Rect;
import android.text.TextUtils;

import com.teltario.camera.util.Logg;

public class PicSelfie {

    /**log tag **/
    private static final String TAG = "PostProcess";

    public interface ErrorListener {
        void onError(String tag, int arg);
    }

    /**
     * Holder for one face: a validity flag, an orientation code and a bounding box owned by the
     * Face.
     */
    public static class Face {

        public int mFaceOrient;
        public boolean mValid;
        public Rect mRect = new Rect();

        /**
         * Copies the coordinates of rect into the Face's own Rect, so later changes to the
         * caller's rect do not affect it; null gives an empty rect.
         */
        public Face(boolean valid, int faceOrient, Rect rect) {
            mValid = valid;
            mFaceOrient = faceOrient;
            if (rect != null) {
                mRect.set(rect);
            } else {
                mRect.setEmpty();
            }
        }

        public Face(boolean valid, int faceOrient, int left, int top, int right, int bottom) {
            mValid = valid;
            mFaceOrient = faceOrient;
            mRect.set(left, top, right, bottom);
        }

        /**
         * Maps a rotation index to a FOC code: 0, 1, 2 and 3 become 0x1, 0x2, 0x3 and 0x4, and any
         * other value, e.g. 90, falls back to PICSELFIE_FOC_0.
         */
        public static int convertToFaceRotation(int rotation) {
            switch (rotation) {
                case 0:
                    return PICSELFIE_FOC_0;
                case 1:
                    return PICSELFIE_FOC_90;
                case 2:
                    return PICSELFIE_FOC_180;
                case 3:
                    return PICSELFIE_FOC_270;
            }
            return PICSELFIE_FOC_0;
        }
    }

    public static final int PICSELFIE_FOC_0                  = 0x0001;
    public static final int PICSELFIE_FOC_90                 = 0x0002;
    public static final int PICSELFIE_FOC_180                = 0x0003;
    public static final int PICSELFIE_FOC_270                = 0x0004;
    public static final int MIN_STRENGTH = 0;
    public static final int MAX_STRENGTH = 100;
    public static final int ASVL_PAF_NV21     = 0x802;
    /**
     * Non-final and assigned in the static block after loadLib, so they hold their values before
     * any method runs: MOK is 0 and MERR_BASIC_BASE is 1.
     */
    public static int MERR_BASIC_BASE;
    public static int MOK;
    private static boolean sIsLoadLib;

    static {
        loadLib();
        MOK = 0;
        MERR_BASIC_BASE = 1;
    }

    // No native library is loaded here, so sIsLoadLib stays false.
    public static void loadLib(){

    }

    private static native PicSelfie nativeCreate(int pixelArrayFormat);

    /**
     * Zero marks the handle as released; checkReleased reads it and release clears it.
     */
    private long         mNativePtr;
    private final int   mPixelArrayFormat;

    /**
     * Private; instances come from create, through nativeCreate, which returns the new object.
     */
    private PicSelfie(long nativePtr, int pixelArrayFormat){
        mNativePtr = nativePtr;
        mPixelArrayFormat = pixelArrayFormat;
    }

    /**
     * Returns true when the handle is released, logging the message only when one is given;
     * release passes null so a repeated call stays silent.
     */
    private boolean checkReleased(String logMessage)
    {
        boolean isZombie = mNativePtr == 0;
        if(isZombie && logMessage != null && !TextUtils.isEmpty(logMessage)) {
            Logg.w(TAG, logMessage);
        }
        return isZombie;
    }

    public static PicSelfie create( int pixelArrayFormat){

        Logg.d(TAG, "[PicSelfie] init+");
        long time = System.currentTimeMillis();

        if (sIsLoadLib == false) {
            Logg.d(TAG, "[PicSelfie] detectFaces+, library not loaded");
            Logg.d(TAG, "[PicSelfie] init- t: " + (System.currentTimeMillis() - time) + "ms");
            return null;
        }

        // Only ASVL_PAF_NV21 (0x802) is accepted; any other format returns null without touching
        // native code.
        if(pixelArrayFormat != ASVL_PAF_NV21)
        {
            Logg.d(TAG, "[PicSelfie] detectFaces+, not supported format, library Only Support NV21");
            Logg.d(TAG, "[PicSelfie] init- t: " + (System.currentTimeMillis() - time) + "ms");
            return null;
        }

        PicSelfie picSelfie = nativeCreate(pixelArrayFormat);

        Logg.d(TAG, "[PicSelfie] init- t: " + (System.currentTimeMillis() - time) + "ms");

        return picSelfie;
    }

    private static native int nativeDetectFaces(long nativePtr, byte[] displayBitmap, int width, int height, int maxConfidence, int exifOrientation, java.util.Vector infoArray);

    public int detectFaces( byte[] displayBitmap, int width, int height, int maxConfidence, int exifOrientation, java.util.Vector infoArray) {
        Logg.d(TAG, "[PicSelfie] detectFaces+");
        long time = System.currentTimeMillis();

        // Starts as the error value, so the early exit and the not-loaded branch both return
        // MERR_BASIC_BASE; only the native call can change it.
        int result =  PicSelfie.MERR_BASIC_BASE;
        if(sIsLoadLib) {

            if(checkReleased("detectFaces called on released PicSelfie")) {
                return result;
            }

            result = nativeDetectFaces(mNativePtr, displayBitmap, width, height, maxConfidence, exifOrientation, infoArray);

        }
        else {
            Logg.d(TAG, "[PicSelfie] detectFaces+, library not loaded");
        }
        Logg.d(TAG, "[PicSelfie] detectFaces- " + (System.currentTimeMillis() - time) + "ms");

        return result;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    private static native int nativeProcess(long ptrNative, byte[] bitmap, byte[] yuvData, int width, int height, int cropOrientation, int computingOrientation, int left, int top, int right, int bottom, float factor, java.util.Vector infoArray);

    // strength is clamped to [MIN_STRENGTH, MAX_STRENGTH] and passed on as a factor from 0.0 to 1.0
    public int process( byte[] argbBmp, byte[] nv21, int width, int height, int cropOrientation, int computingOrientation, int left, int top, int right, int bottom, int strength, java.util.Vector infoArray)
    {
        Logg.d(TAG, "[PicSelfie] process+");
        long time = System.currentTimeMillis();

        int result = PicSelfie.MERR_BASIC_BASE;
        if (sIsLoadLib) {

            if(checkReleased("process called on released PicSelfie")) {
                return result;
            }

            if (strength > MAX_STRENGTH) {
                strength = MAX_STRENGTH;
            } else if (strength < MIN_STRENGTH) {
                strength = MIN_STRENGTH;
            }
            // For example, strength 250 clamps to 100 giving 1.0, 35 gives 0.35, and -5 clamps to
            // 0 giving 0.0; the float cast keeps the division from truncating to 0.
            float factor = strength / (float)MAX_STRENGTH;

            result = nativeProcess(mNativePtr, argbBmp, nv21, width, height, cropOrientation, computingOrientation, left, top, right, bottom, factor, infoArray);

        } else {
            Logg.d(TAG, "[PicSelfie] process+, library not loaded");
        }

        Logg.d(TAG, "[PicSelfie] process- " + (System.currentTimeMillis() - time) + "ms");
        return result;
    }

    private static native boolean nativeRelease(long picSelfiePtr);

    public void release()
    {
        Logg.d(TAG, "[PicSelfie] release+");
        long time = System.currentTimeMillis();

        if(sIsLoadLib) {

            //防止 release 被呼叫兩次
            if(!checkReleased(null)) {

                boolean isSuccess = nativeRelease(mNativePtr);
                // A failed native release leaves the pointer set, so a later release call or
                // finalize tries again.
                if (isSuccess) {
                    mNativePtr = 0;
                }

            }
        } else {
            Logg.d(TAG, "[PicSelfie] release+, library not loaded");
        }

        Logg.d(TAG, "[PicSelfie] release- " + (System.currentTimeMillis() - time) + "ms");
    }
}
