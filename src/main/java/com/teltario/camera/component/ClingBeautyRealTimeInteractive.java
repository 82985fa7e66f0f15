/*
 * Tutorial overlay that adds an arrow next to the highlighted target of its parent class. The
 * arrow bitmap is loaded at construction. It is rotated and placed once, on the first
 * computeRectBounds call that yields rectBounds. It is drawn after the parent's overlay, so
 * drawOverlay needs computeRectBounds to have run first.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.camera.util.BitmapUtil;

public class ClingBeautyRealTimeInteractive extends ClingRealTimeInteractive
{
    protected BitmapDrawable arrowDrawable = null;
    protected Rect arrowBounds = null;

    protected final int rotationDegrees = 270;

    public ClingBeautyRealTimeInteractive(Context context)
    {
        super(context, null, 0);
        loadArrowDrawable(context);
    }

    public ClingBeautyRealTimeInteractive(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
        loadArrowDrawable(context);
    }

    public ClingBeautyRealTimeInteractive(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadArrowDrawable(context);
    }

    private void loadArrowDrawable(Context context)
    {
        if(arrowDrawable == null)
        {
            Drawable d = context.getResources().getDrawable(2130837523);
            // Only a BitmapDrawable is kept, since computeRectBounds needs its bitmap.
            if(d instanceof BitmapDrawable)
            {
                arrowDrawable = (BitmapDrawable) d;
            }
        }
    }
    
    @Override
    protected final void computeRectBounds(View target)
    {
        super.computeRectBounds(target);
        
        // arrowBounds doubles as a done flag, so the rotation and placement happen once per
        // instance.
        if(rectBounds != null && arrowBounds == null)
        {
            Bitmap bitmap = arrowDrawable.getBitmap();

            Matrix rotation = new Matrix();
            rotation.setRotate(rotationDegrees,
                    bitmap.getWidth() * 0.5f,
                    bitmap.getHeight() * 0.5f);

            Bitmap rBitmap = BitmapUtil.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    rotation, true);

            // A new drawable is made only when the helper returned a different bitmap; otherwise
            // the loaded one is kept.
            if (bitmap != rBitmap)
            {   // create new instance after rotation
                arrowDrawable = new BitmapDrawable(this.getContext().getResources(), rBitmap);
            }
            
            final int rightBorder = target.getWidth();
            // The arrow sits just right of the target's width, with its bottom on rectBounds.top;
            // a width of 300, a top of 500 and a 40 by 60 arrow give Rect(300, 440, 340, 500).
            arrowBounds = new Rect(rightBorder, (int)rectBounds.top - arrowDrawable.getIntrinsicHeight(), 
                    rightBorder + arrowDrawable.getIntrinsicWidth(), (int)rectBounds.top);
        }
    }
        
    @Override
    protected final void drawOverlay(Canvas canvas)
    {
        super.drawOverlay(canvas);
        arrowDrawable.setBounds(arrowBounds);
        arrowDrawable.draw(canvas);
    }
}
