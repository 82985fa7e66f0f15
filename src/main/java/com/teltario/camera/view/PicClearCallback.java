/*
 * Forwards camera burst events to PicClearView: post-view frames go to onPostViewReceived, each
 * burst picture goes to onBurstPicture with its frame number and last-image flag, and
 * interruptions go to onBurstInterrupted. Single-shot and shutter callbacks do nothing, so frames
 * reach the view only through the burst callbacks.
 */
package com.teltario.camera.view;

import com.teltario.camera.cambase.CamBase;

final class PicClearCallback implements CamBase.CamPictureCallback {
    final PicClearView owner;

    PicClearCallback(PicClearView ownerView) {
        owner = ownerView;
    }

    @Override
    public final void onTakePicture() {

    }

    @Override
    public final void onShutterCallback() {
    }

    @Override
    public final void onPostViewCallback(byte[] data, CamBase camera, boolean isBurstShot) {
    }

    @Override
    public final void onPictureCallback(byte[] data, int[] params, CamBase camera) {
    }

    @Override
    public final void onBurstShutterCallback(int burstNum, boolean isLastImage) {
    }

    @Override
    public final void onBurstPostViewCallback(boolean isVideoCapture, int burstNum, boolean isLastImage) {
        owner.onPostViewReceived();
    }

    @Override
    public final boolean onBurstPictureCallback(byte[] data, int[] params, CamBase camera, int burstNum, boolean isLastImage) {
        // Returns the view's answer, which onBurstPicture always sets to true.
        return owner.onBurstPicture(data, burstNum, isLastImage);
    }

    @Override
    public final void onBurstCaptureInterrupted(boolean success) {
        owner.onBurstInterrupted(success);
    }
}
