/*
 * Gives SurfaceRecorder the method names of the older miniature video view. Each method passes its
 * arguments unchanged to one inherited call, and a CaptureListener is adapted into the recorder's
 * Callback so that recording-time text reaches it as display text.
 */
package com.teltario.camera.component;

import android.view.Surface;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;

import java.io.IOException;

/**
 * The surface recorder under the names of the older miniature video view.
 */
public class VideoRecorder extends SurfaceRecorder {

    public VideoRecorder(CameraAppController controller, CameraModel model) {
        super(controller, model);
    }

    public void setCaptureListener(final CaptureListener listener) {
        // A null listener clears the callback instead of wrapping null, which would fail on the
        // first time update.
        setCallback(listener == null ? null : new Callback() {
            @Override
            public void onUpdateRecordingTime(String text) {
                listener.setDisplayText(text);
            }
        });
    }

    public void configure(int width, int height, int bitRate, int orientation) throws IOException {
        prepareRecorder(width, height, bitRate, orientation);
    }


    public void cancelPendingStart() {
        interruptRecording();
    }

    public void releaseRecorder() {
        stopRecording();
    }
}
