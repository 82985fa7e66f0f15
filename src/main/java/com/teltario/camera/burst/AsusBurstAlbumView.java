/*
 * Lays out burst thumbnails as display items in a slot view, in one of two orders: timeline order,
 * where slot i shows model item i, or best-shot order, where slot i shows the item at
 * mPhotoPage.mBestShotFileIndex.get(i). A sliding data window supplies the items. Scrolling,
 * layout and size changes recompute the visible slot range, remove the items that leave it and put
 * the items that enter it. Checked images are placed shifted up by a fixed pixel distance. resume
 * and pause start and stop a handler loop that polls every 1500 ms until the window's image
 * requests are done and the last burst file exists on disk.
 */
package com.teltario.camera.burst;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.teltario.commonui.R;

import java.io.File;

public class AsusBurstAlbumView extends SlotViewforBurst {

    /**
     * Replaced on every setModel and null until a model is set; resume, pause and
     * updateVisibleRange use it without a null check, so setModel must run before them.
     */
    private AsusBurstAlbumSlidingWindow mDataWindow;

    //images position in the window
    private int mVisibleStart = 0;
    /**
     * Half-open slot range [mVisibleStart, mVisibleEnd) whose display items are currently placed;
     * both start at 0, so nothing is placed before the first range update.
     */
    private int mVisibleEnd = 0;
    private SelectionDrawer mSelectionDrawer;
    /**
     * Pixel distance a checked slot's centre is moved up, read from a dimension resource in the
     * constructor.
     */
    private int mTranslateDis = 0;

    private Model mModel = null;

    /**
     * Set by resume and cleared by pause; while false, updateVisibleRange only records the range
     * and the poll task stops reposting itself.
     */
    private boolean mIsActive = false;
    protected Handler mActionHandler = new Handler();

    private AsusBurstPage mPhotoPage;
    private int mCacheThumbSize;

    private final AbstractGalleryActivity mActivity;

    /**
     * Posted 1500 ms after resume; an exception is printed and swallowed so it does not escape the
     * handler callback.
     */
    private Runnable mLoadImageTask = new Runnable() {
        @Override
        public void run() {
            try {
                updateImageInList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reposts itself every 1500 ms while the window still has active image requests or the last
     * file is missing, but only while the view is active; once both conditions hold it logs and
     * stops, and it stops silently if there is no window.
     */
    private Runnable mCheckNoImageTask = new Runnable() {
        @Override
        public void run() {
            if (mDataWindow != null) {
                if (!mDataWindow.checkActiveImageRequestsDone()
                        || !isLastImageReady()) {
                    if (mIsActive && mActionHandler != null) {
                        mActionHandler.postDelayed(mCheckNoImageTask, 1500);
                    }
                } else {
                    Log.v("BurstViewer",
                            "album view, burst mCheckNoImageTask all image checked");

                }
            }
        }
    };

    public AsusBurstAlbumView(AbstractGalleryActivity activity, AsusBurstPage photoPage,
            Spec spec, int cacheThumbSize) {
        super(activity.getAndroidContext(), activity.getBurstUtils());
        mPhotoPage = photoPage;
        mCacheThumbSize = cacheThumbSize;
        mTranslateDis = activity.getAndroidContext().getResources().getDimensionPixelSize(
                R.dimen.filmstrip_slot_shift_distance);
        setSlotSpec(spec);
        mActivity = activity;
    }

    /**
     * The drawer is kept so a window created later by setModel receives it too.
     */
    @Override
    public void setSelectionDrawer(SelectionDrawer selectionDrawer) {
        mSelectionDrawer = selectionDrawer;
        if (mDataWindow != null) {
            mDataWindow.setSelectionDrawer(selectionDrawer);
        }
    }

    @Override
    public void setModel(Model model) {
        // The old window's listener is cleared first so its callbacks no longer reach this view,
        // and the slot count drops to 0. A null model leaves no window at all.
        if (mDataWindow != null) {
            mDataWindow.setListener(null);
            setSlotCount(0);
            mDataWindow = null;
        }
        if (model != null) {
            mModel = model;
            mDataWindow = new AsusBurstAlbumSlidingWindow(mActivity, mPhotoPage, model, 100,
                    mCacheThumbSize);
            mDataWindow.setSelectionDrawer(mSelectionDrawer);
            mDataWindow.setListener(new MyDataModelListener());
            setSlotCount(model.size());
            // Applies the current visible range to the new window so its active range and the
            // placed items match the new slot count.
            updateVisibleRange(getVisibleStart(), getVisibleEnd());
        }
    }

    @Override
    public void setFocusIndex(int focusIndex) {
        if (mDataWindow != null) {
            mDataWindow.setFocusIndex(focusIndex);
        }
    }

    public int getFocusIndex() {
        // Returns 0 when no model has been set.
        return (mDataWindow != null)? mDataWindow.getFocusIndex() : 0;
    }

    @Override
    protected boolean isFocusItem(ItemEntry ie) {
        boolean isFocus = false;
        if (mDataWindow != null && ie != null
                && ie.item instanceof AsusBurstAlbumSlidingWindow.AlbumDisplayItem) {
            AsusBurstAlbumSlidingWindow.AlbumDisplayItem item =
                    (AsusBurstAlbumSlidingWindow.AlbumDisplayItem) ie.item;
            if (item.mSlotIndex == mDataWindow.getFocusIndex())
                isFocus = true;
        }
        return isFocus;
    }

    /**
     * Timeline mode: slot i's rect receives window item i. The checked state of model item i
     * decides whether the centre is shifted up. The window lookup runs before the mModel null
     * check.
     */
    private void putSlotContent(int slotIndex) {
        Rect rect = getSlotRect(slotIndex);
        BurstItem item = mDataWindow.get(slotIndex);
        if (mModel != null) {
            BurstImage burstImage = mModel.get(slotIndex);
            if (!burstImage.isChecked()) {
                PositionRepository.Position position = onCreatePosition(rect, 0);
                putDisplayItem(position, position, item);
            } else {
                PositionRepository.Position position = onCreatePosition(rect, mTranslateDis);
                putDisplayItem(position, position, item);
            }
        }
    }

    /**
     * Best-shot mode: the rect comes from the slot index but the item from the mapped index. For
     * example, with mBestShotFileIndex [4, 0, 7], slot 0 shows item 4, and item 4's checked state
     * decides the shift.
     */
    private void putBestShotSlotContent(int slotIndex) {
        Rect rect = getSlotRect(slotIndex);

        int bestshotindex = mPhotoPage.mBestShotFileIndex.get(slotIndex);
        BurstItem item = mDataWindow.get(bestshotindex);
        if (mModel != null) {
            BurstImage burstImage = mModel.get(bestshotindex);
            if (!burstImage.isChecked()) {
                PositionRepository.Position position = onCreatePosition(rect, 0);
                putBestShotDisplayItem(position, position, item);
            } else {
                PositionRepository.Position position = onCreatePosition(rect, mTranslateDis);
                putBestShotDisplayItem(position, position, item);
            }
        }
    }

    /**
     * Removes and re-puts the item so that a change in its checked state moves it to the new
     * position.
     */
    private void updateSlotContent(int slotIndex) {
        Rect rect = getSlotRect(slotIndex);
        BurstItem item = mDataWindow.get(slotIndex);
        removeDisplayItem(item);
        if (mModel != null) {
            BurstImage burstImage = mModel.get(slotIndex);
            if (!burstImage.isChecked()) {
                PositionRepository.Position position = onCreatePosition(rect, 0);
                putDisplayItem(position, position, item);
            } else {
                PositionRepository.Position position = onCreatePosition(rect, mTranslateDis);
                putDisplayItem(position, position, item);

            }
        }
    }

    /**
     * Best-shot counterpart of updateSlotContent, using the mapped index for both the item and its
     * checked state.
     */
    private void updateBestShotSlotContent(int slotIndex) {
        Rect rect = getSlotRect(slotIndex);

        int bestshotindex = mPhotoPage.mBestShotFileIndex.get(slotIndex);
        BurstItem item = mDataWindow.get(bestshotindex);

        removeBestShotDisplayItem(item);
        if (mModel != null) {
            BurstImage burstImage = mModel.get(bestshotindex);
            if (!burstImage.isChecked()) {
                PositionRepository.Position position = onCreatePosition(rect, 0);
                putBestShotDisplayItem(position, position, item);
            } else {
                PositionRepository.Position position = onCreatePosition(rect, mTranslateDis);
                putBestShotDisplayItem(position, position, item);
            }
        }
    }

    /**
     * Uses the rect's centre, truncated by integer division, and subtracts the translate value
     * from y. For example, rect (10, 20, 110, 220) with translate 12 gives (60, 108, 0).
     */
    private PositionRepository.Position onCreatePosition(Rect rect, int translate) {
        PositionRepository.Position position = new PositionRepository.Position(
                (rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2 - translate, 0.0f);
        return position;
    }

    // Thumbnail Image has changed
    private class MyDataModelListener implements AsusBurstAlbumSlidingWindow.Listener {
        @Override
        public void onContentInvalidated() {
            // The window reports changed thumbnail content, so the view only needs to redraw.
            invalidate();
        }

        @Override
        public void onSizeChanged(int size) {
            Log.d("BurstViewer", "album view, MyDataModelListener.onSizeChanged");
            // When the slot count changes, the range first collapses to an empty range at its
            // centre, which removes every placed item. For example, old range 3..9 gives center 6,
            // and updateVisibleRange(6, 6) removes slots 3..8. The current range is then put back.
            if (setSlotCount(size)) {
                int center = (getVisibleStart() + getVisibleEnd()) / 2;
                updateVisibleRange(center, center);
            }
            updateVisibleRange(getVisibleStart(), getVisibleEnd());
            invalidate();
        }
    }

    public void updateImageInList() {
        // Starts or cancels the poll loop through checkForAllImageUpdated.
        checkForAllImageUpdated();
    }

    /**
     * Readiness is judged only by whether the last path in mFilePathSet exists as a file; a null
     * or empty set counts as not ready.
     */
    protected boolean isLastImageReady() {
        if (mPhotoPage.mFilePathSet != null) {

            int pathCount = mPhotoPage.mFilePathSet.size();
            if (pathCount > 0) {
                File file = new File(mPhotoPage.mFilePathSet.get(pathCount - 1).toString());
                return file.exists();
            }
        }
        return false;
    }

    /**
     * Unlike the task itself, this does not check mIsActive before posting; the task checks it
     * before each repost.
     */
    protected void checkForAllImageUpdated() {
        if (!isLastImageReady()) {
            mActionHandler.postDelayed(mCheckNoImageTask, 1500);
        } else {
            mActionHandler.removeCallbacks(mCheckNoImageTask);
            Log.v("BurstViewer", "album view, burst checkForAllImageUpdated all image checked");
        }
    }

    @Override
    public void translateSlotPosition(int slotIndex) {
        // Refreshes every visible slot in the current order so that a changed checked state takes
        // its new shift.
        if (mUtils.isAlbumViewTimeLine()) {
            for (int i = mVisibleStart; i < mVisibleEnd; i++) {
                updateSlotContent(i);
            }
        } else {
            for (int i = mVisibleStart; i < mVisibleEnd; i++) {
                updateBestShotSlotContent(i);
            }
        }
   }

    @Override
    public void resetSlotPosition(int slotIndex) {
        // Same refresh as translateSlotPosition: every visible slot is removed and put again in
        // the current order.
        if (mUtils.isAlbumViewTimeLine()) {
            for (int i = mVisibleStart; i < mVisibleEnd; i++) {
                updateSlotContent(i);
            }
        } else {
             for (int i = mVisibleStart; i < mVisibleEnd; i++) {
                updateBestShotSlotContent(i);
             }
         }
    }

    @Override
    public void updateVisibleSlotPosition() {
        // Delegates to the same refresh of all visible slots.
        updatePosFromMenuClick();
    }

    private void updatePosFromMenuClick() {
        if (mUtils.isAlbumViewTimeLine()) {
            for (int i = mVisibleStart; i < mVisibleEnd; i++) {
                updateSlotContent(i);
            }
        } else {
            for (int i = mVisibleStart; i < mVisibleEnd; i++) {
                updateBestShotSlotContent(i);
            }
        }
    }

    private void updateVisibleRange(int visibleStart, int visibleEnd) {
        // For an unchanged range, only the window's active range is reapplied and no items move.
        if (visibleStart == mVisibleStart && visibleEnd == mVisibleEnd) {
            mDataWindow.setActiveWindow(visibleStart, visibleEnd);
        } else {
            // While paused, the range is only recorded; resume later puts the items for it.
            if (!mIsActive) {
                mVisibleStart = visibleStart;
                mVisibleEnd = visibleEnd;
                mDataWindow.setActiveWindow(visibleStart, visibleEnd);
                return;
            }

            // Overlapping ranges move only the difference. For example, old [2,8) and new [5,11)
            // overlap because 5 < 8 and 2 < 11: slots 2..4 are removed, 8..10 are put, and 5..7
            // stay. Removals look items up while the old active range is set, and puts after the
            // new one is set.
            if (visibleStart < mVisibleEnd && mVisibleStart < visibleEnd) {
                int i = mVisibleStart;
                // update the visible range
                for (i = mVisibleStart; i < visibleStart; ++i) {
                    if (mUtils.isAlbumViewTimeLine()) {
                        BurstItem item = mDataWindow.get(i);
                        if (item != null) {
                            removeDisplayItem(item);
                        }
                    } else {
                        int bestshotindex = mPhotoPage.mBestShotFileIndex.get(i);
                        BurstItem item = mDataWindow.get(bestshotindex);
                        if (item != null) {
                            removeBestShotDisplayItem(item);
                        }
                    }
                }

                // Removes the slots past the new end that were visible before.
                for (i = visibleEnd; i < mVisibleEnd; ++i) {
                    if (mUtils.isAlbumViewTimeLine()) {
                        BurstItem item = mDataWindow.get(i);
                        if (item != null) {
                            removeDisplayItem(item);
                        }
                    } else {
                        int bestshotindex = mPhotoPage.mBestShotFileIndex.get(i);
                        BurstItem item = mDataWindow.get(bestshotindex);
                        if (item != null) {
                            removeBestShotDisplayItem(item);
                        }
                    }
                }

                mDataWindow.setActiveWindow(visibleStart, visibleEnd);

                // Puts the slots before the old start that are newly visible.
                for (i = visibleStart; i < mVisibleStart; ++i) {
                    if (mUtils.isAlbumViewTimeLine()) {
                        putSlotContent(i);
                    } else {
                        putBestShotSlotContent(i);
                    }
                }

                // Puts the slots past the old end that are newly visible.
                for (i = mVisibleEnd; i < visibleEnd; ++i) {
                    if (mUtils.isAlbumViewTimeLine()) {
                        putSlotContent(i);
                    } else {
                        putBestShotSlotContent(i);
                    }
                }
            } else {
                // Disjoint or empty ranges: every old item is removed, then every new slot is put.
                // For example, updateVisibleRange(0, 0) from [3,9) fails the overlap test because
                // 3 < 0 is false, so all items are removed and none are put.
                for (int i = mVisibleStart; i < mVisibleEnd; ++i) {
                    if (mUtils.isAlbumViewTimeLine()) {
                        BurstItem item = mDataWindow.get(i);
                        if (item != null) {
                            removeDisplayItem(item);
                        }
                    } else {
                        int bestshotindex = mPhotoPage.mBestShotFileIndex.get(i);
                        BurstItem item = mDataWindow.get(bestshotindex);
                        if (item != null) {
                            removeBestShotDisplayItem(item);
                        }
                    }
                }

                mDataWindow.setActiveWindow(visibleStart, visibleEnd);

                for (int i = visibleStart; i < visibleEnd; ++i) {
                    if (mUtils.isAlbumViewTimeLine()) {
                        putSlotContent(i);
                    } else {
                        putBestShotSlotContent(i);
                    }
                }
            }
            // The new range is recorded after either branch so that the next call diffs against
            // it.
            mVisibleStart = visibleStart;
            mVisibleEnd = visibleEnd;

        }
    }

    @Override
    public void onSlotViewChanged() {
        Log.d("BurstViewer", "album view, onSlotViewChanged");
        // After a switch between timeline and best-shot order, visible slots are rebuilt in the
        // new order, and items of the other kind are removed for every index up to the media count
        // so nothing from the previous layout remains.
        if (mUtils.isAlbumViewTimeLine()) {
            for (int i = mVisibleStart; i < mVisibleEnd; i++) {
                updateSlotContent(i);
            }
            for (int i = 0; i < mUtils.getMediaItemCount(); ++i) {
                BurstItem item = mDataWindow.get(i);
                if (item != null) {
                    removeBestShotDisplayItem(item);
                }
            }
         } else {
            for (int i = mVisibleStart; i < mVisibleEnd; i++) {
                updateBestShotSlotContent(i);
            }
            for (int i = 0; i < mUtils.getMediaItemCount(); ++i) {
                BurstItem item = mDataWindow.get(i);
                if (item != null) {
                    removeDisplayItem(item);
                }
            }
         }
    }

    @Override
    protected void onLayoutChanged(int thunbnailViewWidth, int thunbnailViewHeight) {
        // Slot rects change with the layout, so every item is removed and then put again at its
        // new position.
        updateVisibleRange(0, 0); // Remove all content;
        updateVisibleRange(getVisibleStart(), getVisibleEnd());
    }

    @Override
    protected void onScrollPositionChanged(int position) {
        // The base class handles the scroll first; the visible range is then read back from it and
        // applied.
        super.onScrollPositionChanged(position);
        updateVisibleRange(getVisibleStart(), getVisibleEnd());
    }

    @Override
    protected void render(GLCanvas canvas) {
        // mSelectionDrawer must have been set before rendering, because it is prepared before the
        // base class draws the items.
        mSelectionDrawer.prepareDrawing();
        super.render(canvas);
    }

    @Override
    public void resume() {
        Log.d("BurstViewer", "album view, resume");
        // Items for the recorded range are put here because updateVisibleRange placed nothing
        // while the view was paused.
        mIsActive = true;
        mDataWindow.resume();

        if (mUtils.isAlbumViewTimeLine()) {
            for (int i = mVisibleStart; i < mVisibleEnd; ++i) {
                putSlotContent(i);
            }
        } else {
            for (int i = mVisibleStart; i < mVisibleEnd; ++i) {
                putBestShotSlotContent(i);
            }
        }
        // Any pending copy of the load task is removed first so that repeated resumes do not queue
        // it twice.
        mActionHandler.removeCallbacks(mLoadImageTask);
        mActionHandler.postDelayed(mLoadImageTask, 1500);
    }

    @Override
    public void pause() {
        Log.d("BurstViewer", "album view, pause");
        // Both handler tasks are cancelled and the visible items removed, but the range is kept so
        // resume can put the same slots back.
        mIsActive = false;
        if (mActionHandler != null) {
            mActionHandler.removeCallbacks(mLoadImageTask);
            mActionHandler.removeCallbacks(mCheckNoImageTask);
        }
        for (int i = mVisibleStart; i < mVisibleEnd; ++i) {
            if (mUtils.isAlbumViewTimeLine()) {
                removeDisplayItem(mDataWindow.get(i));
            } else {
                int bestshotindex = mPhotoPage.mBestShotFileIndex.get(i);
                removeBestShotDisplayItem(mDataWindow.get(bestshotindex));
            }

        }
        mDataWindow.pause();
    }

}
