/*
 * Carries one still frame to the worker thread: the image bytes and the per-frame side data are
 * copied into natively allocated buffers in native byte order, then rewound to position 0 so the
 * reader sees them from the start. mId ties the frame to the engine's frame id and frameIndex to
 * the preview count; StillWorker frees both buffers after use.
 */
package com.teltario.camera.component.widepanorama;

import com.teltario.camera.cambase.featurepanoselfie.NativeMemoryAllocator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class PendingFrame {
    public int mId, frameIndex;
    public ByteBuffer imageBuffer;
    public ByteBuffer extraBuffer;
    final PanoramaController owner;

    PendingFrame(PanoramaController owner, int id, int frame, byte[] data, byte[] extra) {
        super();
        
        this.owner = owner;
        
        this.mId = id;
        this.frameIndex = frame;

        imageBuffer = NativeMemoryAllocator.allocateBuffer(data.length);
        imageBuffer.order(ByteOrder.nativeOrder());
        imageBuffer.position(0);
        imageBuffer.put(data);
        imageBuffer.position(0);
        
        this.extraBuffer = NativeMemoryAllocator.allocateBuffer(extra.length);
        this.extraBuffer.order(ByteOrder.nativeOrder());
        this.extraBuffer.position(0);
        this.extraBuffer.put(extra);
        this.extraBuffer.position(0);
    }
}
