/*
 * Shows one bitmap, scaled into the view and turned about the view's center so it tracks device
 * orientation. Orientation events from the component callback are added to rotationBase, a layout
 * offset chosen by tablet or phone layout and by reversed portrait, then kept as mOrientation and
 * redrawn. The view owns the bitmap it is given: replacing it, hiding the view or onDispatch
 * recycles it. The display density is static and shared by every instance; the first instance to
 * measure it also loads the background color, and onScreenSizeChange forces a fresh measurement.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.config.Size;
import com.teltario.camera.util.Utility;

public class PhotoImageView extends View implements ComponentCallback {

    private Bitmap bitmap = null;
    Paint mPaint = new Paint();

    /**
     * Opaque black by default; initDisplay replaces it with the resource color only in the
     * instance that measures density, so instances created after that keep black.
     */
    int backgroundColor = 0xff000000;
    boolean showBackground = false;

    /**
     * The context must be an Activity: initDisplay and the field assignment cast it, and any other
     * context throws ClassCastException.
     */
    public PhotoImageView(Context context) {
        super(context);
        initDisplay(context);
        mActivity = (Activity) context;
    }

    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDisplay(context);
        mActivity = (Activity) context;
    }

    /**
     * When false, onOrientationChange ignores events, so mOrientation and the drawn angle stay
     * frozen.
     */
    private boolean orientationTracking = true;

    public final void enableOrientation(boolean enabled) {
        orientationTracking = enabled;
    }

    public final void setShowBackground(boolean enabled) {
        showBackground = enabled;
    }

    /**
     * Degrees added to each sensor orientation: 0 or 180 on tablet layouts, 90 or 270 on phones,
     * the larger value when portrait is reversed.
     */
    private int rotationBase = 0;

    /**
     * Takes ownership of the bitmap: the previous one is recycled unless it is the same object, so
     * callers must not keep drawing it. Passing null releases the current bitmap. The layout
     * offset is recomputed because the layout may have changed since construction.
     */
    public final void setBitmap(Bitmap bitmap) {
        if (this.bitmap != bitmap) {
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
        }

        this.bitmap = bitmap;

        if (Utility.isTabletLayout(mActivity)) {
            rotationBase = CameraAppController.isReversedPortrait() ? 180 : 0;
        } else {
            rotationBase = CameraAppController.isReversedPortrait() ? 270 : 90;
        }
    }

    public final void setBitmapRotated(Bitmap bitmap, int rotation) {
        if (this.bitmap != bitmap) {
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
        }
        this.bitmap = bitmap;

        if (Utility.isTabletLayout(mActivity)) {
            rotationBase = CameraAppController.isReversedPortrait() ? 180 : 0;
        } else {
            rotationBase = CameraAppController.isReversedPortrait() ? 270 : 90;
        }
        // Subtracting the bitmap's own rotation can make the base negative; for example, a phone
        // portrait base of 90 minus 180 gives -90, which onOrientationChange wraps back into
        // range.
        rotationBase -= rotation;
    }

    /**
     * Negative means not measured yet; onScreenSizeChange sets it back to -1 so the next
     * initDisplay measures again.
     */
    static float density = -1.0f;

    public static void setDensity(float dens) {
        density = dens;
    }

    private void initDisplay(Context context) {
        if (Utility.isTabletLayout((Activity) context)) {
            rotationBase = CameraAppController.isReversedPortrait() ? 180 : 0;
        } else {
            rotationBase = CameraAppController.isReversedPortrait() ? 270 : 90;
        }

        // The negated test also catches NaN, so only a real non-negative density skips the
        // measurement.
        if (!(density >= 0)) {
            DisplayMetrics mMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(mMetrics);
            density = mMetrics.density;

            backgroundColor = context.getResources().getColor(
                    R.color.ui_photo_view_white_balance_selector_bkg);
            // A resource color of 0 is fully transparent; it is replaced with opaque black so the
            // fill stays visible.
            if (backgroundColor == 0)
                backgroundColor = 0xff000000;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (bitmap != null && !bitmap.isRecycled()) {

            canvas.drawColor(backgroundColor);

            // mOrientation is -1 until the first orientation event, and the image is then drawn
            // unrotated.
            int rotation = mOrientation < 0 ? 0 : mOrientation;

            int iw = bitmap.getWidth();
            int ih = bitmap.getHeight();

            // cw and ch are the height and width; they are used only to find the view's center. bw
            // and bh start as height and width.
            int cw = getMeasuredHeight();
            int ch = getMeasuredWidth();
            int bw = getMeasuredHeight();
            int bh = getMeasuredWidth();

            // For 90 and 270, bw becomes the larger view side and bh the smaller. For example, a
            // 1920 by 1080 view at 90 gives bw 1920 and bh 1080. In every other case bw stays the
            // height and bh the width.
            switch (mOrientation) {
            case 90:
            case 270:
                if (bh > bw) {
                    bw = getMeasuredWidth();
                    bh = getMeasuredHeight();
                }
                break;
            default:
                if (bh < bw) {
                    bw = getMeasuredHeight();
                    bh = getMeasuredWidth();
                }
            }

            Size imageSize = new Size(0, 0);
            // imageSize is filled from the bitmap size and the bounds bh by bw, then read back
            // below as the size of the destination rectangle.
            Utility.fitSizeToBounds(imageSize, iw, ih, bh, bw, true, fillScreen);

            int restoreCount = canvas.getSaveCount();

            // translate the object to the center of the view
            canvas.translate(ch / 2, cw / 2);
            // rotate the object by rotation degrees
            canvas.rotate(-rotation);
            // translate the object back to (0, 0)
            canvas.translate(-imageSize.width / 2, -imageSize.height / 2);

            int x = 0;
            int y = 0;

            Rect dst = new Rect(x, y, x + imageSize.width, y + imageSize.height);
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The whole source bitmap is scaled into dst, so the image shows whole and is not
            // cropped.
            canvas.drawBitmap(bitmap, src, dst, mPaint);

            canvas.restoreToCount(restoreCount);

        } else if (showBackground) {
            // No usable bitmap: fill the view only if a background was requested, else draw
            // nothing.
            canvas.drawColor(backgroundColor);
        }

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        Log.v("CameraApp", "photo view visible=" + (visibility == View.VISIBLE));
        // Hiding the view recycles the bitmap, so a new one must be set before it is shown again.
        if (visibility != View.VISIBLE) {
            setBitmap(null);
        }
    }

    /**
     * -1 until the first accepted event; after that, the last rotation applied.
     */
    private int mOrientation = -1;

    private boolean fillScreen = false;
    private Activity mActivity = null;

    @Override
    public void onDispatch() {
        // Releases the bitmap and the paint; after this, onDraw only fills the background, and
        // only if showBackground is set.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;

        mPaint = null;
    }

    @Override
    public void onOrientationChange(int orientation) {
        if (orientationTracking && orientation >= 0) {
            // Example: phone reversed portrait, base 270, orientation 180 gives 450, which wraps
            // to 90. With a base of -90 and orientation 0, -90 % 360 is -90, and adding 360 gives
            // 270.
            int rotation = orientation + rotationBase;

            // Just to make sure that the value of rotation is always in [ 0,
            // 360 )
            if (rotation >= 0) {
                rotation %= 360;
            } else {
                rotation = rotation % 360 + 360;
            }

            // Invalidates only when the angle really changes, so repeated sensor events with the
            // same value do not trigger redraws.
            if (mOrientation != rotation) {
                mOrientation = rotation;

                // Call invalidate to call onDraw() to re-draw the Canvas
                invalidate();
            }

        }
    }

    @Override
    public void onScreenSizeChange(int w, int h) {
        // Resetting the shared density makes initDisplay measure again and reload the background
        // color and rotationBase for the new screen.
        density = -1.0f;
        initDisplay(getContext());
    }

    public final void setFillScreen(boolean fillScreen) {
        this.fillScreen = fillScreen;
    }

}
