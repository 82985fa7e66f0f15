package com.teltario.camera;

import java.util.List;

/**
 * Null-tolerant length and emptiness checks, so callers can treat a null array or list the same as
 * an empty one.
 */
public class ArrayUtil {

    /**
     * Get the length of an array object
     * @return 0 if array == null or array.length
     */
    public static int getLengthSafe(Object[] array) {
        return (array == null) ? 0 : array.length;
    }

    /**
     * Get the length of an integer array
     * @return 0 if array == null or array.length
     */
    public static int getLengthSafe(int[] array) {
        return (array == null) ? 0 : array.length;
    }

    /**
     * Get the size of a list object of any kind of elements
     * @return 0 if list == null or list.size()
     */
    public static int getLengthSafe(List<? extends Object> list) {
        return (list == null) ? 0 : list.size();
    }

    /** Whether an (Object) array is empty or null */
    public static boolean isEmpty(Object[] array) {
        // Length is never negative, so "<= 0" is true exactly for null or zero-length input.
        return (getLengthSafe(array) <= 0);
    }

    /** Whether an (integer) array is empty or null */
    public static boolean isEmpty(int[] array) {
        return (getLengthSafe(array) <= 0);
    }

    /** Whether a List is empty or null */
    public static boolean isEmpty(List<? extends Object> array) {
        return (getLengthSafe(array) <= 0);
    }
}
