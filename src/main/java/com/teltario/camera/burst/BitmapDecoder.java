package com.teltario.camera.burst;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.util.Log;

import com.android.gallery3d.util.ThreadPool.JobContext;

import java.io.IOException;

/**
 * Decoding helpers of the burst review: thumbnails from files and byte arrays, region decoders,
 * and bitmaps made fit for a GL texture. Each decode can be stopped by cancelling its job.
 */
public final class BitmapDecoder {
    private static final String TAG = "BurstViewer";

    private BitmapDecoder() {
    }

    /** Decoded bitmaps are mutable, so they can be drawn on and reused. */
    public static void configureOptions(BitmapFactory.Options options) {
        options.inMutable = true;
    }

    /** A bitmap a GL texture takes: one with a known pixel config (ARGB_8888 otherwise). */
    public static Bitmap normalizeBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getConfig() != null) {
            return bitmap;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        bitmap.recycle();
        return copy;
    }

    public static Bitmap decode(JobContext jc, byte[] bytes, int offset, int length,
            BitmapFactory.Options options) {
        if (options == null) options = new BitmapFactory.Options();
        jc.setCancelListener(new ZoomSwitchBlockRunnable(options));
        configureOptions(options);
        return normalizeBitmap(BitmapFactory.decodeByteArray(bytes, offset, length, options));
    }

    /**
     * Decodes a file subsampled for a thumbnail: type 2 (micro thumbnail, cropped square later)
     * keeps the short side at least targetSize, other types keep the long side at least targetSize.
     */
    public static Bitmap decodeFile(JobContext jc, String filePath, BitmapFactory.Options options,
            int targetSize, int type) {
        if (filePath == null) return null;
        if (options == null) options = new BitmapFactory.Options();
        jc.setCancelListener(new ZoomSwitchBlockRunnable(options));

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (jc.isCancelled() || options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int w = options.outWidth;
        int h = options.outHeight;
        int side = (type == 2) ? Math.min(w, h) : Math.max(w, h);
        int factor = side / Math.max(targetSize, 1);
        int sample = 1;
        if (factor > 1) {
            sample = factor <= 8 ? MiscUtils.previousPowerOfTwo(factor) : factor / 8 * 8;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        configureOptions(options);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null || jc.isCancelled()) {
            return null;
        }
        return normalizeBitmap(bitmap);
    }

    /** A region decoder on the file, or null when the file cannot be opened. */
    public static BitmapRegionDecoder createRegionDecoder(String filePath, boolean shareable) {
        try {
            return BitmapRegionDecoder.newInstance(filePath, shareable);
        } catch (IOException e) {
            Log.w(TAG, "createRegionDecoder failed: " + filePath, e);
            return null;
        } catch (RuntimeException e) {
            Log.w(TAG, "createRegionDecoder failed: " + filePath, e);
            return null;
        }
    }
}
