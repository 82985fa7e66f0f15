/*
 * A fixed-capacity stack of reusable objects: SimplePool keeps released objects in an array and
 * hands out the most recently released one first. SynchronizedPool runs the same two calls under
 * one private lock, so threads can share a pool. The outer class only groups the types and cannot
 * be instantiated.
 */
package com.android.gallery3d.util;

/**
 * Object pools: a pool keeps released objects (up to its size) so acquire can hand them out again.
 */
public final class Pools {
    public static interface Pool<T> {
        /** A pooled object, or null when the pool is empty. */
        public T acquire();

        /** Keeps the object; false when the pool is full. */
        public boolean release(T instance);
    }

    private Pools() {
    }

    public static class SimplePool<T> implements Pool<T> {
        private final Object[] mPool;
        /**
         * Slots 0 to mPoolSize-1 hold pooled objects, and every slot above them is null.
         */
        private int mPoolSize;

        public SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            mPool = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (mPoolSize > 0) {
                final int lastPooledIndex = mPoolSize - 1;
                T instance = (T) mPool[lastPooledIndex];
                // Clearing the slot drops the pool's reference to an object it no longer owns.
                mPool[lastPooledIndex] = null;
                mPoolSize--;
                return instance;
            }
            return null;
        }

        @Override
        public boolean release(T instance) {
            // Duplicates are found by identity (==) in a linear scan. For example, with A pooled,
            // release(A) throws, while an equal but distinct object is accepted.
            for (int i = 0; i < mPoolSize; i++) {
                if (mPool[i] == instance) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }
            if (mPoolSize < mPool.length) {
                mPool[mPoolSize] = instance;
                mPoolSize++;
                return true;
            }
            // The pool is full, so the caller keeps the object and nothing is stored.
            return false;
        }
    }

    public static class SynchronizedPool<T> extends SimplePool<T> {
        /**
         * A private lock means outside code that synchronizes on the pool cannot block acquire or
         * release.
         */
        private final Object mLock = new Object();

        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        public T acquire() {
            synchronized (mLock) {
                return super.acquire();
            }
        }

        @Override
        public boolean release(T element) {
            synchronized (mLock) {
                return super.release(element);
            }
        }
    }
}
