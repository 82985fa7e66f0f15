/*
 * A bar menu item that stretches a white rectangle drawable over its icon bounds.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.camera.R;

public final class DrawableHighlight extends BarMenuItem  {
	
	protected Drawable icon = null;
	protected boolean disabled = false;
	protected int index = -1;
	
	public DrawableHighlight(View bar, BarMenuItemConfig config) {
		super(bar, config);
		icon = view.getContext().getResources().getDrawable(R.drawable.white_rect);
	}
	
	@Override
	protected final void drawIconBounds(Canvas c, Rect iconBounds) {
		// A disabled item draws nothing. Otherwise the drawable is set to exactly the given bounds
		// on every draw.
		if(!disabled && icon != null){
			icon.setBounds(iconBounds);
			icon.draw(c);
		}
	}
}
