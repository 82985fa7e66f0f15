package com.teltario.camera.cambase.featurepanoselfie;

import java.nio.ByteBuffer;

/**
 * Direct buffers allocated and freed by the panorama engine's native library, which reads the
 * still images from them.
 */
public class NativeMemoryAllocator {

    static {
        System.loadLibrary("morpho_memory_allocator");
    }

    public static final native ByteBuffer allocateBuffer(int size);

    public static final native void freeBuffer(ByteBuffer buffer);
}
