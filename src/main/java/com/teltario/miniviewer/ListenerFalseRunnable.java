/*
 * Runnable that calls setActive(false) on the ActionListener given at construction, the same work
 * DelayedListenerFalseRunnable does; the activity reference is stored alongside.
 */
package com.teltario.miniviewer;

import com.teltario.miniviewer.action.ActionListener;

final class ListenerFalseRunnable implements Runnable {
    private final ActionListener listener;
    private final PhotoViewActivity activity;

    ListenerFalseRunnable(final PhotoViewActivity activity, final ActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public final void run() {
        this.listener.setActive(false);
    }
}
