/*
 * A GLSurfaceView with an OpenGL ES 2 context that redraws only on request, with every renderer
 * call handed to the GL thread through queueEvent so the native mosaic renderer is touched on one
 * thread only. A ConditionVariable gates the frame read-back: a caller closes it with
 * lockPreviewReadyFlag, queues transferGPUtoCPU, then blocks in waitUntilPreviewReady until the GL
 * thread has copied the frame and opened it.
 */
package com.android.camera.panorama;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.ConditionVariable;

/**
 * The panorama viewfinder: a GLSurfaceView drawn by MosaicRendererSurfaceViewRenderer. Calls are
 * queued to the GL thread; transferGPUtoCPU opens the preview-ready flag once the frame is copied.
 */
public class MosaicRendererSurfaceView extends GLSurfaceView {
    private final MosaicRendererSurfaceViewRenderer mRenderer;
    /**
     * A ConditionVariable made with no argument starts closed, so a wait before any open blocks.
     */
    private final ConditionVariable mPreviewFrameReadyForProcessing = new ConditionVariable();

    public MosaicRendererSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        // The orientation is read once here; the renderer keeps it for every later surface change.
        boolean landscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        mRenderer = new MosaicRendererSurfaceViewRenderer(landscape);
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public MosaicRendererSurfaceViewRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * Close before queueing transferGPUtoCPU; if an earlier open were still in effect, the wait
     * would return before the new copy.
     */
    public void lockPreviewReadyFlag() {
        mPreviewFrameReadyForProcessing.close();
    }

    public void waitUntilPreviewReady() {
        mPreviewFrameReadyForProcessing.block();
    }

    public void setReady() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setReady();
            }
        });
    }

    public void preprocess(final float[] transformMatrix) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.preprocess(transformMatrix);
            }
        });
    }

    public void transferGPUtoCPU() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.transferGPUtoCPU();
                // Opened only after the copy returns, so a woken waiter sees the copied frame.
                mPreviewFrameReadyForProcessing.open();
            }
        });
    }

    public void setWarping(final boolean flag) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setWarping(flag);
            }
        });
    }

    /** Drops the surface listener and lets a waiting capture go on, when the view goes away. */
    public void onDispatch() {
        mRenderer.setMosaicSurfaceCreateListener(null);
        // Opening here wakes any thread blocked in waitUntilPreviewReady even though no frame was
        // copied, so a capture waiting on a view that is going away can return.
        mPreviewFrameReadyForProcessing.open();
    }
}
