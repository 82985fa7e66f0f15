package com.android.camera;

/**
 * Events MyAppBridge passes on to the camera controller.
 */
public interface AppBridgeListener {
    void onPermissionDenied();

    void onPermissionGranted();
}
