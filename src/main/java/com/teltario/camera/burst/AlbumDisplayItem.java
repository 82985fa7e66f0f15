/*
 * Holds one slot's thumbnail for SlidingWindow. Each item starts with the window's placeholder
 * texture. It decodes its image through the window's job runner, or takes it from the window's
 * bitmap cache. The decode result comes back through SlidingWindowHandler on the GL-synchronized
 * handler, and the item then swaps in a cropped texture. Whether the slot lies inside the visible
 * window decides two things: whether a finished load counts against the window's pendingCount, and
 * whether the listener is told.
 */
package com.teltario.camera.burst;

import android.graphics.Bitmap;
import android.util.Log;

public final class AlbumDisplayItem extends AbstractImageLoadTask implements com.android.gallery3d.util.FutureListener<Bitmap>, com.android.gallery3d.util.ThreadPool.Job {
	final SlidingWindow window;
    private boolean flagged;
    private com.android.gallery3d.glrenderer.Texture currentBitmap;
    public final int slotIndex;
    private boolean drawnAsPlaceholder;
    private final int mediaType;
    com.android.gallery3d.util.Future<Bitmap> loadRequest;

    @Override
    public final Object run(com.android.gallery3d.util.ThreadPool.JobContext v) {
        // startLoadBitmap submits this job path only when cacheLimit is positive, so the decoded
        // bitmap is scaled down with that limit before it is cached.
        Bitmap bitmap = (Bitmap)decodeSource.requestImage(2).run(v);
        if(bitmap != null)
            bitmap = BitmapScaleUtils.scaleDown(bitmap, window.cacheLimit, true);
        return bitmap;
    }

    public AlbumDisplayItem(SlidingWindow slidingWindow, int i, BurstMediaItem mediaItem) {
        super(mediaItem);
        window = slidingWindow;
        // A null media item gives type 1; otherwise the item's own media type is used.
        mediaType = mediaItem != null ? (mediaItem.getMimeType().equalsIgnoreCase("image/gif") ? mediaItem.getMediaType() : mediaItem.getMediaType()) : 1;

        this.slotIndex = i;
        flagged = BurstHelper.isWideAspect(mediaItem);
        // Every item is drawn with the shared placeholder until onBitmapReady replaces it.
        currentBitmap = slidingWindow.placeholder;
    }

    @Override
    protected final void onBitmapReady(Bitmap bitmap) {
        // Only visible slots were counted in pendingCount by loadVisibleSlots, so only they
        // decrement it here. When the count reaches zero, updateEdgeSlots moves on to the slots
        // outside the window.
        boolean inWindow = window.isInWindow(slotIndex);
        if(inWindow) {
            SlidingWindow slidingwindow = window;
            slidingwindow.pendingCount = -1 + slidingwindow.pendingCount;
            if(window.pendingCount == 0)
                window.updateEdgeSlots();
        }
        if(bitmap != null) {
            // Crops one pixel from the right and bottom edges, so a 200x100 decode becomes a
            // 199x99 texture.
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, -1 + bitmap.getWidth(), -1 + bitmap.getHeight());
            com.android.gallery3d.glrenderer.Texture y = new com.android.gallery3d.glrenderer.BitmapTexture(bitmap1, true);
            ((com.android.gallery3d.glrenderer.BitmapTexture)y).setOpaque(true);
            currentBitmap = y;
            // The full-size decode is recycled once the cropped copy backs the texture.
            bitmap.recycle();

            // When the last image has loaded (slotIndex equals the image count minus one), message
            // 2 is sent to the top page's handler; that page is cast to BurstMainPage.
            if(slotIndex + 1 == window.mUtils.getImageCount()
            		&& window.activityState.getStateManager().getTopPage() != null)
            	((BurstMainPage)window.activityState.getStateManager().getTopPage()).getHandler().sendEmptyMessage(2);

            // The listener hears only about slots inside the visible window.
            if(window.listener != null && inWindow)
                window.listener.onSlotLoaded();
        }
    }

    @Override
    public final int render(com.android.gallery3d.glrenderer.GLCanvas renderCanvas, int pass) {
        // The default of 2 survives only for pass 2.
        int result = 2;
        int bitmapWidth = currentBitmap.getWidth();
        int bitmapHeight = currentBitmap.getHeight();
        // Fits the bitmap inside the slot, keeping its aspect. A 400x200 bitmap in a 200x150 slot
        // gives scale = min(0.5, 0.75) = 0.5, so it is drawn at 200x100.
        float scale = Math.min((float)slotWidth / (float)bitmapWidth, (float)slotHeight / (float)bitmapHeight);
        int drawWidth = (int)Math.floor(scale * (float)bitmapWidth);
        int drawHeight = (int)Math.floor(scale * (float)bitmapHeight);
        // Pass 0 draws the content, and a top marker when slotIndex is in the page's topIndexes;
        // it returns 1 if the image is checked and 0 otherwise. Pass 1 draws the pressed state and
        // returns 1. Pass 2 draws the selected state and returns 2. Any other pass returns 0.
        switch(pass) {
        case 0:
        if(decodeSource != null)
        	decodeSource.getImageKey();
        window.renderer.drawContent(renderCanvas, currentBitmap, drawWidth, drawHeight, getRotation());
        if(window.mPhotoPage.topIndexes.contains(slotIndex))
            window.renderer.drawTopMarker(renderCanvas, drawWidth, drawHeight);
        // Records that this item was drawn while it still showed the placeholder.
        if(currentBitmap == window.placeholder)
        	drawnAsPlaceholder = true;
        result = !(window.source.getImage(slotIndex).isChecked()) ? 0 : 1;
        break;

        case 1:
            result = 1;
            window.renderer.drawPressedState(renderCanvas, drawWidth, drawHeight);
            break;
        case 2:
        	window.renderer.drawSelectedState(renderCanvas, drawWidth, drawHeight);
        	break;
        default:
            result = 0;
            break;
        }
        return result;
    }

    @Override
    public final void startLoadBitmap() {
        // With caching on, a cached bitmap for the same key is applied at once without a job;
        // otherwise the item itself runs as the job, so the result is scaled. With caching off,
        // the source's own request runs and its bitmap is not scaled.
        if(window.cacheLimit > 0) {
            ImageKey imageKey = decodeSource.getImageKey();
            if(window.bitmapCache.containsKey(imageKey))
                setDecodedBitmap(window.bitmapCache.get(imageKey), false);
            else
                loadRequest = window.loader.submit(this, this);
        } else {
            loadRequest = window.loader.submit(decodeSource.requestImage(2), this);
        }

    }

    @Override
    public final void cancelLoadBitmap() {
    	Log.d("BurstViewer" ," sliding win, cancelLoadBitmap,mSlotIndex=" + slotIndex);
        if(loadRequest != null)
            loadRequest.cancel();
    }

    @Override
    public final void onFutureDone(com.android.gallery3d.util.Future<Bitmap> b) {
        // Called on a worker thread; posting message 0 moves result handling onto the window's
        // GL-synchronized handler.
        window.handler.sendMessage(window.handler.obtainMessage(0, this));
    }

    @Override
    public final String toString() {
        Object aobj[] = new Object[1];
        aobj[0] = Integer.valueOf(slotIndex);
        return String.format("AlbumDisplayItem[%s]", aobj);
    }
}
