package com.teltario.miniviewer.task;

/**
 * One submission of a BackgroundTask: it runs until cancel is called.
 */
public class Request {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
