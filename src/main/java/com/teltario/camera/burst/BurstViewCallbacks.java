/*
 * Connects page-layout callbacks to BurstView. It reports scroll-state bit 1 as scroll lock and
 * bit 4 as animating, and forwards invalidation. Scroll start and end offsets go to the overscroll
 * overlay as pull and absorb calls, which are skipped once onDispatch has dropped the overlay.
 */
package com.teltario.camera.burst;

final class BurstViewCallbacks implements PageLayoutCallbacks {
    
    final BurstView view;

    BurstViewCallbacks(final BurstView view) {
        this.view = view;
    }

    @Override
    public final void invalidate() {
        this.view.invalidate();
    }

    @Override
    public final boolean isScrollLocked() {
        return (this.view.mScrollState & 0x1) != 0x0;
    }

    @Override
    public final boolean isAnimating() {
        return (this.view.mScrollState & 0x4) != 0x0;
    }

    @Override
    public final void onScrollStart(final int offset, final int direction) {
        if (this.view.mOverlay != null) {
            this.view.mOverlay.onPull2(offset, direction);
        }
    }

    @Override
    public final void onScrollEnd(final int offset, final int direction) {
        if (this.view.mOverlay != null) {
            this.view.mOverlay.onAbsorb2(offset, direction);
        }
    }
}
