package com.teltario.miniviewer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer of the photo pager: a page fades a little as it slides out, so the page coming
 * in stands out; pages at rest are fully opaque.
 */
final class TouchHandler implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 0.6f;
    private final PhotoViewPager pager;

    TouchHandler(PhotoViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(MIN_ALPHA);
        } else {
            page.setAlpha(1f - (1f - MIN_ALPHA) * Math.abs(position));
        }
    }
}
