/*
 * Draws one side slot of the burst view. reload reads the item flag, the slot state and the screen
 * nail from the view's data source, then recomputes the bounds. Bounds come from the nail's size
 * with width and height swapped for 90 and 270 degree rotation. refreshBoundsAndLayout also pushes
 * them to the page layout. render fades the nail by how far its rect has moved out of the view,
 * rotates it about the rect's centre and draws it.
 */
package com.teltario.camera.burst;

import android.graphics.Rect;
import android.opengl.Matrix;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.ui.ScreenNail;

/**
 * A side slot (index -1 or +1) of the BurstView. It draws its own screen nail, faded and shrunk
 * as it moves out of the view.
 */
final class NeighborSlot implements BurstSlot {
    private final BurstView view;
    private final int index;
    /**
     * Kept in this one object: getBounds returns it, and updateBounds rewrites it in place.
     */
    private final BurstDimensions mBounds = new BurstDimensions();
    private final float[] mMatrix = new float[16];
    private ScreenNail mScreenNail;
    private int mRotation;
    private int mMode;
    private boolean mIsCurrent;

    NeighborSlot(BurstView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void reload() {
        if (view.mDataSource != null) {
            mIsCurrent = view.mDataSource.hasSlotItem(index);
            mMode = view.mDataSource.getSlotState(index);
            setImage(view.mDataSource.getSlotImage(index));
        } else {
            setImage(null);
        }
        updateBounds();
    }

    @Override
    public BurstDimensions getBounds() {
        return mBounds;
    }

    @Override
    public void refreshBoundsAndLayout() {
        updateBounds();
        view.mPageLayout.updateSlotSize(index, mBounds);
    }

    private void updateBounds() {
        // With a 90 degree rotation, a 400x300 nail gives bounds 300 wide and 400 high; with no
        // nail, or no data source, the bounds are 0x0.
        mRotation = view.mDataSource == null ? 0 : view.mDataSource.getSlotRotation(index);
        int w = mScreenNail == null ? 0 : mScreenNail.getWidth();
        int h = mScreenNail == null ? 0 : mScreenNail.getHeight();
        boolean rotated = mRotation % 180 != 0;
        mBounds.width = rotated ? h : w;
        mBounds.height = rotated ? w : h;
    }

    @Override
    public void render(GLCanvas canvas, Rect rect) {
        if (mScreenNail == null || rect.isEmpty()) {
            return;
        }
        int viewWidth = view.getWidth();
        // A rect wholly outside the view's width is skipped, and the nail is told through noDraw
        // that it is not drawn this frame.
        if (rect.right <= 0 || rect.left >= viewWidth) {
            mScreenNail.noDraw();
            return;
        }
        // The move-out progress is clamped to -1..1 before it sets the alpha.
        float progress = MiscUtils.clampFloat(
                BurstView.calculateMoveOutProgress(rect.left, rect.right, viewWidth), -1.0f, 1.0f);
        canvas.save(3);
        canvas.multiplyAlpha(BurstView.calculateAlpha(view, progress));
        // Drawing is done about the rect's centre, so the rotation turns the picture in place.
        canvas.translate(rect.exactCenterX(), rect.exactCenterY());
        if (mRotation != 0) {
            Matrix.setRotateM(mMatrix, 0, mRotation, 0, 0, 1);
            canvas.multiplyMatrix(mMatrix, 0);
        }
        boolean rotated = mRotation % 180 != 0;
        // Width and height are swapped back for the unrotated nail: a 300x400 rect at 90 degrees
        // draws the nail 400x300 from (-200, -150), which the rotation turns to fill the rect.
        int w = rotated ? rect.height() : rect.width();
        int h = rotated ? rect.width() : rect.height();
        mScreenNail.draw(canvas, -w / 2, -h / 2, w, h);
        // In slot state 2 the no-thumbnail mark is drawn over the picture, inside the same saved
        // transform.
        if (mMode == 2) {
            BurstView.drawNoThumbnail(view, canvas);
        }
        canvas.restore();
    }

    @Override
    public void setImage(ScreenNail image) {
        mScreenNail = image;
    }

    @Override
    public boolean isLoaded() {
        return mScreenNail != null;
    }

    @Override
    public boolean isCurrent() {
        return mIsCurrent;
    }
}
