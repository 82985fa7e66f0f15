/*
 * Red-eye removal bridge: init loads the native library, logs its version at verbose level and
 * initialises it. After that, autoRedEyeRemove converts one ImageBuffer and passes it to native
 * code, returning the native boolean, and release forwards to native teardown.
 */
package com.teltario.camera2.imageprocess.arcsoft;

import app.camera.common.imageprocess.ImageBuffer;
import app.camera.common.imageprocess.RedEyeRemover;
import app.camera.common.util.Logger;

public class ArcsoftRedEyeRemove implements RedEyeRemover {
    private static String TAG = "ArcsoftRedEyeRemove";
    private static boolean loaded = false;

    /**
     * Unlike the other loaders, this one returns directly from each branch and resets loaded to
     * false on failure. A failed attempt is retried by the next init.
     */
    static boolean loadLibrary() {
        if (loaded) {
            Logger.v(TAG, "Library is already loaded.");
            return true;
        }
        try {
            System.loadLibrary("asus_camera_rer");
            loaded = true;
            return true;
        } catch (Throwable e) {
            loaded = false;
            Logger.e(TAG, "Load Library Fail!", e);
            return false;
        }
    }

    native boolean nativeAutoRedEyeRemove(ArcsoftImage image);

    native Version nativeGetVersion();

    native boolean nativeInit();

    native boolean nativeRelease();

    private void logVersion() {
        Version version = nativeGetVersion();
        Logger.v(TAG, version.toString());
    }

    public boolean autoRedEyeRemove(ImageBuffer image) {
        return nativeAutoRedEyeRemove(ArcsoftImageUtils.toArcsoftImage(image));
    }

    public boolean init() {
        if (loadLibrary()) {
            logVersion();
            return nativeInit();
        }
        return false;
    }

    public boolean release() {
        return nativeRelease();
    }
}
