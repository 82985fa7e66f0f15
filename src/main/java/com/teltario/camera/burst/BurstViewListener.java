package com.teltario.camera.burst;

/**
 * Told by a BurstView about taps on its pictures.
 */
public interface BurstViewListener {
    void onSingleTapConfirmed();

    void onDoubleTap(float x, float y);
}
