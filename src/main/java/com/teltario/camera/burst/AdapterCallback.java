package com.teltario.camera.burst;

/**
 * Told when a burst data source starts and finishes loading its images.
 */
public interface AdapterCallback {
    void onLoadingStarted();

    void onLoadingFinished();
}
