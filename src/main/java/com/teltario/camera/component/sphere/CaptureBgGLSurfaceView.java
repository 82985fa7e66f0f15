/*
 * An OpenGL ES 2.0 view that owns a CaptureBgRenderer and is the outside entry point to it: most
 * public methods pass their arguments straight to the renderer, and most of those skip the call
 * when no renderer exists. Only the two-argument constructor creates the renderer. It also picks
 * an EGL config, registers the view as the renderer's notify target and turns off continuous
 * drawing. Notifications travelling the other way (center circle image, surface texture handle,
 * arrow visibility) arrive through ICaptureRenderNotify. They are relayed to the single
 * ICaptureGLSurfaceViewNotify listener when one is set.
 */
package com.teltario.camera.component.sphere;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class CaptureBgGLSurfaceView extends GLSurfaceView implements CaptureBgRenderer.ICaptureRenderNotify {
    
    /**
     * Outbound callbacks matching the renderer's notifications; the view implements the same three
     * methods below and passes each through unchanged.
     */
    public interface ICaptureGLSurfaceViewNotify {
        void setCenterCircleImage(boolean isInitOrShot);
        void initSurfaceTexture(int textureHandle);
        void setArrowsVisibility(boolean isVisible);
    }
    
    private Context mContext = null;
    private CaptureBgRenderer mCaptureRenderer = null;
    /**
     * Holds a single listener: setting another replaces it, and null makes the three relays silent
     * no-ops.
     */
    private ICaptureGLSurfaceViewNotify mCaptureGLSurfaceViewNotify = null;
    
    public CaptureBgGLSurfaceView(Context context) {
        super(context);
    }
    
    public CaptureBgGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The client version and config chooser must be set before setRenderer starts the GL
        // thread, because GLSurfaceView rejects them afterwards.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(mConfigChooser);
        mCaptureRenderer = new CaptureBgRenderer(mContext);
        // Without this registration the renderer's callbacks would never reach
        // mCaptureGLSurfaceViewNotify.
        mCaptureRenderer.setCaptureRenderNotify(this);
        setRenderer(mCaptureRenderer);
        // Must come after setRenderer. In WHEN_DIRTY mode a frame is drawn only when a render is
        // requested or the surface changes, never continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
    
    public void setCaptureGLSurfaceViewNotify(ICaptureGLSurfaceViewNotify listener) {
        mCaptureGLSurfaceViewNotify = listener;
    }
    
    public void setCaptureSize(int w, int h) {}
    public void setPreviewSize(int w, int h) {}
    
    /**
     * Viewport size is taken from the renderer, so both getters return 0 when there is none.
     */
    public int getScreenWidth() {
        return (mCaptureRenderer == null) ? 0 : mCaptureRenderer.getViewportWidth();
    }
    
    public int getScreenHeight() {
        return (mCaptureRenderer == null) ? 0 : mCaptureRenderer.getViewportHeight();
    }
    
    public void addSelectedFrame(byte[] arrayFrame, float[] mRotMatrix) {
        if (mCaptureRenderer != null) {
            mCaptureRenderer.addSelectedFrame(arrayFrame, mRotMatrix);
        }
    }
    
    public void addCapturedFrame(Bitmap bmp, float[] rotMatrix) {
    	// Null bitmaps are dropped here, so the renderer never receives one.
    	if (mCaptureRenderer != null && bmp != null) {
            mCaptureRenderer.addCapturedFrame(bmp, rotMatrix);
        }
    }
    
    public void release() {
        if (mCaptureRenderer != null) {
            mCaptureRenderer.release();
        }
    }
    
    public void onViewPointChanged(float[] vec) {
        if (mCaptureRenderer != null) {
            mCaptureRenderer.onViewPointChanged(vec);
        }
    }
    
    public void setTargetPointsInfo(float[] gravityVec, long timestamp) {
        if (mCaptureRenderer != null) {
            mCaptureRenderer.setTargetPointsInfo(gravityVec, timestamp);
        }
    }
    
    @Override
    public void onPause() {
        // super.onPause pauses the GL thread first, and the renderer is told to pause after that.
        super.onPause();
        if (mCaptureRenderer != null) {
            mCaptureRenderer.onPause();
        }
    }
    
    /**
     * Unlike onPause, this leaves the GL thread running and only tells the renderer to pause.
     */
    public void pauseRender() {
        if (mCaptureRenderer != null) {
            mCaptureRenderer.onPause();
        }
    }
    
    public void onBackPressed() {
        if (mCaptureRenderer != null) {
            mCaptureRenderer.onBackPressed();
        }
    }
    
    public void prepareSave() {}
    
    public void setCaptureState(boolean start) {
        mCaptureRenderer.setCaptureState(start);
    }
    
    public void setExitCaptureViewState(boolean exitCapture) {
        if (mCaptureRenderer != null) {
            mCaptureRenderer.setExitCaptureViewState(exitCapture);
        }
    }
    
    public void setOriValue(float[] value) {
        mCaptureRenderer.setOriValue(value);
    }
    
    public void setRotateMatrix(float[] rotationMatrix) {
        mCaptureRenderer.setRotateMatrix(rotationMatrix);
    }
    
    public void setScreenOrientation(int screenOrientation) {
        mCaptureRenderer.setScreenOrientation(screenOrientation);
    }
    
    public void transformPreviewDataToBitmap(byte[] data, int cameraWidth, int cameraHeight) {
        if (mCaptureRenderer != null) {
        	mCaptureRenderer.updatePreviewBitmap(data, cameraWidth, cameraHeight);
        }
    }

    public void updatePreviewData(byte[] data, int cameraWidth, int cameraHeight) {
        if (mCaptureRenderer != null) {
            mCaptureRenderer.updatePreviewData(data, cameraWidth, cameraHeight);
        }
    }
    
    public boolean getSelectState() {
        // Reports false, meaning nothing selected, when there is no renderer.
        return mCaptureRenderer == null ? false : mCaptureRenderer.getSelectState();
    }
    
    public void clearSelectState() {
        if (mCaptureRenderer != null) {
            mCaptureRenderer.clearSelectedState();
        }
    }
    
    public void setOnMoveTooFastListener(CaptureBgRenderer.IMoveTooFastListener listener) {
        if (mCaptureRenderer != null) {
            mCaptureRenderer.setOnMoveTooFastListener(listener);
        }
    }
    
    public void setDrawInitTextures(boolean isDraw) {
        if (mCaptureRenderer != null) {
            mCaptureRenderer.setDrawInitTextures(isDraw);
        }
    }
    
    /**
     * Prefers a multisampled config and falls back to any ES 2 window config. If an
     * eglChooseConfig call reports failure, null is returned.
     */
    GLSurfaceView.EGLConfigChooser mConfigChooser = new GLSurfaceView.EGLConfigChooser() {
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // Preferred: 8-bit red, green and blue, a 16-bit depth buffer and 4 samples per pixel,
            // on a window surface.
            final int[] attributes = {
                    EGL10.EGL_RENDERABLE_TYPE, 4, // EGL_OPENGL_ES2_BIT
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
                    EGL10.EGL_BUFFER_SIZE, 16,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_SAMPLE_BUFFERS, 1,
                    EGL10.EGL_SAMPLES, 4,
                    EGL10.EGL_NONE
            };
            
            // Minimal fallback: any config that can render ES 2 into a window qualifies.
            final int[] backupAttributes = {
                    EGL10.EGL_RENDERABLE_TYPE, 4, // EGL_OPENGL_ES2_BIT
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
                    EGL10.EGL_NONE
            };
            
            EGLConfig result = null;
            EGLConfig[] configs = new EGLConfig[1];
            int[] configCounts = new int[1];
            // This first call passes a null array and size 0 only to count matches into
            // configCounts[0].
            if (egl.eglChooseConfig(display, attributes, null, 0, configCounts)) {
                // A count of zero, for example on a device without 4x multisampling, switches to
                // the fallback list; otherwise the first preferred match is fetched.
                if (configCounts[0] <= 0) {
                    if(egl.eglChooseConfig(display, backupAttributes, configs, 1, configCounts)) {
                        result = configs[0];
                    }
                }
                else {
                    if (egl.eglChooseConfig(display, attributes, configs, 1, configCounts)) {
                        result = configs[0];
                    }
                }
            }
            return result;
        }
    };
    
    @Override
    public void setCenterCircleImage(boolean isInitOrShot) {
        if (mCaptureGLSurfaceViewNotify != null) {
            mCaptureGLSurfaceViewNotify.setCenterCircleImage(isInitOrShot);
        }
    }

    @Override
    public void initSurfaceTexture(int textureHandle) {
        if (mCaptureGLSurfaceViewNotify != null) {
            mCaptureGLSurfaceViewNotify.initSurfaceTexture(textureHandle);
        }
    }

    @Override
    public void setArrowsVisibility(boolean isVisible) {
        if (mCaptureGLSurfaceViewNotify != null) {
            mCaptureGLSurfaceViewNotify.setArrowsVisibility(isVisible);
        }
    }
    
    public void undo() {
        if (mCaptureRenderer != null) {
            mCaptureRenderer.undo();
        }
    }
    
    public void calculateFocusLen(float rotX, float rotY, boolean isDown) {
        if(mCaptureRenderer != null) {
            mCaptureRenderer.calculateFocusLen(rotX, rotY, isDown);
        }
    }

    public void setFocusLen(float focusLen) {
        if(mCaptureRenderer != null) {
            mCaptureRenderer.setFocusLen(focusLen);
        }
    }

    /**
     * Calibration drops the background alpha to 0.1 so it is nearly transparent, and leaving
     * calibration restores full opacity at 1.0.
     */
    public void setIsInCalibration(boolean enable) {
        mCaptureRenderer.setIsInCalibration(enable);
        if (enable) {
            mCaptureRenderer.setBackgroundAlpha(0.1f);
        } else {
            mCaptureRenderer.setBackgroundAlpha(1.0f);
        }
    }

    public void reset() {
        if (mCaptureRenderer != null) {
            mCaptureRenderer.reset();
        }
    }
}
