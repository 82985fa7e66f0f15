package com.teltario.camera.view;

/**
 * Capture button callbacks: click on press or short release, long click when still held.
 */
interface CameraStillView$CaptureButtonKeyEventRunnable$EventListener {
        void onCaptureClick();

        void onCaptureLongClick();

        void onCaptureRelease();
}
