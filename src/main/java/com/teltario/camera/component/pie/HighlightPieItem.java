/*
 * Draws a pie group and, when the item is selected and has no selectedDrawable, first draws a
 * stroked circle around the center of its bounds.
 */
package com.teltario.camera.component.pie;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public final class HighlightPieItem extends PieGroup {
	/**
	 * Static, so every instance shares one paint. The first draw builds it from that instance's
	 * color and stroke width, and later instances reuse it unchanged until onDispatch sets it back
	 * to null.
	 */
	private static Paint highlightPaint = null;
	private int highlightColor = -1;
    private int highlightStrokeWidth = 2;
	
    public HighlightPieItem() {
    }
    public HighlightPieItem(Drawable component, int level, int position) {
    	// The level argument is ignored; the level passed is always 1.
    	super(component, 1, position);
    }
    @Override
    public final void onDispatch() {
    	highlightPaint = null;
    }

    /**
     * Takes effect only when the shared paint is next rebuilt, because an existing paint keeps its
     * old color.
     */
    public final void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }
    public final void setHighlightStrokeWidth(int highlightStrokeWidth) {
        this.highlightStrokeWidth = highlightStrokeWidth;
    }
    @Override
    public final void draw(Canvas canvas) {
    	// Prepare highlight paint
    	if (highlightPaint == null) {
	    	highlightPaint = new Paint();
	    	highlightPaint.setStyle(Paint.Style.STROKE);
	    	highlightPaint.setAntiAlias(true);
	    	highlightPaint.setColor(highlightColor);
	    	highlightPaint.setStrokeWidth(highlightStrokeWidth);
    	}
    	// Draw the highlight of selected
    	if (selectedDrawable == null && isSelected()) {
    		// Half the icon's intrinsic width plus the stroke width, so the ring clears the icon's
    		// edge; a 48 px icon with stroke 2 gives radius 26.
    		int radius = mDrawable.getIntrinsicWidth() / 2 + highlightStrokeWidth;
    		canvas.drawCircle(mBounds.left + mBounds.width() / 2, mBounds.top + mBounds.height() / 2, radius, highlightPaint);
    	}
    	super.draw(canvas);
    }
}
