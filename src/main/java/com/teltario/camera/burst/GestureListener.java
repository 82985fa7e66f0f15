/*
 * Routes GestureRecognizer callbacks to the fields and helpers of a BurstView. Bit 0x1 of the
 * view's mScrollState blocks scrolling, flinging and pinching. Bit 0x2 is set when a scroll or
 * pinch starts and is passed to clearScrollingFlag when the finger lifts. In select mode, scrolls
 * are horizontal only and may swipe to a neighbour, and pinches are refused. mScaling tracks a
 * pinch from onScaleBegin to onScaleEnd.
 */
package com.teltario.camera.burst;

import com.android.gallery3d.ui.GestureRecognizer;

/**
 * Turns the gestures on a BurstView into page moves: taps go to the view's listener, scrolls and
 * pinches move and zoom the current picture, flings go to a neighbour, and lifting the finger
 * snaps the picture into place.
 */
final class GestureListener implements GestureRecognizer.Listener {
    private final BurstView view;
    private boolean mScaling;

    GestureListener(BurstView view, byte unused) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        if (view.mListener != null) {
            view.mListener.onSingleTapConfirmed();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(float x, float y) {
        if (view.mListener != null) {
            view.mListener.onDoubleTap(x, y);
        }
        return true;
    }

    @Override
    public boolean onScroll(float dx, float dy, float totalX, float totalY) {
        // A locked view (flag 1) does not scroll.
        if ((view.mScrollState & 0x1) != 0) {
            return true;
        }
        // Marks that a scroll is under way; onUp hands the state to clearScrollingFlag.
        view.mScrollState |= 0x2;
        if (view.mSelectMode) {
            // Vertical movement is dropped here, and each step checks whether the picture has
            // moved past a neighbour, measured from the view centre.
            view.mPageLayout.scrollPage(dx, 0);
            BurstView.swipeIfPastNeighbor(view, view.getWidth() / 2, view.getHeight() / 2);
        } else {
            view.mPageLayout.scrollPage(dx, dy);
        }
        return true;
    }

    @Override
    public boolean onFling(float velocityX, float velocityY) {
        if ((view.mScrollState & 0x1) != 0) {
            return true;
        }
        // handleFling gets the first chance. If it declines, a fling toward a side with no further
        // range, with the picture's edge at the view border, goes to the overscroll effect; for
        // example, velocityX -1200 with mRightRange 0 and EDGE_RIGHT set calls flingEdge(1200, 2).
        if (!BurstView.handleFling(view, velocityX, velocityY)) {
            int edges = view.mPageLayout.getEdgeFlags();
            if (velocityX < 0 && view.mRightRange <= 0 && (edges & BurstPageLayout.EDGE_RIGHT) != 0) {
                view.mPageLayout.flingEdge((int) -velocityX, 2);
            } else if (velocityX > 0 && view.mLeftRange >= 0 && (edges & BurstPageLayout.EDGE_LEFT) != 0) {
                view.mPageLayout.flingEdge((int) velocityX, 0);
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(float focusX, float focusY) {
        if (view.mSelectMode || (view.mScrollState & 0x1) != 0) {
            // Returning false declines the pinch and leaves mScaling false.
            return false;
        }
        view.mScrollState |= 0x2;
        mScaling = true;
        return true;
    }

    /** Whether a pinch is in progress. */
    boolean isScaling() {
        return mScaling;
    }

    @Override
    public boolean onScale(float focusX, float focusY, float scale) {
        // The factor applies to the current scale; zoomAt keeps the result between 0.7 and 4 times
        // the fitted scale.
        view.mPageLayout.zoomAt(focusX, focusY, scale);
        return true;
    }

    @Override
    public void onScaleEnd() {
        mScaling = false;
    }

    @Override
    public void onDown(float x, float y) {
        if (view.mPhotoPage != null) {
            view.mPhotoPage.onTouchPoint(x, y);
        }
    }

    @Override
    public void onUp() {
        if (view.mOverlay != null) {
            // The overlay is released before the scrolling flag is cleared.
            view.mOverlay.onRelease();
        }
        BurstView.clearScrollingFlag(view, view.mScrollState);
    }
}
