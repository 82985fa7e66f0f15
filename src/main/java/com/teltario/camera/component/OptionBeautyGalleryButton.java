/*
 * An option button that shows a gallery image cut to a circle and, while it is checked, selected
 * or pressed, draws a ring around it. createRoundedBitmap masks a source bitmap to a disc, and
 * drawBadge adds the ring before the superclass badge.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.teltario.camera.R;
import com.teltario.camera.util.BitmapUtil;

public class OptionBeautyGalleryButton extends OptionButton {
	private Paint circlePaint = null;
    private int strokeWidth = 2;
    
	public OptionBeautyGalleryButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        // The ring width comes from a dimension resource and is also how far the ring is inset in
        // drawBadge.
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.asus_camera_quickset_top_margin);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(context.getResources().getColor(R.color.asus_camera_focus_color));
        circlePaint.setStrokeWidth(strokeWidth);
	}
	
	/**
	 * Returns null for missing inputs, a non-positive size or a null innerPadding. Otherwise it
	 * fills a disc whose radius is 93% of half the width; SRC_IN then draws the source scaled into
	 * the whole rectangle, keeping only pixels inside that disc.
	 */
	@Override
	public final Bitmap createRoundedBitmap(Context activityContext, Bitmap source, int destWidth, int destHeight) {
		if (null == source || null == activityContext) return null;
		if (destWidth <= 0 || destHeight <= 0) return null;
		if (null == innerPadding) return null;
	
		final int lineColor = 0xFF000000;
		
		final Rect rect = new Rect(0, 0, destWidth, destHeight);
		final Rect src = new Rect(0, 0, source.getWidth(), source.getHeight());
		final RectF dest = new RectF(rect);
		
		final Bitmap result = BitmapUtil.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		if (null != result) {
		    final Canvas canvas = new Canvas(result);
		    final Paint paint = new Paint();
    
			paint.setAntiAlias(true);
        	canvas.drawARGB(0, 0, 0, 0);
        	// The mask colour only needs full alpha; its RGB parts are taken from lineColor.
        	paint.setColor(Color.argb(255, (lineColor >> 16) & 0xFF, (lineColor >> 8) & 0xFF, lineColor & 0xFF));
    		canvas.drawCircle((destWidth / 2) , (destHeight / 2), (destWidth / 2) * 93 / 100, paint);
    		
        	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    		canvas.drawBitmap(source, src, dest, paint);
		}
		
		return result;
	}
	
	@Override
	public final void drawBadge(Canvas canvas) {
		if (isChecked()||isSelected()||isPressed()) {
			int left = getMeasuredWidth();
			int top = getMeasuredHeight();
			
			// The ring is inset by strokeWidth from the measured half width, so it stays inside
			// the view.
			canvas.drawCircle((left / 2), (top / 2), (left / 2) - strokeWidth, circlePaint);
        }
		
		super.drawBadge(canvas);
    }
}
