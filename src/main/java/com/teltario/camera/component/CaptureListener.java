package com.teltario.camera.component;

/**
 * Told the text of the elapsed recording time by a VideoRecorder.
 */
public interface CaptureListener {
    public void setDisplayText(String text);
}
