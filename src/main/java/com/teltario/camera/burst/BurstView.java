/*
 * Shows a burst set as three slots, with -1 as the previous item, 0 as the current one and 1 as
 * the next. The center slot draws through a film strip child, and an overscroll overlay sits on
 * top. Touches go to a gesture recognizer. Flings and settled scrolls end in goNext or goPrevious,
 * which shift the data source's current index and start a slide in BurstPageLayout. setDataSource
 * must come before setData, setSelectionMode or any move. setData reloads every slot and pushes
 * its bounds into the page layout. mScrollState bits are shared with BurstViewCallbacks and gate
 * snapping and rendering.
 */
package com.teltario.camera.burst;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

public class BurstView extends com.android.gallery3d.ui.GLView {
    
    /**
     * Scale a slot reaches when its move-out interpolation is complete.
     */
    static float sIdleScale;
    boolean mBlocked;
    /**
     * Bit flags: 1 is read as scroll lock, 2 is cleared when scrolling ends, and 4 is read as
     * animating. checkSnap only acts when no bit other than 4 is set.
     */
    int mScrollState;
    private boolean mLastRenderReady;
    /**
     * A negative value means a previous item exists. mRightRange > 0 means a next item exists.
     */
    int mLeftRange;
    protected final int mBackgroundColor;
    protected com.android.gallery3d.glrenderer.StringTexture mLoadingLabel;
    protected com.android.gallery3d.glrenderer.StringTexture mNoThumbnailText;
    protected com.android.gallery3d.glrenderer.StringTexture mPendingLabel;
    protected com.android.gallery3d.ui.SynchronizedHandler mHandler;
    protected final GestureListener mGestureListener;
    protected final com.android.gallery3d.ui.GestureRecognizer mGestureDetector;
    protected final BurstPageLayout mPageLayout;
    protected BurstDataSource mDataSource;
    protected BurstListener mItemSource;
    protected BurstViewListener mListener;
    protected BurstGLHost mBurstModel;
    protected BurstMainPage mPhotoPage;
    protected BurstTileView mFilmStrip;
    protected OverscrollView mOverlay;
    EaseInterpolator mSlowInterpolator;
    AccelerateInterpolator mAccelInterpolator;
    /**
     * Keyed by slot offset -1, 0 and 1, all filled in the constructor.
     */
    final com.android.gallery3d.util.RangeArray<BurstSlot> mSlots;
    /**
     * Indexed by slot offset + 1 and refilled by setData before it goes to setSlots.
     */
    private BurstDimensions[] mSlotBounds;
    boolean mSelectMode;
    boolean mPendingAction;
    private int mLastDisplayW;
    private int mRotation;
    private Rect mCameraRelativeFrame;
    private Rect mCameraRect;
    private Context mContext;
    private boolean mFirst;
    /**
     * Integer.MAX_VALUE means nothing is selected. setData converts an item index here into a slot
     * offset.
     */
    int mSelectedIndex;
    int mTargetIndex;
    boolean mEnabled;
    int mRightRange;

    static {
        BurstView.sIdleScale = 0.74f;
    }

    /**
     * Eases |progress| and blends between 1 and sIdleScale. An interpolation of 0 gives 1.0, 1
     * gives 0.74, and 0.5 gives 0.5*0.74+0.5 = 0.87.
     */
    static float calculateScale(final BurstView view, final float progress) {
        final float interpolation = view.mSlowInterpolator.getInterpolation(Math.abs(progress));
        return interpolation * sIdleScale + (1.0f - interpolation);
    }

    /**
     * Clears the scrolling bit first, otherwise checkSnap would return early and never snap.
     */
    static void clearScrollingFlag(final BurstView view, final int scrollState) {
        view.mScrollState &= ~2;
        view.checkSnap();
    }

    /**
     * Moves to the previous item when x is at or left of the previous slot's right edge, or to the
     * next item when x is at or right of the next slot's left edge. A side is only considered when
     * its range says an item exists.
     */
    static void swipeIfPastNeighbor(final BurstView view, final int x, final int y) {
        if (view.mLeftRange < 0 && view.mPageLayout.getSlotRect(-1).right >= x) {
            view.goPrevious();
        }
        else if (view.mRightRange > 0 && view.mPageLayout.getSlotRect(1).left <= x) {
            view.goNext();
        }
    }

    /**
     * Centers the label on the current origin. The caller must translate to the slot center first.
     */
    static void drawNoThumbnail(final BurstView view, final com.android.gallery3d.glrenderer.GLCanvas canvas) {
        final com.android.gallery3d.glrenderer.StringTexture text = view.mNoThumbnailText;
        text.draw(canvas, -text.getWidth() / 2, -text.getHeight() / 2);
    }

    static void fillBackground(final BurstView view, final com.android.gallery3d.glrenderer.GLCanvas canvas, final Rect rect) {
        canvas.fillRect(rect.left, rect.top, rect.width(), rect.height(), view.mBackgroundColor);
    }

    /**
     * Returns whether a move started. Select mode ignores flings. Edge bit 2 (or a centered image)
     * allows a leftward fling faster than 300 to go to the next item, and edge bit 1 allows a
     * rightward fling to go to the previous one.
     */
    static boolean handleFling(final BurstView view, final float velocityX, final float velocityY) {
        boolean handled = false;
        if (!view.mSelectMode) {
            final BurstPageLayout pageLayout = view.mPageLayout;
            final boolean centered = pageLayout.isCentered();
            final int edges = pageLayout.getEdgeFlags();
            // Only fling horizontally unless the image is already at both vertical edges
            if (centered || !(Math.abs(velocityY) > Math.abs(velocityX)) || (edges & 4) != 0 && (edges & 8) != 0) {
                if (velocityX < -300.0f && (centered || (edges & 2) != 0)) {
                    handled = view.goNext();
                }
                else if (velocityX > 300.0f && (centered || (edges & 1) != 0)) {
                    handled = view.goPrevious();
                }
            }
        }
        return handled;
    }

    /**
     * Returns height for 90 or 270 degrees, otherwise width. getRotated(90, 400, 300) is 300.
     */
    static int getRotated(final int rotation, final int width, final int height) {
        return rotation % 180 != 0 ? height : width;
    }

    /**
     * Negative progress fades out through the accelerate curve of 1-|progress|, so -1 gives alpha
     * 0 and a value near 0 gives alpha near 1. Non-negative progress stays opaque.
     */
    static float calculateAlpha(final BurstView view, final float progress) {
        return progress < 0.0f ? view.mAccelInterpolator.getInterpolation(1.0f - Math.abs(progress)) : 1.0f;
    }

    /**
     * Only acts with no scroll-state bits set. It changes the index without starting a slide,
     * unlike goNext and goPrevious.
     */
    static void snapToNearestNeighbor(final BurstView view) {
        if (view.mScrollState == 0) {
            switch (view.getScrollDirection()) {
                case -1:
                    view.moveToPrevious();
                    break;
                case 1:
                    view.moveToNext();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Offset is a fraction of view height, so alpha falls linearly to 0 at ±0.5 before clamping to
     * [0.03, 1]. An offset of 0.25 gives 0.5, and -0.6 gives -0.2, which is clamped to 0.03.
     */
    static float calculateVerticalAlpha(final BurstView view, final float offset) {
        final float ratio = offset / 0.5f;
        return MiscUtils.clampFloat(ratio > 0.0f ? 1.0f - ratio : ratio + 1.0f, 0.03f, 1.0f);
    }

    // Quadratic interpolation from "from" to "to"
    static float interpolate(final float ratio, final float from, final float to) {
        return (to - from) * ratio * ratio + from;
    }

    // Progress of a slot moving out of the view: negative while it leaves, 0 when fully inside
    static float calculateMoveOutProgress(final int left, final int right, final int viewWidth) {
        final int slotWidth = right - left;
        float progress;
        if (slotWidth < viewWidth) {
            final int centeredLeft = viewWidth / 2 - slotWidth / 2;
            progress = left > centeredLeft ? (float) -(left - centeredLeft) / (viewWidth - centeredLeft)
                    : (float) (left - centeredLeft) / (-slotWidth - centeredLeft);
        }
        else {
            progress = left > 0 ? (float) -left / viewWidth
                    : right < viewWidth ? (float) (viewWidth - right) / viewWidth : 0.0f;
        }
        return progress;
    }

    /**
     * Sets up the film strip and overlay as children, the handler, the gesture recognizer, and the
     * page layout with callbacks back into this view. Slot 0 is a CenterPageSlot and ±1 are
     * NeighborSlots. Both index fields start at the MAX_VALUE sentinel.
     */
    public BurstView(final AbstractGalleryActivity context, final BurstMainPage mPhotoPage) {
        this.mSlowInterpolator = new EaseInterpolator(0.5f);
        this.mAccelInterpolator = new AccelerateInterpolator(0.9f);
        this.mSlots = new com.android.gallery3d.util.RangeArray<BurstSlot>(-1, 1);
        this.mSlotBounds = new BurstDimensions[3];
        this.mSelectMode = false;
        this.mPendingAction = false;
        this.mLastDisplayW = 0;
        this.mRotation = 0;
        this.mCameraRelativeFrame = new Rect();
        this.mCameraRect = new Rect();
        this.mFirst = true;
        this.mSelectedIndex = Integer.MAX_VALUE;
        this.mTargetIndex = Integer.MAX_VALUE;
        this.mBurstModel = context;
        this.mPhotoPage = mPhotoPage;
        com.android.gallery3d.ui.TiledScreenNail.enableDrawPlaceholder();
        this.mFilmStrip = new BurstTileView(context);
        this.addComponent(this.mFilmStrip);
        this.mContext = context;
        this.mBackgroundColor = -16777216;
        this.initOverlay();
        this.mLoadingLabel = com.android.gallery3d.glrenderer.StringTexture.newInstance(this.mContext.getString(2131230957), 20.0f, -1);
        this.mNoThumbnailText = com.android.gallery3d.glrenderer.StringTexture.newInstance("No Thumbnail", 20.0f, -1);
        this.mPendingLabel = com.android.gallery3d.glrenderer.StringTexture.newInstance(this.mContext.getString(2131230957), 20.0f, -1);
        this.mHandler = new OverlayHandler(this, context.getGLRoot());
        this.mGestureListener = new GestureListener(this, (byte)0);
        this.mGestureDetector = new com.android.gallery3d.ui.GestureRecognizer(this.mContext, this.mGestureListener);
        this.mPageLayout = new BurstPageLayout(this.mContext, new BurstViewCallbacks(this));
        for (int i = -1; i <= 1; ++i) {
            if (i == 0) {
                this.mSlots.put(0, new CenterPageSlot(this));
            }
            else {
                this.mSlots.put(i, new NeighborSlot(this, i));
            }
        }
    }
    
    /**
     * Only creates an overlay when none exists. After onDispatch drops it, a call here would add a
     * new one.
     */
    protected void initOverlay() {
        if (this.mOverlay == null) {
            this.mOverlay = new OverscrollView(this.mContext);
            this.addComponent(this.mOverlay);
        }
    }

    /**
     * The film strip shares the same source as the slots.
     */
    public final void setDataSource(final BurstDataSource mDataSource) {
        this.mDataSource = mDataSource;
        this.mFilmStrip.setModel(this.mDataSource);
    }

    /**
     * The indexes array needs entries for slots -1, 0 and 1 in order. With indexes {4,5,6} and
     * mSelectedIndex 6, the selection becomes slot 1; if it matches none of them it becomes
     * MAX_VALUE. Slots reload before setSlots so the layout gets fresh bounds.
     */
    public final void setData(final int[] indexes, final int leftRange, final int rightRange) {
        this.mLeftRange = leftRange;
        this.mRightRange = rightRange;
        if (this.mSelectedIndex != Integer.MAX_VALUE) {
            final int selected = this.mSelectedIndex;
            this.mSelectedIndex = Integer.MAX_VALUE;
            for (int i = 0; i < 3; ++i) {
                if (indexes[i] == selected) {
                    this.mSelectedIndex = i - 1;
                    break;
                }
            }
        }
        if (this.mTargetIndex != Integer.MAX_VALUE) {
            Math.abs(this.mTargetIndex - this.mDataSource.getCurrentIndex());
        }
        BurstSlot burstSlot;
        for (int j = -1; j <= 1; ++j) {
            burstSlot = this.mSlots.get(j);
            burstSlot.reload();
            this.mSlotBounds[j + 1] = burstSlot.getBounds();
        }
        final boolean wasTransitioning = this.mPageLayout.isTransitioning();
        this.mPageLayout.setSlots(indexes, this.mLeftRange < 0, this.mRightRange > 0, false, this.mSlotBounds);
        for (int k = -1; k <= 1; ++k) {
            this.updateSlot(k);
        }
        // When a layout transition has just finished, message 6 is queued 10 ms later. Earlier
        // queued copies are removed so only one stays pending.
        if (wasTransitioning && !this.mPageLayout.isTransitioning()) {
            this.mHandler.removeMessages(6);
            final Message obtainMessage = this.mHandler.obtainMessage(6);
            this.mHandler.sendMessageDelayed(obtainMessage, 10L);
        }
        this.invalidate();
    }

    /**
     * index is a slot offset from -1 to 1.
     */
    public final void reloadSlot(final int index) {
        this.mSlots.get(index).reload();
        this.updateSlot(index);
        this.invalidate();
    }

    /**
     * The camera rect is only passed for the center slot once it is loaded. Neighbors always get
     * null.
     */
    private void updateSlot(final int index) {
        final BurstSlot burstSlot = this.mSlots.get(index);
        this.mPageLayout.setSlotSize(index, burstSlot.getBounds(), (index == 0) ? (burstSlot.isLoaded() ? this.mCameraRect : null) : null);
    }

    /**
     * Both children fill the whole view. A change in display rotation (kept in mLastDisplayW) or
     * compensation makes loaded slots recompute their bounds.
     */
    @Override
    protected void onLayout(final boolean changed, final int viewLeft, final int viewTop, final int viewRight, final int viewBottom) {
        final int viewWidth = viewRight - viewLeft;
        final int viewHeight = viewBottom - viewTop;
        this.mFilmStrip.layout(0, 0, viewWidth, viewHeight);
        if (this.mOverlay != null) {
            this.mOverlay.layout(0, 0, viewWidth, viewHeight);
        }
        final com.android.gallery3d.ui.GLRoot root = this.getGLRoot();
        final int displayRotation = root.getDisplayRotation();
        final int compensation = root.getCompensation();
        if (this.mLastDisplayW != displayRotation || this.mRotation != compensation) {
            this.mLastDisplayW = displayRotation;
            this.mRotation = compensation;
            for (int i = -1; i <= 1; ++i) {
                final BurstSlot burstSlot = this.mSlots.get(i);
                if (burstSlot.isLoaded()) {
                    burstSlot.refreshBoundsAndLayout();
                }
            }
        }
        int width = this.getWidth();
        int height = this.getHeight();
        // At compensation 0 or 180 the names are swapped, so width holds the view height below.
        if (this.mRotation % 180 == 0) {
            final int swap = height;
            height = width;
            width = swap;
        }
        final int left = this.mCameraRelativeFrame.left;
        final int top = this.mCameraRelativeFrame.top;
        final int right = this.mCameraRelativeFrame.right;
        final int bottom = this.mCameraRelativeFrame.bottom;
        // Maps the camera frame into view coordinates for the compensation. At 90 with width 1000,
        // frame (10,20,110,220) becomes (780,10,980,110). Other angles leave mCameraRect as it
        // was.
        switch (this.mRotation) {
            case 0:
                this.mCameraRect.set(left, top, right, bottom);
                break;
            case 90:
                this.mCameraRect.set(width - bottom, left, width - top, right);
                break;
            case 180:
                this.mCameraRect.set(height - right, width - bottom, height - left, width - top);
                break;
            case 270:
                this.mCameraRect.set(top, height - right, bottom, height - left);
                break;
            default:
                break;
        }
        Log.d("AsusBurstView", "compensation = " + this.mRotation + ", CameraRelativeFrame = " + this.mCameraRelativeFrame + ", mCameraRect = " + this.mCameraRect);
        this.mPageLayout.setCameraRect(this.mCameraRect);
        // The page layout only gets the view size when layout reports a change.
        if (changed) {
            this.mPageLayout.setViewSize(this.getWidth(), this.getHeight());
        }
    }

    @Override
    protected boolean onTouch(final MotionEvent motionEvent) {
        // Always consumes the event, so gestures never reach views behind this one.
        this.mGestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * A call with the current mode does nothing. Entering select mode disables data source input
     * and sets selection 1; leaving does the opposite with selection 0.
     */
    public final void setSelectionMode(final boolean mSelectMode) {
        if (this.mSelectMode != mSelectMode) {
            this.mSelectMode = mSelectMode;
            this.mPageLayout.setSelectMode(this.mSelectMode);
            boolean mInputEnabled;
            if (!mSelectMode) {
                mInputEnabled = true;
            }
            else {
                mInputEnabled = false;
            }
            this.mDataSource.setInputEnabled(mInputEnabled);
            int selection;
            if (!this.mSelectMode) {
                selection = 0;
            }
            else {
                selection = 1;
            }
            this.mDataSource.setSelection(selection);
        }
    }

    /**
     * Stops layout animation and frees film strip textures. Every slot's image is set to null; for
     * the center slot this clears the film strip's screen nail.
     */
    public final void pause() {
        this.mPageLayout.setAnimating(false);
        this.mFilmStrip.freeTextures();
        for (int i = -1; i <= 1; ++i) {
            this.mSlots.get(i).setImage(null);
        }
    }

    /**
     * Images are not restored here. They come back when slots reload.
     */
    public final void resume() {
        this.mFilmStrip.prepareTextures();
        this.mPageLayout.reset();
    }

    /**
     * Releases the overlay and drops it, so layout, render and the scroll callbacks skip it
     * afterward.
     */
    public final void onDispatch() {
        if (this.mOverlay != null) {
            this.mOverlay.onRelease();
        }
        this.mOverlay = null;
    }

    @Override
    protected void render(final com.android.gallery3d.glrenderer.GLCanvas canvas) {
        int range = 0;
        // The first frame reloads the center slot before testing readiness.
        if (this.mFirst) {
            this.mSlots.get(0).reload();
        }
        boolean ready;
        if (!this.mSelectMode && this.mSlots.get(0).isLoaded() && this.mPageLayout.isAtMinimalScale() && this.mPageLayout.isCentered()) {
            ready = true;
        }
        else {
            ready = false;
        }
        // Message 8 is sent on the first frame if it is ready, and again each time readiness turns
        // from false to true.
        if (this.mFirst || ready != this.mLastRenderReady) {
            this.mLastRenderReady = ready;
            this.mFirst = false;
            if (ready) {
                this.mHandler.sendEmptyMessage(8);
            }
        }
        // When not ready, range ends as 1 and all three slots are drawn. When ready, only the
        // center slot is drawn.
        if (!this.mLastRenderReady) {
            if (this.mPageLayout.getSelectRatio() == 0.0f) {
                range = 1;
            }
            if ((this.mScrollState & 0x2) != 0x0) {
            }
            range = 1;
        }
        // Draws the next slot, then the center, then the previous one, so the previous slot paints
        // last.
        for (int i = range; i >= -range; --i) {
            this.mSlots.get(i).render(canvas, this.mPageLayout.getSlotRect(i));
        }
        if (this.mOverlay != null) {
            this.renderChild(canvas, this.mOverlay);
        }
        this.mPageLayout.advanceAnimation();
        // In select mode, message 3 is queued whenever a neighbor is closer to center than the
        // current slot and none is pending.
        if (this.mSelectMode && !this.mHandler.hasMessages(3) && this.getScrollDirection() != 0) {
            this.mHandler.sendEmptyMessage(3);
        }
    }

    /** Draws the picture view as a child of this view (for the center slot). */
    final void renderFilmStrip(final com.android.gallery3d.glrenderer.GLCanvas canvas) {
        this.renderChild(canvas, this.mFilmStrip);
    }

    /**
     * Returns -1 when the previous slot's right edge is closer to the view center than the current
     * slot's left edge, 1 in the mirrored case for the next slot, and 0 otherwise. With width
     * 1000, slot 0 left at 700 and the previous right edge at 350, the distances are 150 and 200,
     * so the result is -1.
     */
    final int getScrollDirection() {
        final Rect rect = this.mPageLayout.getSlotRect(0);
        final int center = this.getWidth() / 2;
        if (rect.left > center && this.mLeftRange < 0) {
            final Rect previous = this.mPageLayout.getSlotRect(-1);
            final int distance = rect.left - center;
            if (center - previous.right < distance) {
                return -1;
            }
        }
        else if (rect.right < center && this.mRightRange > 0) {
            final Rect next = this.mPageLayout.getSlotRect(1);
            final int distance = center - rect.right;
            if (next.left - center < distance) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns while any bit other than 4 is set. Select mode never swipes and always snaps back.
     */
    final void checkSnap() {
        if ((this.mScrollState & 0xFFFFFFFB) != 0x0) {
            return;
        }
        if (!this.mSelectMode && this.trySwipeNeighbor()) {
            return;
        }
        this.mPageLayout.snapBack();
    }

    /**
     * The threshold is one fifth of the width plus half the empty space beside a narrower slot.
     * With width 1000 and slot width 600 it is 200+200 = 400, so a right edge below 600 goes next
     * and a left edge above 400 goes previous.
     */
    final boolean trySwipeNeighbor() {
        boolean swiped = false;
        final Rect rect = this.mPageLayout.getSlotRect(0);
        final int width = this.getWidth();
        final int threshold = width / 5 + Math.max(0, (width - rect.width()) / 2);
        if (width - rect.right > threshold) {
            swiped = this.goNext();
        }
        else if (rect.left > threshold) {
            swiped = this.goPrevious();
        }
        return swiped;
    }

    /**
     * Returns false when there is no next item. Otherwise it changes the index and then starts the
     * slide.
     */
    final boolean goNext() {
        if (this.mRightRange <= 0) {
            return false;
        }
        this.moveToNext();
        this.mPageLayout.startSlide();
        return true;
    }

    final boolean goPrevious() {
        if (this.mLeftRange >= 0) {
            return false;
        }
        this.moveToPrevious();
        this.mPageLayout.startSlide();
        return true;
    }

    /**
     * Does not check range; goNext and snapToNearestNeighbor decide when it is allowed.
     */
    final void moveToNext() {
        this.mDataSource.setCurrentIndex(this.mDataSource.getCurrentIndex() + 1);
    }

    final void moveToPrevious() {
        this.mDataSource.setCurrentIndex(this.mDataSource.getCurrentIndex() - 1);
    }

    public final void setListener(final BurstViewListener mListener) {
        this.mListener = mListener;
    }
}
