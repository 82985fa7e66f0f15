/*
 * Adapts the camera's picture callbacks for PicClearBurstView by treating each single-shot picture
 * as a burst frame. It counts frames in the owner's burstCount, flags burstDone at the fifth, and
 * hands every frame to the owner's onBurstPicture. Post-view data goes to onPostViewReceived, and
 * the shutter and burst events are ignored.
 */
package com.teltario.camera.view;

import com.teltario.camera.cambase.CamBase;

final class PicClearBurstCallback implements CamBase.CamPictureCallback {
    final PicClearBurstView owner;

    PicClearBurstCallback(PicClearBurstView ownerView) {
        owner = ownerView;
    }

    @Override
    public final void onTakePicture() {

    }

    @Override
    public final void onShutterCallback() {
    }

    @Override
    public final void onPostViewCallback(byte[] data, CamBase camera, boolean isBurstCapture) {
        owner.onPostViewReceived();
    }

    @Override
    public final void onPictureCallback(byte[] data, int[] params, CamBase camera) {
        // The counter lives on the owner, which sets it back to 0 when a burst completes or the
        // view resumes, so pictures arrive numbered 1, 2, 3 and on.
        owner.burstCount++;
        if (owner.burstCount == 5) {
            owner.burstDone = true;
        }
        // The running count becomes the frame number and burstDone the last-image flag, so the
        // fifth picture reaches the owner as frame 5 marked last.
        onBurstPictureCallback(data, null, camera, owner.burstCount, owner.burstDone);
    }

    @Override
    public final void onBurstShutterCallback(int burstNum, boolean isLastImage) {
    }

    @Override
    public final void onBurstPostViewCallback(boolean isVideoCapture, int burstNum, boolean isLastImage) {
    }

    @Override
    public final boolean onBurstPictureCallback(byte[] data, int[] params, CamBase camera, int burstNum, boolean isLastImage) {
        return owner.onBurstPicture(data, burstNum, isLastImage);
    }

    @Override
    public final void onBurstCaptureInterrupted(boolean success) {
    }
}
