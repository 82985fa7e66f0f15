/*
 * Adapts the activity to the BackgroundTask interface. execute ignores its request, runs the
 * activity's background work synchronously on the calling thread, and returns true once that work
 * comes back.
 */
package com.teltario.miniviewer;

import com.teltario.miniviewer.task.BackgroundTask;
import com.teltario.miniviewer.task.Request;

/**
 * Background task that runs the activity's background work.
 */
final class PhotoViewCallback implements BackgroundTask {
    final PhotoViewActivity activity;

    PhotoViewCallback(PhotoViewActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final Object execute(Request req) {
        this.activity.doBackgroundWork();
        return true;
    }
}
