package com.teltario.camera.control;

/**
 * Receives orientation degrees from OrientationRelay, including the unknown value -1.
 */
public interface OrientationObserver {
    /**
     * called when the orientation changes.
     */
    void onOrientationChanged(int orientation);
}
