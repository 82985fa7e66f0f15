/*
 * Runnable that calls setActive(false) on the ActionListener passed to its constructor each time
 * it runs; running it again repeats the same call.
 */
package com.teltario.miniviewer;

import com.teltario.miniviewer.action.ActionListener;

final class DelayedListenerFalseRunnable implements Runnable {
    private final ActionListener listener;
    private final PhotoViewActivity activity;

    DelayedListenerFalseRunnable(final PhotoViewActivity activity, final ActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.setActive(false);
    }
}
