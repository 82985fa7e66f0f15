/*
 * Background job that asks a burst item for its region decoder and runs that job in the same job
 * context; it returns null instead when the owner reports the item as released.
 */
package com.teltario.camera.burst;

import android.graphics.BitmapRegionDecoder;

public final class BurstRegionLoader
    implements com.android.gallery3d.util.ThreadPool.Job {

    protected BurstMediaItem source;
    final BurstController2 owner;
    
    @Override
    public final Object run(com.android.gallery3d.util.ThreadPool.JobContext job) {

        if (!owner.isSourceReleased(source))
            return (BitmapRegionDecoder) source.requestLargeImage().run(job);

        return null;
    }

    public BurstRegionLoader(BurstController2 _owner, BurstMediaItem src) {
        owner = _owner;
        source = src;
    }
}
