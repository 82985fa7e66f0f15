/*
 * Draws a selectable colour swatch as an item inside its bounds minus the active icon padding. It
 * uses a circle drawable when one is set, otherwise a filled circle in the item's RGB colour. A
 * press or selection marker goes on top, either the click drawable or a one-pixel-larger stroked
 * ring. The radius and ring colours are static, so they are shared by every ColorItem.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * ColorItem.
 *<br>An item drawn as a color circle.
 */
public class ColorItem extends Item {
	
	//============================================================
	// Variable Definition
	//============================================================
	private static float sRadius = 0f;
	/**
	 * Class-wide settings: a change made through one item affects how all ColorItems draw.
	 */
	private static float sSelectionWidth = 4f;
	private static int sSelectedColor = 0;
	private static int sPressedColor = 0;
	
	
	/**
	 * Holds red, green and blue in indices 0 to 2, each 0 to 255 as used by Color.rgb; the fill
	 * path needs at least three entries.
	 */
	private int[] mColor;
	/**
	 * One Paint serves both the fill and the ring, so each draw sets its style and colour again
	 * before use.
	 */
	private Paint mPaint;
	Drawable mCircleDrawable;
	Drawable mClickDrawable;
	
	//============================================================
	// Construction
	//============================================================
	protected ColorItem() {
		// Sets the base Item's fields to null and zeros; the colour, paint and drawables must be
		// set before onDraw runs.
		super(null,0,0,0L);
	}
	
	//============================================================
	// Override Function
	//============================================================
	@Override
	public void onDraw(Canvas canvas, int left, int top) {
		onDrawColorItem(canvas, left, top);
	}

	//============================================================
	// Public Function
	//============================================================
	public static void onDispatch() {
		sRadius = -1;
	}
	
	//============================================================
	// Internal Function
	//============================================================
	private void onDrawColorItem(Canvas canvas, int left, int top) {		
		// The content area is the bounds minus padding; for example, bounds 0 to 60 with padding
		// 10 on each side give width 40, so the circle centre is xPos + 20.
		final int width = mBounds.right - mBounds.left - mActiveIconPadding.left - mActiveIconPadding.right;
		final int height = mBounds.bottom - mBounds.top - mActiveIconPadding.bottom - mActiveIconPadding.top;
		final int xPos = left + mActiveIconPadding.left;
		final int yPos = mActiveIconPadding.top + mBounds.top - top;
		
		if (mCircleDrawable != null) {
	    	// The drawable is placed at its intrinsic size from the padded corner, not stretched
	    	// to the content area.
	    	mCircleDrawable.setBounds(xPos, yPos,
	    			xPos + mCircleDrawable.getIntrinsicWidth(), yPos + mCircleDrawable.getIntrinsicHeight());
	    	mCircleDrawable.draw(canvas);
		}
		else {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.rgb(mColor[0], mColor[1], mColor[2]));
			canvas.drawCircle(xPos + width/2, yPos + height/2, sRadius, mPaint);
		}
		
		if (mClickDrawable != null) {
			// With a click drawable, the pressed and selected states look the same.
			if(isPressed() || isSelected()) {
		    	mClickDrawable.setBounds(xPos, yPos,
		    			xPos + mClickDrawable.getIntrinsicWidth(), yPos + mClickDrawable.getIntrinsicHeight());
		    	mClickDrawable.draw(canvas);
			}
		}
		else {
			// Pressed is checked before selected, so a pressed and selected item shows the pressed
			// colour.
			if(isPressed()) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(sPressedColor);
				// The ring radius is one more than the fill radius, so the stroke sits just
				// outside the filled circle.
				canvas.drawCircle(xPos + width/2, yPos + height/2, sRadius + 1f, mPaint);
			} else if(isSelected()) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(sSelectedColor);
				canvas.drawCircle(xPos + width/2, yPos + height/2, sRadius + 1f, mPaint);
			}
		}
	}
}
