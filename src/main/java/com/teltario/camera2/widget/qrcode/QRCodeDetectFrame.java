/*
 * Draws a square frame drawable over the first rectangle of each QR detection result and hides it
 * after consecutive misses. A floating layout's visibility callback locks the frame; while it is
 * locked, detections are still counted but not shown. Each detection call first updates the miss
 * counter. Then, if the frame is unlocked and a code exists, it sets the rect and redraws.
 */
package com.teltario.camera2.widget.qrcode;

import android.support.v4.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.camera.R;

public class QRCodeDetectFrame extends View implements QRCodeFloatingLayout.VisibilityListener {

    private final boolean DEBUG = false;
    private Drawable frameDrawable;
    private Rect detectedRect = null;
    private int missCount = 0;
    private boolean locked = false;
    /**
     * One miss is tolerated; a second consecutive miss hides the frame. Hiding resets the counter
     * to 0 before it is incremented, so the sequence hit, miss, miss leaves missCount at 0, 1 and
     * then 1, with the frame gone.
     */
    private void updateMissCount(boolean isExist) {
        if (!isExist) {
            if (missCount > 0) {
                hideFrame();
            }
            missCount = missCount + 1;
        } else {
            missCount = 0;
        }
    }

    private void hideFrame() {
        setVisibility(GONE);
        detectedRect = null;
        missCount = 0;
    }

    private void setFrameFromRects(Rect[] rects) {
        // Only the first rectangle of the result is framed.
        setFrameRect(rects[0].left, rects[0].top, rects[0].right, rects[0].bottom);
    }

    // Squares the frame using the longer side
    private void setFrameRect(int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Keeps left and top and extends the shorter side to match the longer one. For example,
        // left 10, top 20, right 110, bottom 70 gives width 100 and height 50, so the frame
        // becomes 10, 20, 110, 120.
        if (width == height) {
            detectedRect = new Rect(left, top, right, bottom);
        } else if (Math.max(width, height) == width) {
            detectedRect = new Rect(left, top, right, top + width);
        } else {
            detectedRect = new Rect(left, top, left + height, bottom);
        }
    }


    @Override
    public void onVisibilityChanged(int visibility) {
        // Becoming visible unlocks detections. Any other visibility hides the frame and locks it
        // until the layout is visible again or clear is called.
        if (visibility == VISIBLE) {
            locked = false;
        } else {
            hideFrame();
            locked = true;
            missCount = 0;
        }
    }

    public void onQrCodeDetected(DetectResult result, boolean isExist) {
        // Misses are counted before the lock check, so the counter keeps updating while the frame
        // is locked.
        updateMissCount(isExist);
        
        if (locked) {
            return;
        }

        if (result != null && isExist) {
            setFrameFromRects(result.getRects());
            setVisibility(View.VISIBLE);
            invalidate();
        }
    }

    public void clear() {
        hideFrame();
        locked = false;
    }

    public QRCodeDetectFrame(Context context) {
        super(context);
    }

    public QRCodeDetectFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRCodeDetectFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a detection sets the rect. The same drawable is reused, with new
        // bounds, on each draw.
        if (detectedRect != null) {
            frameDrawable.setBounds(detectedRect);
            frameDrawable.draw(canvas);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        frameDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_qr_code_frame);
    }
}
