/*
 * Runnable that forwards to PhotoViewActivity.onEnterAnimationComplete, the same call
 * EnterAnimationListener makes when its animation ends.
 */
package com.teltario.miniviewer;

final class EnterAnimationCompleteRunnable implements Runnable {
    private final PhotoViewActivity activity;

    EnterAnimationCompleteRunnable(final com.teltario.miniviewer.PhotoViewActivity org) {
        this.activity = org;
    }

    @Override
    public final void run() {
        this.activity.onEnterAnimationComplete();
    }
}
