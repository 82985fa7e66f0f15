// Stand-in for the gallery3d GL library's GLES20Canvas, the OpenGL ES 2.0 renderer (vendor copy of Gallery2's,
// no registry serves it). A renderer: this plain stand-in keeps the canvas state (alpha, save stack, texture
// ids, shader hooks) and draws nothing, so the code around it runs.
package com.android.gallery3d.glrenderer;

import android.graphics.Bitmap;

import com.android.gallery3d.shader.ShaderVariable;

import java.util.ArrayDeque;

public class GLES20Canvas implements GLCanvas {
    /** Called while a custom OES program draws, to set the effect's extra parameters and textures. */
    public interface ShaderCallback {
        void prepareParameterExtra(int program);

        void prepareTextureExtra(GLCanvas canvas, BasicTexture texture, int program);
    }

    private static int sNextTextureId = 1;

    private final ArrayDeque<Float> mAlphaStack = new ArrayDeque<Float>();
    private float mAlpha = 1f;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mNextProgram = 1;
    private ShaderCallback mShaderCallback;
    private final GLId mGLId = new GLId() {
        @Override
        public int generateTexture() {
            // Texture ids come from one counter shared by every canvas here, not from
            // glGenTextures as in the library.
            synchronized (GLES20Canvas.class) {
                return sNextTextureId++;
            }
        }
    };

    public static void checkError() {
    }

    public void setSize(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    /** Vendor addition: installs a custom OES fragment shader; returns its program id. */
    public int setCustomOesTexture(String vertexShader, String fragmentShader, ShaderVariable[] variables) {
        return mNextProgram++;
    }

    public void releaseCustomOesTexture() {
        mShaderCallback = null;
    }

    public void setShaderCallback(ShaderCallback callback) {
        mShaderCallback = callback;
    }

    @Override
    public GLId getGLId() {
        return mGLId;
    }

    @Override
    public void clearBuffer() {
    }

    @Override
    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    @Override
    public float getAlpha() {
        return mAlpha;
    }

    @Override
    public void multiplyAlpha(float alpha) {
        mAlpha *= alpha;
    }

    /**
     * Translate, scale and multiplyMatrix ignore their arguments here, while the library's canvas
     * updates its model-view matrix.
     */
    @Override
    public void translate(float x, float y) {
    }

    @Override
    public void scale(float sx, float sy, float sz) {
    }

    @Override
    public void multiplyMatrix(float[] matrix, int offset) {
    }

    @Override
    public void save() {
        save(SAVE_FLAG_ALL);
    }

    @Override
    public void save(int saveFlags) {
        mAlphaStack.push(mAlpha);
    }

    @Override
    public void restore() {
        if (!mAlphaStack.isEmpty()) mAlpha = mAlphaStack.pop();
    }

    @Override
    public void fillRect(float x, float y, float width, float height, int color) {
    }

    @Override
    public void drawTexture(BasicTexture texture, int x, int y, int width, int height) {
        texture.onBind(this);
    }

    @Override
    public void drawTexture(BasicTexture texture, float[] textureTransform, int x, int y, int width, int height) {
        texture.onBind(this);
    }

    @Override
    public void beginRenderTarget(RawTexture texture) {
        if (!texture.isLoaded()) {
            texture.mId = mGLId.generateTexture();
            texture.mState = BasicTexture.STATE_LOADED;
            texture.setAssociatedCanvas(this);
        }
    }

    @Override
    public void endRenderTarget() {
    }

    @Override
    public void setTextureParameters(BasicTexture texture) {
    }

    @Override
    public void initializeTextureSize(BasicTexture texture, int format, int type) {
    }

    @Override
    public void initializeTexture(BasicTexture texture, Bitmap bitmap) {
    }

    @Override
    public void texSubImage2D(BasicTexture texture, int xOffset, int yOffset, Bitmap bitmap, int format, int type) {
    }

    @Override
    public boolean unloadTexture(BasicTexture texture) {
        // Always true here, while the library's canvas returns true only for a texture that is
        // loaded.
        return true;
    }

    @Override
    public boolean getFrameBufferPixel(int[] pixels, int width, int height) {
        return pixels != null && pixels.length >= width * height;
    }
}
