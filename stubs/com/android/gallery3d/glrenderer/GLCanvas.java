// Stand-in for the gallery3d GL library's GLCanvas (com.android.gallery3d.glrenderer), a vendor copy of
// Gallery2's renderer that no registry serves. Only the members the app calls.
package com.android.gallery3d.glrenderer;

import android.graphics.Bitmap;

public interface GLCanvas {
    int SAVE_FLAG_ALL = 0xFFFFFFFF;
    int SAVE_FLAG_ALPHA = 0x01;
    int SAVE_FLAG_MATRIX = 0x02;

    GLId getGLId();

    void clearBuffer();

    void setAlpha(float alpha);

    float getAlpha();

    void multiplyAlpha(float alpha);

    void translate(float x, float y);

    void scale(float sx, float sy, float sz);

    void multiplyMatrix(float[] matrix, int offset);

    void save();

    void save(int saveFlags);

    void restore();

    void fillRect(float x, float y, float width, float height, int color);

    void drawTexture(BasicTexture texture, int x, int y, int width, int height);

    void drawTexture(BasicTexture texture, float[] textureTransform, int x, int y, int width, int height);

    void beginRenderTarget(RawTexture texture);

    void endRenderTarget();

    void setTextureParameters(BasicTexture texture);

    void initializeTextureSize(BasicTexture texture, int format, int type);

    void initializeTexture(BasicTexture texture, Bitmap bitmap);

    void texSubImage2D(BasicTexture texture, int xOffset, int yOffset, Bitmap bitmap, int format, int type);

    boolean unloadTexture(BasicTexture texture);

    /** Vendor addition: reads the current frame buffer (width x height) into pixels. */
    boolean getFrameBufferPixel(int[] pixels, int width, int height);
}
