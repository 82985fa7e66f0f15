package com.teltario.camera.burst;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;

import com.android.gallery3d.data.BytesBufferPool;
import com.android.gallery3d.util.ThreadPool.Job;

import java.io.File;

/**
 * One picture of a burst: its key, file, type and place, and the jobs that decode it. The class
 * also holds the sizes that thumbnails are decoded to and the byte buffers that cached
 * thumbnails are read into.
 */
public abstract class BurstMediaItem {
    private static final int BYTESBUFFE_POOL_SIZE = 4;
    private static final int BYTESBUFFER_SIZE = 200 * 1024;

    private static int sThumbnailTargetSize = 640;
    private static int sMicrothumbnailTargetSize = 200;
    private static BytesBufferPool sBufferPool;

    private static long sNextId = 0;

    public final long id;
    protected final ImageKey itemKey;
    protected long version;
    protected String filePath;
    protected String mimeType;
    protected double latitude;
    protected double longitude;
    protected long dateTakenInMs;

    protected BurstMediaItem(ImageKey key, long version) {
        this.itemKey = key;
        this.version = version;
        synchronized (BurstMediaItem.class) {
            this.id = sNextId++;
        }
    }

    public final ImageKey getKey() {
        return itemKey;
    }

    public final ImageKey getImageKey() {
        return itemKey;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public String getFilePath() {
        return filePath;
    }

    /** When the picture was taken, or the file's time when that is unknown. */
    public final long getTimestamp() {
        if (dateTakenInMs != 0) return dateTakenInMs;
        String path = getFilePath();
        return path == null ? 0 : new File(path).lastModified();
    }

    /** Whether the picture's file is there to be decoded. */
    public final boolean isReady() {
        String path = getFilePath();
        return path != null && new File(path).exists();
    }

    public int getRotation() {
        return 0;
    }

    public int getMediaType() {
        return 0;
    }

    public int getSupportedOperations() {
        return 0;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /** A job decoding the picture as a thumbnail of the given type. */
    public abstract Job<Bitmap> requestImage(int type);

    /** A job opening a region decoder on the picture. */
    public abstract Job<BitmapRegionDecoder> requestLargeImage();

    public static void setThumbnailSizes(int size, int microSize) {
        sThumbnailTargetSize = size;
        sMicrothumbnailTargetSize = microSize;
    }

    /** Makes the shared byte buffers ready before a decode job uses them. */
    public static void prepare() {
        getBufferPool();
    }

    public static synchronized BytesBufferPool getBufferPool() {
        if (sBufferPool == null) {
            sBufferPool = new BytesBufferPool(BYTESBUFFE_POOL_SIZE, BYTESBUFFER_SIZE);
        }
        return sBufferPool;
    }
}
