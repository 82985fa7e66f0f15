package com.teltario.camera.burst;

import android.graphics.BitmapRegionDecoder;

/**
 * Thread-pool job that opens a BitmapRegionDecoder for the file and returns it, or null. It first
 * records on the image whether a decoder was made, then drops its reference to the image.
 */
public final class RegionDecoderJob implements com.android.gallery3d.util.ThreadPool.Job {
    BurstImage burstImage = null;
    String filePath;

    public RegionDecoderJob(String filePath, BurstImage burstImage) {
        this.filePath = filePath;
        this.burstImage = burstImage;
    }

    @Override
    public final Object run(com.android.gallery3d.util.ThreadPool.JobContext jc) {
        BitmapRegionDecoder regionDecoder = BitmapDecoder.createRegionDecoder(filePath, false);
        burstImage.consumed = (regionDecoder == null ? false : true);
        burstImage = null;
        return regionDecoder;
    }

}
