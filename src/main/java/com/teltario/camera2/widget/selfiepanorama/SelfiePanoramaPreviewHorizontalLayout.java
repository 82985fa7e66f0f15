/*
 * Shows a live thumbnail of a selfie panorama capture, redrawing a reusable bitmap for each frame
 * with the preview image, a white frame outline, an accent outline around the guide rectangles and
 * a blinking fill over the current rectangle. Pairs of animated arrows point toward the side of
 * the preview the current rectangle is on. Calls must come in order: setMaxDisplaySize creates the
 * animations and paint, resizeThumbnailImage sizes the view and allocates the bitmap, and
 * showThumbnail draws each frame. hide makes the view invisible, stops the arrows, recycles the
 * bitmap and resets the blink. Because setVisibility is overridden to force INVISIBLE, only
 * showThumbnail and hide change visibility, through the superclass.
 */
package com.teltario.camera2.widget.selfiepanorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Size;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import camera.app.base.common.SizeUtil;
import camera.app.base.log.DebugLog;
import camera.app.base.panorama.CaptureInfo;
import camera.app.base.panorama.SelfiePanoramaThumbnailInfo;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseLinearLayout;
import com.teltario.camera2.widget.panorama.ArrowAnimationUtil;

public class SelfiePanoramaPreviewHorizontalLayout extends BaseLinearLayout {

    private static final String TAG = "SelfiePanoramaPreviewHorizontalLayout";

    /**
     * Owned by this view: drawn into on every frame, then recycled in hide and before each
     * reallocation.
     */
    private Bitmap thumbnailBitmap;

    private ImageView thumbnailImage;
    private ImageView leftArrowInside;
    private ImageView leftArrowOutside;
    private ImageView rightArrowInside;
    private ImageView rightArrowOutside;

    /**
     * These flags make starting a running side and stopping an idle side no-ops.
     */
    private boolean leftArrowAnimating = false;
    private boolean rightArrowAnimating = false;
    /**
     * Opaque color used for the guide outline.
     */
    private static final int accentColor = Color.argb(255, 51, 199, 241);

    private Animation arrowAnimation;
    private Animation arrowAnimationDelayed;
    private Size maxDisplaySize;

    /**
     * Created in setMaxDisplaySize and restyled before each draw, since the outlines and the fill
     * share it.
     */
    private Paint mPaint;
    /**
     * Blink state for drawFadingRect: frameAlpha is the fill alpha and frameAlphaStep counts the
     * halvings left.
     */
    int frameAlpha;
    int frameAlphaStep;

    public SelfiePanoramaPreviewHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void recycleThumbnail() {
        if (thumbnailBitmap != null) {
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
        }
    }

    /**
     * Called from setMaxDisplaySize and hide, so each session's blink starts from the same state.
     */
    private void resetFrameAlpha() {
        frameAlpha = 255;
        frameAlphaStep = 7;
    }

    /**
     * Inset by half the 2-pixel stroke so the whole line falls inside the scaled rectangle.
     */
    private void drawStrokeRect(Canvas canvas, float xScale, float yScale, Rect rect) {
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2.0f);
        final int strokeWidth = 2;
        canvas.drawRect(scaleRectWithStroke(rect, xScale, yScale, strokeWidth), mPaint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        thumbnailImage = (ImageView) findViewById(R.id.selfie_panorama_preview_horizontal_thumbnail_image);
        leftArrowInside = (ImageView) findViewById(R.id.left_arrow_inside);
        leftArrowOutside = (ImageView) findViewById(R.id.left_arrow_outside);
        rightArrowInside = (ImageView) findViewById(R.id.right_arrow_inside);
        rightArrowOutside = (ImageView) findViewById(R.id.right_arrow_outside);
    }

    /**
     * Any outside visibility request turns into INVISIBLE; showThumbnail and hide call the
     * superclass directly.
     */
    @Override
    @Deprecated
    public void setVisibility(int visibility) {
        super.setVisibility(INVISIBLE);
    }

    /**
     * The bitmap is recycled even when already hidden, so showThumbnail skips every frame until
     * resizeThumbnailImage allocates a new one.
     */
    public void hide() {
        if (getVisibility() == VISIBLE) {
            super.setVisibility(INVISIBLE);
            stopArrowAnimation(ArrowDirection.ARROW_LEFT_RIGHT);
        }
        recycleThumbnail();
        resetFrameAlpha();
    }

    /**
     * Each side starts only if not already animating; the inside arrow gets arrowAnimation and the
     * outside one the delayed animation.
     */
    private void startArrowAnimation(ArrowDirection direction) {
        switch (direction) {
            case ARROW_LEFT:
                if (!leftArrowAnimating) {
                    ArrowAnimationUtil.startAnimation(arrowAnimation, leftArrowInside);
                    ArrowAnimationUtil.startAnimation(arrowAnimationDelayed, leftArrowOutside);
                    leftArrowAnimating = true;
                }
                break;
            case ARROW_RIGHT:
                if (!rightArrowAnimating) {
                    ArrowAnimationUtil.startAnimation(arrowAnimation, rightArrowInside);
                    ArrowAnimationUtil.startAnimation(arrowAnimationDelayed, rightArrowOutside);
                    rightArrowAnimating = true;
                }
                break;
            case ARROW_LEFT_RIGHT:
                if (!leftArrowAnimating) {
                    ArrowAnimationUtil.startAnimation(arrowAnimation, leftArrowInside);
                    ArrowAnimationUtil.startAnimation(arrowAnimationDelayed, leftArrowOutside);
                    leftArrowAnimating = true;
                }
                if (!rightArrowAnimating) {
                    ArrowAnimationUtil.startAnimation(arrowAnimation, rightArrowInside);
                    ArrowAnimationUtil.startAnimation(arrowAnimationDelayed, rightArrowOutside);
                    rightArrowAnimating = true;
                }
                break;
        }
    }

    private void stopArrowAnimation(ArrowDirection direction) {
        switch (direction) {
            case ARROW_LEFT:
                if (leftArrowAnimating) {
                    ArrowAnimationUtil.stopAnimation(leftArrowInside);
                    ArrowAnimationUtil.stopAnimation(leftArrowOutside);
                    leftArrowAnimating = false;
                }
                break;
            case ARROW_RIGHT:
                if (rightArrowAnimating) {
                    ArrowAnimationUtil.stopAnimation(rightArrowInside);
                    ArrowAnimationUtil.stopAnimation(rightArrowOutside);
                    rightArrowAnimating = false;
                }
                break;
            case ARROW_LEFT_RIGHT:
                if (leftArrowAnimating) {
                    ArrowAnimationUtil.stopAnimation(leftArrowInside);
                    ArrowAnimationUtil.stopAnimation(leftArrowOutside);
                    leftArrowAnimating = false;
                }
                if (rightArrowAnimating) {
                    ArrowAnimationUtil.stopAnimation(rightArrowInside);
                    ArrowAnimationUtil.stopAnimation(rightArrowOutside);
                    rightArrowAnimating = false;
                }
                break;
        }
    }

    private void showArrows(ArrowDirection direction) {
        switch (direction) {
            case ARROW_LEFT:
                leftArrowInside.setVisibility(VISIBLE);
                leftArrowOutside.setVisibility(VISIBLE);
                break;
            case ARROW_RIGHT:
                rightArrowInside.setVisibility(VISIBLE);
                rightArrowOutside.setVisibility(VISIBLE);
                break;
            case ARROW_LEFT_RIGHT:
                leftArrowInside.setVisibility(VISIBLE);
                leftArrowOutside.setVisibility(VISIBLE);
                rightArrowInside.setVisibility(VISIBLE);
                rightArrowOutside.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * All five parts are needed, since showThumbnail reads each of them without further null
     * checks.
     */
    private boolean isValidThumbnailInfo(SelfiePanoramaThumbnailInfo thumbnailInfo) {
        return thumbnailInfo != null
                && thumbnailInfo.getThumbnailBitmap() != null
                && thumbnailInfo.getFrameRect() != null
                && thumbnailInfo.getCurrentRect() != null
                && thumbnailInfo.getGuideRects() != null;
    }

    /**
     * Both animation objects are shared by the left and right arrows.
     */
    private void initAnimation() {
        arrowAnimation = ArrowAnimationUtil.createAnimation(400);
        arrowAnimationDelayed = ArrowAnimationUtil.createDelayedAnimation(200, 200);
    }

    /**
     * Must come before resizeThumbnailImage and showThumbnail, because it creates the paint and
     * animations they use.
     */
    public void setMaxDisplaySize(Size maxDisplaySize) {
        this.maxDisplaySize = maxDisplaySize;
        initAnimation();
        resetFrameAlpha();
        mPaint = new Paint();
    }

    public void resizeThumbnailImage(CaptureInfo captureInfo) {
        LinearLayout.LayoutParams displayParams = (LinearLayout.LayoutParams) thumbnailImage.getLayoutParams();
        // Without a max size, the layout params are left unchanged and no bitmap is made, so
        // showThumbnail later skips.
        if (maxDisplaySize == null) {
            DebugLog.w(TAG, "Selfie panorama max display size should be config.");
            return;
        }
        int maxDisplayWidth = maxDisplaySize.getWidth();
        Size actualSize = new Size(captureInfo.getWidth(), captureInfo.getHeight());

        // Width is 35% of the max display width, and height keeps the capture's aspect ratio in
        // integer math; e.g. max width 1080 gives 378, and a 1920x1080 capture gives 1080*378/1920
        // = 212.
        displayParams.width = (int) (maxDisplayWidth * 0.35f);
        displayParams.height = actualSize.getHeight() * displayParams.width / actualSize.getWidth();
        thumbnailImage.setLayoutParams(displayParams);
        recycleThumbnail();
        int width = displayParams.width;
        int height = displayParams.height;
        // After the recycle above, a non-positive size leaves thumbnailBitmap null.
        if (width > 0 && height > 0) {
            thumbnailBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            DebugLog.d(TAG, "[resizePreviewThumbnailImage] mDisplayThumbnailBitmap width = " + width + ", height = " + height);
        }
    }

    public void showThumbnail(SelfiePanoramaThumbnailInfo thumbnailInfo) {
        if (!isValidThumbnailInfo(thumbnailInfo)) {
            DebugLog.w(TAG, "Invalid SelfiePanoramaThumbnailInfo, skip show.");
            return;
        }
        if (thumbnailBitmap == null) {
            DebugLog.w(TAG, "Display thumbnail bitmap not created yet, skip show.");
            return;
        }
        // The whole preview bitmap is stretched onto the display bitmap and rectangles are scaled
        // per axis, so frames whose aspect ratio differs are skipped.
        if (!SizeUtil.Ratio.isEqual((float) thumbnailBitmap.getWidth() / thumbnailBitmap.getHeight(), (float) thumbnailInfo.getThumbnailBitmap().getWidth() / thumbnailInfo.getThumbnailBitmap().getHeight())) {
            DebugLog.w(TAG, "Display thumbnail ratio not equal to preview thumbnail ratio, skip show.");
            return;
        }
        // The first visible frame shows and starts both sides; updateArrowDirection at the end of
        // this same call narrows them to one side.
        if (getVisibility() != VISIBLE) {
            super.setVisibility(VISIBLE);
            showArrows(ArrowDirection.ARROW_LEFT_RIGHT);
            startArrowAnimation(ArrowDirection.ARROW_LEFT_RIGHT);
        }

        Canvas canvas = new Canvas(thumbnailBitmap);
        Bitmap previewThumbnailBitmap = thumbnailInfo.getThumbnailBitmap();
        // Factors that map preview coordinates to display pixels; e.g. 378 / 756 = 0.5.
        float xScale = (float) thumbnailBitmap.getWidth() / previewThumbnailBitmap.getWidth();
        float yScale = (float) thumbnailBitmap.getHeight() / previewThumbnailBitmap.getHeight();

        // The preview is drawn over the whole canvas first, covering the previous frame, so the
        // outlines and the fill go on top.
        drawBitmapFrame(canvas, previewThumbnailBitmap);
        drawStrokeRect(canvas, xScale, yScale, thumbnailInfo.getFrameRect());
        drawGuideRects(canvas, xScale, yScale, thumbnailInfo.getGuideRects());
        drawFadingRect(canvas, xScale, yScale, thumbnailInfo.getCurrentRect());
        thumbnailImage.setImageBitmap(thumbnailBitmap);

        Rect previewSize = new Rect(0, 0, previewThumbnailBitmap.getWidth(), previewThumbnailBitmap.getHeight());
        updateArrowDirection(previewSize, thumbnailInfo.getCurrentRect());
    }

    private void drawBitmapFrame(Canvas displayCanvas, Bitmap previewBitmap) {
        displayCanvas.drawBitmap(previewBitmap, null, new Rect(0, 0,
                displayCanvas.getWidth(), displayCanvas.getHeight()), null);
    }

    private void drawGuideRects(Canvas displayCanvas, float xScale, float yScale, Rect guideRects[]) {
        Rect guideRect1;
        Rect guideRect2;
        // An empty array draws no guide outline, but the frame and fill are still drawn.
        if (guideRects.length <= 0) {
            DebugLog.w(TAG, "Invalid guideRectList, skip draw.");
            return;
        }

        guideRect1 = guideRects[0];
        // With one rectangle the union is that rectangle; with more than two, only the first two
        // are used.
        if (guideRects.length < 2) {
            guideRect2 = guideRect1;
        } else {
            guideRect2 = guideRects[1];
        }

        mPaint.setColor(accentColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2.0f);

        // Bounding box of the two guide rectangles, in preview coordinates.
        Rect unionRect = new Rect(Math.min(guideRect1.left, guideRect2.left),
                Math.min(guideRect1.top, guideRect2.top),
                Math.max(guideRect1.right, guideRect2.right),
                Math.max(guideRect1.bottom, guideRect2.bottom));

        final int strokeWidth = 2;
        displayCanvas.drawRect(scaleRectWithStroke(unionRect, xScale, yScale, strokeWidth), mPaint);
    }

    // Alpha halves each frame for a few steps, then doubles back up, giving a blinking fill.
    private void drawFadingRect(Canvas displayCanvas, float xScale, float yScale, Rect currentRect) {
        // From 255 with step 7 the alpha halves to 127, 63, 31, 15, 7 and 3, then doubles to 6,
        // 12, 24, 48, 96 and 192. Passing 128 resets the step, so after that it cycles between 3
        // and 192 every twelve frames.
        if (frameAlphaStep > 1) {
            frameAlpha /= 2;
            frameAlphaStep -= 1;
        } else {
            frameAlpha *= 2;
            if (frameAlpha > 128) {
                frameAlphaStep = 7;
            }
        }

        int fadingRectColor = Color.argb(frameAlpha, 255, 255, 255);
        mPaint.setColor(fadingRectColor);
        mPaint.setStyle(Paint.Style.FILL);
        displayCanvas.drawRect(scaleRect(currentRect, xScale, yScale), mPaint);
    }

    private void updateArrowDirection(Rect previewSize, Rect currentSize) {
        // Integer centres are compared; a centre equal to or left of the preview's centre picks
        // the left arrows.
        int previewCenterX = (previewSize.left + previewSize.right) / 2;
        int currentCenterX = (currentSize.left + currentSize.right) / 2;

        // The other side is hidden and stopped before this side starts, so only one side animates
        // after the first frame.
        if (currentCenterX <= previewCenterX) {
            hideArrows(ArrowDirection.ARROW_RIGHT);
            stopArrowAnimation(ArrowDirection.ARROW_RIGHT);
            showArrows(ArrowDirection.ARROW_LEFT);
            startArrowAnimation(ArrowDirection.ARROW_LEFT);
        } else {
            hideArrows(ArrowDirection.ARROW_LEFT);
            stopArrowAnimation(ArrowDirection.ARROW_LEFT);
            showArrows(ArrowDirection.ARROW_RIGHT);
            startArrowAnimation(ArrowDirection.ARROW_RIGHT);
        }
    }

    private Rect scaleRect(Rect rect, float xScale, float yScale) {
        return scaleRectWithStroke(rect, xScale, yScale, 0);
    }

    /**
     * Each edge moves inward by half the stroke, and the int cast truncates; e.g. left 10 and
     * right 100 at xScale 0.5 with stroke 2 become 6 and 49. scaleRect passes 0 for a plain scale.
     */
    private Rect scaleRectWithStroke(Rect rect, float xScale, float yScale, int strokeWidth) {
        Rect scaledRect = new Rect();
        scaledRect.left = (int) (rect.left * xScale + strokeWidth / 2.0f);
        scaledRect.top = (int) (rect.top * yScale + strokeWidth / 2.0f);
        scaledRect.right = (int) (rect.right * xScale - strokeWidth / 2.0f);
        scaledRect.bottom = (int) (rect.bottom * yScale - strokeWidth / 2.0f);
        return scaledRect;
    }

    /**
     * INVISIBLE keeps the arrows' space in the layout, so the thumbnail does not shift when a side
     * is hidden.
     */
    private void hideArrows(ArrowDirection direction) {
        switch (direction) {
            case ARROW_LEFT:
                leftArrowInside.setVisibility(INVISIBLE);
                leftArrowOutside.setVisibility(INVISIBLE);
                break;
            case ARROW_RIGHT:
                rightArrowInside.setVisibility(INVISIBLE);
                rightArrowOutside.setVisibility(INVISIBLE);
                break;
            case ARROW_LEFT_RIGHT:
                leftArrowInside.setVisibility(INVISIBLE);
                leftArrowOutside.setVisibility(INVISIBLE);
                rightArrowInside.setVisibility(INVISIBLE);
                rightArrowOutside.setVisibility(INVISIBLE);
                break;
        }
    }

    public enum ArrowDirection {
        ARROW_LEFT,
        ARROW_RIGHT,
        ARROW_LEFT_RIGHT,
    }
}
