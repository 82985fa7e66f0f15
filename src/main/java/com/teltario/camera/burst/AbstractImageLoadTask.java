/*
 * Tracks one bitmap load for a BurstMediaItem as an integer state: 1 idle, 2 loaded, 4 after
 * requestCancel starts a load, 8 after resumeFromCancel cancels it, 16 no source, 18 failed
 * decode. Subclasses supply startLoadBitmap, cancelLoadBitmap and onBitmapReady, and report
 * results back through setDecodedBitmap. Once recycle runs during a load, later results are
 * ignored.
 */
package com.teltario.camera.burst;

import android.graphics.Bitmap;

public abstract class AbstractImageLoadTask extends BurstItem {
    protected final BurstMediaItem decodeSource;

    private Bitmap mBitmap;
    // 16 means no source, 18 a failed decode
    private int mState = 1;
    private boolean cancelRequested = false;
    private boolean recycled = false;

    public AbstractImageLoadTask(BurstMediaItem source) {
        this.decodeSource = source;
        if (source == null) {
            mState = 16;
        }
    }

    /**
     * Does nothing once recycle has marked this task. A null bitmap with the recycled argument
     * returns to state 1 and restarts through requestCancel if a cancel is still pending;
     * otherwise the bitmap is stored, the state becomes 18 for null or 2, and onBitmapReady is
     * told.
     */
    protected final void setDecodedBitmap(Bitmap bitmap, boolean recycled) {
        if (!this.recycled) {
            if (recycled && (bitmap == null)) {
                mState = 1;
                if (cancelRequested)
                    requestCancel();
                return;
            } else {
                this.mBitmap = bitmap;
                mState = (mBitmap == null) ? 18 : 2;
                onBitmapReady(this.mBitmap);
                return;
            }
        }
    }

    @Override
    public final int getRotation() {
        if (decodeSource != null) {
            return decodeSource.getRotation();
        }
        return 0;
    }

    @Override
    public final long getCacheKey() {
        if (decodeSource != null) {
            // Uses the identity hash of the key object, so equal but distinct key objects give
            // different keys; without a source, this task's own identity is used.
            return System.identityHashCode(decodeSource.getKey());
        }
        return System.identityHashCode(this);
    }

    public final void requestCancel() {
        cancelRequested = true;
        // Only idle or failed tasks start a load; other states just keep the flag.
        if (mState == 1 || mState == 18) {
            mState = 4;
            startLoadBitmap();
        }
    }

    public final boolean isFailed() {
        return mState == 18;
    }

    public final void resumeFromCancel() {
        cancelRequested = false;
        if (mState == 4) {
            mState = 8;
            cancelLoadBitmap();
        }
    }

    private boolean hasFlag(int flag) {
        // True only in states 4 and 8, whose bits make up 0xc; states 1, 2, 16 and 18 all give
        // false.
        return (mState & 0xc) != 0;
    }

    public final void recycle() {
        // Outside a load only the bitmap reference is dropped; during one, the task is marked
        // recycled and the load is cancelled.
        if (!hasFlag(12)) {
            if (mBitmap != null) {
                mBitmap = null;
                return;
            }
        } else {
            recycled = true;
            resumeFromCancel();
        }
    }

    protected abstract void onBitmapReady(Bitmap source);

    protected abstract void startLoadBitmap();

    protected abstract void cancelLoadBitmap();

    final public boolean isCancelPending() {
        return cancelRequested && hasFlag(12);
    }

}
