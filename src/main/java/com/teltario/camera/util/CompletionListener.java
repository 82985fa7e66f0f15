package com.teltario.camera.util;

/**
 * Use this Interface as a Hook in onComplete(),
 * called by WorkerThread after its job has run.
 */

public interface CompletionListener {

    /**
     * Called on the worker thread, not the caller's, and also after a job that threw.
     */
    void onComplete();
}
