package com.android.camera.panorama;

import android.util.Log;

/**
 * Feeds the preview frames of a panorama capture to the mosaic (stitching) engine and reports the
 * capture and saving progress. The engine is the native mosaic library, which is not part of this
 * app (nothing loads it): without it no frame can be stitched, so processFrame only counts the
 * frames, the panning progress stays at 0 and createMosaic answers -1 (no mosaic).
 */
public class MosaicFrameProcessor {
    private static final String TAG = "CameraApp";

    public interface ProgressListener {
        public void onProgress(boolean isFinished, float panningRateX, float panningRateY,
                float progressX, float progressY);
    }

    private final int mPreviewWidth;
    private final int mPreviewHeight;
    private final int mPreviewBufferSize;
    private boolean mIsMosaicMemoryAllocated = false;
    private ProgressListener mProgressListener;
    private int mTotalFrameCount = 0;
    private volatile int mSavingProgress = 0;

    public MosaicFrameProcessor(int previewWidth, int previewHeight, int bufSize) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mPreviewBufferSize = bufSize;
    }

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    /** Saving progress in percent; a cancel ends it. */
    public int reportProgress(boolean hires, boolean cancelComputation) {
        if (cancelComputation) {
            mSavingProgress = 0;
        }
        return mSavingProgress;
    }

    public void initialize() {
        if (!mIsMosaicMemoryAllocated) {
            Log.v(TAG, "pano, mosaic processor " + mPreviewWidth + "x" + mPreviewHeight
                    + ", buffer=" + mPreviewBufferSize);
            mIsMosaicMemoryAllocated = true;
        }
        reset();
    }

    public void clear() {
        if (mIsMosaicMemoryAllocated) {
            mIsMosaicMemoryAllocated = false;
        }
    }

    public void release() {
        clear();
        mProgressListener = null;
    }

    public void reset() {
        mTotalFrameCount = 0;
        mSavingProgress = 0;
    }

    /** Starts a new capture. */
    public void prepareCaptureMosaicer() {
        reset();
    }

    /** Takes the preview frame the renderer copied to the CPU. */
    public void processFrame() {
        if (!mIsMosaicMemoryAllocated) {
            // clear() was called, so the frame is dropped.
            return;
        }
        mTotalFrameCount++;
        ProgressListener listener = mProgressListener;
        if (listener != null) {
            listener.onProgress(false, 0f, 0f, 0f, 0f);
        }
    }

    /** 0 when a mosaic was made, -1 on error, -2 when cancelled. */
    public int createMosaic(boolean highRes) {
        Log.w(TAG, "pano, no mosaic engine, " + mTotalFrameCount + " frames not stitched");
        mSavingProgress = 100;
        return -1;
    }

    /** The mosaic as NV21 followed by its width and height, or null when there is none. */
    public byte[] getFinalMosaicNV21() {
        return null;
    }
}
