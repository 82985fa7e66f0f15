/*
 * Java binding for a native burst panorama engine. init takes the full image size, direction,
 * field of view and device orientation. Frames go in through selectSmallImage and addFullImage
 * with their grab times, getUIImage returns a preview, and saveFinalImage either writes the result
 * or cancels it.
 */
package com.teltario.camera.cambase;

import com.teltario.camera.component.ResultAndByteArray;

public class FeatureBurstPanorama extends FeatureBase {
    public FeatureBurstPanorama() {
    }

    public native int init(
        int imageWidthBig, 
        int imageHeightBig, 
        int direction,  
        int FOV, 
        boolean makeVideoFrame, 
        int deviceOrientation
    );

    public native int release();

    public native int[] selectSmallImage(byte[] data, int grabTime);

    public native int[] addFullImage(byte[] data, int grabTime, int moveDirection);

    public native ResultAndByteArray getUIImage(int imageWidthSmall, int imageHeightSmall);

    public native ResultAndByteArray saveFinalImage(boolean isCancel, String filepath);
}
