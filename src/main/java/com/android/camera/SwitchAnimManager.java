package com.android.camera;

import android.os.SystemClock;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.glrenderer.RawTexture;

/**
 * Animation shown when the camera is switched: the last frame of the old camera (the review
 * texture) is shown darkened while the new camera opens, then it zooms out and fades while the new
 * preview zooms in and fades in.
 */
public class SwitchAnimManager {
    private static final float ZOOM_DELTA_PREVIEW = 0.2f;
    private static final float ZOOM_DELTA_REVIEW = 0.5f;
    private static final float ANIMATION_DURATION = 400;  // ms
    public static final float INITIAL_DARKEN_ALPHA = 0.8f;

    private long mAnimStartTime;  // milliseconds.
    // The drawing width and height of the review image, set when the old frame was copied.
    private int mReviewDrawingWidth;
    private int mReviewDrawingHeight;

    public SwitchAnimManager() {
    }

    public void setReviewDrawingSize(int width, int height) {
        mReviewDrawingWidth = width;
        mReviewDrawingHeight = height;
    }

    public void startAnimation() {
        mAnimStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Draws one frame of the animation; false once the animation is over (nothing drawn).
     */
    public boolean drawAnimation(GLCanvas canvas, int x, int y, int width, int height,
            CameraScreenNail preview, RawTexture review) {
        long timeDiff = SystemClock.uptimeMillis() - mAnimStartTime;
        if (timeDiff > ANIMATION_DURATION) return false;
        float fraction = timeDiff / ANIMATION_DURATION;

        // The preview grows from 80% to its full size.
        float centerX = x + width / 2f;
        float centerY = y + height / 2f;
        float previewAnimScale = 1 - ZOOM_DELTA_PREVIEW * (1 - fraction);
        float previewWidth = width * previewAnimScale;
        float previewHeight = height * previewAnimScale;
        int previewX = Math.round(centerX - previewWidth / 2);
        int previewY = Math.round(centerY - previewHeight / 2);

        // The review grows from its size to 150%.
        float reviewAnimScale = 1 + ZOOM_DELTA_REVIEW * fraction;
        float reviewWidth = mReviewDrawingWidth * reviewAnimScale;
        float reviewHeight = mReviewDrawingHeight * reviewAnimScale;
        int reviewX = Math.round(centerX - reviewWidth / 2);
        int reviewY = Math.round(centerY - reviewHeight / 2);

        float alpha = canvas.getAlpha();
        // The preview fades in.
        canvas.setAlpha(fraction);
        preview.directDraw(canvas, previewX, previewY, Math.round(previewWidth), Math.round(previewHeight));
        // The darkened review fades out.
        canvas.setAlpha((1f - fraction) * INITIAL_DARKEN_ALPHA);
        review.draw(canvas, reviewX, reviewY, Math.round(reviewWidth), Math.round(reviewHeight));
        canvas.setAlpha(alpha);
        return true;
    }

    /**
     * Draws the review texture darkened, centred in the given area, while the new camera opens.
     */
    public boolean drawDarkPreview(GLCanvas canvas, int x, int y, int width, int height, RawTexture review) {
        float centerX = x + width / 2f;
        float centerY = y + height / 2f;
        int reviewX = Math.round(centerX - mReviewDrawingWidth / 2f);
        int reviewY = Math.round(centerY - mReviewDrawingHeight / 2f);

        float alpha = canvas.getAlpha();
        canvas.setAlpha(INITIAL_DARKEN_ALPHA);
        review.draw(canvas, reviewX, reviewY, mReviewDrawingWidth, mReviewDrawingHeight);
        canvas.setAlpha(alpha);
        return true;
    }
}
