package com.teltario.camera.burst;

/**
 * The burst images a sliding window shows: their count, one image by index, and the range the
 * window currently keeps loaded.
 */
public interface ImageSource {
    BurstImage getImage(int index);

    int size();

    void setActiveWindow(int start, int end);

    void setListener(ImageSourceListener listener);
}
