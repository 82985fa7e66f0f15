/*
 * Runnable that calls loadPhoto with whatever activity.pendingPhoto holds when it runs, not when
 * it was created.
 */
package com.teltario.miniviewer;

final class LoadPhotoRunnable implements Runnable {
    private final PhotoViewActivity activity;

    LoadPhotoRunnable(final PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.loadPhoto(this.activity.pendingPhoto);
    }
}
