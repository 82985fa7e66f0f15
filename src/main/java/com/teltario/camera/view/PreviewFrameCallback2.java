/*
 * Receives camera preview frames for a ProManualView and, while the view can handle events, counts
 * each non-null frame and hands every fifth one, with the view's cached preview size, to its
 * ModeBarView.
 */
package com.teltario.camera.view;

import android.hardware.Camera;

import com.teltario.camera.view.bar.ModeBarView;

final class PreviewFrameCallback2 implements Camera.PreviewCallback
{
    
    final ProManualView owner;
    
    PreviewFrameCallback2(final ProManualView manualview) {
        this.owner = manualview;
    }
    
    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        if (!this.owner.canHandleEvents()) {
            return;
        }
        if (null == data) {
            return;
        }
        // The counter lives on the view and is never reset here, so frames 5, 10, 15 and so on are
        // forwarded.
        this.owner.frameCount++;
        // forward every fifth frame to the bar
        if (this.owner.frameCount % 5 == 0)
            ((ModeBarView) this.owner.barView).onPreviewData(data,
                    this.owner.mPreviewWidth, this.owner.mPreviewHeight);
    }
}
