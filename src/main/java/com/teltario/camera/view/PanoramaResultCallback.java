/*
 * Receives a finished panorama result with its path, and processes one preview frame passed over
 * by the worker thread.
 */
package com.teltario.camera.view;

import com.teltario.camera.component.ResultAndByteArray;

public interface PanoramaResultCallback {
    void onResult(ResultAndByteArray result, String path);

	boolean processSmallImage(byte[] data);
}
