/*
 * Holds one engine-accepted frame's id and raw status, queued by PanoramaController until its
 * still image arrives.
 */
package com.teltario.camera.component.widepanorama;

final class CaptureRequest {
    final PanoramaController owner;
    int mId, mStatus;

    public CaptureRequest(PanoramaController owner, int mId, int mStatus) {
        super();
        this.owner = owner;
        this.mId = mId;
        this.mStatus = mStatus;
    }
}
