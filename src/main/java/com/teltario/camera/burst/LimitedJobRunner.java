/*
 * Caps how many jobs run at once on a ThreadPool. submit wraps each job in a Task and queues it in
 * arrival order. submitTasksIfAllowed hands queued tasks to the pool while mLimit, the count of
 * free slots, is above zero. The runner is itself the pool's listener, so each finished pool
 * future gives back a slot and starts the next waiting task. The Task is the Future that callers
 * hold: it stands in before the pool has a future and forwards cancel once it has one.
 */
package com.teltario.camera.burst;

import com.android.gallery3d.util.Future;
import com.android.gallery3d.util.FutureListener;
import com.android.gallery3d.util.ThreadPool;
import com.android.gallery3d.util.ThreadPool.Job;
import com.android.gallery3d.util.ThreadPool.JobContext;

import java.util.LinkedList;

/**
 * Runs jobs on a thread pool, at most a given number at a time; the others wait in order. A job
 * cancelled while waiting never runs.
 */
public final class LimitedJobRunner implements FutureListener {
    private final ThreadPool mPool;
    /**
     * Tasks not yet handed to the pool, oldest first; only touched under the runner's lock.
     */
    private final LinkedList<Task<?>> mQueue = new LinkedList<Task<?>>();
    /**
     * Free slots: decremented per task handed to the pool and incremented in onFutureDone, so it
     * starts at the constructor's limit.
     */
    private int mLimit;

    public LimitedJobRunner(ThreadPool pool, int limit) {
        mPool = pool;
        mLimit = limit;
    }

    public synchronized <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
        Task<T> task = new Task<T>(job, listener);
        mQueue.addLast(task);
        // Runs inside submit's lock, so a new task may start at once if a slot is free.
        submitTasksIfAllowed();
        return task;
    }

    private void submitTasksIfAllowed() {
        while (mLimit > 0 && !mQueue.isEmpty()) {
            Task<?> task = mQueue.removeFirst();
            // A task cancelled while queued is dropped here and uses no slot.
            if (!task.isCancelled()) {
                mLimit--;
                // The runner, not the caller's listener, is passed to the pool, so every pool
                // completion returns the slot; the caller's listener is called from Task.run.
                task.setFuture(mPool.submit(task, this));
            }
        }
    }

    @Override
    public synchronized void onFutureDone(Future future) {
        mLimit++;
        submitTasksIfAllowed();
    }

    private static final class Task<T> implements Job<T>, Future<T> {
        private final Job<T> mJob;
        private FutureListener<T> mListener;
        private Future<T> mDelegate;
        private boolean mCancelled;
        private boolean mDone;
        private T mResult;

        Task(Job<T> job, FutureListener<T> listener) {
            mJob = job;
            mListener = listener;
        }

        /**
         * A cancel can land between the isCancelled check in submitTasksIfAllowed and this call,
         * while mDelegate is still null; the new pool future is then cancelled here.
         */
        synchronized void setFuture(Future<T> future) {
            if (mCancelled) {
                future.cancel();
            }
            mDelegate = future;
        }

        @Override
        public T run(JobContext jc) {
            T result = mJob.run(jc);
            FutureListener<T> listener;
            synchronized (this) {
                // If the task was cancelled while the job ran, the job's result is dropped and
                // both get() and the listener see null.
                if (mCancelled) result = null;
                mResult = result;
                mDone = true;
                notifyAll();
                listener = mListener;
                // The listener is cleared under the lock so that it is called at most once.
                mListener = null;
            }
            if (listener != null) listener.onFutureDone(this);
            return result;
        }

        @Override
        public synchronized void cancel() {
            // Cancelling after the job has finished does nothing, so a result already stored stays
            // readable.
            if (mDone) return;
            mCancelled = true;
            if (mDelegate != null) mDelegate.cancel();
            notifyAll();
        }

        @Override
        public synchronized boolean isCancelled() {
            return mCancelled;
        }

        @Override
        public synchronized T get() {
            // Waits until run has finished, or until the task was cancelled before the pool gave
            // it a future; a queued task dropped that way never runs, so there is nothing to wait
            // for.
            while (!mDone && !(mCancelled && mDelegate == null)) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // An interrupted wait returns null, whether or not the job later finishes.
                    return null;
                }
            }
            return mResult;
        }
    }
}
