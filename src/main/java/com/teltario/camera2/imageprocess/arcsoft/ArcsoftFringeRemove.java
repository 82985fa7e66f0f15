/*
 * Fringe removal bridge: init loads the native library, logs its version and initialises it. After
 * that, process converts both ImageBuffers to ArcsoftImage and hands them, with the angle, to
 * native code. setInputImageExposure, process and release rely on init having already loaded the
 * library.
 */
package com.teltario.camera2.imageprocess.arcsoft;

import app.camera.common.imageprocess.FringeRemover;
import app.camera.common.imageprocess.ImageBuffer;
import app.camera.common.util.Logger;

public class ArcsoftFringeRemove implements FringeRemover {
    static boolean loaded;

    static boolean loadLibrary() {
        if (loaded) {
            return true;
        }
        try {
            System.loadLibrary("asus_camera_fringe_remove");
            loaded = true;
        } catch (Throwable e) {
            Logger.e("ArcsoftFringeRemove", "Load Library Fail! ", e);
        }
        return loaded;
    }

    native Version nativeGetVersion();

    native boolean nativeInit(int lensSupport);

    native boolean nativeProcess(ArcsoftImage inputImage, ArcsoftImage outputImage, int angle);

    native boolean nativeRelease();

    native void nativeSetInputImageExposure(float inputImageExposure);

    public void setInputImageExposure(float inputImageExposure) {
        nativeSetInputImageExposure(inputImageExposure);
    }

    public boolean init(FringeRemover.LensSupport supportedFrontBackLens) {
        if (!loadLibrary()) {
            return false;
        }
        Logger.d("ArcsoftFringeRemove", nativeGetVersion().toString());
        // The enum's ordinal crosses to native code, so reordering the LensSupport constants
        // changes the value received. The first constant sends 0.
        return nativeInit(supportedFrontBackLens.ordinal());
    }

    public boolean release() {
        return nativeRelease();
    }

    public boolean process(ImageBuffer inputImage, ImageBuffer outputImage, int angle) {
        return nativeProcess(ArcsoftImageUtils.toArcsoftImage(inputImage), ArcsoftImageUtils.toArcsoftImage(outputImage), angle);
    }
}
