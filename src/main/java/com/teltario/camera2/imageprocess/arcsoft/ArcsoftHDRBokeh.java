/*
 * Dual-camera bokeh bridge. It forwards main and auxiliary input frames, crop regions, the focus
 * rectangle, zoom, sensitivity, orientation, facing and blur strength to a native library. process
 * then runs into an output buffer, and the depth map and depth image are exposed as byte arrays
 * with their dimensions. init is the only method that loads the library, logs its version and
 * initialises the native side; reset and release forward to native calls. Every wrapper first
 * writes a debug line through log, which prints only when debugging is enabled, then returns the
 * native result unchanged.
 */
package com.teltario.camera2.imageprocess.arcsoft;

import android.util.Log;

import app.camera.common.imageprocess.BokehProcessor;
import app.camera.common.imageprocess.ImageBuffer;
import app.camera.common.util.DebugUtils;

public class ArcsoftHDRBokeh implements BokehProcessor {
    /**
     * This is read once when the class initialises, so changing the debug setting later does not
     * change this class's logging.
     */
    private static final boolean DEBUG = DebugUtils.isDebugEnabled();
    /**
     * The flag is private and static, so one load serves all instances. A failed load leaves it
     * false, so the next init retries.
     */
    private static boolean loaded = false;

    private static boolean loadLibrary() {
        if (!loaded) {
            try {
                System.loadLibrary("asus_camera_hdr_bokeh");
                loaded = true;
            } catch (Throwable e) {
                Log.e("ArcsoftHDRBokeh", "Failed to load library!", e);
            }
        }
        // This line runs on every call, including when the library was already loaded, so each
        // init logs it when debugging.
        log("Load library success: " + loaded);
        return loaded;
    }

    /**
     * Every wrapper logs through this gate. Messages are dropped when DEBUG is false, although the
     * caller still builds the string argument.
     */
    private static void log(String message) {
        if (DEBUG) {
            Log.d("ArcsoftHDRBokeh", message);
        }
    }

    native int nativeGetGDepthMapHeight();

    native int nativeGetGDepthMapWidth();

    native Version nativeGetVersion();

    native byte[] nativeGetGDepthImage();

    native byte[] nativeGetGDepthMap();

    native boolean nativeInit();

    native boolean nativeLoadCalibrationData();

    native boolean nativeLoadDisparityData();

    native boolean nativeLoadImageParam();

    native boolean nativeLoadMetadata();

    native boolean nativeProcess(ArcsoftImage processedImage);

    native boolean nativeRelease();

    native boolean nativeReset();

    native boolean nativeSetAuxImageCropRegion(int cropRegionWidth, int cropRegionHeight);

    native boolean nativeSetAuxInputImage(ArcsoftImage auxImage);

    native boolean nativeSetDebugMode(boolean debugMode);

    native boolean nativeSetGDepthMapMode(boolean gDepthMapMode);

    native boolean nativeSetImageDegree(int imageDegree);

    native boolean nativeSetImageFacing(boolean isFrontFacing);

    native boolean nativeSetImageFocusRect(int l, int t, int r, int b);

    native boolean nativeSetImageSensitivity(int sensitivity);

    native boolean nativeSetImageZoomRatio(float zoomRatio);

    native boolean nativeSetMainImageCropRegion(int cropRegionWidth, int cropRegionHeight);

    native boolean nativeSetMainInputImage(ArcsoftImage mainImage);

    native boolean nativeSetRefocusParam(int blurStrength);

    public boolean setImageZoomRatio(float zoomRatio) {
        log("do nativeSetImageZoomRatio in Java, zoomRatio=" + zoomRatio);
        return nativeSetImageZoomRatio(zoomRatio);
    }

    /**
     * The output buffer is converted and handed to native code to receive the processed image.
     */
    public boolean process(ImageBuffer processedImage) {
        log("do nativeProcess in Java");
        return nativeProcess(ArcsoftImageUtils.toArcsoftImage(processedImage));
    }

    public boolean setAuxInputImage(ImageBuffer auxImage) {
        log("do nativeSetAuxInputImage in Java");
        return nativeSetAuxInputImage(ArcsoftImageUtils.toArcsoftImage(auxImage));
    }

    public boolean setMainInputImage(ImageBuffer mainImage) {
        log("do nativeSetMainInputImage in Java");
        return nativeSetMainInputImage(ArcsoftImageUtils.toArcsoftImage(mainImage));
    }

    public Version getVersion() {
        log("do nativeGetVersion in Java");
        return nativeGetVersion();
    }

    /**
     * The coordinates pass straight through as left, top, right and bottom with no ordering check.
     * A rect of (100, 200, 300, 400) reaches native code unchanged.
     */
    public boolean setImageFocusRect(int l, int t, int r, int b) {
        log("do nativeSetImageFocusRect in Java, l=" + l + ", t=" + t + ", r=" + r + ", b=" + b);
        return nativeSetImageFocusRect(l, t, r, b);
    }

    public boolean init() {
        log("init in Java");
        if (!loadLibrary()) {
            return false;
        }
        // This is logged unconditionally, unlike the log helper. The concatenation calls
        // Version.toString, so the message spans several lines.
        Log.d("ArcsoftHDRBokeh", "version=" + getVersion());
        return nativeInit();
    }

    /**
     * The returned array comes from native code. The map's dimensions are reported separately by
     * getGDepthMapWidth and getGDepthMapHeight.
     */
    public byte[] getGDepthImage() {
        log("do nativeGetGDepthImage in Java");
        return nativeGetGDepthImage();
    }

    public boolean release() {
        log("do nativeRelease in Java");
        return nativeRelease();
    }

    public boolean reset() {
        log("do nativeReset in Java");
        return nativeReset();
    }

    public byte[] getGDepthMap() {
        log("do nativeGetGDepthMap in Java");
        return nativeGetGDepthMap();
    }

    /**
     * Only the crop width and height are passed, with no offset, unlike the four-edge focus
     * rectangle.
     */
    public boolean setAuxImageCropRegion(int cropRegionWidth, int cropRegionHeight) {
        log("do setAuxImageCropRegion in Java, cropRegionWidth=" + cropRegionWidth + ", cropRegionHeight=" + cropRegionHeight);
        return nativeSetAuxImageCropRegion(cropRegionWidth, cropRegionHeight);
    }

    public int getGDepthMapHeight() {
        log("do nativeGetGDepthMapHeight in Java");
        return nativeGetGDepthMapHeight();
    }

    public boolean setMainImageCropRegion(int cropRegionWidth, int cropRegionHeight) {
        log("do setMainImageCropRegion in Java, cropRegionWidth=" + cropRegionWidth + ", cropRegionHeight=" + cropRegionHeight);
        return nativeSetMainImageCropRegion(cropRegionWidth, cropRegionHeight);
    }

    /**
     * The degree value is forwarded as is with no normalisation, so 450 is not turned into 90
     * here.
     */
    public boolean setImageDegree(int imageDegree) {
        log("do nativeSetImageDegree in Java, imageDegree=" + imageDegree);
        return nativeSetImageDegree(imageDegree);
    }

    public int getGDepthMapWidth() {
        log("do nativeGetGDepthMapWidth in Java");
        return nativeGetGDepthMapWidth();
    }

    public boolean setImageSensitivity(int sensitivity) {
        log("do nativeSetImageSensitivity in Java, sensitivity=" + sensitivity);
        return nativeSetImageSensitivity(sensitivity);
    }

    public boolean loadCalibrationData() {
        log("do nativeLoadCalibrationData in Java");
        return nativeLoadCalibrationData();
    }

    /**
     * blurStrength is forwarded unchanged; no range is enforced on this side.
     */
    public boolean setRefocusParam(int blurStrength) {
        log("do nativeSetRefocusParam in Java, blurStrength=" + blurStrength);
        return nativeSetRefocusParam(blurStrength);
    }

    public boolean loadDisparityData() {
        log("do nativeLoadDisparityData in Java");
        return nativeLoadDisparityData();
    }

    /**
     * This sets the native debug mode independently of the DEBUG flag that gates Java logging.
     */
    public boolean setDebugMode(boolean debugMode) {
        log("do nativeSetDebugMode in Java");
        return nativeSetDebugMode(debugMode);
    }

    public boolean loadImageParam() {
        log("do nativeLoadImageParam in Java");
        return nativeLoadImageParam();
    }

    public boolean setGDepthMapMode(boolean gDepthMapMode) {
        log("do nativeSetGDepthMapMode in Java");
        return nativeSetGDepthMapMode(gDepthMapMode);
    }

    public boolean loadMetadata() {
        log("do nativeLoadMetadata in Java");
        return nativeLoadMetadata();
    }

    public boolean setImageFacing(boolean isFrontFacing) {
        log("do nativeSetImageFacing in Java, isFrontFacing=" + isFrontFacing);
        return nativeSetImageFacing(isFrontFacing);
    }
}
