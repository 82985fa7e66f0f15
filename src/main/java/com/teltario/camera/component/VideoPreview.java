/*
 * Surface view that sizes the camera preview either to cover the laid-out area or to fit a fixed
 * aspect ratio inside its measure spec. setPreviewSize turns on cover mode with a raw preview
 * size. setPreviewAspect turns cover mode off and stores a long-over-short ratio. Both request a
 * new layout, and onMeasure picks its branch from previewSizeSet and aspectRatio. Cover mode
 * depends on layoutWidth and layoutHeight, which onLayout records from the first layout.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.teltario.camera.config.Ratio;
import com.teltario.camera.util.Utility;

import java.util.ArrayList;

public class VideoPreview extends SurfaceView implements ComponentCallback {
    /**
     * Shared "unset" value for aspectRatio and ratioHint; each constructor copies it into
     * ratioHint, and onMeasure compares against its current value.
     */
    public static float defaultRatio = 0.0f;

    public void onOrientationChange(int degree) {
    }

    public void onScreenSizeChange(int w, int h) {
    }

    protected boolean centered;
    protected float ratioHint;
    protected float aspectRatio;
    protected int widthStep;
    protected int heightStep;
    protected int mPreviewWidth;
    protected int mPreviewHeight;
    protected int layoutWidth;
    protected int layoutHeight;
    protected boolean needsRelayout;
    /**
     * True selects the cover branch in onMeasure; applyAspectRatio clears it.
     */
    protected boolean previewSizeSet;
    /**
     * Kept so that setBackgroundColor can recycle the bitmap of the bitmap background it replaces.
     */
    protected BitmapDrawable backgroundDrawable;
    protected ComponentMarker overlay;
    protected ArrayList<SurfaceHolder.Callback> callbacks;
    protected SurfaceHolder.Callback mSHCallback;

    public VideoPreview(Context context) {
        super(context);
        this.centered = true;
        this.ratioHint = defaultRatio;
        this.aspectRatio = 0.0f;
        this.widthStep = 1;
        this.heightStep = 1;
        this.mPreviewWidth = 0;
        this.mPreviewHeight = 0;
        this.layoutWidth = 0;
        this.layoutHeight = 0;
        this.needsRelayout = false;
        this.previewSizeSet = false;
        this.backgroundDrawable = null;
        this.overlay = null;
        this.callbacks = new ArrayList<>();
        this.mSHCallback = new SurfaceCallbackDispatcher(this);
    }

    public VideoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.centered = true;
        this.ratioHint = defaultRatio;
        this.aspectRatio = 0.0f;
        this.widthStep = 1;
        this.heightStep = 1;
        this.mPreviewWidth = 0;
        this.mPreviewHeight = 0;
        this.layoutWidth = 0;
        this.layoutHeight = 0;
        this.needsRelayout = false;
        this.previewSizeSet = false;
        this.backgroundDrawable = null;
        this.overlay = null;
        this.callbacks = new ArrayList<>();
        this.mSHCallback = new SurfaceCallbackDispatcher(this);
    }

    public VideoPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.centered = true;
        this.ratioHint = defaultRatio;
        this.aspectRatio = 0.0f;
        this.widthStep = 1;
        this.heightStep = 1;
        this.mPreviewWidth = 0;
        this.mPreviewHeight = 0;
        this.layoutWidth = 0;
        this.layoutHeight = 0;
        this.needsRelayout = false;
        this.previewSizeSet = false;
        this.backgroundDrawable = null;
        this.overlay = null;
        this.callbacks = new ArrayList<>();
        this.mSHCallback = new SurfaceCallbackDispatcher(this);
    }

    public final void setPreviewSize(int width, int height) {
        this.previewSizeSet = true;
        this.mPreviewWidth = width;
        this.mPreviewHeight = height;
        requestLayout();
        postInvalidate();
    }

    public final void setPreviewAspect(int width, int height, boolean center) {
        this.ratioHint = defaultRatio;
        // The ratio is always the long side over the short side, so 1080 by 1920 and 1920 by 1080
        // both give about 1.778.
        if (height > width) {
            applyAspectRatio((height * 1.0f) / width, center);
        } else {
            applyAspectRatio((width * 1.0f) / height, center);
        }
    }

    private void applyAspectRatio(float ratio, boolean center) {
        this.centered = center;
        // A set previewSizeSet also forces this path, so switching from cover mode to aspect mode
        // always relayouts. The flag is cleared after the request, so the next onMeasure uses the
        // aspect branch.
        if (this.aspectRatio != ratio || this.needsRelayout || this.previewSizeSet) {
            this.aspectRatio = ratio;
            this.needsRelayout = false;
            requestLayout();
            postInvalidate();
            this.previewSizeSet = false;
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // A non-bitmap background leaves any earlier bitmap reference in place.
        if (background instanceof BitmapDrawable) {
            this.backgroundDrawable = (BitmapDrawable) background;
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // The replaced bitmap background is recycled, so its bitmap must not be in use by other
        // drawables.
        if (this.backgroundDrawable != null) {
            Bitmap bitmap = this.backgroundDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        this.backgroundDrawable = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.previewSizeSet) {
            int previewWidth;
            int previewHeight;

            // A 16:9 preview is scaled up to cover the whole layout area
            if (Utility.isRatioMatch(Ratio.RATIO_16_9, this.mPreviewWidth, this.mPreviewHeight)) {

                // Portrait is judged from the recorded layout. Before any layout both sizes are 0,
                // so the landscape order is used and the measure comes out 0 by 0.
                if (this.layoutWidth < this.layoutHeight) { // Portrait
                    previewWidth = this.mPreviewHeight;
                    previewHeight = this.mPreviewWidth;
                } else {
                    previewWidth = this.mPreviewWidth;
                    previewHeight = this.mPreviewHeight;
                }

                float ratio1 = this.layoutWidth / (float) previewWidth;
                float ratio2 = this.layoutHeight / (float) previewHeight;

                // Taking the larger scale makes the preview cover the layout and overflow on the
                // other axis. Example: layout 1080 by 2340 and preview 1920 by 1080, swapped to
                // 1080 by 1920; scales 1.0 and 1.21875 give 1316 by 2340.
                float ratio = ratio1 > ratio2 ? ratio1 : ratio2;

                int destWidth = (int) (previewWidth * ratio);
                int destHeight = (int) (previewHeight * ratio);

                setMeasuredDimension(destWidth, destHeight);
            } else {
                // Other ratios take the recorded layout size as it is.
                setMeasuredDimension(layoutWidth, layoutHeight);
            }
        } else if (this.aspectRatio != defaultRatio) {
            int destWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int destHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            // While ratioHint equals defaultRatio the spec size itself is fitted; otherwise the
            // stored preview size is.
            int previewWidth = (this.ratioHint != defaultRatio ? this.mPreviewWidth : destWidth);
            int previewHeight = (this.ratioHint != defaultRatio ? this.mPreviewHeight : destHeight);

            boolean isTransposed = destHeight > destWidth;

            // Spec and aspectRatio are compared as long over short, with height as the long side
            // when the spec is taller than wide.
            float targetAspectRatio = isTransposed ? previewHeight / (float) previewWidth : previewWidth / (float) previewHeight;

            if (previewWidth > 0 && previewHeight > 0) {
                // A spec too short for the ratio shrinks its short side. Example: spec 1080 by
                // 1800 is transposed with ratio 1.667, below 1.778, so width becomes (int)(1800 /
                // 1.778) = 1012, giving 1012 by 1800.
                if (targetAspectRatio < this.aspectRatio) {
                    if (isTransposed) {
                        previewWidth = (int) (previewHeight / this.aspectRatio);
                    } else {
                        previewHeight = (int) (previewWidth / this.aspectRatio);
                    }
                } else if (targetAspectRatio > this.aspectRatio) {
                    if (isTransposed) {
                        previewHeight = (int) (previewWidth * this.aspectRatio);
                    } else {
                        previewWidth = (int) (previewHeight * this.aspectRatio);
                    }
                }
                // Each side is rounded up to its step and capped at the spec size; with the
                // default step of 1, sizes pass through unchanged.
                setMeasuredDimension(alignToStep(previewWidth, this.widthStep, destWidth), alignToStep(previewHeight, this.heightStep, destHeight));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The layout size is recorded once, on the first layout where it is still 0 or less; later
        // size changes do not update it.
        if (layoutWidth <= 0) {
            layoutWidth = right - left;
            layoutHeight = bottom - top;
        }
        // A view that is not centred is shifted 22 pixels to the left.
        if (this.centered) {
            offsetLeftAndRight(0);
        } else {
            offsetLeftAndRight(-22);
        }

        super.onLayout(changed, left, top, right, bottom);
        if (this.overlay != null) {
            Rect rc = new Rect(left, top, right, bottom);
        }
    }

    // Rounds num up to a multiple of step, capped at max
    private static int alignToStep(int num, int step, int max) {
        // Example: num 1013 with step 16 gives (1013 + 15) / 16 * 16 = 1024, and a max of 1000
        // caps the result at 1000.
        int result = (num + step - 1) / step * step;
        return (result > max) ? max : result;
    }


    @Override
    public void onDispatch() {
        this.overlay = null;
    }
}
