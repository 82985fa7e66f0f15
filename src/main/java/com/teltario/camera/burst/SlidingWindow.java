/*
 * Manages up to 100 AlbumDisplayItem slots for the images around the visible range, indexed by
 * image index mod 100. setActiveWindow recentres the loaded range on the visible one and recycles
 * items that leave it. It then passes the new range to the ImageSource and creates items for the
 * new indices. While paused it only records the range and forwards it. resume creates items for
 * the recorded range and starts the visible ones; pause recycles them all and clears the bitmap
 * cache. Decoded bitmaps come back through SlidingWindowHandler.
 */
package com.teltario.camera.burst;

import android.graphics.Bitmap;

public final class SlidingWindow implements ImageSourceListener {
    /**
     * A ring of 100 items indexed by image index mod 100; a cell is null where no item exists.
     */
    private final AlbumDisplayItem[] slots;
    com.android.gallery3d.ui.SynchronizedHandler handler;
    LimitedJobRunner loader;
    final ImageSource source;
    final com.android.gallery3d.glrenderer.ColorTexture placeholder;
    /**
     * Decoded bitmaps keyed by image key; used only when cacheLimit is positive.
     */
    CacheMap<ImageKey, Bitmap> bitmapCache;
    /**
     * Never set here, so it stays zero, which turns off both the cache and the scaling step in
     * AlbumDisplayItem.
     */
    int cacheLimit;
	BurstMainPage mPhotoPage;

    BurstUtils mUtils;

	final AbstractGalleryActivity activityState;

	// Range of slots that have display items
    private int loadStart;
    private int loadEnd;
    // Active (visible) range
    private int windowStart;
    private int windowEnd;

    private int currentIndex;

    /**
     * Visible slots counted as pending by loadVisibleSlots or tryCancelPending; AlbumDisplayItem
     * decrements it as each visible load finishes.
     */
    int pendingCount;
    private int mSize;

    DataModel renderer;
    SlidingWindowListener listener;
    private boolean resumed;

    public SlidingWindow(AbstractGalleryActivity activityState, BurstMainPage photopage, ImageSource imageSource, int i) {
        loadStart = 0;
        loadEnd = 0;
        windowStart = 0;
        windowEnd = 0;
        currentIndex = 0;
        pendingCount = 0;
        resumed = false;
        bitmapCache = new CacheMap(0x3e8);
        mUtils = null;
        this.activityState = activityState;
        mUtils = this.activityState.getComponentProvider().getBurstUtils();
        mPhotoPage = photopage;
        imageSource.setListener(this);
        source = imageSource;
        slots = new AlbumDisplayItem[0x64];
        mSize = imageSource.size();
        placeholder = new com.android.gallery3d.glrenderer.ColorTexture(0xff222222);
        // A 1x1 colour texture shared by every item until that item's bitmap arrives.
        placeholder.setSize(1, 1);
        handler = new SlidingWindowHandler(this, activityState.getGLRoot());
        // Decodes go to the shared job pool through a runner built with a limit of 2.
        loader = new LimitedJobRunner(activityState.getComponentProvider().getJobPool(), 2);
    }

    public final void setRenderer(DataModel dataModel) {
        renderer = dataModel;
    }

    public final void setListener(SlidingWindowListener listener) {
        this.listener = listener;
    }

    public final void setCurrentIndex(int i) {
        // In timeline view the index is used as given; otherwise it is mapped through the page's
        // sortedIndexes.
        if(mUtils.isTimelineView())
        	currentIndex = i;
        else
        	currentIndex = mPhotoPage.sortedIndexes.get(i);
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final BurstItem getSlot(int i) {
    	// Returns null when no item occupies that cell.
    	return slots[i % slots.length];
    }
    
    public final boolean isInWindow(int i) {
        return i >= windowStart && i < windowEnd;
    }

    public final void setActiveWindow(int start, int end) {
        AlbumDisplayItem slotArray[] = slots;
        windowStart = start;
        windowEnd = end;
        // Uses the same centring as BurstAdapter, but over 100 slots. For example, window 300..310
        // with size 1000 gives 305-50 = 255, so the range is 255..355.
        int newLoadStart = MiscUtils.clampInt((start + end) / 2 - slotArray.length / 2, 0,
                Math.max(0, mSize - slotArray.length));
        int newLoadEnd = Math.min(slotArray.length + newLoadStart, mSize);
        if(newLoadStart != loadStart || newLoadEnd != loadEnd) {
            // While paused no items exist, so the range is only recorded and passed to the source.
            if(!resumed) {
                loadStart = newLoadStart;
                loadEnd = newLoadEnd;
                source.setActiveWindow(newLoadStart, newLoadEnd);
            } else {
            	// Old items are recycled before any new item is created. An old index and a new
            	// index 100 apart share a cell, so recycling afterwards would discard the new
            	// item.
            	if(newLoadStart >= loadEnd || loadStart >= newLoadEnd) {
                    for(int l = loadStart; l < loadEnd; l++)
                        recycleSlot(l);

                    source.setActiveWindow(newLoadStart, newLoadEnd);
                    for(int i1 = newLoadStart; i1 < newLoadEnd; i1++)
                        createSlot(i1);
                } else {
                    for(int k = loadStart; k < newLoadStart; k++)
                        recycleSlot(k);

                    for(int j1 = newLoadEnd; j1 < loadEnd; j1++)
                        recycleSlot(j1);

                    source.setActiveWindow(newLoadStart, newLoadEnd);
                    for(int k1 = newLoadStart; k1 < loadStart; k1++)
                        createSlot(k1);

                    for(int l1 = loadEnd; l1 < newLoadEnd; l1++)
                        createSlot(l1);

                }
				// The range is recorded only after the creation loops, which compare against the
				// old bounds.
				loadStart = newLoadStart;
            	loadEnd = newLoadEnd;
            }
        }
        
        // This runs even when the range did not move, so every call made while resumed restarts
        // the visible slots.
        if(resumed)
            loadVisibleSlots();
    }

    /**
     * Walks outward from both window edges as far as the wider margin and calls requestCancel on
     * each item there; cancelSlot ignores indices outside the loaded range. For example, load
     * 0..100 with window 40..50 gives margins of 50 and 40, so 50 steps.
     */
    final void updateEdgeSlots() {
        int edgeCount = Math.max(loadEnd - windowEnd, windowStart - loadStart);
        int j = 0;
        while(j < edgeCount) {
            cancelSlot(windowEnd + j);
            cancelSlot(-1 + (windowStart - j));
            j++;
        }
    }

    /**
     * Acts only on items in the loaded range that report isFailed.
     */
    private void cancelPendingSlot(int i) {
        if(i >= loadStart && i < loadEnd) {
            AlbumDisplayItem albumdisplayitem = slots[i % slots.length];
            if(albumdisplayitem != null && albumdisplayitem.isFailed())
                albumdisplayitem.requestCancel();
        }
    }

    private void cancelSlot(int i) {
        if(i >= loadStart && i < loadEnd) {
            AlbumDisplayItem albumdisplayitem = slots[i % slots.length];
            if(albumdisplayitem != null)
                albumdisplayitem.requestCancel();
        }
    }

    private void startSlotLoad(int slotIndex) {
        if(slotIndex >= loadStart && slotIndex < loadEnd) {
            AlbumDisplayItem albumdisplayitem = slots[slotIndex % slots.length];
            if(albumdisplayitem != null)
                albumdisplayitem.resumeFromCancel();
        }
    }

    private void recycleSlot(int slotIndex) {
    	AlbumDisplayItem albumdisplayitem[] = slots;
        int cell = slotIndex % albumdisplayitem.length;
        AlbumDisplayItem item = albumdisplayitem[cell];
        if(item != null) {
            item.recycle();
            albumdisplayitem[cell] = null;
        }
    }

    private void createSlot(int slotIndex) {
    	AlbumDisplayItem albumdisplayitem = new AlbumDisplayItem(this, slotIndex, source.getImage(slotIndex));
        slots[slotIndex % slots.length] = albumdisplayitem;
    }

    /**
     * Recounts pendingCount over the visible items that report isFailed. It returns true only when
     * none is pending, and in that case it also handles failed items in the margins.
     */
    public final boolean tryCancelPending() {
        pendingCount = 0;
        AlbumDisplayItem slotArray[] = slots;
        int i = windowStart;
        int j = windowEnd;
        for(int k = i; k < j; k++) {
        	AlbumDisplayItem albumdisplayitem = slotArray[k % slotArray.length];
            if(albumdisplayitem != null && albumdisplayitem.isFailed()) {
                albumdisplayitem.requestCancel();
                if(albumdisplayitem.isCancelPending())
                    pendingCount = 1 + pendingCount;
            }
        }

        boolean result = pendingCount == 0;
        if(result) {
            int l = Math.max(loadEnd - windowEnd, windowStart - loadStart);
            for(int i1 = 0; i1 < l; i1++) {
                cancelPendingSlot(windowEnd + i1);
                cancelPendingSlot(-1 + (windowStart - i1));
            }

        }
        return result;
    }

    /**
     * Calls requestCancel on every visible item and counts those left pending. If none is pending
     * it moves on to the margins through updateEdgeSlots; otherwise it calls resumeFromCancel on
     * the margin items.
     */
    private void loadVisibleSlots() {
        pendingCount = 0;
        AlbumDisplayItem slotArray[] = slots;
        int i = windowStart;
        int j = windowEnd;
        for(int k = i; k < j; k++) {
            AlbumDisplayItem albumdisplayitem = slotArray[k % slotArray.length];
            if(albumdisplayitem != null) {
            	albumdisplayitem.requestCancel();
                if(albumdisplayitem.isCancelPending())
                    pendingCount = 1 + pendingCount;
            }
        }

        if(pendingCount == 0) {
            updateEdgeSlots();
        } else {
            int l = Math.max(loadEnd - windowEnd, windowStart - loadStart);
            for(int i1 = 0; i1 < l; i1++) {
                startSlotLoad(windowEnd + i1);
                startSlotLoad(windowStart - 1 - i1);
            }

        }
    }

    @Override
    public final void onSizeChanged(int size) {
        if(mSize != size) {
            mSize = size;
            if(listener != null)
                listener.onSizeChanged(mSize);
        }
    }

    public final void resume() {
        resumed = true;
        // Creates items for the range recorded while paused, before the visible loads start.
        for(int i = loadStart; i < loadEnd; i++)
            createSlot(i);

        loadVisibleSlots();
    }

    public final void pause() {
        resumed = false;
        for(int i = loadStart; i < loadEnd; i++)
            recycleSlot(i);

        // Cached bitmaps are not kept across a pause.
        bitmapCache.clear();
    }
}
