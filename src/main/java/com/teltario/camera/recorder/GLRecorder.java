package com.teltario.camera.recorder;

/**
 * Interface file of GL recorder component.
 */
public abstract class GLRecorder {

    /**
     * Recorder and renderer refer to each other: setRenderer here, setGLRecorder on the renderer.
     */
    public abstract void setRenderer(GLRecorderRenderer render);

    /**
     * Encode a video frame to video encoder
     */
    public abstract void encodeVideoFrame();

    /**
     * Make the OpenGL context ready to render YUV to MediaCodec input surface.
     * Note: this method must be called from GL context
     */
    public abstract void swapToRecordingContext();

    /**
     * Recover the OpenGL context from YUV renderer back to SurfaceTexture
     * Note: this method must be called from GL context
     */
    public abstract void swapToGLContext();

    /**
     * Callbacks for recording start and stop.
     */
    public interface EffectRecorderListener {
        /**
         * When GLRecorder start recording, this callback should be invoked.
         */
        void onStart();

        /**
         * When GLRecorder stop recording, this callback should be invoked.
         */
        void onStop();
    }

    /**
     * Draw engine used together with a GLRecorder.
     */
    public interface GLRecorderRenderer {
        /**
         * Starting and stopping report success as a boolean. The swap methods above must run on
         * the GL context around recording draws.
         */
        boolean startRecording();

        void drawVideoFrame();

        boolean stopRecording();

        void queueRendererEvent(Runnable event);

        void setGLRecorder(GLRecorder recorder);
    }
}
