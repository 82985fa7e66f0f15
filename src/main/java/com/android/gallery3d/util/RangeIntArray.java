/*
 * Reads an array by shifted index: with start 10, get(12) returns element 2, and indexes past the
 * end give Integer.MAX_VALUE.
 */
package com.android.gallery3d.util;

public class RangeIntArray {
    private int mData[];
    private int mOffset;

    public RangeIntArray(int[] data, int start, int end) {
        mData = data;
        mOffset = start;
    }

    public int get(int index) {
        int i = index - mOffset;
        return i >= mData.length ? Integer.MAX_VALUE : mData[i];
    }
}
