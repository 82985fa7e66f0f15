/*
 * Runnable that calls PhotoViewActivity.access$3500 with the activity given at construction,
 * wherever it is run.
 */
package com.teltario.miniviewer;

final class DeferredUpdateRunnable implements Runnable {
    private final PhotoViewActivity activity;

    DeferredUpdateRunnable(final PhotoViewActivity org) {
        this.activity = org;
    }

    public final void run() {
        PhotoViewActivity.access$3500(this.activity);
    }
}
