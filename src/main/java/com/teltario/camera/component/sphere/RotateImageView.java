package com.teltario.camera.component.sphere;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of the photo-sphere screens whose image is turned to the screen orientation: an
 * orientation of 90 turns it 90 degrees counter-clockwise, so it stays upright for the user.
 */
public class RotateImageView extends ImageView {

    private int mDegree = 0;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(int degree) {
        degree = ((degree % 360) + 360) % 360;
        if (degree != mDegree) {
            mDegree = degree;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDegree == 0) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        canvas.rotate(-mDegree, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
