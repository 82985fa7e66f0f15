package com.teltario.camera.burst;

import java.util.HashMap;

/**
 * The key of one burst image (or of a burst group): its file path. Keys are interned, so one
 * path gives one key object until clearAll() drops the table.
 */
public final class ImageKey {
    private static final HashMap<String, ImageKey> sKeys = new HashMap<String, ImageKey>();

    private final String mPath;

    private ImageKey(String path) {
        mPath = path;
    }

    public static ImageKey fromPath(String path) {
        synchronized (sKeys) {
            ImageKey key = sKeys.get(path);
            if (key == null) {
                key = new ImageKey(path);
                sKeys.put(path, key);
            }
            return key;
        }
    }

    /** Drops every interned key. */
    public static void clearAll() {
        synchronized (sKeys) {
            sKeys.clear();
        }
    }

    /** The name part of the path: what follows the last '/'. */
    public String getPrefix() {
        int slash = mPath.lastIndexOf('/');
        return slash < 0 ? mPath : mPath.substring(slash + 1);
    }

    @Override
    public String toString() {
        return mPath;
    }
}
