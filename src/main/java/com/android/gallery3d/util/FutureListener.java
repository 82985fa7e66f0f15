package com.android.gallery3d.util;

/**
 * Told when a Future submitted to the ThreadPool is done (finished or cancelled).
 */
public interface FutureListener<T> {
    public void onFutureDone(Future<T> future);
}
