/*
 * Keeps the burst images within CONTENT_RANGE of the current index in images, and keeps a holder
 * (screen nail, region decoder and their jobs) for each image of the smaller active window.
 * onCurrentIndexChanged recomputes both ranges, drops holders that left the window, tells the view
 * its neighbours and submits decode jobs. Finished jobs report through loadImage and decodeRegion,
 * which discard results no longer wanted and reload the affected slot. Slots are addressed
 * relative to the current index, from -1 to 1. pause releases every holder and stops the loader
 * thread, and resume starts it again.
 */
package com.teltario.camera.burst;

import android.graphics.BitmapRegionDecoder;
import android.os.Message;
import android.util.Log;

import com.android.gallery3d.glrenderer.ColorTexture;
import com.android.gallery3d.ui.ScreenNail;
import com.android.gallery3d.ui.SynchronizedHandler;
import com.android.gallery3d.util.Future;
import com.android.gallery3d.util.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The data behind a BurstView: which image is current, the images loaded around it, and the
 * screen nails and region decoders of the images next to it. A LoaderThread resolves the current
 * image against the burst group; decoding runs on the job pool and the results come back on the
 * GL handler.
 */
public class BurstController2 implements BurstController {
    private static final String TAG = "BurstViewer";

    static final int MSG_LOAD_START = 1;
    static final int MSG_LOAD_FINISH = 2;
    static final int MSG_RUN_OBJECT = 3;

    /** How many images around the current one are loaded, and how many get decode jobs. */
    private static final int CONTENT_RANGE = 16;
    /**
     * With currentIndex 10 the window is [8, 13), so two images before and two after the current
     * one get decode jobs.
     */
    private static final int ACTIVE_BEFORE = 2;
    private static final int ACTIVE_AFTER = 3;

    protected final AbstractGalleryActivity activity;
    protected BurstMainPage mPhotoPage;
    protected final BurstView burstView;
    final BurstImageGroup dataSource;
    protected BurstUtils mUtils;
    protected final ThreadPool threadPool;
    final SynchronizedHandler handler;

    /** The loaded images by position; null outside [loadStart, loadEnd). */
    protected final ArrayList<BurstImage> images = new ArrayList<BurstImage>();
    /** Screen nail and decoder state of the images in [windowStart, windowEnd). */
    protected final HashMap<ImageKey, ImageHolder> holders = new HashMap<ImageKey, ImageHolder>();

    int mSize;
    protected int currentIndex;
    protected ImageKey currentKey;
    volatile ImageKey pendingKey;
    long generation = -1;
    int loadStart;
    int loadEnd;
    protected int windowStart;
    protected int windowEnd;
    int focusMode;
    int lastIndex = -1;
    protected BurstCallback callback;
    protected boolean ready = false;
    protected final ScreenNail failedScreenNail;

    private LoaderThread loader;
    private boolean inputEnabled = true;
    private int selection = 0;
    /**
     * Bounds of slots -1, 0 and 1, stored at slotIndex + 1.
     */
    private final BurstDimensions[] slotBounds = new BurstDimensions[3];

    public BurstController2(AbstractGalleryActivity activity, BurstMainPage page, BurstView view,
            BurstImageGroup group, ImageKey key, int index) {
        this.activity = activity;
        this.mPhotoPage = page;
        this.burstView = view;
        this.dataSource = group;
        this.mUtils = activity.getBurstUtils();
        this.threadPool = activity.getJobPool();
        this.currentKey = key;
        this.currentIndex = index;
        // mSize is read once here and bounds every range below.
        this.mSize = group == null || group.images == null ? 0 : group.images.size();
        this.failedScreenNail = new FailedScreenNail();
        // The handler needs the activity's GL root, which setContentView provides.
        this.handler = new ControllerHandler(this);
        // Fills images before any loader or view asks for a slot.
        updateLoadRange();
    }

    public final void setCallback(BurstCallback callback) {
        this.callback = callback;
    }

    /** The position in the group of the i-th image shown. */
    final int toIndex(int position) {
        // Positions and group indices are the same here.
        return position;
    }

    protected final ImageKey getKeyAt(int index) {
        // Returns null outside the loaded range, so slots past either end read as empty.
        if (index < loadStart || index >= loadEnd || index >= images.size()) return null;
        BurstImage image = images.get(index);
        return image == null ? null : image.getKey();
    }

    /** Runs the task on the handler thread and waits for its result. */
    final <T> T runOnHandler(Callable<T> task) {
        // Blocks the caller until the handler has run the task, so it must not be called on the
        // handler thread itself. An interrupt yields null, and an exception thrown by the task
        // comes back wrapped in a RuntimeException.
        FutureTask<T> future = new FutureTask<T>(task);
        // A FutureTask is a Runnable, which the MSG_RUN_OBJECT case runs.
        handler.sendMessage(handler.obtainMessage(MSG_RUN_OBJECT, future));
        try {
            return future.get();
        } catch (InterruptedException e) {
            return null;
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    /** Fits the active window around the current index. */
    final void resetWindow() {
        if (currentIndex < 0) currentIndex = 0;
        // With currentIndex 1 the window is [0, 4); with currentIndex 10 and mSize 12 it is [8,
        // 12).
        windowStart = Math.max(0, currentIndex - ACTIVE_BEFORE);
        windowEnd = Math.min(mSize, currentIndex + ACTIVE_AFTER);
    }

    /** Fits the loaded range around the current index and loads the images in it. */
    final void updateLoadRange() {
        resetWindow();
        // With currentIndex 10 and mSize 40, images [0, 26) are loaded and the rest of the list
        // holds null.
        loadStart = Math.max(0, currentIndex - CONTENT_RANGE);
        loadEnd = Math.min(mSize, currentIndex + CONTENT_RANGE);
        while (images.size() < mSize) images.add(null);
        while (images.size() > mSize) images.remove(images.size() - 1);
        // Every slot is rewritten, so images outside the new range lose their old reference.
        for (int i = 0; i < mSize; i++) {
            BurstImage image = null;
            if (i >= loadStart && i < loadEnd && dataSource != null) {
                image = dataSource.getImage(toIndex(i));
            }
            images.set(i, image);
        }
    }

    /** Drops the holders of images that left the active window, cancelling their jobs. */
    final void cancelStaleLoads() {
        ArrayList<ImageKey> active = new ArrayList<ImageKey>();
        for (int i = windowStart; i < windowEnd; i++) {
            ImageKey key = getKeyAt(i);
            if (key != null) active.add(key);
        }
        Iterator<Map.Entry<ImageKey, ImageHolder>> it = holders.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ImageKey, ImageHolder> entry = it.next();
            if (!active.contains(entry.getKey())) {
                // Released holders are removed from the map, so a job that finishes later finds no
                // holder and its result is recycled in loadImage or decodeRegion.
                releaseHolder(entry.getValue());
                it.remove();
            }
        }
        // New window keys get an empty holder, which createImageRequest fills.
        for (ImageKey key : active) {
            if (!holders.containsKey(key)) holders.put(key, new ImageHolder());
        }
        // ready marks that the holders match the window; pause clears it.
        ready = true;
    }

    private static void releaseHolder(ImageHolder h) {
        // Jobs are cancelled before the texture and decoder are recycled.
        if (h.textureCallback != null) h.textureCallback.cancel();
        if (h.decoderCallback != null) h.decoderCallback.cancel();
        if (h.texture != null) h.texture.recycle();
        if (h.regionDecoder != null) h.regionDecoder.recycle();
        h.texture = null;
        h.regionDecoder = null;
    }

    /** Tells the view which images are around the current one. */
    final void notifyStateChanged() {
        int[] ids = new int[3];
        for (int i = -1; i <= 1; i++) {
            ImageKey key = getKeyAt(currentIndex + i);
            // Neighbours without an image are sent as Integer.MAX_VALUE, and the others as the
            // identity hash of their key.
            ids[i + 1] = key == null ? Integer.MAX_VALUE : System.identityHashCode(key);
        }
        lastIndex = currentIndex;
        if (burstView != null) {
            // The loaded range is given relative to the current index: with currentIndex 10 and
            // loaded [0, 26), the view gets -10 and 15.
            burstView.setData(ids, loadStart - currentIndex, loadEnd - currentIndex - 1);
        }
    }

    /** Starts the decode jobs of the active window, the current image first. */
    final void applyPendingLoads() {
        // The current image's screen nail is requested first and its region decoder last, after
        // the neighbours' screen nails.
        createImageRequest(currentIndex, 1);
        for (int i = windowStart; i < windowEnd; i++) {
            if (i != currentIndex) createImageRequest(i, 1);
        }
        createImageRequest(currentIndex, 2);
    }

    /**
     * Submits the decode of the image at the index: type 1 its screen nail, type 2 its region
     * decoder. Returns the running job, or null when there is none to run.
     */
    protected Future<?> createImageRequest(int which, int type) {
        // Only window images that have a holder get jobs; the others return null.
        if (which < windowStart || which >= windowEnd) return null;
        ImageKey key = getKeyAt(which);
        ImageHolder h = key == null ? null : holders.get(key);
        if (h == null) return null;
        BurstImage image = images.get(which);
        long timestamp = image.getTimestamp();
        if (type == 1) {
            // A job already running for the same timestamp is reused, and a texture already
            // finished for it needs no new job. A changed timestamp starts a new job, and the
            // earlier job's result is then dropped in loadImage because it no longer matches
            // textureCallback.
            if (h.textureCallback != null && h.lastAccess == timestamp) return h.textureCallback;
            if (h.texture != null && h.lastAccess == timestamp) return null;
            h.lastAccess = timestamp;
            h.startTime = System.currentTimeMillis();
            h.textureCallback = threadPool.submit(new BitmapDecodeJob(this, image),
                    new ImageLoadTask(this, image));
            return h.textureCallback;
        }
        // The same rule applies to the region decoder, keyed on lastId.
        if (h.decoderCallback != null && h.lastId == timestamp) return h.decoderCallback;
        if (h.regionDecoder != null && h.lastId == timestamp) return null;
        h.lastId = timestamp;
        h.decoderCallback = threadPool.submit(new BurstRegionLoader(this, image),
                new DecodeRegionTask(this, image));
        return h.decoderCallback;
    }

    /** Whether a screen nail of the item is already there, so its decode can be skipped. */
    final boolean tryFlushDecoderCache(BurstMediaItem item) {
        ImageHolder h = holders.get(item.getKey());
        // The failed placeholder does not count, and an image that needs refresh is decoded again.
        return h != null && h.texture != null && h.texture != failedScreenNail
                && !(item instanceof BurstImage && ((BurstImage) item).needsRefresh());
    }

    final ScreenNail getDecoderCache(BurstMediaItem item) {
        ImageHolder h = holders.get(item.getKey());
        return h == null ? null : h.texture;
    }

    /** Whether the item left the loaded images (its decode is not wanted any more). */
    final boolean isSourceReleased(BurstMediaItem item) {
        // True once cancelStaleLoads or pause has dropped the item's holder.
        return !holders.containsKey(item.getKey());
    }

    /** A screen nail job finished (on the handler thread). */
    final void loadImage(ImageKey key, Future<ScreenNail> future) {
        ImageHolder h = holders.get(key);
        ScreenNail texture = future.get();
        // A result for a dropped holder or a superseded job is recycled, unless it is the texture
        // the holder already shows.
        if (h == null || h.textureCallback != future) {
            if (texture != null && (h == null || texture != h.texture)) texture.recycle();
            return;
        }
        h.textureCallback = null;
        if (texture == null) {
            Log.v(TAG, "screen nail loading failed=" + key);
            // loaded stays true only together with the failed placeholder, which getSlotState
            // turns into state 2.
            h.loaded = true;
            if (h.texture != null && h.texture != failedScreenNail) h.texture.recycle();
            updateHolder(h, failedScreenNail);
        } else {
            if (h.texture != null && h.texture != texture && h.texture != failedScreenNail) {
                h.texture.recycle();
            }
            // A real texture clears loaded, so the slot state goes back to 0.
            h.loaded = false;
            h.texture = texture;
        }
        reloadSlotOf(key);
    }

    /** A region decoder job finished (on the handler thread). */
    final void decodeRegion(ImageKey key, Future<BitmapRegionDecoder> future) {
        ImageHolder h = holders.get(key);
        BitmapRegionDecoder decoder = future.get();
        if (h == null || h.decoderCallback != future) {
            if (decoder != null) decoder.recycle();
            return;
        }
        h.decoderCallback = null;
        // The previous decoder is recycled when a new one replaces it.
        if (h.regionDecoder != null && h.regionDecoder != decoder) h.regionDecoder.recycle();
        h.regionDecoder = decoder;
        reloadSlotOf(key);
    }

    private void reloadSlotOf(ImageKey key) {
        // Only the three slots around the current image are reloaded, and the view is invalidated
        // in every case.
        for (int i = -1; i <= 1; i++) {
            if (key == getKeyAt(currentIndex + i)) {
                // Slot 0 also reports to the callback through updateHolder.
                if (i == 0) updateHolder(holders.get(key));
                if (burstView != null) burstView.reloadSlot(i);
                break;
            }
        }
        invalidateViews();
    }

    /** Shows the holder's state in the view when it belongs to the current image. */
    protected final void updateHolder(ImageHolder h) {
        // Holders of the neighbours do not trigger the callback.
        if (h != null && h == holders.get(currentKey)) {
            updateViewState();
        }
    }

    protected final void updateHolder(ImageHolder h, ScreenNail nail) {
        if (h == null) return;
        h.texture = nail;
        updateHolder(h);
    }

    protected final void invalidateViews() {
        if (burstView != null) burstView.invalidate();
    }

    protected final void updateViewState() {
        if (callback != null) callback.onIndexChanged(currentIndex);
    }

    /** Makes the image at the index current. */
    protected void onCurrentIndexChanged(int index) {
        // Setting the same index does nothing, not even the callback.
        if (index == currentIndex) return;
        currentIndex = index;
        // The order matters: cancelStaleLoads needs the new window and currentKey, and
        // applyPendingLoads needs the holders that cancelStaleLoads creates.
        updateLoadRange();
        BurstImage image = (index >= 0 && index < images.size()) ? images.get(index) : null;
        currentKey = image == null ? null : image.getKey();
        cancelStaleLoads();
        notifyStateChanged();
        applyPendingLoads();
        if (callback != null) callback.onIndexChanged(currentIndex);
    }

    // BurstDataSource

    @Override
    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    @Override
    public void setSlotBounds(int slotIndex, BurstDimensions bounds) {
        // Indices other than -1, 0 and 1 are ignored.
        if (slotIndex >= -1 && slotIndex <= 1) slotBounds[slotIndex + 1] = bounds;
    }

    @Override
    public int getSlotRotation(int slotIndex) {
        BurstMediaItem item = getSlotInfo(slotIndex);
        return item == null ? 0 : item.getRotation();
    }

    @Override
    public void setCurrentIndex(int index) {
        // Ignored while input is disabled or while the index lies outside the group.
        if (!inputEnabled || index < 0 || index >= mSize) return;
        onCurrentIndexChanged(index);
    }

    @Override
    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public boolean hasSlotItem(int slotIndex) {
        return getKeyAt(currentIndex + slotIndex) != null;
    }

    /** 0 while the slot's screen nail is loading or shown, 2 when its decode failed. */
    @Override
    public int getSlotState(int slotIndex) {
        ImageKey key = getKeyAt(currentIndex + slotIndex);
        ImageHolder h = key == null ? null : holders.get(key);
        // For example, a failed decode of the right neighbour makes getSlotState(1) return 2.
        return (h != null && h.loaded && h.texture == failedScreenNail) ? 2 : 0;
    }

    @Override
    public ScreenNail getSlotImage(int slotIndex) {
        ImageKey key = getKeyAt(currentIndex + slotIndex);
        ImageHolder h = key == null ? null : holders.get(key);
        return h == null ? null : h.texture;
    }

    @Override
    public BurstMediaItem getSlotInfo(int slotIndex) {
        int index = currentIndex + slotIndex;
        if (index < loadStart || index >= loadEnd || index >= images.size()) return null;
        return images.get(index);
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    // BurstController

    @Override
    public BurstMediaItem getCurrentSlotInfo() {
        return getSlotInfo(0);
    }

    @Override
    public boolean isEmpty() {
        return mSize == 0;
    }

    @Override
    public void resume() {
        // The loader thread is made once and woken on each resume.
        if (loader == null) {
            loader = new LoaderThread(this);
            loader.start();
        }
        loader.wakeUp();
    }

    @Override
    public void pause() {
        // The loader is stopped before the holders are released.
        if (loader != null) {
            loader.terminate();
            loader = null;
        }
        // Holders come back only when cancelStaleLoads runs again.
        for (ImageHolder h : holders.values()) {
            releaseHolder(h);
        }
        holders.clear();
        ready = false;
    }

    @Override
    public void onDispatch() {
        pause();
        // Clearing the callback stops later loading messages from reaching the page.
        callback = null;
    }

    @Override
    public void release() {
        onDispatch();
        mPhotoPage = null;
    }

    private static final class ControllerHandler extends SynchronizedHandler {
        private final BurstController2 owner;

        ControllerHandler(BurstController2 owner) {
            // SynchronizedHandler handles its messages with the GL root's render thread locked.
            super(owner.activity.getGLRoot());
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_LOAD_START:
                    if (owner.callback != null) owner.callback.onLoadingStarted();
                    return;
                case MSG_LOAD_FINISH:
                    if (owner.callback != null) owner.callback.onLoadingFinished();
                    return;
                case MSG_RUN_OBJECT:
                    ((Runnable) message.obj).run();
                    return;
                default:
                    Log.w(TAG, "controller, unhandled message " + message.what);
            }
        }
    }

    /** The screen nail shown for an image that could not be decoded: a dark grey rectangle. */
    private static final class FailedScreenNail implements ScreenNail {
        private final ColorTexture mTexture = new ColorTexture(0xff333333);

        @Override
        public int getWidth() {
            // The size is 1 x 1, and draw stretches the colour over whatever box it is given.
            return 1;
        }

        @Override
        public int getHeight() {
            return 1;
        }

        @Override
        public void draw(com.android.gallery3d.glrenderer.GLCanvas canvas, int x, int y, int width, int height) {
            mTexture.draw(canvas, x, y, width, height);
        }

        @Override
        public void noDraw() {
        }

        /**
         * Recycling does nothing, so releaseHolder may recycle this shared placeholder and it
         * stays usable.
         */
        @Override
        public void recycle() {
        }
    }
}
