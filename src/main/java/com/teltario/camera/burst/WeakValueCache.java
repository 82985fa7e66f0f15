/*
 * Map whose values are held weakly, so entries disappear once their value is garbage collected.
 * put and get first drain the reference queue to remove such entries, and both synchronize on the
 * cache.
 */
package com.teltario.camera.burst;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

public final class WeakValueCache<K, V> {
    private final HashMap<K, WeakCacheEntry<K, V>> mEntries = new HashMap();
    private ReferenceQueue<V> mQueue = new ReferenceQueue<V>();

    // Drops entries whose values have been garbage collected
    private void evictCollected() {
        WeakCacheEntry<K,V> entry = (WeakCacheEntry<K, V>) mQueue.poll();
        while (entry != null) {
        	 // Removes the key only if the map still holds this exact entry; a later put for the
        	 // same key has replaced it, and that newer entry must survive.
        	 if (mEntries.get(entry.mKey) == entry) mEntries.remove(entry.mKey);
        	 entry = (WeakCacheEntry<K, V>) mQueue.poll();
        }
    }

    public synchronized V put(K key, V value) {
        evictCollected();
        WeakCacheEntry old =  (WeakCacheEntry)mEntries.put(key, new WeakCacheEntry(key, value, mQueue));
        // Returns the previous value only if it has not been collected yet.
        V result = (V)(old == null ? null : old.get());
        return result;
    }
    
    public synchronized V get(K key) {
        WeakCacheEntry<K, V> entry;
        evictCollected();
        // Returns null both for unknown keys and for keys whose value was collected after the
        // drain above.
        return (V)((entry = mEntries.get(key)) == null ? null : entry.get());
    }
}
