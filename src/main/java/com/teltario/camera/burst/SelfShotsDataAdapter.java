/*
 * Adds retouch (beauty) handling for self shots to the burst controller. When the current image
 * has beauty pending, it opens a wait dialog, replaces that image's holder and submits a
 * BeautyImageJob, whose screen nail comes back through onScreenNailDecoded and is shown in the
 * current or a neighbouring slot. applyBeauty runs FeatureBeauty on a file with the page's
 * parameter array and posts any faces it finds to the handler. Holders, the decode window and
 * threadPool come from BurstController2; photoPageLock guards the page's waitDialog, and mLock
 * guards the lazily created FeatureBeauty that pause releases.
 */
package com.teltario.camera.burst;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.R;
import com.teltario.camera.cambase.FeatureBeauty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public final class SelfShotsDataAdapter extends BurstController2 {
    /**
     * Progress of the first decode: getDecodedImageJob moves Initialise to Decoding on its first
     * call, and createImageRequest opens the wait dialog for the current image only once the state
     * is Done.
     */
    enum FIRST_IMAGE {
        Initialise, Decoding, Done;
    };

    /**
     * Created on first use in applyBeauty and released and cleared in pause, both under mLock; it
     * stays null while the library class is missing.
     */
    private FeatureBeauty beautyFeature = null;
    /**
     * Held by both applyBeauty and pause, so the feature cannot be released while an image is
     * being processed.
     */
    private Object mLock = new Object();

    // photoPageLock guards creating and dismissing the wait dialog of mPhotoPage.
    Object photoPageLock = new Object();

    FIRST_IMAGE firstImageState = FIRST_IMAGE.Initialise;


    final void dismissWaitDialog() {
        // Holding photoPageLock keeps this from interleaving with startBeautyProcessing; clearing
        // waitDialog lets the next startBeautyProcessing create a fresh dialog.
        synchronized (photoPageLock) {
            if (mPhotoPage != null) {
                BurstMainPage.dismissDialog(mPhotoPage.waitDialog);
                mPhotoPage.waitDialog = null;
            }
        }
    }

    public SelfShotsDataAdapter(final AbstractGalleryActivity activity,
            final BurstMainPage photoPage, final BurstView view,
            final BurstImageGroup imgGroup, final ImageKey currentKey, final int size) {

        super(activity, photoPage, view, imgGroup, currentKey, size);
    }

    /**
     *  Remove the holders entry and re-new it to force reloading.
     */
    final void updateImageCacheForBeauty(int key) {
        Log.d("BurstViewer", "updateImageCacheForBeauty");
        // The argument is a position in images, not an ImageKey; the holder map itself is keyed by
        // the image's key.
        BurstMediaItem image = images.get(key);
        if (image != null) {
            ImageKey k = image.getKey();
            // The old futures are cancelled and the old texture recycled because
            // onScreenNailDecoded accepts a result only while its request is still the holder's
            // textureCallback; the fresh holder has no such request, so a late result from the old
            // one is recycled and dropped.
            ImageHolder h = holders.remove(k);
            if (h != null) {
                if (h.decoderCallback != null) h.decoderCallback.cancel();
                if (h.textureCallback != null) h.textureCallback.cancel();
                if (h.texture != null) h.texture.recycle();
            }
            // The replacement holder is a new object, so nothing is carried over from the removed
            // one except the start time set below.
            h = new ImageHolder();
            long ts = image.getTimestamp();
            h.startTime = ts;
            holders.put(k, h);
        }
    }

    public final void refreshAllImages() {
        // Non-current positions are reset first, from last to first, and the current one last,
        // because updateImageAt overwrites currentKey for every image. That final call leaves
        // currentKey on the current image and is the only one that opens the dialog, requests a
        // decode and fires onIndexChanged. The page's image list and this.images are assumed to
        // have the same length.
        for (int i = mPhotoPage.imageGroup.images.size() - 1; i >= 0; i--) {
            if (this.currentIndex!=i) updateImageAt(i, false);
        }
        updateImageAt(this.currentIndex, true);
    }

    private void updateImageAt(int which, boolean isCurrent) {
        BurstImage image = this.images.get(which);
        if (image != null) {
            if (isCurrent && image.hasBeauty() && !image.isBeautyApplied()) {
                startBeautyProcessing();
            }
            currentKey = (image == null) ? null : image.getKey();
            updateBeautyStates();
            updateImageCacheForBeauty(which);
            // Other positions are only reset; only the current one gets a type 1 request and the
            // index callback.
            if (isCurrent) {
                requestBeautyDecode(which);
                if (callback != null) callback.onIndexChanged(which);
            }
        }
    }

    protected final void updateBeautyStates() {
        // Pages other than BeautyBurstViewer leave image states untouched.
        if (mPhotoPage != null && (mPhotoPage instanceof BeautyBurstViewer)) {
            boolean isUpdateBeauty = ((BeautyBurstViewer) mPhotoPage).isBeautyUpdated(true);
            if (isUpdateBeauty) {
                for (BurstImage images : this.images) {
                    images.setBeautyState(BurstImage.BEAUTY_STATE.CHANGE);
                }
            }
        }
    }

    private boolean requestBeautyDecode(int index) {
        // Needs the inherited ready flag. Returns true when a type 1 future exists for the
        // position, whether reused or newly submitted, and false when the position is out of the
        // window, has no holder or has already been delivered.
        if (ready && getDecodedImageJob(index, 1) != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final com.android.gallery3d.util.Future<?> createImageRequest(final int which, final int type) {
        // Both Initialise and Decoding count as still loading, so no wait dialog is opened from
        // here during the first decode; the job is requested either way.
        boolean isFirstIndexLoading = (firstImageState != FIRST_IMAGE.Done);
        boolean isForeground = (currentIndex == which);
        if (isForeground && !isFirstIndexLoading) {
            BurstImage image = this.images.get(which);
            if (!image.isBeautyApplied() && image.hasBeauty()) {
                startBeautyProcessing();
            }
        }
        return getDecodedImageJob(which, type);
    }

    private void startBeautyProcessing() {
        synchronized (photoPageLock) {
            // A dialog is opened only when none is showing, so repeated calls share one, and it
            // can be cancelled only while beauty is off on the page. The page must be a
            // BeautyBurstViewer, because the cast is unchecked.
            if (mPhotoPage != null && mPhotoPage.waitDialog == null) {
                boolean ifCancelable = !((BeautyBurstViewer) mPhotoPage).isBeautyEnabled();
                mPhotoPage.waitDialog = mPhotoPage.createWaitDialog(activity, R.string.menu_wait, ifCancelable);
            }
        }
    }

    // type 1 loads the screen nail, type 2 the region decoder
    private com.android.gallery3d.util.Future<?> getDecodedImageJob(final int windowIndexJob, final int type) {

        // Returns the future for this position's screen nail (type 1) or region decoder (type 2),
        // reusing a pending one while the holder's stamp still matches the image timestamp.
        // windowEnd is exclusive: with windowStart 3 and windowEnd 8, index 8 gives null.
        if ((windowIndexJob < windowStart) || (windowIndexJob >= windowEnd)) {
            return null;
        }

        // The state flips before the holder check, so only the very first call passes
        // isFirstIndexLoading true, even if that call ends up returning null.
        boolean isFirstIndexLoading = firstImageState == FIRST_IMAGE.Initialise ? true : false;
        if (isFirstIndexLoading) {
            firstImageState = FIRST_IMAGE.Decoding;
        }

        ImageKey key = this.getKeyAt(windowIndexJob);
        ImageHolder h = holders.get(key);

        if (h == null) {
            return null;
        }

        BurstImage image = this.images.get(windowIndexJob);
        MiscUtils.assertTrue(image != null);

        // The timestamp acts as the version: lastAccess stamps type 1 jobs and lastId stamps type
        // 2 jobs.
        long timestamp = image.getTimestamp();

        if (type == 1
                && h.textureCallback != null
                && h.lastAccess == timestamp) {
            return h.textureCallback;
        } else if (type == 2
                && h.decoderCallback != null
                && h.lastId == timestamp) {
            return h.decoderCallback;
        }

        // After a type 1 result arrives, textureCallback is null while lastAccess still matches,
        // so neither branch runs and null is returned until updateImageCacheForBeauty replaces the
        // holder.
        if (type == 1 && h.lastAccess != timestamp) {
            h.lastAccess = timestamp;
            h.textureCallback = threadPool.submit(
                    new BeautyImageJob(this, image, isFirstIndexLoading),
                    new RenderBeautyScreenNailListener(this, image, isFirstIndexLoading));
            return h.textureCallback;
        } else {
            // Region decoders are made only when the image reports operation bit 0x40.
            if (type == 2
                    && h.lastId != timestamp
                    && (image.getSupportedOperations() & 0x40) != 0) {
                h.lastId = timestamp;
                h.decoderCallback = threadPool.submit(
                        new BurstRegionLoader(this, image),
                        new DecodeRegionTask(this, image));
                return h.decoderCallback;
            }
        }

        return null;
    }

    protected final void onScreenNailDecoded(final ImageKey key,
                                      final com.android.gallery3d.util.Future<com.android.gallery3d.ui.ScreenNail> request) {

        // The result is kept only while the holder exists and still points at this very request; a
        // result for a removed or replaced holder is recycled and dropped.
        ImageHolder holder = holders.get(key);
        com.android.gallery3d.ui.ScreenNail texture = request.get();

        if (holder != null && holder.textureCallback == request) {
            holder.textureCallback = null;
        } else {
            if (texture != null) {
                texture.recycle();
            }
            return;
        }

        // When the holder shows a tiled nail that is still a placeholder, the new texture is
        // merged into it through combine instead of replacing it.
        if ((holder.texture instanceof com.android.gallery3d.ui.TiledScreenNail)) {
            com.android.gallery3d.ui.TiledScreenNail beautyTexture = (com.android.gallery3d.ui.TiledScreenNail) holder.texture;
            if (beautyTexture.isShowingPlaceholder()) {
                texture = beautyTexture.combine(texture);
            }
        }

        // A null texture installs failedScreenNail with loaded set to true; a decoded one is
        // stored with loaded set to false.
        if (texture == null) {
            Log.v("BurstViewer", "updateScreenNail loading failed=" + key);
            holder.loaded = true;
            updateHolder(holder, failedScreenNail);
        } else {
            holder.loaded = false;
            holder.texture = texture;
        }
        // Compares the keys at offsets -1, 0 and 1 by reference and reloads the matching slot,
        // pushing the holder into view first only for offset 0. A key outside that range reloads
        // no slot, but the views are still invalidated.
        for (int index = -1; index <= 1; index++) {
            if (key == this.getKeyAt(currentIndex+index)) {
                if (index == 0) updateHolder(holder);
                burstView.reloadSlot(index);
                break;
            }
        }
        invalidateViews();
    }

    /**
     * Called when the currentIndex changes.
     */
    @Override
    protected final void onCurrentIndexChanged(int index) {
        // Indexes outside the window are ignored entirely and never reach the base class.
        if (index < windowStart || index >= windowEnd) return;
        BurstImage image = this.images.get(index);
        // Images without beauty use the base behaviour.
        if (image != null && image.hasBeauty()) {
            Log.d("BurstViewer", "updateCurrentIndex,index=" + index);
            // Repeating the current index does nothing.
            if (this.currentIndex != index) {
                this.currentIndex = index;
                currentKey = (image == null) ? null : image.getKey();

                Log.d("BurstViewer", "updateCurrentIndex, isApplyBeauty=" + image.isBeautyApplied());

                // The holder is rebuilt only when the image needs a refresh; otherwise its cached
                // texture stays in use.
                if (image.hasBeauty() && image.needsRefresh()) {
                    if (!image.isBeautyApplied()) {
                        startBeautyProcessing();
                    }
                    updateImageCacheForBeauty(this.currentIndex);
                    requestBeautyDecode(this.currentIndex);
                }

                if (callback != null) callback.onIndexChanged(this.currentIndex);
                updateViewState();

                if (mPhotoPage != null && (mPhotoPage instanceof BeautyBurstViewer)) {
                    ((BeautyBurstViewer) mPhotoPage).updateFaceRect();
                }
            }
        } else {
            super.onCurrentIndexChanged(index);
        }
    }


    protected final String applyBeauty(String localPath, boolean isRecording, Point size) {
        // The whole body holds mLock, so pause waits for a running retouch. Returns the string
        // from getBeautyImage, or null when the library class is missing or the page supplies no
        // parameter array.
        synchronized (mLock) {
            String beautyImage = null;
            try {
                // Creation is retried on every call while beautyFeature is null, including after a
                // missing class left it unset.
                if (beautyFeature == null) {
                    String appDir = "/data/data/" + activity.getPackageName() + "/files";
                    String destpath = appDir + "/style.cng";
                    File style_cng = new File("/system/vendor/etc/style.cng");
                    // Copies the style file from the raw resource only when neither the system
                    // copy nor an earlier app copy exists. A failed copy is printed and its
                    // partial file removed, and FeatureBeauty is still created.
                    if (!style_cng.exists() && destpath != null && !new File(destpath).exists()) {
                        Log.v("BurstViewer", "copy Beauty style file");
                        try {
                            File dir = new File(appDir);
                            int rawId = R.raw.style;
                            if (dir.isDirectory() || dir.mkdirs()) {
                                InputStream is = activity.getResources().openRawResource(rawId);
                                OutputStream os = null;
                                try {
                                    os = new FileOutputStream(destpath);
                                    byte[] buffer = new byte[1024];
                                    int length;
                                    while ((length = is.read(buffer)) != -1) {
                                        os.write(buffer, 0, length);
                                    }
                                    os.flush();
                                } finally {
                                    try {
                                        if (os != null) os.close();
                                    } finally {
                                        is.close();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            new File(destpath).delete();
                            e.printStackTrace();
                        }
                    }
                    beautyFeature = new FeatureBeauty();
                }
            } catch (NoClassDefFoundError e) {
                Log.e("BurstViewer", "no beauty lib found");
                return beautyImage;
            }

            //do self shot beauty
            if (beautyFeature != null) {
                int params[] = null;
                if (mPhotoPage != null && (mPhotoPage instanceof BeautyBurstViewer)) {
                    params = ((BeautyBurstViewer) mPhotoPage).getBeautyArray();
                    Log.v("BurstViewer", "self beauty param=" + Arrays.toString(params));
                }
                if (params != null) {
                    // The output is sized to the display width and height.
                    int width = mUtils.getDisplayWidth();
                    int height = mUtils.getDisplayHeight();
                    beautyImage = beautyFeature.getBeautyImage(localPath, width, height, params);

                    Camera.Face[] faces = beautyFeature.getBeautyFaceInfos();
                    // Faces are posted only when the feature reports some.
                    if (faces != null) {
                        // message 5 delivers the detected faces
                        Message msg = handler.obtainMessage(5);
                        msg.obj = faces;
                        handler.sendMessage(msg);
                        for (Camera.Face f : faces) {
                            Log.v("BurstViewer", "applyBeauty face, id=" + f.id + " area=" + f.rect.toShortString());
                        }
                    }
                } else {
                    Log.w("BurstViewer", "applyBeauty, beauty array is null");
                }
            }
            return beautyImage;
        }
    }

    @Override
    public final void pause() {
        // The base class pauses first. The feature is then released under mLock, so no applyBeauty
        // call is part-way through, and cleared, so the next applyBeauty builds a new one.
        super.pause();
        synchronized (mLock) {
            if (beautyFeature != null) {
                beautyFeature.onDispatch();
            }
            beautyFeature = null;
        }
    }
}
