/*
 * Background thread that hands queued PendingFrame buffers to the stitching engine while the
 * owner's running flag is set. Each pass takes at most one frame from the front of pendingFrames,
 * attaches it through the raw or ext path that useExtStill selects, frees both native buffers and
 * increments processedCount, then sleeps 100 ms. After running clears, it frees the remaining
 * frames without attaching them until processedCount reaches submittedCount.
 */
package com.teltario.camera.component.widepanorama;

import com.teltario.camera.cambase.featurepanoselfie.NativeMemoryAllocator;

public final class StillWorker extends Thread {

    final PanoramaController owner;
    private int consumedCount = 0;

    @Override
    public final void run() {

        while (owner.running) {
            if (owner.pendingFrames.size() > 0) {
                PendingFrame frame = owner.pendingFrames.remove(0);
                if (!owner.useExtStill) {
                    owner.panorama.attachStillImageExt(frame.imageBuffer, frame.mId,
                            frame.extraBuffer);
                } else {
                    owner.panorama.attachStillImageRaw(frame.imageBuffer, frame.mId,
                            frame.extraBuffer);
                }
                consumedCount++;
                NativeMemoryAllocator.freeBuffer(frame.imageBuffer);
                NativeMemoryAllocator.freeBuffer(frame.extraBuffer);
                
                owner.processedCount++;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // release frames still queued after capture stopped
        while (owner.submittedCount > owner.processedCount) {
            if (owner.pendingFrames.size() > 0) {
                PendingFrame frame = owner.pendingFrames.remove(0);
                NativeMemoryAllocator.freeBuffer(frame.imageBuffer);
                NativeMemoryAllocator.freeBuffer(frame.extraBuffer);
                owner.processedCount++;
            }
        }
    }

    public StillWorker(PanoramaController owner) {
        super();
        this.owner = owner;
    }
}
