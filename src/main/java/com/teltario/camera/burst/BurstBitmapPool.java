/*
 * Process-wide recycler for ARGB_8888 bitmaps, split by shape into three SparseArrayBitmapPool
 * instances. Both getBitmap and putBitmap go through getPoolForSize, so a bitmap is stored and
 * looked up in the pool that matches its dimensions. The three pools share one synchronized node
 * pool of 128 entries and each gets the same byte budget; clear empties all three.
 */
package com.teltario.camera.burst;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.android.gallery3d.data.SparseArrayBitmapPool;
import com.android.gallery3d.util.Pools;

public final class BurstBitmapPool {
    private Pools.Pool<SparseArrayBitmapPool.Node> mCacheQueue;
    private int mMaxBytes;
    private SparseArrayBitmapPool[] mPools;

    /**
     * Only landscape ratios are listed; sizes are turned landscape before comparison, so portrait
     * 3:4 or 9:16 images match too.
     */
    private static final Point[] ASPECT_RATIOS = {
            new Point(4, 3),
            new Point(3, 2),
            new Point(16, 9)};
    /**
     * Built eagerly when the class loads; getInstance always returns this one object.
     */
    private static BurstBitmapPool INSTANCE = new BurstBitmapPool(20971520);

    private BurstBitmapPool(int maxBytes) {
        mCacheQueue = new Pools.SynchronizedPool<SparseArrayBitmapPool.Node>(128);
        mPools = new SparseArrayBitmapPool[3];
        mPools[0] = new SparseArrayBitmapPool(6990506, mCacheQueue);
        mPools[1] = new SparseArrayBitmapPool(6990506, mCacheQueue);
        mPools[2] = new SparseArrayBitmapPool(6990506, mCacheQueue);
        this.mMaxBytes = 20971520;
    }
    
    public static BurstBitmapPool getInstance() {
        return INSTANCE;
    }
    
    // Pool 0 holds square bitmaps, pool 1 common photo aspect ratios, pool 2 everything else
    private SparseArrayBitmapPool getPoolForSize(int width, int height) {
        int poolIndex = -1;
        // Zero or negative dimensions leave the index at -1, so no pool is used.
        if(width > 0 && height > 0){
            if (width == height)
                poolIndex = 0;
            else {
                // Swapping to landscape means 3000x4000 is tested as 4000x3000.
                if (width <= height){
                    int temp = width;
                    width = height;
                    height = temp;
                }
                int length = ASPECT_RATIOS.length;
                poolIndex = 2;
                for (int i = 0; i < length; i++) {
                    Point aspectRatio = ASPECT_RATIOS[i];
                    // Cross-multiplied to avoid division. For 4000x3000 against 4:3, 4*3000 equals
                    // 3*4000, so it goes to pool 1; 4000x2000 matches none and stays in pool 2.
                    if (aspectRatio.x * height == aspectRatio.y * width) {
                        poolIndex = 1;
                        break;
                    }
                }
            }
        }
        if (poolIndex == -1)
            return null;
        return this.mPools[poolIndex];
    }
    
    public final Bitmap getBitmap(int width, int height) {
        SparseArrayBitmapPool pool = getPoolForSize(width,height);
        return pool == null ? null : pool.get(width, height);
    }
    
    public final boolean putBitmap(Bitmap bitmap) {
        boolean drop = false;
        // Bitmaps with other configs are ignored and return false without being recycled.
        if (bitmap != null && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            SparseArrayBitmapPool pool = getPoolForSize(bitmap.getWidth(), bitmap.getHeight());
            // Only non-positive dimensions have no pool; such a bitmap is recycled here.
            if (pool == null)
                bitmap.recycle();
            else
                drop = pool.put(bitmap);
        }
        return drop;
    }
    
    public final void clear() {
        for (SparseArrayBitmapPool pool : mPools)
            pool.clear();
    }
}
