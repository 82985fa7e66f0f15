/*
 * Lazily decodes a bitmap through the subclass's decodeBitmap and uploads it into a GL texture the
 * first time the texture is bound. Afterwards it hands the bitmap back through freeBitmap. A width
 * of -1 marks the size as unknown, and asking for the size forces a decode. invalidateSize drops
 * the bitmap and clears mUploaded. After that, a texture that is already loaded is refilled in
 * place instead of being recreated. Edge padding uses one-pixel strips from a static pool that
 * every instance shares.
 */
package com.teltario.camera.burst;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.util.HashMap;

import junit.framework.Assert;

public abstract class BitmapTexture extends com.android.gallery3d.glrenderer.BasicTexture {
    /**
     * Strips are created once per orientation, config and length and kept for the life of the
     * class; nothing here removes entries.
     */
    private static HashMap<BitmapKey, Bitmap> sBitmapPool = new HashMap<BitmapKey, Bitmap>();
    /**
     * Every lookup reuses this one key; only a copy is put into the map, because the next lookup
     * overwrites the scratch fields.
     */
    private static BitmapKey sTempKey = new BitmapKey();
    /**
     * Shared by every instance and advanced only while mLoadFailed is set; uploads stop after it
     * passes 100.
     */
    private static int sLoadAttempts;
    /**
     * Held only from decode until the end of an upload, then returned through freeBitmap and
     * cleared.
     */
    protected Bitmap mBitmap;
    /**
     * Padding on each side of the image inside the texture; nothing in this class assigns it, so
     * it is 0 and the image sits at (0,0).
     */
    private int mBorder;
    /**
     * Starts true; invalidateSize clears it so the next bind refills the existing texture.
     */
    private boolean mUploaded = true;
    private boolean mDirtyFlag = false;
    private boolean mOpaque = true;
    private boolean mLoadFailed = false;

    /**
     * Returns a 1-wide strip when vertical, else a 1-high strip. For example, (true, config, 256)
     * gives a 1x256 bitmap, and a repeat call with the same arguments returns that same instance.
     */
    private static Bitmap obtainStripBitmap(boolean isVertical, Bitmap.Config config,
            int length) {
        sTempKey.negative = isVertical;
        sTempKey.config = config;
        sTempKey.length = length;
        Bitmap bitmap = sBitmapPool.get(sTempKey);
        if (bitmap == null) {
            if (isVertical) {
                bitmap = Bitmap.createBitmap(1, length, config);
            } else {
                bitmap = Bitmap.createBitmap(length, 1, config);
            }
            sBitmapPool.put(sTempKey.copy(), bitmap);
        }
        return bitmap;
    }

    protected abstract Bitmap decodeBitmap();

    private BitmapTexture(boolean hasBorder) {
        super(null, 0, 0);
    }

    protected BitmapTexture() {
        this(false);
    }

    /**
     * On a null decode mBitmap stays null, so the next call tries to decode again. When the size
     * is unknown it becomes the bitmap size plus twice the border; a 640x480 bitmap with border 0
     * gives 640x480.
     */
    private Bitmap getBitmap() {
        if (mBitmap == null) {
            mBitmap = decodeBitmap();
            if (mBitmap == null) {
                return null;
            }
            int width = mBitmap.getWidth() + 2 * mBorder;
            int height = mBitmap.getHeight() + 2 * mBorder;
            if (mWidth == -1) {
                setSize(width, height);
            }
        }
        return mBitmap;
    }

    protected abstract void freeBitmap(Bitmap bitmap);

    /**
     * Clearing the reference makes the next getBitmap decode afresh.
     */
    private void releaseBitmap() {
        if (mBitmap != null) {
            freeBitmap(mBitmap);
            mBitmap = null;
        }
    }

    @Override
    public final int getWidth() {
        // getHeight checks mWidth too, because invalidateSize and getBitmap change width and
        // height together.
        if (mWidth == -1) getBitmap();
        return mWidth;
    }

    @Override
    public final int getHeight() {
        if (mWidth == -1) getBitmap();
        return mHeight;
    }

    /**
     * Marks the texture as needing a new decode and a new push. If a texture id already exists,
     * uploadTexture then takes the texSubImage2D refill branch.
     */
    protected final void invalidateSize() {
        if (mBitmap != null) releaseBitmap();
        mUploaded = false;
        mWidth = -1;
        mHeight = -1;
    }

    public final boolean isUploaded() {
        return isLoaded() && mUploaded;
    }

    public final void uploadTexture(com.android.gallery3d.glrenderer.GLCanvas canvas) {
        if (!isLoaded()) {
            // Because of the short-circuit, the shared counter moves only when this texture is
            // flagged as failed.
            if (mLoadFailed && ++sLoadAttempts > 100) {
                return;
            }
            Bitmap bmp = null;
            try {
                bmp = getBitmap();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                bmp = decodeBitmap();
            }
            // Returns before a texture id is generated, with state 0, so the next bind tries again
            // from the start.
            if (bmp == null) {
                mLoadFailed = false;
                mState = 0;
                Log.e("BurstViewer", "Texture load fail, no bitmap");
                return;
            }
            try {
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                int texWidth = getTextureWidth();
                int texHeight = getTextureHeight();
                // The texture must be at least as large as the bitmap; if not, junit's Assert
                // throws, and the finally block still releases the bitmap.
                Assert.assertTrue(width <= texWidth && height <= texHeight);

                // Upload the bitmap to a new texture.
                mId = canvas.getGLId().generateTexture();
                canvas.setTextureParameters(this);
                // An exact fit uploads the bitmap in one call. Otherwise the full texture is
                // allocated, the image is copied to (border, border) and strips fill the edges.
                // For example, a 300x200 bitmap in a 512x256 texture with border 0 gets a 1x256
                // strip at x=300 and a 512x1 strip at y=200.
                if (width == texWidth && height == texHeight) {
                    canvas.initializeTexture(this, bmp);
                } else {
                    int format = GLUtils.getInternalFormat(bmp);
                    int type = GLUtils.getType(bmp);
                    Bitmap.Config config = bmp.getConfig();
                    canvas.initializeTextureSize(this, format, type);
                    canvas.texSubImage2D(this, mBorder, mBorder, bmp, format, type);
                    if (mBorder > 0) {
                        // left border
                        Bitmap strip = obtainStripBitmap(true, config, texHeight);
                        canvas.texSubImage2D(this, 0, 0, strip, format, type);
                        // top border
                        strip = obtainStripBitmap(false, config, texWidth);
                        canvas.texSubImage2D(this, 0, 0, strip, format, type);
                    }
                    if (mBorder + width < texWidth) {
                        // right border
                        Bitmap strip = obtainStripBitmap(true, config, texHeight);
                        canvas.texSubImage2D(this, mBorder + width, 0, strip, format, type);
                    }
                    if (mBorder + height < texHeight) {
                        // bottom border
                        Bitmap strip = obtainStripBitmap(false, config, texWidth);
                        canvas.texSubImage2D(this, 0, mBorder + height, strip, format, type);
                    }
                }
            } finally {
                // Runs even if an upload call throws, so the decoded bitmap never outlives the
                // attempt.
                releaseBitmap();
            }
            // Reached only when the upload did not throw; only then does the texture count as
            // loaded and uploaded.
            setAssociatedCanvas(canvas);
            mState = 1;
            mUploaded = true;
        } else if (!mUploaded) {
            Bitmap bm = getBitmap();
            // A recycled bitmap is skipped, leaving mUploaded false so a later bind tries again.
            if (bm != null && (bm == null || !bm.isRecycled())) {
                int format = GLUtils.getInternalFormat(bm);
                int type = GLUtils.getType(bm);
                canvas.texSubImage2D(this, mBorder, mBorder, bm, format, type);
                releaseBitmap();
                mUploaded = true;
            }            
        }
    }

    @Override
    protected final boolean onBind(com.android.gallery3d.glrenderer.GLCanvas canvas) {
        // Uploads lazily on bind; returns false while nothing has been pushed, which tells the
        // caller the bind failed.
        uploadTexture(canvas);
        return isUploaded();
    }

    @Override
    protected final int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public final boolean isOpaque() {
        return mOpaque;
    }

    @Override
    public final void recycle() {
        super.recycle();
        if (mBitmap != null) releaseBitmap();
    }
}
