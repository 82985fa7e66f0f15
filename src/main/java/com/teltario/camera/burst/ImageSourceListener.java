package com.teltario.camera.burst;

/**
 * Told by an ImageSource when the number of images changes.
 */
public interface ImageSourceListener {
    void onSizeChanged(int size);
}
