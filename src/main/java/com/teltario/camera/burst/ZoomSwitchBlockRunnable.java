package com.teltario.camera.burst;

import android.graphics.BitmapFactory;

import com.android.gallery3d.util.ThreadPool;

/**
 * Cancel listener of a decode job: cancelling the job cancels the running decode of its options.
 */
final class ZoomSwitchBlockRunnable implements ThreadPool.CancelListener {
    private final BitmapFactory.Options options;

    ZoomSwitchBlockRunnable(BitmapFactory.Options options) {
        this.options = options;
    }

    @Override
    public void onCancel() {
        options.requestCancelDecode();
    }
}
