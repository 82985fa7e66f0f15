/*
 * Represents one frame of a burst for the gallery views, adding selection, flag, scale and
 * beauty-filter state to BurstMediaItem. Width and height are read from BurstUtils on each call,
 * and orientation is read once at construction. setBeautyPath and setBeautified mark the image
 * dirty; the next requestImage passes that flag to its ThumbnailDecodeJob and clears it.
 * getFilePath switches to the beauty file only while a beauty result is present.
 */
package com.teltario.camera.burst;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.util.Log;

public final class BurstImage extends BurstMediaItem {

    protected int orientation = 0;
    protected int index = 0;
    protected float scale = 0.0f;

    protected int checkedState = 0;
    protected int flag = 0;
    
    protected boolean consumed = false;
    protected String beautyPath = null;
    protected boolean dirty = true;
    protected boolean beautified = false;
    protected BEAUTY_STATE beautyState = BEAUTY_STATE.NONE;
    
    private AbstractGalleryActivity controller = null;
    private BurstUtils mUtils = null;
    
    public enum BEAUTY_STATE {
        NONE,
        CHANGE,
        APPLIED,
        ERROR,
    }

    public final void setBeautyState(BEAUTY_STATE set) {
        beautyState = set;
    }

    /**
     * True for APPLIED and ERROR, the constants at or after APPLIED in the enum; false for NONE
     * and CHANGE.
     */
    public final boolean isBeautyApplied() {
        return beautyState.ordinal() >= BEAUTY_STATE.APPLIED.ordinal();
    }

    public final void setBeautified(boolean set) {
        beautified = set;
        dirty = true;
    }

    public final boolean hasBeauty() {
        return beautified && beautyState != BEAUTY_STATE.NONE;
    }

    public final boolean needsRefresh() {
        return dirty || (beautyState == BEAUTY_STATE.CHANGE);
    }

    public final void setBeautyPath(String beauty) {

        Log.v("BurstViewer", "image, beauty path=" + (beauty != null ? beauty : "null"));

        // Clearing a path that was never set leaves beautyPath null and marks the state ERROR; any
        // other call updates beautified and the path and forces a refresh. Setting null over an
        // existing path turns beautified off but keeps the previous state.
        if (!(beautyPath == null && beauty == null)) {
            beautified = beauty != null;
            dirty = true;

            beautyPath = beauty;

            if (beautyPath != null)
                beautyState = BEAUTY_STATE.APPLIED;
        }
        else { 
            beautyState = BEAUTY_STATE.ERROR;
        }
    }

    @Override
    public final String getFilePath() {
        // Both a stored path and hasBeauty are required, so a path kept while beautified is false
        // still yields the original file.
        return (beautyPath != null && hasBeauty()) ? beautyPath : filePath;
    }

    @Override
    public final com.android.gallery3d.util.ThreadPool.Job<Bitmap> requestImage(int type) {
        // The flag is captured before it is cleared, so only the first decode after a change
        // receives true.
        boolean wasDirty = dirty;
        ThumbnailDecodeJob thumb = new ThumbnailDecodeJob(controller, this, itemKey, type, getFilePath(), wasDirty);
        dirty = false;
        return thumb;
    }

    public static int getThumbSize(int type) {
        // Type 1 maps to 640 and type 2 maps to 200; any other type throws.
        int targetSize = -1;
        switch (type) {
            case 1:
                targetSize = 640;
                break;
            case 2:
                targetSize = 200;
                break;
            default:
                throw new RuntimeException("should only request thumb/microthumb from cache");
        }
        return targetSize;
    }

    @Override
    public final com.android.gallery3d.util.ThreadPool.Job<BitmapRegionDecoder> requestLargeImage() { 
        return new RegionDecoderJob(getFilePath(), this);
    }

    @Override
    public final int getSupportedOperations() {
        // base operation flags supported by every burst image
        int supported = 1069;

        boolean isImage = false;
        if (mimeType != null) {
            String lowerMime = mimeType.toLowerCase();
            isImage = lowerMime.startsWith("image/") &&
                    !lowerMime.equals("image/gif") && !lowerMime.endsWith("bmp");
        }

        if (isImage) {
            supported = 1133;
        }

        boolean isJpeg = mimeType != null ? mimeType.toLowerCase().equals("image/jpeg") : false;

        if (isJpeg) supported |= 2;

        if (BurstHelper.isAnyNonZero(latitude, longitude)) {

            supported |= 0x10;
        }

        if (mimeType.indexOf("image/gif") == -1 ) {
            supported |= 0x200;
        }

        return supported;
    }

    public final void setFlag(int flag) {
        // Values other than 0 and 1 are ignored, and the previous flag is kept.
        if (flag >= 0 && flag <= 1) {
            this.flag = flag;
        }
    }

    public final int getFlag() {
        return flag;
    }

    public final boolean isFlagged() {
        return flag == 1;
    }

    public final void setChecked(boolean checked) {
        checkedState = checked ? 1 : 0;
    }

    public final boolean isChecked() {
        return checkedState == 1;
    }

    public final int getIndex() {
        return index;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final float getScale() {
        return scale;
    }

    public final boolean hasWholeScale(){
        // The scale is truncated to tenths: 2.0 gives 20 and true, 2.3 gives 23 and false, and
        // 1.99 gives 19 and false.
        return ((int)(10.f*scale))%10 == 0;
    }

    @Override
    public final int getMediaType() {
        return 2;
    }

    @Override
    public final int getRotation() {
        return orientation;
    }

    @Override
    public final int getWidth() {
        return mUtils.getWidth();
    }

    @Override
    public final int getHeight() {
        return mUtils.getHeight();
    }


    public final boolean consumeFirst() {
        // Returns true on the first call only; later calls return false.
        boolean wasFirst = !consumed;
        consumed = true;
        return wasFirst;
    }

    public BurstImage(ImageKey key, AbstractGalleryActivity controller, String path, int index) {
        super(key, index);
        this.controller = controller;
        // The controller's component provider must already be built, since BurstUtils is fetched
        // from it here.
        this.mUtils  = this.controller.getComponentProvider().getBurstUtils(); 
        
        mimeType = "image/jpeg";

        filePath = path;

        this.index = index;

        orientation = mUtils.getImageOrientation();
    }
}
