/*
 * Receives each preview frame. Under frameLock it stores the frame for the polling thread while
 * capture is active and hands it to the GL view with the preview size. Outside the lock it passes
 * the frame, size and current time to FeatureSphere.procFrameSF.
 */
package com.teltario.camera.view;

import android.hardware.Camera;

import com.teltario.camera.cambase.FeatureSphere;

final class PreviewFrameCallback4 implements Camera.PreviewCallback {
    final SphereCaptureView owner;

    PreviewFrameCallback4(SphereCaptureView sphereCaptureView) {
        this.owner = sphereCaptureView;
    }

    public final void onPreviewFrame(byte[] data, Camera camera) {
        synchronized (this.owner.frameLock) {
            if (this.owner.isCaptureActive) {
                this.owner.mPreviewData = data;
            }
            if (this.owner.glSurfaceView != null) {
                this.owner.glSurfaceView.updatePreviewData(data, this.owner.mPreviewWidth, this.owner.mPreviewHeight);
            }
        }
        FeatureSphere.procFrameSF(data, this.owner.mPreviewWidth, this.owner.mPreviewHeight, System.currentTimeMillis());
    }
}
