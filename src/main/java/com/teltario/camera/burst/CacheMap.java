package com.teltario.camera.burst;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most a given number of entries, dropping the least recently used one.
 */
public final class CacheMap<K, V> extends LinkedHashMap<K, V> {
    private final int mCapacity;

    public CacheMap(int capacity) {
        super(16, 0.75f, true);
        mCapacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > mCapacity;
    }
}
