package com.teltario.camera.component.sphere;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * The GL drawing of the photo-sphere capture screen for CaptureBgRenderer: the grid sphere
 * around the user, the live NV21 preview with its frame, the focus frame, the frames captured so
 * far (bitmaps or preview frames) where they were taken, and the target points and frame.
 */
final class CaptureBgManager extends SphereGLDrawer {

    private static final float[] HIGHLIGHT = { 1f, 0.89f, 0f, 1f };

    private int mPreviewTextureY = 0;
    private int mPreviewTextureUV = 0;

    CaptureBgManager(Context context) {
        super(context);
    }

    public void initPreviewTextureID() {
        int[] ids = new int[2];
        GLES20.glGenTextures(2, ids, 0);
        mPreviewTextureY = ids[0];
        mPreviewTextureUV = ids[1];
        setTextureParameters(mPreviewTextureY);
        setTextureParameters(mPreviewTextureUV);
    }

    /**
     * The preview size changed: the preview quad follows it.
     */
    public void allocateTextureBuffer(int width, int height) {
        setPreviewSize(width, height);
    }

    public void loadPreviewTexture(byte[] data, int width, int height) {
        uploadNv21(mPreviewTextureY, mPreviewTextureUV, data, width, height);
    }

    public void drawPreviewTexture(float alpha) {
        drawYuvQuad(mPreviewTextureY, mPreviewTextureUV, mPreviewVertex, mPreviewTexCoord, alpha);
    }

    public void drawBackground(float alpha) {
        drawBackgroundSphere(mBackgroundTexture, alpha);
    }

    public void generateSelectedFrameTextureCoord() {
        if (mFrameTexCoord == null) {
            mFrameTexCoord = floatBuffer(new float[] { 1, 1, 1, 0, 0, 0, 0, 1 });
        }
    }

    public void generateTargetPointTextureCoord() {
        if (mQuadTexCoord == null) {
            mQuadTexCoord = floatBuffer(new float[] { 0, 1, 1, 1, 1, 0, 0, 0 });
        }
    }

    /**
     * Draws the visible captured frames, uploading each one's picture the first time. The frame
     * added last fades in over the next frames.
     */
    public void drawSelectedTextures(List<CaptureBgRenderer.OneBitmapData> list) {
        if (list == null) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            CaptureBgRenderer.OneBitmapData data = list.get(i);
            if (data == null || !data.mIsVisible || data.mVertexCoord == null) {
                continue;
            }
            float alpha = (i == size - 1) ? Math.min(1f, (mAnimationCount + 1) / (float) FADE_FRAMES) : 1f;
            FloatBuffer vertices = floatBuffer(data.mVertexCoord);
            if (data.mBitmap != null && !data.mBitmap.isRecycled()) {
                if (!data.mIsBind) {
                    setTextureParameters(data.mTextureId);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, data.mBitmap, 0);
                    data.mIsBind = true;
                }
                drawQuad(data.mTextureId, vertices, mQuadTexCoord, alpha, WHITE);
            } else if (data.mPreviewData != null) {
                if (!data.mIsBind) {
                    uploadNv21(data.mTextureYId, data.mTextureUVId, data.mPreviewData, data.mPreviewWidth,
                            data.mPreviewHeight);
                    data.mIsBind = true;
                }
                drawYuvQuad(data.mTextureYId, data.mTextureUVId, vertices, mFrameTexCoord, alpha);
            }
        }
        if (mAnimationCount < FADE_FRAMES) {
            mAnimationCount++;
        }
    }

    /**
     * One target point. Points fade with their distance from the view axis; the one the user is
     * turning to, or one close to the axis, is drawn in the highlight colour.
     */
    public void drawTargetPoints(FloatBuffer vertices, float alpha, float distance, boolean highlight,
            float maxDistance, boolean isMoveToTarget) {
        float fade = maxDistance > 0 ? Math.max(0f, 1f - distance / maxDistance) : 1f;
        float pointAlpha = alpha * (0.3f + 0.7f * fade);
        drawQuad(mTargetPointTexture, vertices, mQuadTexCoord, pointAlpha,
                (highlight || isMoveToTarget) ? HIGHLIGHT : WHITE);
    }

    @Override
    public void release() {
        deleteTextures(mPreviewTextureY, mPreviewTextureUV);
        mPreviewTextureY = mPreviewTextureUV = 0;
        super.release();
    }
}
