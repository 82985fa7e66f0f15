/*
 * Mutable key for a pool of strip bitmaps, made of an orientation flag, a pixel config and a
 * length. copy() returns a field-by-field clone, so a reused scratch key can be stored in a map
 * and later overwritten without changing the stored entry.
 */
package com.teltario.camera.burst;

import android.graphics.Bitmap;

final class BitmapKey implements Cloneable {
    public int length;
    public boolean negative;
    public Bitmap.Config config;

    public final BitmapKey copy() {
        try {
            return (BitmapKey)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final Object clone() {
        return copy();
    }

    @Override
    public final int hashCode() {
        // config must be non-null, or hashing throws. All three fields compared in equals feed the
        // hash, so equal keys hash alike.
        int hash = length ^ config.hashCode();
        return negative ? (hash) : (-hash);
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof BitmapKey) {
            BitmapKey k = (BitmapKey)object;
            return (negative == k.negative)
                   && (config == k.config)
                   && (length == k.length);
        }
        return false;
    }
}
