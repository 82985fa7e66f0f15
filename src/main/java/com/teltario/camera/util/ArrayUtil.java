/*
 * Returns true when an array is null or has no elements, and false otherwise.
 */
package com.teltario.camera.util;

final public class ArrayUtil {
    static public boolean isEmpty(Object [] array) {
        int size = 0;
        size = array == null ? 0 : array.length;
        
        return (size <= 0 ? true : false);
    }
}
