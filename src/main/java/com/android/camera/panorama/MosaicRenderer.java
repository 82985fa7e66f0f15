/*
 * Declares static native entry points for the panorama mosaic renderer, so all of their work runs
 * in native code rather than in Java.
 */
package com.android.camera.panorama;

public class MosaicRenderer {

    static public native int init();

    static public native void reset(int mosaicId, int rotation, boolean landscape);
    static public native void preprocess(float[] previewTransform);
    static public native void step();
    static public native void ready();

    static public native void setWarping(boolean w);

    static public native void transferGPUtoCPU();
}
