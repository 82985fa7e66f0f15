/*
 * Draws detected faces as white anti-aliased 3-px outlines. A result with the same face count as
 * the one shown is applied at once and redrawn only if its rectangles differ. A result whose count
 * differs is held as pending, and a message applies it 70 ms later. A same-count result arriving
 * during that window cancels the pending one, and clear() drops everything.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.util.Arrays;

public class FaceView extends BaseView{
    private final boolean DEBUG = false;
    private Paint paint;
    Rect[] faceRects;

    // When face detection found faces count is different from last time,
    // The FaceView will delay to update the face result.
    Rect[] pendingFaceRects;
    boolean updateScheduled = false;
    /**
     * Applies the pending array after the 70 ms delay; message 1 is the only one posted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateScheduled = false;
            faceRects = pendingFaceRects;
            pendingFaceRects = null;
            invalidate();
        }
    };

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3.0f);
    }

    public void clear() {
        mHandler.removeMessages(1);
        updateScheduled = false;
        pendingFaceRects = null;
        faceRects = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas){
        if (faceRects != null && faceRects.length > 0) {
            for (Rect r : faceRects) {
                canvas.drawRect(r, paint);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Example: 2 faces are shown and 3 arrive, so they wait 70 ms; further 3- or 4-face results
     * replace the pending array without restarting the timer, while a 2-face result cancels it and
     * is applied directly. A null array takes the direct path, so existing rectangles are removed.
     */
    public void setFaceRectArray(Rect[] rectArray) {
        int oldLen = faceRects == null ? 0 : faceRects.length;

        if (rectArray != null &&
                rectArray.length != oldLen) {
            pendingFaceRects = rectArray;
            if (!updateScheduled) {
                updateScheduled = true;
                mHandler.sendEmptyMessageDelayed(1, 70);
            }
            return;
        }

        if (updateScheduled) {
            updateScheduled = false;
            mHandler.removeMessages(1);
        }

        // Arrays.equals compares the Rect contents, so an identical result causes no redraw.
        if (!Arrays.equals(faceRects, rectArray)) {
            this.faceRects = rectArray;
            invalidate();
        }
    }
}
