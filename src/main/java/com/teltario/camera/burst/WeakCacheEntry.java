/*
 * Weak reference to a cached value that also remembers its key, so a collected entry can be
 * removed from its map.
 */
package com.teltario.camera.burst;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class WeakCacheEntry<K, V> extends WeakReference<V> {
    K mKey;
    
    public WeakCacheEntry(K key, V value, ReferenceQueue<V> q) {
        super(value, q);
        mKey = key;
    }
}
