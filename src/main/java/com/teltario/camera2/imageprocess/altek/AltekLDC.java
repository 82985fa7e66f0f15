/*
 * Lens distortion correction bridge. Each public method forwards its arguments to a native method
 * and returns that method's boolean result, and the only Java-side state is the static loaded
 * flag. loadConfigFile is the only path that loads the native library, so it has to succeed before
 * init, process or release reach native code.
 */
package com.teltario.camera2.imageprocess.altek;

import android.content.res.AssetManager;
import android.graphics.Rect;

import app.camera.common.imageprocess.LensDistortionCorrector;
import app.camera.common.util.Logger;

public class AltekLDC implements LensDistortionCorrector {
    /**
     * All instances share this flag. It stays false after a failed load, so the next
     * loadConfigFile call tries again.
     */
    static boolean loaded;

    static boolean loadLibrary() {
        if (loaded) {
            return true;
        }
        try {
            System.loadLibrary("asus_camera_ldc");
            loaded = true;
        } catch (Throwable e) {
            Logger.e("AltekLDC", "Load Library Fail! ", e);
        }
        return loaded;
    }

    native String nativeGetVersion();

    native boolean nativeInit(int width, int height, int format, int flag);

    native boolean nativeLoadConfigFile(AssetManager assetManager, String camName, String lensType);

    native boolean nativeProcess(byte[] inImg, byte[] outImg, Rect aois, Rect[] outAois, int angle);

    native boolean nativeRelease();

    public boolean loadConfigFile(AssetManager assetManager, String camName, String lensType) {
        if (!loadLibrary()) {
            return false;
        }
        // The version is logged on every config load, and only after the library is known to be
        // loaded.
        Logger.d("AltekLDC", nativeGetVersion());
        return nativeLoadConfigFile(assetManager, camName, lensType);
    }

    public boolean init(int width, int height, int format, int flag) {
        return nativeInit(width, height, format, flag);
    }

    public boolean release() {
        return nativeRelease();
    }

    public boolean process(byte[] inImg, byte[] outImg, Rect aois, Rect[] outAois, int angle) {
        return nativeProcess(inImg, outImg, aois, outAois, angle);
    }
}
