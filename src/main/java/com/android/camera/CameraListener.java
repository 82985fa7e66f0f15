package com.android.camera;

/**
 * Marker of a listener of a camera view's still-capture events.
 */
public interface CameraListener {
}
