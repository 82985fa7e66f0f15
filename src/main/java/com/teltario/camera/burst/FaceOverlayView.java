package com.teltario.camera.burst;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.teltario.camera.R;

/**
 * Overlay view that draws the face border drawable once for each face in a 4-row int array from
 * setFaceRects. Row 0 holds tops, row 1 bottoms, row 2 lefts and row 3 rights, and each column is
 * one face. Rows 1 to 3 must be at least as long as row 0. A null array draws nothing, and so does
 * the initial 4x0 array.
 */
public final class FaceOverlayView extends View {

    public FaceOverlayView(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3f);
        mPaint.setAlpha(0xE5);

        faceDrawable = context.getResources().getDrawable(R.drawable.ic_facing_border_brush);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (faceRects != null) {
            for (int index = 0; index < faceRects[0].length; index++) {
                Log.v("BurstViewer", "FaceAbs[" + index + "] area=[" +
                        faceRects[2][index] + "," + faceRects[0][index] + "][" +
                        faceRects[3][index] + "," + faceRects[1][index] + "]");
                // Drawable.setBounds takes left, top, right, bottom, which is why rows 2, 0, 3 and
                // 1 are passed in that order.
                faceDrawable.setBounds(faceRects[2][index],
                        faceRects[0][index],
                        faceRects[3][index],
                        faceRects[1][index]);
                faceDrawable.draw(canvas);
            }
        }
    }

    private Paint mPaint;
    private Drawable faceDrawable;
    private int faceRects[][] = new int[4][0];

    public final void setFaceRects(int[][] rect) {
        // The array is stored by reference, and storing it does not redraw the view; a redraw
        // needs an invalidate.
        faceRects = rect;
    }
}
