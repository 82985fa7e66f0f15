/*
 * HDR fusion bridge: init loads the native library, logs its version and initialises it with the
 * preview flip flag. The setters then pass exposure values, input frames, orientation, ghost level
 * and tuning parameters to native code, and process writes the result into the given output
 * buffer. Each wrapper returns the native boolean unchanged, and only init loads the library.
 */
package com.teltario.camera2.imageprocess.arcsoft;

import app.camera.common.imageprocess.HdrProcessor;
import app.camera.common.imageprocess.ImageBuffer;
import app.camera.common.util.Logger;

public class ArcsoftHDR4 implements HdrProcessor {
    /**
     * The flag is static, so one successful load serves every instance. A failed load leaves it
     * false, and the next init retries.
     */
    static boolean loaded;

    static boolean loadLibrary() {
        if (loaded) {
            return true;
        }
        try {
            System.loadLibrary("asus_camera_hdr4");
            loaded = true;
        } catch (Throwable e) {
            Logger.e("ArcsoftHDR4", "Load library fail!", e);
        }
        return loaded;
    }

    native Version nativeGetVersion();

    native boolean nativeInit(boolean previewFlipH);

    native boolean nativeLoadFaceInfo();

    native boolean nativeProcess(ArcsoftImage outputImage);

    native boolean nativeRelease();

    native boolean nativeSetEVInfo(int[] evs, int evStep, int correctionIso, int maxBvIso, int smallLExp);

    native boolean nativeSetGhostSuppressionLevel(int level);

    native boolean nativeSetImageOrient(int imageOrient);

    native boolean nativeSetInputImage(ArcsoftImage image);

    native boolean nativeSetParams(int sharpnessLevel, int enableFusionBeauty, int uniformDtLightPercent);

    public boolean setEVInfo(int[] evs, int evStep, int correctionIso, int maxBvIso, int smallLExp) {
        return nativeSetEVInfo(evs, evStep, correctionIso, maxBvIso, smallLExp);
    }

    public boolean setInputImage(ImageBuffer image) {
        // This class keeps no reference to the frame; the converted image goes straight into the
        // native call.
        return nativeSetInputImage(ArcsoftImageUtils.toArcsoftImage(image));
    }

    public Version getVersion() {
        return nativeGetVersion();
    }

    public boolean init(boolean previewFlipH) {
        if (!loadLibrary()) {
            return false;
        }
        // getVersion calls native code, so it runs only after loadLibrary has succeeded.
        Logger.d("ArcsoftHDR4", "version: " + getVersion().toString());
        return nativeInit(previewFlipH);
    }

    public boolean release() {
        return nativeRelease();
    }

    public boolean loadFaceInfo() {
        return nativeLoadFaceInfo();
    }

    public boolean setGhostSuppressionLevel(int level) {
        return nativeSetGhostSuppressionLevel(level);
    }

    public boolean setImageOrient(int imageOrient) {
        return nativeSetImageOrient(imageOrient);
    }

    public boolean setParams(int sharpnessLevel, int enableFusionBeauty, int uniformDtLightPercent) {
        return nativeSetParams(sharpnessLevel, enableFusionBeauty, uniformDtLightPercent);
    }

    public boolean process(ImageBuffer outputImage) {
        return nativeProcess(ArcsoftImageUtils.toArcsoftImage(outputImage));
    }
}
