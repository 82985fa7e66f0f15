package com.android.camera;

/**
 * Receives the pixels (ARGB) of a picture a NailCamera read back from the preview.
 */
public interface PictureDataCallback {
    void onPictureTaken(int[] data, NailCamera nailCamera);
}
