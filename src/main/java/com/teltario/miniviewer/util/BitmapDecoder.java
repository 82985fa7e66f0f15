/*
 * Wraps BitmapFactory.decodeByteArray so that running out of memory gives null instead of
 * throwing.
 */
package com.teltario.miniviewer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * BitmapFactory decoding that answers null instead of failing when memory runs out.
 */
public final class BitmapDecoder {
    private BitmapDecoder() {
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeByteArray(data, offset, length, options);
        } catch (OutOfMemoryError e) {
            Log.e("MiniViewer", "BitmapDecoder, out of memory decoding " + length + " bytes");
            return null;
        }
    }
}
