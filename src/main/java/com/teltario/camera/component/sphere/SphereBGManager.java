package com.teltario.camera.component.sphere;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

/**
 * The GL drawing of the photo-sphere view for GLSphereRenderer: the sky-and-floor sphere around
 * the user with its grid, the preview (an RGB bitmap) with its frame, the focus frame with the
 * centre circle, the captured frames where they were taken, and the target frame.
 */
final class SphereBGManager extends SphereGLDrawer {

    private int mPreviewTexture = 0;
    private Bitmap mCenterCircleBitmap, mFocusPointBitmap, mSkyAndFloorBitmap;
    private int mCenterCircleTexture = 0, mFocusPointTexture = 0, mSkyAndFloorTexture = 0;
    private FloatBuffer mCenterCircleVertex;
    private FloatBuffer mFocusPointVertex;
    // size of the centre circle and of a focus point, in preview pixels at the focal plane
    private float mCenterCircleSize = 0f;
    private float mFocusPointSize = 0f;

    SphereBGManager(Context context) {
        super(context);
    }

    public void setCaptureSize(int width, int height) {
        setPreviewSize(width, height);
        initCenterCircleCoord();
        generateFocusPointData();
    }

    @Override
    public void createNeededBitmaps() {
        super.createNeededBitmaps();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        mCenterCircleBitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        new Canvas(mCenterCircleBitmap).drawCircle(64, 64, 58, paint);

        mFocusPointBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        paint.setStyle(Paint.Style.FILL);
        new Canvas(mFocusPointBitmap).drawCircle(16, 16, 14, paint);

        mSkyAndFloorBitmap = createSkyAndFloorBitmap();
    }

    public void loadCenterCircleTexture() {
        mCenterCircleTexture = uploadBitmap(mCenterCircleTexture, mCenterCircleBitmap);
    }

    public void loadFocusPointTexture() {
        mFocusPointTexture = uploadBitmap(mFocusPointTexture, mFocusPointBitmap);
    }

    public void loadSkyAndFloorTextures() {
        mSkyAndFloorTexture = uploadBitmap(mSkyAndFloorTexture, mSkyAndFloorBitmap);
    }

    /**
     * The sky and floor use the background sphere.
     */
    public void generateSkyAndFloorCoord() {
        if (mBackgroundVertex == null) {
            generateBackgroundCoord();
        }
    }

    public void initSelectedFrameTexVertices() {
        if (mQuadTexCoord == null) {
            mQuadTexCoord = floatBuffer(new float[] { 0, 1, 1, 1, 1, 0, 0, 0 });
        }
    }

    /**
     * The centre circle: a square a sixth of the preview across at the centre of the focal plane.
     */
    public void initCenterCircleCoord() {
        mCenterCircleSize = Math.min(mPreviewWidth, mPreviewHeight) / 6f;
        float h = mCenterCircleSize / 2f;
        float y = -mFocusLen;
        mCenterCircleVertex = floatBuffer(new float[] { -h, y, h, h, y, h, h, y, -h, -h, y, -h });
    }

    public void initFocusPointCoordValue() {
        mFocusPointSize = Math.min(mPreviewWidth, mPreviewHeight) / 40f;
    }

    /**
     * A focus point: a small dot in the middle of the centre circle.
     */
    public void generateFocusPointData() {
        if (mFocusPointSize <= 0f) {
            initFocusPointCoordValue();
        }
        float h = mFocusPointSize / 2f;
        float y = -mFocusLen;
        mFocusPointVertex = floatBuffer(new float[] { -h, y, h, h, y, h, h, y, -h, -h, y, -h });
    }

    public void generatePreviewTextureID() {
        mPreviewTexture = newTexture();
    }

    public void generatePhotoFrameTextureID() {
        mPhotoFrameTexture = newTexture();
    }

    @Override
    public void refreshVertexs(float focusLen) {
        super.refreshVertexs(focusLen);
        initCenterCircleCoord();
        generateFocusPointData();
    }

    public void loadPreviewTexture(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled() && mPreviewTexture != 0) {
            setTextureParameters(mPreviewTexture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
    }

    public void drawPreviewTexture(float alpha) {
        drawQuad(mPreviewTexture, mPreviewVertex, mPreviewTexCoord, alpha, WHITE);
    }

    /**
     * The sky and floor, then the grid over them.
     */
    public void drawBackground() {
        drawBackgroundSphere(mSkyAndFloorTexture, 1f);
        drawBackgroundSphere(mBackgroundTexture, 0.5f);
    }

    @Override
    public void drawFocusFrame() {
        drawQuad(mCenterCircleTexture, mCenterCircleVertex, mQuadTexCoord, 1f, WHITE);
        drawQuad(mFocusPointTexture, mFocusPointVertex, mQuadTexCoord, 1f, WHITE);
        super.drawFocusFrame();
    }

    /**
     * Draws the visible captured frames; each picture is uploaded into its texture the first
     * time. The frame added last fades in.
     */
    public void drawBitmapTextures(List<GLSphereRenderer.OneBitmapData> list, IntBuffer textureIds) {
        if (list == null) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            GLSphereRenderer.OneBitmapData data = list.get(i);
            if (data == null || !data.mIsVisible || data.mVertexCoord == null) {
                continue;
            }
            int texture = data.mTextureId;
            if (texture == 0 && textureIds != null && i < textureIds.capacity()) {
                texture = textureIds.get(i);
            }
            if (!data.mIsBind) {
                if (data.mBitmap == null || data.mBitmap.isRecycled()) {
                    continue;
                }
                setTextureParameters(texture);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, data.mBitmap, 0);
                data.mIsBind = true;
            }
            float alpha = (i == size - 1) ? Math.min(1f, (mAnimationCount + 1) / (float) FADE_FRAMES) : 1f;
            drawQuad(texture, floatBuffer(data.mVertexCoord), mQuadTexCoord, alpha, WHITE);
        }
        if (mAnimationCount < FADE_FRAMES) {
            mAnimationCount++;
        }
    }

    @Override
    public void release() {
        recycle(mCenterCircleBitmap);
        recycle(mFocusPointBitmap);
        recycle(mSkyAndFloorBitmap);
        mCenterCircleBitmap = mFocusPointBitmap = mSkyAndFloorBitmap = null;
        deleteTextures(mPreviewTexture, mCenterCircleTexture, mFocusPointTexture, mSkyAndFloorTexture);
        mPreviewTexture = mCenterCircleTexture = mFocusPointTexture = mSkyAndFloorTexture = 0;
        super.release();
    }
}
