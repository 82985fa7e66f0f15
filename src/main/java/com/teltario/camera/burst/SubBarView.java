/*
 * Slot strip that keeps a SlidingWindow of burst items in step with a visible slot range and
 * places each visible item at its slot centre. In the primary layout a slot index is used directly
 * and items go on the primary layer. Otherwise the index is mapped through the main page's
 * sortedIndexes and items go on the secondary layer. Checked images are raised by a dimension
 * offset. updateVisibleRange removes items that left the range and places those that entered it,
 * but changes layers only while resumed. A handler repeats an image check every 1.5 seconds until
 * the last image path exists.
 */
package com.teltario.camera.burst;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.android.gallery3d.glrenderer.GLCanvas;

import java.io.File;

public final class SubBarView extends AbstractSlotView {
    private final AbstractGalleryActivity activity;
    private BurstMainPage mainPage;
    private int index;
    private int visibleStart = 0;
    private int visibleEnd = 0;
    /**
     * Pixels a checked image is raised above its slot centre.
     */
    private int checkedOffset = 0;
    private ImageSource checkList = null;
    /**
     * Set by resume and cleared by pause; while false, updateVisibleRange only records the range
     * and NoImageCheckTask stops reposting.
     */
    boolean resumed = false;
    /**
     * Bound to the constructing thread's Looper, so both checks run on that thread.
     */
    protected Handler handler = new Handler();
    private Runnable checkImageTask = new CheckImageUpdatedTask(this);
    Runnable noImageTask = new NoImageCheckTask(this);

    /**
     * Null until setImageSource gets a non-null list; resume, pause and updateVisibleRange use it
     * without a null check.
     */
    SlidingWindow photoSlots;
    private DataModel dataModel;
    
    public SubBarView(AbstractGalleryActivity activity, BurstMainPage mainPage, FilmParams layoutSpec, int index) {
        super(activity, activity.getBurstConfig().getSlotSpec());
        this.mainPage = mainPage;
        this.index = index;
        checkedOffset = activity.getResources().getDimensionPixelSize(2131362007);
        setLayoutSpec(layoutSpec);
        this.activity = activity;
    }
    
    @Override
    public final void setDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
        if (photoSlots != null) {
            photoSlots.setRenderer(dataModel);
        }
    }
    
    @Override
    public final void setImageSource(ImageSource checkList) {
        if (photoSlots != null) {
            photoSlots.setListener(null);
            setSlotCount(0);
            photoSlots = null;
        }
        if(checkList != null){
            this.checkList = checkList;
            photoSlots = new SlidingWindow(this.activity, this.mainPage, checkList, 100);
            photoSlots.setRenderer(dataModel);
            photoSlots.setListener(new AlbumDataListener(this, (byte) 0));
            setSlotCount(checkList.size());
            updateVisibleRange(getVisibleStart(), getVisibleEnd());
        }
    }

    @Override
    public final void setCurrentBurst(int index) {
        if (photoSlots != null) {
            photoSlots.setCurrentIndex(index);
        }
    }

    public final int getCurrentBurst() {
        return photoSlots != null ? photoSlots.getCurrentIndex() : 0;
    }
    
    @Override
    protected final boolean isCurrentSlot(SlotRecord record) {
        if(photoSlots != null && record != null && record.data != null && (record.data instanceof AlbumDisplayItem)){
            AlbumDisplayItem item = (AlbumDisplayItem) record.data;
            return item.slotIndex == photoSlots.getCurrentIndex();
        }
        return false;
    }

    /**
     * One slot index selects the rect, the item and the checked state; nothing is added when no
     * list is set.
     */
    private void setSlotPosition(int slotIndex) {
        Rect rect = getSlotRect(slotIndex);
        BurstItem item = photoSlots.getSlot(slotIndex);
        if (checkList != null) {
            if (!checkList.getImage(slotIndex).isChecked()) {
                Point3F p = centerPoint(rect, 0);
                addToPrimaryLayer(p, p, item);
            } else {
                Point3F p = centerPoint(rect, checkedOffset);
                addToPrimaryLayer(p, p, item);
            }
        }
    }
    
    /**
     * The rect comes from the slot index, but the item and checked state come from the mapped
     * photo index, so slot 0 mapped to photo 5 draws photo 5 in the first slot.
     */
    private void setPhotoPosition(int slotIndex) {
        Rect rect = getSlotRect(slotIndex);
        int photoIndex = mainPage.sortedIndexes.get(slotIndex).intValue();
        BurstItem item = photoSlots.getSlot(photoIndex);
        if (checkList != null) {
            if (!checkList.getImage(photoIndex).isChecked()) {
                Point3F p = centerPoint(rect, 0);
                addToSecondaryLayer(p, p, item);
            } else {
                Point3F p = centerPoint(rect, checkedOffset);
                addToSecondaryLayer(p, p, item);
            }
        }
    }

    /**
     * Removes the item before adding it again, so an item already on the primary layer is
     * re-placed at its current position.
     */
    private void markSlotAndSetPosition(int slotIndex) {
        Rect rect = getSlotRect(slotIndex);
        BurstItem item = photoSlots.getSlot(slotIndex);
        removeFromPrimaryLayer(item);
        if (checkList != null) {
            if (!checkList.getImage(slotIndex).isChecked()) {
                Point3F p = centerPoint(rect, 0);
                addToPrimaryLayer(p, p, item);
            } else {
                Point3F p = centerPoint(rect, checkedOffset);
                addToPrimaryLayer(p, p, item);
            }
        }
    }

    /**
     * Same remove-then-add, on the secondary layer and through sortedIndexes.
     */
    private void markPhotoAndSetPosition(int slotIndex) {
        Rect rect = getSlotRect(slotIndex);
        int photoIndex = mainPage.sortedIndexes.get(slotIndex).intValue();
        BurstItem item = photoSlots.getSlot(photoIndex);
        removeFromSecondaryLayer(item);
        if (checkList != null) {
            if (!checkList.getImage(photoIndex).isChecked()) {
                Point3F p = centerPoint(rect, 0);
                addToSecondaryLayer(p, p, item);
            } else {
                Point3F p = centerPoint(rect, checkedOffset);
                addToSecondaryLayer(p, p, item);
            }
        }
    }

    // Centre of the slot, raised by the given offset.
    private static Point3F centerPoint(Rect rect, int offset) {
        // Integer division rounds each centre down for positive sums, e.g. left 10 and right 15
        // give x 12; z is always 0.
        return new Point3F(((rect.left + rect.right) / 2), ((rect.top + rect.bottom) / 2) - offset, 0.0F);
    }

    /**
     * Starts the NoImageCheckTask poll while the last image file is missing; otherwise cancels any
     * pending poll.
     */
    public final void checkForAllImageUpdated() {
        if (!isAllImageExisting()) {
            handler.postDelayed(noImageTask, 1500L);
        } else {
            handler.removeCallbacks(noImageTask);
            Log.v("BurstViewer", "album view, burst checkForAllImageUpdated all image checked");
        }
    }

    /**
     * Tests only the last path in imagePaths; a null or empty list counts as missing, which keeps
     * the poll going.
     */
    protected final boolean isAllImageExisting() {
        if (mainPage.imagePaths != null) {
            int pathCount = mainPage.imagePaths.size();
            if (pathCount > 0) {
                File file = new File(mainPage.imagePaths.get(pathCount - 1).toString());
                return file.exists();
            }
        }
        return false;
    }

    @Override
    public final void onVisibleSlotsPrepared() {
        int i;
        if(mUtils.isPrimaryLayout()){
            for (i = visibleStart; i < visibleEnd; i++) {
                markSlotAndSetPosition(i);
            }
        } else {
            for (i = visibleStart; i < visibleEnd; i++) {
                markPhotoAndSetPosition(i);
            }
        }
    }

    @Override
    public final void onVisibleSlotsChanged() {
        int i;
        if(mUtils.isPrimaryLayout()){
            for (i = visibleStart; i < visibleEnd; i++) {
                markSlotAndSetPosition(i);
            }
        } else {
            for (i = visibleStart; i < visibleEnd; i++) {
                markPhotoAndSetPosition(i);
            }
        }
    }

    @Override
    public final void onVisibleSlotsShown() {
        int i;
        if(mUtils.isPrimaryLayout()){
            for (i = visibleStart; i < visibleEnd; i++) {
                markSlotAndSetPosition(i);
            }
        } else {
            for (i = visibleStart; i < visibleEnd; i++) {
                markPhotoAndSetPosition(i);
            }
        }
    }

    /**
     * Moves the range from [visibleStart, visibleEnd) to [start, end). An unchanged range only
     * refreshes the window; when paused the range is just recorded. Otherwise, disjoint ranges
     * remove all old items and place all new ones. Overlapping ranges touch only the ends, e.g.
     * 4..10 to 6..12 removes 4 and 5 and places 10 and 11.
     */
    final void updateVisibleRange(int start, int end) {
        int i;
        if (start == visibleStart && end == visibleEnd) {
            photoSlots.setActiveWindow(start, end);
        } else if(!resumed){
            visibleStart = start;
            visibleEnd = end;
            photoSlots.setActiveWindow(start, end);
        } else {
            // Touching ranges such as 0..5 and 5..9 count as disjoint.
            if ((start >= visibleEnd) || (visibleStart >= end)) {
                int oldStart = visibleStart;
                int oldEnd = visibleEnd;
                for (i = oldStart; i < oldEnd; i++) {
                    if(mUtils.isPrimaryLayout()){
                        BurstItem burstItem = photoSlots.getSlot(i);
                        if (burstItem != null) {
                            removeFromPrimaryLayer(burstItem);
                        }
                    }else{
                        int photoIndex = mainPage.sortedIndexes.get(i).intValue();
                        BurstItem burstItem = photoSlots.getSlot(photoIndex);
                        if (burstItem != null) {
                            removeFromSecondaryLayer(burstItem);
                        }
                    }
                }
                photoSlots.setActiveWindow(start, end);
                for (i = start; i < end; i++) {
                    if(mUtils.isPrimaryLayout()){
                        setSlotPosition(i);
                    } else {
                        setPhotoPosition(i);
                    }
                }
            } else {
                // Ranges overlap: release the slots that left the range, then place the ones that entered it.
                for (i = visibleStart; i < start; i++) {
                    if(mUtils.isPrimaryLayout()){
                        BurstItem burstItem = photoSlots.getSlot(i);
                        if (burstItem != null) {
                            removeFromPrimaryLayer(burstItem);
                        }
                    } else {
                        int photoIndex = mainPage.sortedIndexes.get(i).intValue();
                        BurstItem burstItem = photoSlots.getSlot(photoIndex);
                        if (burstItem != null) {
                            removeFromSecondaryLayer(burstItem);
                        }
                    }
                }
                for (i = end; i < visibleEnd; i++) {
                    if(mUtils.isPrimaryLayout()){
                        BurstItem burstItem = photoSlots.getSlot(i);
                        if (burstItem != null) {
                            removeFromPrimaryLayer(burstItem);
                        }
                    } else {
                        int photoIndex = mainPage.sortedIndexes.get(i).intValue();
                        BurstItem burstItem = photoSlots.getSlot(photoIndex);
                        if (burstItem != null) {
                            removeFromSecondaryLayer(burstItem);
                        }
                    }
                }
                photoSlots.setActiveWindow(start, end);
                for (i = start; i < visibleStart; i++) {
                    if(mUtils.isPrimaryLayout()){
                        setSlotPosition(i);
                    } else {
                        setPhotoPosition(i);
                    }
                }
                for (i = visibleEnd; i < end; i++) {
                    if(mUtils.isPrimaryLayout()){
                        setSlotPosition(i);
                    } else {
                        setPhotoPosition(i);
                    }
                }
            }
            // Stored last, because the loops above read the old bounds.
            visibleStart = start;
            visibleEnd = end;
        }
    }

    @Override
    public final void onSlotViewChanged() {
        Log.d("BurstViewer", "album view, onSlotViewChanged");
        int i;
        if(mUtils.isPrimaryLayout()){
            for (i = visibleStart; i < visibleEnd; i++) {
                markSlotAndSetPosition(i);
            }
            // Unmapped indices suffice here because every index up to the item count is visited;
            // null items are skipped.
            for (i = 0; i < mUtils.getItemCount(); i++) {
                BurstItem item = photoSlots.getSlot(i);
                if (item != null) {
                    removeFromSecondaryLayer(item);
                }
            }
        } else {
            for (i = visibleStart; i < visibleEnd; i++) {
                markPhotoAndSetPosition(i);
            }
            for (i = 0; i < mUtils.getItemCount(); i++) {
                BurstItem item = photoSlots.getSlot(i);
                if (item != null) {
                    removeFromPrimaryLayer(item);
                }
            }
        }
    }

    @Override
    protected final void onLayoutChanged() {
        updateVisibleRange(0, 0);
        updateVisibleRange(getVisibleStart(), getVisibleEnd());
    }

    @Override
    protected final void onSlotSizeChanged(int size) {
        super.onSlotSizeChanged(size);
        
        updateVisibleRange(getVisibleStart(), getVisibleEnd());
    }

    @Override
    protected final void render(GLCanvas canvas) {
        super.render(canvas);
    }

    @Override
    public final void resume() {
        Log.d("BurstViewer", "album view, resume");
        resumed = true;
        photoSlots.resume();
        int i;
        if(mUtils.isPrimaryLayout()){
            for (i = visibleStart; i < visibleEnd; i++) {
                setSlotPosition(i);
            }
        } else {
            for (i = visibleStart; i < visibleEnd; i++) {
                setPhotoPosition(i);
            }
        }
        handler.postDelayed(checkImageTask, 1500L);
    }

    @Override
    public final void pause() {
        Log.d("BurstViewer", "album view, pause");
        resumed = false;
        if (handler != null) {
            handler.removeCallbacks(noImageTask);
        }
        int i;
        if(mUtils.isPrimaryLayout()){
            for (i = visibleStart; i < visibleEnd; i++) {
                BurstItem burstItem = photoSlots.getSlot(i);
                removeFromPrimaryLayer(burstItem);
            }
        } else {
            for (i = visibleStart; i < visibleEnd; i++) {
                int photoIndex = mainPage.sortedIndexes.get(i).intValue();
                BurstItem burstItem = photoSlots.getSlot(photoIndex);
                removeFromSecondaryLayer(burstItem);
            }
        }
        photoSlots.pause();
    }
}
