package com.teltario.camera.component.barcode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.teltario.camera.cambase.CamBase;
import com.google.zxing.Result;

/**
 * Handler for Handling the data in the input video frames
 * 
 */
public final class FrameHandler extends Handler {

    /**
     * Enumerated definition of the frame handler status
     * 
     */
    public enum State {

        /** The state when under processing video frames */
        PROCESSING,

        /** The state when the video frame process is paused */
        PAUSE,

        /** The state after terminating the frame process thread */
        QUIT,

    }

    DecodeThread decodeThread;
    private CamBase camera;
    private DecodeResultListener resultListener = null;
    /**
     * Starts paused. start() only acts from PAUSE, so calling it after quit does nothing.
     */
    private State state = State.PAUSE;
    private Camera.PreviewCallback previewCallback = new PreviewFrameCallback(
            this);
    Camera.Size previewSize;

    /**
     * Initiates a frame handler
     * 
     * @param camera
     *            Reference to CamBase instance
     * @param resultListener
     *            Reference to DecodeResultListener instance
     */
    public FrameHandler(CamBase camera, DecodeResultListener resultListener) {
        super();
        this.camera = camera;
        this.resultListener = resultListener;
        // The preview size is read once, here.
        this.previewSize = this.camera.getParameters().getPreviewSize();

        // The decode thread runs from construction on, but no frames are requested until start().
        this.decodeThread = new DecodeThread(this);
        this.decodeThread.start();
        state = State.PAUSE;
    }

    @Override
    public final void handleMessage(Message message) {
        // Both messages re-arm the one-shot callback only while PROCESSING, so pausing or quitting
        // ends the frame loop after the current frame.
        switch (message.what) {
        case 0:
            // request the next preview frame
            if (camera != null && state == State.PROCESSING) {
                camera.setOneShotPreviewCallback(previewCallback);
            }
            break;
        case 1:
            // report the decoded result, then request the next preview frame
            Result r = (Result) message.obj;
            if (r != null && resultListener != null) {
                resultListener.onBarcodeDecoded(r);
            }
            if (camera != null && state == State.PROCESSING) {
                camera.setOneShotPreviewCallback(previewCallback);
            }
            break;
        default:
            break;
        }
        super.handleMessage(message);
    }

    /**
     * Starts the process
     */
    public final void start() {
        if (state == State.PAUSE) {
            if (camera != null) {
                // Requests a single frame. Later frames are requested from handleMessage.
                camera.setOneShotPreviewCallback(previewCallback);
            }
            state = State.PROCESSING;
        }
    }

    /**
     * Terminates the process
     */
    public final void quit() {
        // Set before the quit message so no further frames are requested.
        state = State.QUIT;
        // ask the decode thread to quit
        Message quit = Message.obtain(decodeThread.getHandler(), 1);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
        	
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(0);
        removeMessages(1);
    }

}
