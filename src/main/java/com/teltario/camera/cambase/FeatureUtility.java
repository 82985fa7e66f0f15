/*
 * Holds decodeYUV420sp, which logs when the buffer is longer than a YUV420sp frame of width×height
 * at 1.5 bytes per pixel (640×480 needs 460800), times and logs a call to Utility.getEmptyBitmap,
 * and returns null in every path.
 */
package com.teltario.camera.cambase;

import android.graphics.Bitmap;
import android.util.Log;

import com.teltario.camera.util.Utility;

import java.util.Arrays;

public class FeatureUtility {
    public FeatureUtility() {
    }
    
    public static Bitmap decodeYUV420sp(Object o, byte[] data, int width, int height, int factor, int seq) {
        if (data != null) {
            if (data.length > (int)(width * height * 1.5)) {
                Log.v("CameraApp", "FeatureUtility::decodeYUV420sp, data length=" + data.length);
                Arrays.copyOf(data, (int)(width * height * 1.5));
            }
            long tT = System.currentTimeMillis();
            Utility.getEmptyBitmap();
            Log.v("CameraApp", "FeatureUtility::decodeYUV420sp usage=" + (System.currentTimeMillis() - tT));
        }
        return null;
    }
}
