package com.teltario.miniviewer.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded photos kept between pages, sized to an eighth of the VM's memory. Cleared when the
 * viewer leaves the foreground.
 */
public final class BitmapCache {
    private static BitmapCache sInstance;
    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapCache();
        }
        return sInstance;
    }

    public void clear() {
        cache.evictAll();
    }
}
