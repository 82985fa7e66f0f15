/*
 * Draws the center slot through BurstView's film strip instead of its own texture. reload reads
 * slot 0's state, current flag and image from the data source and hands the image to the film
 * strip. updateBounds sizes the slot from the film strip's image, swapping width and height for
 * quarter-turn orientations. render turns the slot rectangle and page-layout scale into a film
 * strip image position rotated by the orientation. It may shrink or fade the slot first, then
 * draws the film strip and, in mode 2, the no-thumbnail label.
 */
package com.teltario.camera.burst;

import android.graphics.Rect;

final class CenterPageSlot implements BurstSlot {
    
    final BurstView view;
    private BurstDimensions mBounds;
    /**
     * Slot state from the data source; 2 draws the no-thumbnail label.
     */
    private int mMode;
    /**
     * Rotation in degrees. render accepts only 0, 90, 180 and 270.
     */
    private int mOrientation;
    private boolean mLoaded;
    private boolean mFlagOne;
    private boolean mFlagTwo;
    private boolean mDirty;
    private boolean mIsCurrent;

    CenterPageSlot(final BurstView view) {
        this.view = view;
        this.mMode = 0;
        this.mBounds = new BurstDimensions();
    }

    /**
     * Slot state is read only when a data source is set, and updateBounds reads the rotation
     * only then.
     */
    @Override
    public final void reload() {
        this.view.mFilmStrip.invalidateContent();
        this.mLoaded = false;
        this.mFlagOne = false;
        this.mFlagTwo = false;
        this.mDirty = false;
        if (this.view.mDataSource != null) {
            // These reads only run when a data source is set; otherwise the earlier mode and
            // current flag stay.
            this.mIsCurrent = this.view.mDataSource.hasSlotItem(0);
            this.mMode = this.view.mDataSource.getSlotState(0);
            this.setImage(this.view.mDataSource.getSlotImage(0));
        }
        this.updateBounds();
    }

    @Override
    public final BurstDimensions getBounds() {
        return this.mBounds;
    }

    @Override
    public final void refreshBoundsAndLayout() {
        this.updateBounds();
        this.view.mPageLayout.updateSlotSize(0, this.mBounds);
    }

    /**
     * Keeps the last orientation when no data source is set. A 4000x3000 image at 90 degrees gives
     * bounds 3000 wide and 4000 high.
     */
    private void updateBounds() {
        if (this.view.mDataSource != null) {
            this.mOrientation = this.view.mDataSource.getSlotRotation(0);
        }
        final int imageWidth = this.view.mFilmStrip.mImageWidth;
        final int imageHeight = this.view.mFilmStrip.mImageHeight;
        boolean widthRotated;
        if (this.mOrientation % 180 != 0) {
            widthRotated = true;
        }
        else {
            widthRotated = false;
        }
        int width;
        if (widthRotated) {
            width = imageHeight;
        }
        else {
            width = imageWidth;
        }
        this.mBounds.width = width;
        final BurstDimensions bounds = this.mBounds;
        boolean heightRotated;
        if (this.mOrientation % 180 != 0) {
            heightRotated = true;
        }
        else {
            heightRotated = false;
        }
        int height;
        if (heightRotated) {
            height = imageWidth;
        }
        else {
            height = imageHeight;
        }
        bounds.height = height;
    }

    @Override
    public final void render(final com.android.gallery3d.glrenderer.GLCanvas canvas, final Rect rect) {
        float scale = this.view.mPageLayout.getScale();
        final int width = this.view.getWidth();
        final int height = this.view.getHeight();
        float centerX = rect.exactCenterX();
        final float centerY = rect.exactCenterY();
        // Every change to alpha and translation below is undone by the matching restore.
        canvas.save(3);
        final float selectRatio = this.view.mPageLayout.getSelectRatio();
        // Shrinking and fading only apply when this slot is not loaded, select mode is not fully
        // on, the previous slot is not loaded and no slide is running.
        final boolean movingOut = !this.mLoaded && selectRatio != 1.0f && !this.view.mSlots.get(-1).isLoaded() && !this.view.mPageLayout.isSliding();
        // A current item in full select mode fades as its vertical center moves away from the view
        // center.
        final boolean offCenter = this.mIsCurrent && selectRatio == 1.0f && rect.centerY() != height / 2;
        if (movingOut) {
            final int left = rect.left;
            final int right = rect.right;
            final float progress = MiscUtils.clampFloat(BurstView.calculateMoveOutProgress(left, right, width), -1.0f, 1.0f);
            // Only negative progress changes the drawing. At selectRatio 0 the slot uses the idle
            // scale and alpha, and at 1 it uses scale 1 and full alpha.
            if (progress < 0.0f) {
                final float idleScale = BurstView.calculateScale(this.view, progress);
                final float idleAlpha = BurstView.calculateAlpha(this.view, progress);
                final float slotScale = BurstView.interpolate(selectRatio, idleScale, 1.0f);
                final float slotAlpha = BurstView.interpolate(selectRatio, idleAlpha, 1.0f);
                scale *= slotScale;
                canvas.multiplyAlpha(slotAlpha);
                // At selectRatio 0 the center is pinned to the view center, or to half the scaled
                // width for slots wider than the view. It eases quadratically back to the slot's
                // own center as the ratio reaches 1.
                centerX = BurstView.interpolate(selectRatio, right - left <= width ? width / 2.0f : (right - left) * slotScale / 2.0f,
                        centerX);
            }
        }
        else if (offCenter) {
            final float offset = (float)(rect.centerY() - height / 2) / height;
            canvas.multiplyAlpha(BurstView.calculateVerticalAlpha(this.view, offset));
        }
        final int imageWidth = this.view.mPageLayout.getImageWidth();
        final int imageHeight = this.view.mPageLayout.getImageHeight();
        // The image point under the view center, rounded. For a 4000x3000 image in a 1000x800 view
        // centered, this gives (2000,1500). Moving centerX to 300 at scale 0.25 adds 200/0.25 =
        // 800, so x becomes 2800.
        int x = (int)(imageWidth / 2.0f + (width / 2.0f - centerX) / scale + 0.5f);
        int y = (int)(imageHeight / 2.0f + (height / 2.0f - centerY) / scale + 0.5f);
        final int flippedX = imageWidth - x;
        final int flippedY = imageHeight - y;
        // Rotates the point into the film strip's frame. At 90 degrees with image width 4000,
        // (2000,1000) becomes (1000,2000).
        switch (this.mOrientation) {
            case 0:
                break;
            case 90:
                x = y;
                y = flippedX;
                break;
            case 180:
                x = flippedX;
                y = flippedY;
                break;
            case 270:
                y = x;
                x = flippedY;
                break;
            default: {
                throw new RuntimeException(String.valueOf(this.mOrientation));
            }
        }
        this.view.mFilmStrip.setPosition(x, y, scale, this.mOrientation);
        this.view.renderFilmStrip(canvas);
        // Moves the origin to the slot center so drawNoThumbnail centers the label on the slot.
        canvas.translate((int)(0.5f + centerX), (int)(0.5f + centerY));
        Math.min(rect.width(), rect.height());
        if (this.mMode == 2) {
            BurstView.drawNoThumbnail(this.view, canvas);
        }
        canvas.restore();
        if ((this.view.mScrollState & 0xFFFFFFFE) == 0x0 && this.view.mPendingAction) {
            this.view.mPageLayout.isAtMinimalScale();
        }
    }

    @Override
    public final void setImage(final com.android.gallery3d.ui.ScreenNail image) {
        this.view.mFilmStrip.setScreenNail(image);
    }

    @Override
    public final boolean isLoaded() {
        return this.mLoaded;
    }

    @Override
    public final boolean isCurrent() {
        return this.mIsCurrent;
    }
}
