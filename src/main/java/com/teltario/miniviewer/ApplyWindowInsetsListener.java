package com.teltario.miniviewer;

import android.view.View;
import android.view.WindowInsets;

/**
 * New window insets resize the action bar background and the bottom area.
 */
final class ApplyWindowInsetsListener implements View.OnApplyWindowInsetsListener {
    private final PhotoViewActivity activity;

    ApplyWindowInsetsListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        activity.updateStatusBarHeight();
        activity.updateLayoutByInsets();
        return v.onApplyWindowInsets(insets);
    }
}
