package com.teltario.miniviewer;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * After the next layout of the decor view, the bars are sized from the window insets once; the
 * listener then removes itself.
 */
final class DecorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final PhotoViewActivity activity;
    private final ViewGroup decor;
    private final ViewTreeObserver observer;

    DecorLayoutListener(PhotoViewActivity activity, ViewGroup decor, ViewTreeObserver observer) {
        this.activity = activity;
        this.decor = decor;
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        } else {
            decor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (decor.getRootWindowInsets() != null) {
            activity.updateStatusBarHeight();
            activity.updateLayoutByInsets();
        }
    }
}
