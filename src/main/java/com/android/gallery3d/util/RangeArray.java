package com.android.gallery3d.util;

/**
 * An array of objects indexed from min to max (inclusive), e.g. -1..1.
 */
public class RangeArray<T> {
    private T[] mData;
    private int mOffset;

    @SuppressWarnings("unchecked")
    public RangeArray(int min, int max) {
        mData = (T[]) new Object[max - min + 1];
        mOffset = min;
    }

    public void put(int i, T object) {
        mData[i - mOffset] = object;
    }

    public T get(int i) {
        return mData[i - mOffset];
    }
}
