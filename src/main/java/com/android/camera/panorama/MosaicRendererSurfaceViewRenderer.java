package com.android.camera.panorama;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL renderer of the panorama viewfinder: it runs the mosaic renderer (MosaicRenderer, the native
 * mosaic library) on the GL thread and tells the listener when the preview texture exists.
 */
public class MosaicRendererSurfaceViewRenderer implements GLSurfaceView.Renderer {
    public interface MosaicSurfaceCreateListener {
        public void onMosaicSurfaceCreated(final int surface);

        public void onMosaicSurfaceChanged();
    }

    private final boolean mIsLandscapeOrientation;
    private MosaicSurfaceCreateListener mSurfaceCreateListener;

    public MosaicRendererSurfaceViewRenderer(boolean isLandscapeOrientation) {
        mIsLandscapeOrientation = isLandscapeOrientation;
    }

    public void setMosaicSurfaceCreateListener(MosaicSurfaceCreateListener listener) {
        mSurfaceCreateListener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // init returns the id of the texture the camera preview goes to.
        int surface = MosaicRenderer.init();
        MosaicSurfaceCreateListener listener = mSurfaceCreateListener;
        if (listener != null) {
            listener.onMosaicSurfaceCreated(surface);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        MosaicRenderer.reset(width, height, mIsLandscapeOrientation);
        MosaicSurfaceCreateListener listener = mSurfaceCreateListener;
        if (listener != null) {
            listener.onMosaicSurfaceChanged();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        MosaicRenderer.step();
    }

    public void setReady() {
        MosaicRenderer.ready();
    }

    public void preprocess(float[] transformMatrix) {
        MosaicRenderer.preprocess(transformMatrix);
    }

    public void transferGPUtoCPU() {
        MosaicRenderer.transferGPUtoCPU();
    }

    public void setWarping(boolean warp) {
        MosaicRenderer.setWarping(warp);
    }
}
