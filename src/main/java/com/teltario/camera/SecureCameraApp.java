/*
 * Marks the secure variant of CameraApp by making isSecureCamera return true.
 */
package com.teltario.camera;

public class SecureCameraApp extends CameraApp {
    @Override
    protected final boolean isSecureCamera() {
        return true;
    }
}
