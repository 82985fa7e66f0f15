/*
 * Holds app-wide burst services for one activity. The disk cache, thumbnail loader and thread pool
 * are created on first request and reused afterwards.
 */
package com.teltario.camera.burst;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.gallery3d.util.ThreadPool;

public class GalleryAppImpl {
    private Object mLock = new Object();

    private BurstUtils mBurstUtils;
    private Activity mActivity;
    private DiskCache mImageCacheService;
    private ThumbnailLoader mDataManager;
    private ThreadPool mThreadPool;

    public GalleryAppImpl(Activity context) {
        mActivity = context;
        mBurstUtils = new BurstUtils(mActivity);
    }

    public Context getAndroidContext() {
        return mActivity;
    }

    public DiskCache getImageCacheService(){
        // Guarded by mLock rather than this object's monitor, so it does not wait on the
        // synchronized getters below.
        synchronized(mLock){
            if(mImageCacheService == null){
                mImageCacheService = new DiskCache(getAndroidContext());
            }
            return mImageCacheService;
        }
    }

    public synchronized ThumbnailLoader getDataManager() {
        if (mDataManager == null) {
            mDataManager = new ThumbnailLoader(mActivity);
            // The loader thread is started once, inside the lock, before it is returned.
            mDataManager.start();
        }

        return mDataManager;
    }

    public synchronized ThreadPool getThreadPool() {
        if (mThreadPool == null) {
            mThreadPool = new ThreadPool();
        }

        return mThreadPool;
    }

    /**
     * mBurstUtils is set in the constructor; if it is null, the activity is finished and null is
     * still returned.
     */
    public synchronized BurstUtils getBurstUtils() {
        if (mBurstUtils == null) {
            Log.v("BurstViewer", "burst utils is null, finish app");
            mActivity.finish();
        }
        return mBurstUtils;
    }
}
