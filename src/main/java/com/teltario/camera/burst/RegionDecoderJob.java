package com.teltario.camera.burst;

import android.graphics.BitmapRegionDecoder;

public final class RegionDecoderJob implements com.android.gallery3d.d.u {
    BurstImage burstImage = null;
    String filePath;

    public RegionDecoderJob(String filePath, BurstImage burstImage) {
        this.filePath = filePath;
        this.burstImage = burstImage;
    }

    @Override
    public final Object a(com.android.gallery3d.d.v jc) {
        BitmapRegionDecoder regionDecoder = BitmapDecoder.createRegionDecoder(filePath, false);
        burstImage.consumed = (regionDecoder == null ? false : true);
        burstImage = null;
        return regionDecoder;
    }

}
