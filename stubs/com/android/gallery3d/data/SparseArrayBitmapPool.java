// Stand-in for the gallery library's SparseArrayBitmapPool (the obfuscated com.android.gallery3d.b.ao): keeps
// recycled bitmaps by size, up to a byte capacity, so decoders can reuse them.
package com.android.gallery3d.data;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.android.gallery3d.util.Pools.Pool;

public class SparseArrayBitmapPool {
    /** One pooled bitmap; nodes of the same size form a list, newest first. */
    public static class Node {
        Bitmap bitmap;
        Node prevInBucket;
        Node nextInBucket;
        Node nextInList;
        Node prevInList;
    }

    private int mCapacityBytes;
    private final SparseArray<Node> mStore = new SparseArray<Node>();
    private int mSizeBytes = 0;
    private final Pool<Node> mNodePool;
    private Node mPoolNodesHead = null;
    private Node mPoolNodesTail = null;

    public SparseArrayBitmapPool(int capacityBytes, Pool<Node> nodePool) {
        mCapacityBytes = capacityBytes;
        mNodePool = nodePool;
    }

    /**
     * The library's pool keys buckets by width alone, and its get walks the bucket for a matching
     * height; this stub folds width and height into one key, so get takes the bucket head
     * directly.
     */
    private static int key(int width, int height) {
        return (width << 16) | (height & 0xFFFF);
    }

    private void freeUpCapacity(int bytesNeeded) {
        int targetSize = mCapacityBytes - bytesNeeded;
        while (mPoolNodesTail != null && mSizeBytes > targetSize) {
            unlinkAndRecycleNode(mPoolNodesTail, true);
        }
    }

    private void unlinkAndRecycleNode(Node n, boolean recycleBitmap) {
        if (n.prevInBucket != null) {
            n.prevInBucket.nextInBucket = n.nextInBucket;
        } else {
            int k = key(n.bitmap.getWidth(), n.bitmap.getHeight());
            if (n.nextInBucket == null) mStore.remove(k);
            else mStore.put(k, n.nextInBucket);
        }
        if (n.nextInBucket != null) n.nextInBucket.prevInBucket = n.prevInBucket;
        if (n.prevInList != null) n.prevInList.nextInList = n.nextInList;
        else mPoolNodesHead = n.nextInList;
        if (n.nextInList != null) n.nextInList.prevInList = n.prevInList;
        else mPoolNodesTail = n.prevInList;
        n.nextInList = null;
        n.nextInBucket = null;
        n.prevInList = null;
        n.prevInBucket = null;
        mSizeBytes -= n.bitmap.getByteCount();
        if (recycleBitmap) n.bitmap.recycle();
        n.bitmap = null;
        mNodePool.release(n);
    }

    public synchronized int getCapacity() {
        return mCapacityBytes;
    }

    public synchronized int getSize() {
        return mSizeBytes;
    }

    /** A pooled bitmap of exactly width x height, or null. */
    public synchronized Bitmap get(int width, int height) {
        Node cur = mStore.get(key(width, height));
        if (cur == null) return null;
        Bitmap b = cur.bitmap;
        unlinkAndRecycleNode(cur, false);
        return b;
    }

    /** Keeps the bitmap for reuse; false when it is too big for the pool. */
    public synchronized boolean put(Bitmap b) {
        if (b == null || b.getConfig() != Bitmap.Config.ARGB_8888) return false;
        int bytes = b.getByteCount();
        if (bytes > mCapacityBytes) return false;
        freeUpCapacity(bytes);
        Node newNode = mNodePool.acquire();
        if (newNode == null) newNode = new Node();
        newNode.bitmap = b;
        newNode.prevInBucket = null;
        newNode.prevInList = null;
        newNode.nextInList = mPoolNodesHead;
        mPoolNodesHead = newNode;
        int k = key(b.getWidth(), b.getHeight());
        newNode.nextInBucket = mStore.get(k);
        if (newNode.nextInBucket != null) newNode.nextInBucket.prevInBucket = newNode;
        mStore.put(k, newNode);
        if (newNode.nextInList == null) mPoolNodesTail = newNode;
        else newNode.nextInList.prevInList = newNode;
        mSizeBytes += bytes;
        return true;
    }

    public synchronized void clear() {
        freeUpCapacity(mCapacityBytes);
    }
}
