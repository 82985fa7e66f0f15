/*
 * Callbacks from SlidingWindow for a new image count and for a visible slot that has finished
 * loading.
 */
package com.teltario.camera.burst;

public interface SlidingWindowListener {
    void onSizeChanged(int i);

    void onSlotLoaded();
}
