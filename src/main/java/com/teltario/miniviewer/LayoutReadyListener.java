/*
 * One-shot global-layout listener: on the first layout pass it unregisters itself from the view's
 * tree observer, then calls PhotoViewActivity.onLayoutReady.
 */
package com.teltario.miniviewer;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final PhotoViewActivity activity;
    private final View view;

    LayoutReadyListener(final PhotoViewActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists only from API 16; older versions have only
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        else {
            this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // Unregistering first keeps later layout passes from calling onLayoutReady again.
        this.activity.onLayoutReady();
    }
}
