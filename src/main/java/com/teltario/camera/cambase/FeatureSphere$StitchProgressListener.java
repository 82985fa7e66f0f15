package com.teltario.camera.cambase;

/**
 * Stitching progress callback. userdata is the object given to setStitchProgressListener.
 */
public interface FeatureSphere$StitchProgressListener {
    boolean onStitchProgressChanged(int percent, Object userdata);
}
