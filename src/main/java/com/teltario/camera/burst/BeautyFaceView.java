/*
 * Draws the focusing drawable over each face rectangle set by setFaceRect, logging each
 * rectangle's bounds. The array holds one face per column, with row 0 as top, row 1 as bottom, row
 * 2 as left and row 3 as right. setFaceRect does not call invalidate, so a redraw must be
 * triggered separately.
 */
package com.teltario.camera.burst;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.teltario.miniviewer.R;

public class BeautyFaceView extends View {

    private Paint             mPaint;
    private int[][]mFacesRect = new int[4][];
    private Drawable mFocusingDrawable;

    public BeautyFaceView(Context context) {
        super(context);
        onInit();
        mFocusingDrawable = context.getResources().getDrawable(R.drawable.ic_focus_focusing);
    }

    private void onInit() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3f);
        // Alpha 229 of 255 makes the stroke slightly translucent.
        mPaint.setAlpha(229);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // rows stay null until face rects have been set
        if (mFacesRect != null && mFacesRect[0] != null) {
            for (int i = 0; i < mFacesRect[0].length; i++) {//paint beauty face
                Log.v("BurstViewer",
                        "FaceAbs[" + i + "] area=[" + mFacesRect[2][i] + "," + mFacesRect[0][i]
                                + "][" + mFacesRect[3][i] + "," + mFacesRect[1][i] + "]");
                // For face i, the bounds are (left, top, right, bottom) = (rect[2][i], rect[0][i],
                // rect[3][i], rect[1][i]); all four rows must be at least as long as row 0.
                mFocusingDrawable.setBounds(mFacesRect[2][i], mFacesRect[0][i],
                        mFacesRect[3][i], mFacesRect[1][i]);
                mFocusingDrawable.draw(canvas);
            }
        }
    }

    public void setFaceRect(int[][] faceRect) {
        mFacesRect = faceRect;
    }
}
