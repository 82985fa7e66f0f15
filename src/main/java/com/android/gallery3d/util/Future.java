package com.android.gallery3d.util;

/**
 * A <code>Future</code> represents a computation whose result will be available
 * later.
 */
public interface Future<T> {
    /**
     * Cancels the computation.
     */
    void cancel();

    /**
     * Returns <code>true</code> if the computation has been cancelled.
     */
    boolean isCancelled();

    /**
     * Returns the result of the computation.
     */
    T get();
}
