/*
 * Draws its background plainly, then draws the bottom part of it again, tinted by a multiply color
 * filter, like a filling gauge. Until setColorize is called, it draws as a plain View.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ColorizeView extends View {
	
	protected ColorFilter colorFilter = null;
	protected float level = 1.0f;
	
	public ColorizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(colorFilter == null)
			super.onDraw(canvas);
		else{
			// Example: with a height of 400 and a level of 0.25, the clip runs from y 300 to 400,
			// so only the bottom quarter is tinted. The filter is removed afterwards so the
			// background drawable is left untinted.
			float h = canvas.getHeight(), w = canvas.getWidth();
			Drawable ld = getBackground();
			ld.draw(canvas);
			ld.setColorFilter(colorFilter);
			canvas.clipRect(0, h*(1.0f-level), w, h);
			ld.draw(canvas);
			ld.setColorFilter(null);
		}
	}
	
	/**
	 * The level is the tinted fraction of the height, where 1.0 tints the whole background.
	 */
	public final void setColorize(int color, float level){
		colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
		this.level = level;
	}


}
