// Stand-in for the gallery3d GL library's BasicTexture: a texture with an id, a state and a size.
package com.android.gallery3d.glrenderer;

public abstract class BasicTexture implements Texture {
    protected static final int UNSPECIFIED = -1;
    protected static final int STATE_UNLOADED = 0;
    protected static final int STATE_LOADED = 1;
    protected static final int STATE_ERROR = -1;

    protected int mId = -1;
    protected int mState;
    protected int mWidth = UNSPECIFIED;
    protected int mHeight = UNSPECIFIED;
    protected int mTextureWidth;
    protected int mTextureHeight;
    protected GLCanvas mCanvasRef = null;

    /**
     * gallery3d's constructor also registers each texture so invalidateAllTextures can reach it;
     * this stub does not.
     */
    protected BasicTexture(GLCanvas canvas, int id, int state) {
        setAssociatedCanvas(canvas);
        mId = id;
        mState = state;
    }

    protected BasicTexture() {
        this(null, 0, STATE_UNLOADED);
    }

    protected void setAssociatedCanvas(GLCanvas canvas) {
        mCanvasRef = canvas;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mTextureWidth = width > 0 ? nextPowerOf2(width) : 0;
        mTextureHeight = height > 0 ? nextPowerOf2(height) : 0;
    }

    private static int nextPowerOf2(int n) {
        // gallery3d's nextPowerOf2 throws for n above 2^30; here such a size shifts to a negative
        // value.
        return n <= 1 ? 1 : Integer.highestOneBit(n - 1) << 1;
    }

    public int getId() {
        return mId;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    public int getTextureWidth() {
        return mTextureWidth;
    }

    public int getTextureHeight() {
        return mTextureHeight;
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y) {
        canvas.drawTexture(this, x, y, getWidth(), getHeight());
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int w, int h) {
        canvas.drawTexture(this, x, y, w, h);
    }

    /** Makes the texture ready on the canvas; false when it can't be. */
    protected abstract boolean onBind(GLCanvas canvas);

    protected abstract int getTarget();

    public boolean isLoaded() {
        return mState == STATE_LOADED;
    }

    public void recycle() {
        freeResource();
    }

    public void yield() {
        freeResource();
    }

    private void freeResource() {
        GLCanvas canvas = mCanvasRef;
        if (canvas != null && mId != -1) {
            canvas.unloadTexture(this);
            mId = -1;
        }
        mState = STATE_UNLOADED;
        setAssociatedCanvas(null);
    }
}
