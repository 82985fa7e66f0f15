package com.teltario.camera.burst;

/**
 * What a BurstPageLayout asks of the view it lays out.
 */
public interface PageLayoutCallbacks {
    void invalidate();

    boolean isScrollLocked();

    boolean isAnimating();

    void onScrollStart(int offset, int direction);

    void onScrollEnd(int offset, int direction);
}
