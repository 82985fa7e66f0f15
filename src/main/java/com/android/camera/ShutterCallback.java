package com.android.camera;

/**
 * Told when the shutter sound played by ShutterSoundPlayer has been started.
 */
public interface ShutterCallback {
    void onShutter(boolean played);
}
