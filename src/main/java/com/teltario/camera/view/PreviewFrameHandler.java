/*
 * Receives each camera preview frame during a panorama selfie capture and feeds it to the pano
 * engine while holding the owner's frame lock. The engine's result code sets selfieActive, and may
 * post a runnable to the UI thread or send message 200 to the controller. After that the preview
 * is drawn, the focus indicator is hidden and a thumbnail bitmap is chosen and posted. Each
 * processed frame is then either passed on through a posted PreviewDataRunnable or has its buffer
 * returned to the camera at once.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.os.Handler;
import android.view.View;

import com.teltario.camera.ControllerMessages;

final class PreviewFrameHandler implements Camera.PreviewCallback
{
    final PanoSelfieView owner;

    PreviewFrameHandler(PanoSelfieView panoSelfieview) {
        owner = panoSelfieview;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {

        // This check happens before the lock is taken, and this early return does not hand the
        // buffer back to the camera.
        if (!owner.capturing) {
            return;
        }

        synchronized (owner.frameLock) {
            if (owner.cam == null || owner.panoEngine.isStopped() || owner.saving) {
                return;
            }

            // Queued buffers are used up one per frame, and each skipped frame has its buffer
            // returned at once. For example, a bufferQueued of 2 skips the next two frames.
            if (owner.bufferQueued > 0) {
                owner.bufferQueued--;
                owner.cam.addCallbackBuffer(owner.frameBuffer); // reset preview buffer
                return;
            }

            // process the new frame
            switch (owner.panoEngine.onPreviewFrame(data)) {
                case 2:
                    owner.selfieActive = true;
                    owner.activity.runOnUiThread(new ResetFocusRunnable(this));
                    break;
                case 3:
                    owner.selfieActive = false;
                    ControllerMessages.sendEmptyMessage(owner.mController, 200);
                    break;
                case 1:
                default:
                    owner.selfieActive = false;
                    break;
            }
            // The sweep preview is drawn after every processed frame, and not while saving.
            owner.panoEngine.drawPreview(owner.saving);

            // hide focus indicator while panorama is rendering
            if (owner.focusView != null) {
                owner.focusView.setVisibility(View.INVISIBLE);
            }

            // display thumbnail image after rendering frame
            if (owner.panoEngine.isGuideStable) {
                owner.previewBitmap = owner.panoEngine.snapshotBitmap;
            } else {
                owner.previewBitmap = owner.panoEngine.outputBitmap;
            }
            owner.activity.runOnUiThread(new ShowThumbnailRunnable(this));

            // The buffer is returned here only when the engine does not take the frame.
            if (owner.panoEngine.addFrame()) {
                new Handler().post(new PreviewDataRunnable(this, data));
            } else {
                if (owner.cam != null)
                    owner.cam.addCallbackBuffer(owner.frameBuffer); // reset preview buffer
            }
        }
    }
}
