package com.teltario.camera.burst;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;

/**
 * Places the three pictures of a BurstView (previous, current, next) in the view. The current
 * picture is fitted to the view and may be zoomed and moved; its neighbours sit beside it. Moving
 * to a neighbour, snapping back and entering or leaving select mode are animated; advanceAnimation
 * moves the animation on by one frame.
 */
public final class BurstPageLayout {
    /** Edge flags of getEdgeFlags(): the current picture touches that side of the view. */
    static final int EDGE_LEFT = 1;
    static final int EDGE_RIGHT = 2;
    static final int EDGE_TOP = 4;
    static final int EDGE_BOTTOM = 8;

    private static final int ANIM_TIME = 300;
    private static final float MAX_ZOOM = 4.0f;

    private final PageLayoutCallbacks mCallbacks;
    private final int mGap;

    private int mViewW = 1;
    private int mViewH = 1;
    private final Rect mCameraRect = new Rect();

    // Image sizes of the slots -1, 0, 1.
    private final int[] mImageW = new int[3];
    private final int[] mImageH = new int[3];
    private final int[] mIds = new int[] {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
    private boolean mHasPrev;
    private boolean mHasNext;

    // Current position: the offset of the current picture's centre from the view centre, and its
    // scale.
    private float mOffsetX;
    private float mOffsetY;
    private float mScale = 1.0f;
    private float mSelectRatio = 1.0f;

    // Animation from the from-values to the to-values.
    private boolean mAnimating;
    private boolean mSliding;
    private long mAnimStart;
    private float mFromX, mFromY, mFromScale, mFromRatio;
    private float mToX, mToY, mToScale, mToRatio;

    private boolean mSelectMode;
    private final Rect[] mRects = new Rect[] {new Rect(), new Rect(), new Rect()};

    public BurstPageLayout(Context context, PageLayoutCallbacks callbacks) {
        mCallbacks = callbacks;
        mGap = Math.round(16 * context.getResources().getDisplayMetrics().density);
    }

    public void setViewSize(int width, int height) {
        mViewW = Math.max(1, width);
        mViewH = Math.max(1, height);
        mScale = getMinimalScale(0);
        mOffsetX = 0;
        mOffsetY = 0;
        layoutRects();
    }

    public void setCameraRect(Rect rect) {
        mCameraRect.set(rect);
    }

    /**
     * New pictures around the current one. When the previous neighbour became current (or the
     * next one did) the picture is kept where it was on screen, so startSlide can move it in.
     */
    public void setSlots(int[] ids, boolean hasPrev, boolean hasNext, boolean selected,
            BurstDimensions[] bounds) {
        int shift = 0;
        if (ids[1] != mIds[1] && ids[1] != Integer.MAX_VALUE) {
            if (ids[1] == mIds[2]) shift = 1;
            else if (ids[1] == mIds[0]) shift = -1;
        }
        if (shift != 0) {
            Rect from = getSlotRect(shift);
            mOffsetX = from.exactCenterX() - mViewW / 2f;
            mOffsetY = 0;
        }
        System.arraycopy(ids, 0, mIds, 0, 3);
        mHasPrev = hasPrev;
        mHasNext = hasNext;
        for (int i = 0; i < 3; i++) {
            if (bounds[i] != null) {
                mImageW[i] = bounds[i].width;
                mImageH[i] = bounds[i].height;
            }
        }
        if (shift != 0) {
            mScale = getMinimalScale(0);
        }
        layoutRects();
    }

    public void setSlotSize(int index, BurstDimensions size, Rect cameraRect) {
        updateSlotSize(index, size);
        if (cameraRect != null) mCameraRect.set(cameraRect);
    }

    public void updateSlotSize(int index, BurstDimensions size) {
        if (size == null) return;
        boolean changed = mImageW[index + 1] != size.width || mImageH[index + 1] != size.height;
        mImageW[index + 1] = size.width;
        mImageH[index + 1] = size.height;
        if (changed && index == 0 && !mAnimating) {
            mScale = getMinimalScale(0);
        }
        layoutRects();
        mCallbacks.invalidate();
    }

    public void setSelectMode(boolean selectMode) {
        if (mSelectMode == selectMode) return;
        mSelectMode = selectMode;
        startAnimation(0, 0, getMinimalScale(0), selectMode ? 0.0f : 1.0f, false);
    }

    /** Moves the current picture into the centre at its fitted size. */
    public void startSlide() {
        startAnimation(0, 0, getMinimalScale(0), mSelectMode ? 0.0f : 1.0f, true);
    }

    /** Moves the current picture back inside the view after a scroll or a zoom. */
    public void snapBack() {
        float scale = clamp(mScale, getMinimalScale(0), getMinimalScale(0) * MAX_ZOOM);
        float maxX = Math.max(0, (mImageW[1] * scale - mViewW) / 2f);
        float maxY = Math.max(0, (mImageH[1] * scale - mViewH) / 2f);
        float x = clamp(mOffsetX, -maxX, maxX);
        float y = clamp(mOffsetY, -maxY, maxY);
        if (x != mOffsetX || y != mOffsetY || scale != mScale) {
            startAnimation(x, y, scale, mSelectRatio, false);
        }
    }

    /** Moves the current picture by the distance of a scroll; past the last picture it pulls. */
    public void scrollPage(float dx, float dy) {
        mOffsetX -= dx;
        if (!isAtMinimalScale()) mOffsetY -= dy;
        float maxX = Math.max(0, (mImageW[1] * mScale - mViewW) / 2f);
        if (!mHasPrev && mOffsetX > maxX) {
            mCallbacks.onScrollStart((int) (mOffsetX - maxX), 0);
            mOffsetX = maxX;
        } else if (!mHasNext && mOffsetX < -maxX) {
            mCallbacks.onScrollStart((int) (-maxX - mOffsetX), 2);
            mOffsetX = -maxX;
        }
        layoutRects();
        mCallbacks.invalidate();
    }

    /** Zooms the current picture by the factor around the focus point (view coordinates). */
    public void zoomAt(float focusX, float focusY, float factor) {
        float min = getMinimalScale(0);
        float scale = clamp(mScale * factor, min * 0.7f, min * MAX_ZOOM);
        float ratio = scale / mScale;
        float fx = focusX - mViewW / 2f;
        float fy = focusY - mViewH / 2f;
        mOffsetX = fx - (fx - mOffsetX) * ratio;
        mOffsetY = fy - (fy - mOffsetY) * ratio;
        mScale = scale;
        layoutRects();
        mCallbacks.invalidate();
    }

    /** A fling past the last picture: the overscroll effect absorbs it. */
    public void flingEdge(int velocity, int direction) {
        mCallbacks.onScrollEnd(velocity, direction);
    }

    public void setAnimating(boolean animating) {
        if (!animating && mAnimating) {
            finishAnimation();
        }
    }

    public void reset() {
        mAnimating = false;
        mSliding = false;
        mOffsetX = 0;
        mOffsetY = 0;
        mScale = getMinimalScale(0);
        mSelectRatio = mSelectMode ? 0.0f : 1.0f;
        layoutRects();
    }

    public void advanceAnimation() {
        if (!mAnimating) return;
        float progress = Math.min(1.0f, (SystemClock.uptimeMillis() - mAnimStart) / (float) ANIM_TIME);
        float eased = 1.0f - (1.0f - progress) * (1.0f - progress);
        mOffsetX = mFromX + (mToX - mFromX) * eased;
        mOffsetY = mFromY + (mToY - mFromY) * eased;
        mScale = mFromScale + (mToScale - mFromScale) * eased;
        mSelectRatio = mFromRatio + (mToRatio - mFromRatio) * eased;
        if (progress >= 1.0f) {
            mAnimating = false;
            mSliding = false;
        }
        layoutRects();
        mCallbacks.invalidate();
    }

    public Rect getSlotRect(int index) {
        return mRects[index + 1];
    }

    public float getScale() {
        return mScale;
    }

    public int getImageWidth() {
        return mImageW[1];
    }

    public int getImageHeight() {
        return mImageH[1];
    }

    public float getSelectRatio() {
        return mSelectRatio;
    }

    public boolean isSliding() {
        return mSliding;
    }

    public boolean isTransitioning() {
        return mAnimating;
    }

    public boolean isAtMinimalScale() {
        return mScale <= getMinimalScale(0) * 1.001f;
    }

    public boolean isCentered() {
        return !mAnimating && Math.abs(mOffsetX) < 0.5f && Math.abs(mOffsetY) < 0.5f;
    }

    /** Face rectangles can be drawn over the picture only while it rests fitted in the centre. */
    public boolean canShowFaceRect() {
        return !mCallbacks.isAnimating() && isCentered() && isAtMinimalScale();
    }

    public int getEdgeFlags() {
        Rect r = mRects[1];
        int flags = 0;
        if (r.left >= 0) flags |= EDGE_LEFT;
        if (r.right <= mViewW) flags |= EDGE_RIGHT;
        if (r.top >= 0) flags |= EDGE_TOP;
        if (r.bottom <= mViewH) flags |= EDGE_BOTTOM;
        return flags;
    }

    private float getMinimalScale(int index) {
        int w = mImageW[index + 1];
        int h = mImageH[index + 1];
        if (w <= 0 || h <= 0) return 1.0f;
        return Math.min((float) mViewW / w, (float) mViewH / h);
    }

    private void startAnimation(float x, float y, float scale, float ratio, boolean slide) {
        mFromX = mOffsetX;
        mFromY = mOffsetY;
        mFromScale = mScale;
        mFromRatio = mSelectRatio;
        mToX = x;
        mToY = y;
        mToScale = scale;
        mToRatio = ratio;
        mAnimStart = SystemClock.uptimeMillis();
        mAnimating = true;
        mSliding = slide;
        mCallbacks.invalidate();
    }

    private void finishAnimation() {
        mOffsetX = mToX;
        mOffsetY = mToY;
        mScale = mToScale;
        mSelectRatio = mToRatio;
        mAnimating = false;
        mSliding = false;
        layoutRects();
    }

    /** The rects of the three pictures, the neighbours beside the current one. */
    private void layoutRects() {
        float idle = BurstView.interpolate(mSelectRatio, BurstView.sIdleScale, 1.0f);
        float cx = mViewW / 2f + mOffsetX;
        float cy = mViewH / 2f + mOffsetY;
        float w0 = mImageW[1] * mScale;
        float h0 = mImageH[1] * mScale;
        setRect(mRects[1], cx, cy, w0, h0);

        float sp = getMinimalScale(-1) * idle;
        float wp = mImageW[0] * sp;
        setRect(mRects[0], cx - w0 / 2f - mGap - wp / 2f, mViewH / 2f, wp, mImageH[0] * sp);

        float sn = getMinimalScale(1) * idle;
        float wn = mImageW[2] * sn;
        setRect(mRects[2], cx + w0 / 2f + mGap + wn / 2f, mViewH / 2f, wn, mImageH[2] * sn);
    }

    private static void setRect(Rect rect, float cx, float cy, float w, float h) {
        rect.set(Math.round(cx - w / 2f), Math.round(cy - h / 2f),
                Math.round(cx + w / 2f), Math.round(cy + h / 2f));
    }

    private static float clamp(float v, float min, float max) {
        return v < min ? min : (v > max ? max : v);
    }
}
