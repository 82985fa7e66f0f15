/*
 * A non-clickable menu row whose height comes from a separator dimension; it fills its bounds with
 * a faint translucent rectangle over the normal background.
 */
package com.teltario.camera.component;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.teltario.camera.R;

public final class ClingBorderItem extends StyledMenuItem {

	private Paint mBorderPaint = null;
	
	@Override
	public boolean isClickable(){
		return false;
	}
	
	public ClingBorderItem(final View anchor, final ItemData itemData) {
		super(anchor, itemData);
		
		Resources res = anchor.getContext().getResources();
		mHeight = (int) res.getDimension(R.dimen.style_menu_item_separator_height);
		
		mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorderPaint.setStrokeWidth(1.0f);
		mBorderPaint.setColor(res.getColor(R.color.text_msgbox_light));
		// Alpha 51 of 255 makes the fill about 20% opaque, whatever alpha the resource colour
		// carried.
		mBorderPaint.setAlpha(51);
		mBorderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mBorderPaint.setAntiAlias(true);
	}

	@Override
	public void draw2(Canvas canvas, int left, int top) {
		drawNormalBackground(top, canvas);
		if (mBorderPaint != null) {
			// Bounds are shifted up by top so the rectangle lands in canvas coordinates, matching
			// the background drawn just before.
			canvas.drawRect(mBounds.left, mBounds.top - top, mBounds.right, mBounds.bottom - top, mBorderPaint);
		}
	}

	@Override
	public boolean canDismiss() {
		return true;
	}
}
