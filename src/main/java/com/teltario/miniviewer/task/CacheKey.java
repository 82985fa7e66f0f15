/*
 * Wraps a cache name so that two keys with equal names are equal and hash alike, which lets them
 * be used as map keys.
 */
package com.teltario.miniviewer.task;

/**
 * Key of a cached picture: its cache name.
 */
public final class CacheKey {
    private final String name;

    private CacheKey(String name) {
        this.name = name;
    }

    public static CacheKey from(String name) {
        return new CacheKey(name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKey && ((CacheKey) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
