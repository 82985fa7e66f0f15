package com.android.camera;

/**
 * Shutter of a NailCamera picture: called once, before the first frame of a capture is handed on.
 */
public interface ShutterListener {
    void onShutter();
}
