/*
 * Runs a single job on a new named thread that starts as soon as it is constructed, then calls the
 * completion listener on that same thread.
 */
package com.teltario.camera.util;

import android.util.Log;

public final class WorkerThread extends Thread {

    private Runnable mJob = null;
    private CompletionListener mFuture = null;

    public WorkerThread(final String name, final Runnable job,
            final CompletionListener future) {
        super();
        setName(name);
        mJob = job;
        mFuture = future;
        // Because start() is called inside the constructor, the job may begin before the caller's
        // next statement runs.
        start();
    }

    @Override
    public final void run() {
        try {
            if (mJob != null) {
                Log.v("CameraApp",
                        "WorkerThread run=" + mJob.getClass().toString());
                mJob.run();
            }
        } finally {
            // This check sits in finally, so the listener is called even when the job throws;
            // after onComplete returns, the exception still ends the thread.
            if (mFuture != null) {
                Log.v("CameraApp",
                        "WorkerThread mFuture dispatch="
                                + mFuture.getClass().toString());
                mFuture.onComplete();
            }
        }
    }
}
