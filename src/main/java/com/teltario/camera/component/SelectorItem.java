/*
 * A menu row that cycles through a list of entries, shown as a left arrow, the model's label above
 * the current entry's text, and a right arrow. stepPrevious and stepNext move the index, wrapping
 * at either end, and store it in the model's defaultIndex. They also record which arrow was
 * pressed, and draw2 uses this to dim the other arrow until setPressed(false) clears it. With no
 * entries, the row draws as its superclass does.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/*
 * Menu Item
 */
public final class SelectorItem extends MenuItem2
{
	private Drawable leftArrow;
	private Drawable rightArrow;
	private boolean pressedLeft;
	private boolean pressedRight;
	/**
	 * Position in items, kept between 0 and items.size()-1 by the stepping methods.
	 */
	private int index;
    private static int textGap2 = 2;
	private static int edgePadding = 3;
	protected static float disabledAlpha = 0.2f;
	private ArrayList<ItemEntry> items;
	private ItemData model;

	protected SelectorItem()
	{
	    super(null, 0, 0, 0L);
	}

	@Override
	public final void setPressed(boolean pressed)
	{
		super.setPressed(pressed);
		if (!pressed)
		{
			pressedLeft = false;
			pressedRight = false;
		}
	}

	/**
	 * Moves only when wrap is 1, and from 0 it wraps to the last entry. Returns true whenever the
	 * item is enabled, whether or not the index moved, and false when it is disabled.
	 */
	public final boolean stepPrevious(int wrap)
	{
		boolean valid = false;
		if (isEnabled())
		{
			pressedLeft = true;
			pressedRight = false;
			if (wrap == 1)
			{
				final int i = index;
				if (index != 0)
				{
					valid = true;
				}
				index = (valid? (i - 1) : (items.size() - 1));
				this.model.defaultIndex = index;
			}
			valid = true;
		}
		return valid;
	}

	/**
	 * Mirror of stepPrevious: from the last entry it wraps to 0.
	 */
	public final boolean stepNext(int wrap)
	{
		boolean valid = false;
		if (isEnabled())
		{
			pressedRight = true;
			pressedLeft = false;
			if (wrap == 1)
			{
				final int i = index;
				if (index != items.size() - 1)
				{
					valid = true;
				}
				index = (valid? (i + 1) : 0);
				this.model.defaultIndex = index;
			}
			valid = true;
		}
		return valid;
	}

	public final int getIndex()
	{
		return index;
	}

	@Override
	public final void draw2(Canvas canvas, int deltaX, int deltaY)
	{
		if (items != null)
		{
			final int x = deltaX + padding.left;
			// Centres two stacked text lines vertically: (measuredHeight - (2*primaryTextSize +
			// edgePadding)) / 2.
			final int y = (measuredHeight - (primaryTextSize * 2 + edgePadding)) / 2;
			int currentAlpha = 255;
			if (isSelected())
			{
				// Scales by selectedAlpha and truncates to int; for a disabled item the next step
				// replaces this with 255*0.2 = 51.
				currentAlpha *= selectedAlpha;
			}
			if (!isEnabled())
			{
				currentAlpha = (int)(255 * disabledAlpha);
			}
			int leftArrowAlpha = currentAlpha;
			int rightArrowAlpha = currentAlpha;
			final ItemEntry currentItem = items.get(index);
			final boolean multipleItems = items.size() > 1;
			leftArrowAlpha = 0xff;
			if (isPressed() && pressedRight)
			{
				leftArrowAlpha = currentAlpha;
			}
			leftArrow.setAlpha(leftArrowAlpha);
			leftArrow.setBounds(x, mBounds.top - deltaY, x + leftArrow.getIntrinsicWidth(), mBounds.bottom - deltaY);
			leftArrowAlpha = 0xff;
			// The left arrow is dimmed while the right arrow is held, or when there is only one
			// entry to show.
			if ((isPressed() && pressedRight) || !multipleItems) {
				leftArrowAlpha = (int)(255 * selectedAlpha);
			}
			leftArrow.setAlpha(leftArrowAlpha);
			leftArrow.draw(canvas);
            final int x2 = x + leftArrow.getIntrinsicWidth();
			textPaint.setTextSize(primaryTextSize);
			textPaint.setColor(primaryTextColor);
			final int x3 = x2 + textGap2;
            // The first line's baseline is one ascent below y, and the second line's baseline is
            // one more ascent lower.
            final int y2 = (int)(y + Math.abs(textPaint.getFontMetrics().top));
			if (model.text != null)
			{
				// setColor also replaces the paint's alpha, so alpha is set again after each color
				// change.
				textPaint.setAlpha(currentAlpha);
				canvas.drawText(model.text, x3, mBounds.top + y2 - deltaY, textPaint);
			}
			textPaint.setColor(secondaryTextColor);
			final int y3 = (int)(y2 + Math.abs(textPaint.getFontMetrics().top));
			if (currentItem.text != null)
			{
				textPaint.setAlpha(currentAlpha);
				canvas.drawText(currentItem.text, x3, mBounds.top + y3 - deltaY, textPaint);
			}
			// The right arrow's bounds end textGap2 short of the right edge, and start textGap2
			// plus the arrow's intrinsic width before that end.
			final int x4 = mBounds.right - textGap2 * 2 - rightArrow.getIntrinsicWidth();
			rightArrowAlpha = 255;
			if (isPressed() && pressedLeft)
			{
				rightArrowAlpha = currentAlpha;
			}
			rightArrow.setAlpha(rightArrowAlpha);
			rightArrow.setBounds(x4, mBounds.top - deltaY, mBounds.right - textGap2, mBounds.bottom - deltaY);
			rightArrowAlpha = 255;
			if ((isPressed() && pressedLeft) || !multipleItems) {
				rightArrowAlpha = (int)(255 * selectedAlpha);
			}
			rightArrow.setAlpha(rightArrowAlpha);
			rightArrow.draw(canvas);
		}
		else
		{
			super.draw2(canvas, deltaX, deltaY);
		}
	}

	@Override
	public final void setCheckable(boolean checkable)
	{
		// Ignores the argument, so the item is never checkable.
		this.checkable = false;
	}
}
