/*
 * Lazily creates and hands out the per-activity services used by the burst viewer: disk cache,
 * thumbnail loader, job thread pool and burst utilities. Each getter builds its object on the
 * first call and returns the same instance afterwards, and the thumbnail loader is started when it
 * is created. getDiskCache guards creation with mLock, while the other getters synchronize on the
 * provider itself.
 */
package com.teltario.camera.burst;

import android.app.Activity;
import android.util.Log;

public final class BurstComponentProvider {
    private com.android.gallery3d.util.ThreadPool mJobPool;
    private Activity mActivity;
    private Object mLock = new Object();
    private BurstUtils mUtils;
    private DiskCache mDiskCache;
    private ThumbnailLoader mThumbnailService;
    
    public BurstComponentProvider(Activity activity) {
        this.mActivity = activity;
        // Utilities are created eagerly here, unlike the other services.
        this.mUtils = new BurstUtils(this.mActivity);
    }   
    
    public final DiskCache getDiskCache() {
        synchronized (mLock) {
            if (mDiskCache == null) {
                mDiskCache = new DiskCache(mActivity);
            }
            return mDiskCache;
        }
    }
    
    public final synchronized ThumbnailLoader getThumbnailService() {
        if (mThumbnailService == null) {
            mThumbnailService = new ThumbnailLoader(this.mActivity);
            this.mThumbnailService.start();
        }
        return mThumbnailService;
    }
    
    public final synchronized com.android.gallery3d.util.ThreadPool getJobPool() {
        if (mJobPool == null)
            mJobPool = new com.android.gallery3d.util.ThreadPool();
        return mJobPool;
    }
    
    public final synchronized BurstUtils getBurstUtils() {
        if (mUtils == null) {
            // If the utilities are missing, the activity is told to finish but null is still
            // returned, so callers must handle null.
            Log.v("BurstViewer", "burst utils is null, finish app");
            this.mActivity.finish();
        }
        return mUtils;
    }
}
