/*
 * A row of a custom-drawn menu list that is not a View: it keeps an icon, text and state bits,
 * measures itself and paints itself onto the owner view's canvas. Sizes, colours, gaps and shared
 * drawables are static, so all items share them. loadStyle sets them from a style, initResources
 * creates the drawables and paint when an item is built and none are cached, and onDispatch drops
 * them. Content comes from itemData, else itemInfo, else the icon and text ids or string, and
 * measure and draw2 branch in that order. draw2 reads the row's rectangle from mBounds, which the
 * constructors create empty.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;

public class MenuItem2 {

	/**
	 * Default row size in pixels, used when no icon sets the size. loadStyle replaces itemHeight
	 * with a styled dimension (62 if missing) and never changes itemWidth.
	 */
	protected static int itemHeight = 80, itemWidth = 80;
	protected static int primaryTextColor = Color.WHITE,
			secondaryTextColor = Color.WHITE;
	/**
	 * checkPadding is the gap between the check arrow and the row's right edge, and initResources
	 * overwrites it from a dimension resource. iconSpacing separates the secondary icon from the
	 * arrow.
	 */
	protected static int iconSpacing = 0, checkPadding = 19, textGap = 8,
			subTextGap = 6;
	
	/**
	 * measure starts icon rows with defaultPadding and switches to alternatePadding when the icon
	 * plus padding would exceed itemHeight; loadStyle may replace both.
	 */
	protected static Rect defaultPadding = new Rect(13, 4, 12, 4),
			alternatePadding = new Rect(13, 4, 12, 4);
	
	/**
	 * The paint is shared by every item, so draw2 sets its size, colour and alpha before each text
	 * it draws.
	 */
	protected static TextPaint textPaint = null;
	protected static Drawable arrowSelectedDrawable = null;
	protected static Drawable arrowDrawable = null;
	protected static Drawable pressedDrawable = null;
	protected static Paint pressedPaint = null;

	/**
	 * measure sets iconScaledToHeight when the icon fits within itemHeight, and draw2 then draws
	 * the icon square at the row's inner height. Once set, it stays true.
	 */
	protected boolean iconScaledToHeight, iconFitted = false;

	private Paint.Align textAlign = null;
	/**
	 * In mViewFlags, bit 0x1 means invisible and bit 0x20 means disabled. In stateFlags, bit 0x4
	 * means selected and bit 0x4000 means pressed. All bits start clear, so a new item is visible,
	 * enabled, unselected and unpressed.
	 */
	protected int mViewFlags = 0, stateFlags = 0;

	protected int iconResId = -1, extraResId = -1, textResId = -1, 
			secondaryIconResId = -1, auxTextId = -1;
	/**
	 * The id is supplied by the caller, except that the ItemData constructor uses the data's
	 * iconResId.
	 */
	protected long itemId = -1;
	
	protected Object tag = null, tag2 = null;
	protected View view = null;
	
	protected int measuredWidth = 0, measuredHeight = 0;
	/**
	 * draw2 subtracts topOffset from the rectangle's vertical edges to place the row, and uses its
	 * width to right-align the check arrow.
	 */
	public Rect mBounds = null;
	
	/**
	 * drawPressed moves the edges of the pressed highlight by these amounts, with a sign that
	 * depends on orientation and screen size.
	 */
	protected int pressedTopOffset = 0, pressedBottomOffset = 0;

	/**
	 * mIcon is either set directly or loaded from iconResId by measure; secondaryIcon is loaded
	 * from secondaryIconResId on its first draw.
	 */
	protected Drawable mIcon = null, secondaryIcon = null;
	protected Drawable trailingDrawable = null, leadingDrawable = null;
	protected String mText = null;
	/**
	 * measure replaces this with defaultPadding or alternatePadding, and draw2 takes the left and
	 * top insets from it.
	 */
	protected Rect padding = new Rect(0, 0, 0, 0);

	/**
	 * When true, draw2 paints the check arrow, and for plain text rows it reserves the arrow's
	 * room before deciding whether to ellipsize.
	 */
	protected boolean checkable = true;
	
	/**
	 * getText, getItemData, measure and draw2 prefer itemData over itemInfo, and both over the id
	 * and text fields.
	 */
	protected ItemData itemData = null;
	protected ItemEntry itemInfo = null;
	

	/**
	 * Text sizes in pixels; loadStyle replaces them with styled dimensions, defaulting to 26 and
	 * 18.
	 */
	protected static int primaryTextSize = 26, secondaryTextSize = 26;
	/**
	 * These are fractions of full opacity: selectedAlpha dims selected rows' text and iconAlpha
	 * dims icons. A value of 0 or less turns the dimming off.
	 */
	protected static float selectedAlpha = 0.4f, iconAlpha = 0.25f;

	/*
	 * Constructor
	 */
	public MenuItem2(View view, int drawableId, int textId, long itemId) {
		super();

		this.iconResId = drawableId;
		this.textResId = textId;
		this.view = view;
		this.itemId = itemId;

		this.mBounds = new Rect();
		// The shared drawables and paints are created only if none are cached, so only the first
		// item built, or the first after onDispatch, loads them. Every constructor reads the
		// view's context, so view must not be null.
		initResources(view.getContext());
	}
	
	public MenuItem2(View view, ItemData data) {
		super();

		if (data == null) { throw new IllegalArgumentException(); }
		
		this.itemData = data;
		this.view = view;
		// The item id is taken from the data's iconResId.
		this.itemId = itemData.iconResId;
		
		this.mBounds = new Rect();
		initResources(view.getContext());
	}
	
	public MenuItem2(View view, String text, long itemId) {
		super();

		this.mText = text;
		this.view = view;
		this.itemId = itemId;

		this.mBounds = new Rect();
		initResources(view.getContext());
	}
	
	/**
	 * Clearing arrowSelectedDrawable makes the next item constructed reload the shared drawables,
	 * paint and checkPadding in initResources.
	 */
	public static void onDispatch() {
		arrowSelectedDrawable = null;
		arrowDrawable = null;
		pressedDrawable = null;
		textPaint = null;
	}

	public boolean isSeparator () {
		return false;
	}
	
	/**
	 * Reads style attributes by index into the shared static fields; a null array changes nothing.
	 */
	public static void loadStyle(Context context, TypedArray array) {
		if (array != null) {
			pressedDrawable = null;
			itemHeight = (int) array.getDimension(2, 62);
			primaryTextSize = (int) array.getDimension(3, 26);
			secondaryTextSize = (int) array.getDimension(4, 18);
			
			// Alpha attributes are percentages: 40 becomes 0.4, while 0 or a missing attribute
			// stays 0 and turns dimming off in draw2.
			selectedAlpha = array.getInteger(7, 0);
			if (selectedAlpha > 0) {
				selectedAlpha = selectedAlpha / 100.0f;
			}
			
			iconAlpha = array.getInteger(8, 0);
			if (iconAlpha > 0) {
				iconAlpha = iconAlpha / 100.0f;
			}
			
			primaryTextColor = array.getInt(5, Color.WHITE);
			secondaryTextColor = array.getInt(6, Color.WHITE);
			
			iconSpacing = array.getInteger(22, 0);
			
			String altPaddingStr = array.getString(0);
			String defPaddingStr = array.getString(1);
					
			// When Utility.parseRect returns null, the previous padding is kept.
			Rect padding2 = Utility.parseRect(defPaddingStr, context);
			if (padding2 != null) { defaultPadding = padding2; }
			
			padding2 = Utility.parseRect(altPaddingStr, context);
			if (padding2 != null) { alternatePadding = padding2; }
			
			// textGap and subTextGap come from dimension resources and are updated only when a
			// context is given.
			if (context != null) { 
				textGap = (int) context.getResources().getDimension(2131361891);
				subTextGap = (int) context.getResources().getDimension(2131361892);
			}
		}
	}

	/**
	 * A single null check on arrowSelectedDrawable guards the whole block, so all these shared
	 * values are created together and reloaded only after onDispatch clears them.
	 */
	private static void initResources(Context context) {
		if (arrowSelectedDrawable == null) {
			arrowSelectedDrawable = context.getResources().getDrawable(2130837514);
			arrowDrawable = context.getResources().getDrawable(2130837513);

			pressedPaint = new Paint();
			pressedPaint.setColor(context.getResources().getColor(2131558452));
			pressedPaint.setStyle(Paint.Style.FILL);
			
			checkPadding = (int) context.getResources().getDimension(2131362198);
			
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
		}
	}

	public final void setText(String text) {
		mText = text;
	}

	public final String getText() {
		return (itemData != null ? itemData.text : (itemInfo != null ? itemInfo.text : mText));	
	}

	public final void setDrawable(Drawable drawable) {
		mIcon = drawable;
	}
	
	public final void setSecondaryIconResId(int id) {
		secondaryIconResId = id;
	}

	public void setPressed(boolean pressed) {
		// The bit changes only when the requested state differs; 0xffffbfff is every bit except
		// 0x4000.
		if (((stateFlags & 0x4000) != 0) != pressed) {
			if (pressed) {
				stateFlags |= 0x4000;
			} else {
				stateFlags &= 0xffffbfff;
			}
		}
	}

	public final boolean isPressed() {
		return ((stateFlags & 0x4000) == 0x4000);
	}

	public final void setEnabled(boolean enabled) {
		if (enabled != isEnabled()) {
			// The mask -33 clears bit 0x20, which is set again only when disabling; for example,
			// setEnabled(false) on flags 0 gives 0x20.
			mViewFlags = mViewFlags & -33 | ((!enabled ? 32 : 0) & 0x20);
		}
	}

	public boolean isClickable() {
		return true;
	}

	public final boolean isEnabled() {
		return (mViewFlags & 0x20) == 0;
	}
	
	public final void setSelected(boolean selected) {
		if (((stateFlags & 4) != 0) != selected) {
			// The mask -5 clears bit 4, which is set again only for selected = true.
			stateFlags = stateFlags & -5 | (!selected ? 0 : 4);
		}
	}

	public final void setPressedOffsets(int topOffset, int bottomOffset) {
		pressedTopOffset = topOffset;
		pressedBottomOffset = bottomOffset;
	}
	
	public final boolean isSelected() {
		return (stateFlags & 4) != 0;
	}

	/**
	 * Sizes come from the static itemWidth and itemHeight or from the icon; with a null view
	 * nothing changes.
	 */
	public void measure(int widthMeasureSpec, int heightMeasureSpec) {
		if (view != null) {

			padding = defaultPadding;
			if (itemData != null) {
				measuredWidth = itemWidth;
				measuredHeight = itemHeight;
			}
			else if (itemInfo != null) {
				measuredWidth = itemWidth;
				measuredHeight = itemHeight;
			}
			else {
				// The icon resource is loaded once here and kept in mIcon.
				if (mIcon == null && iconResId > 0) {
					mIcon = view.getContext().getResources()
							.getDrawable(iconResId);
				}

				// With itemHeight 62 and padding 4/4, a 48 px icon gives 56, which fits, so the
				// row becomes 62 high and iconScaledToHeight is set. A 60 px icon gives 68, so
				// alternatePadding is used and the height stays the icon plus that padding. The
				// width is the icon's intrinsic width.
				if (mIcon != null) {
					measuredWidth = mIcon.getIntrinsicWidth();
					measuredHeight = mIcon.getIntrinsicHeight()
							+ padding.top + padding.bottom;
					if (itemHeight > 0) {
						if (measuredHeight > itemHeight
								&& alternatePadding != null) {
							padding = alternatePadding;
							measuredHeight = mIcon.getIntrinsicHeight()
									+ padding.top + padding.bottom;
						} else {
							iconScaledToHeight = true;
							measuredHeight = itemHeight;
							iconFitted = true;
						}
					}
				} else {
					// Without an icon, the row gets the static default size.
					measuredWidth = itemWidth;
					measuredHeight = itemHeight;
				}
			}
		}
	}

	public final int getMeasuredWidth() {
		return measuredWidth;
	}

	public int getMeasuredHeight() {
		return measuredHeight;
	}

	/**
	 * Positions are taken from mBounds shifted up by topOffset. The itemData and itemInfo branches
	 * draw a title with an optional second line. The last branch draws an icon, one line of text
	 * clipped with an ellipsis when too wide, the check arrow and an optional secondary icon.
	 */
	public void draw2(Canvas canvas, int leftOffset, int topOffset) {
		if (itemData != null) {
			
			int left = leftOffset + padding.left;
			
			// For example, with selectedAlpha 0.4 a selected row gets 102 and other rows 255; with
			// selectedAlpha 0, an enabled row gets 255 and a disabled row 127.
			int theAlpha = (int) (selectedAlpha > 0 ? (isSelected() ? 255 * selectedAlpha : 255)
					: (isEnabled() ? 255 : 127));
			
			if (isPressed()) {
				drawPressed(canvas, leftOffset, topOffset);
			}

			TextPaint paint = textPaint;
			int temp = 0;
			
			paint.setTextSize(primaryTextSize);
			paint.setColor(primaryTextColor);
			// temp is the title baseline below mBounds.top: with textGap 8 and primaryTextSize 26
			// it is 34. The second line adds subTextGap and secondaryTextSize, for example 34 + 6
			// + 18 = 58.
			temp = textGap + primaryTextSize;
			if (itemData.text != null) {
				paint.setAlpha(theAlpha);
				// A lone title is word-wrapped and placed at half the offset, because
				// drawWrappedText's y is the top of a StaticLayout rather than a baseline.
				if (itemData.subtitle == null) {
					drawWrappedText(canvas, paint, itemData.text,
							left, mBounds.top + (temp / 2) - topOffset);
				} else {
					canvas.drawText(itemData.text, left, mBounds.top + temp
							- topOffset, paint);
				}
			}

			paint.setTextSize(secondaryTextSize);
			paint.setColor(secondaryTextColor);
			temp += subTextGap + secondaryTextSize;
			if (itemData.subtitle != null) {
				paint.setAlpha(theAlpha);
				canvas.drawText(
						itemData.subtitle,
						left,
						mBounds.top
								+ temp
								- topOffset, paint);
			}
		}
		else if (itemInfo != null) {
			
			// For itemInfo rows, the icon, the title and the label at index run left to right,
			// with the check arrow at the right when checkable.
			int width = mBounds.right - mBounds.left;
			int height = mBounds.bottom - mBounds.top;
			int left = leftOffset + padding.left;
			int top = padding.top + mBounds.top - topOffset;
			
			int theAlphaIcon = (int) (iconAlpha > 0 ? (255 * iconAlpha) : 255);
			int theAlpha = (int) (selectedAlpha > 0 ? (isSelected() ? 255 * selectedAlpha : 255)
					: (isEnabled() ? 255 : 127));
			
			if (isPressed()) {
				drawPressed(canvas, leftOffset, topOffset);
			}
			
			if (mIcon != null) {
				int ih = height - padding.top - padding.bottom;
				// The icon is square at the row's inner height when measure scaled it, and
				// otherwise keeps its intrinsic width; the text starts at its right edge.
				int iconRight = left + (iconScaledToHeight ? ih : mIcon.getIntrinsicWidth());
				mIcon.setBounds(left, top, iconRight, top + ih);
				mIcon.setAlpha(theAlphaIcon);
				mIcon.draw(canvas);
				// Restoring 255 leaves the drawable fully opaque for any later draw.
				mIcon.setAlpha(255);
				left = iconRight;
			}

			TextPaint paint = textPaint;
			int temp = 0;

			paint.setTextSize(primaryTextSize);
			paint.setColor(primaryTextColor);
			temp = textGap + primaryTextSize;
			if (itemInfo.text != null) {
				paint.setAlpha(theAlpha);
				// The title is wrapped only when no label is drawn below it.
				if (itemInfo.labels == null || itemInfo.labels.length <= itemInfo.index) {
					drawWrappedText(canvas, paint, itemInfo.text,
							left, mBounds.top + (temp / 2) - topOffset);
				} else {
					canvas.drawText(itemInfo.text, left, mBounds.top + temp
							- topOffset, paint);
				}
			}

			paint.setTextSize(secondaryTextSize);
			paint.setColor(secondaryTextColor);
			temp += subTextGap + secondaryTextSize;
			// A label is drawn only when labels has an entry at index.
			if (itemInfo.labels != null && itemInfo.labels.length > itemInfo.index) {
				paint.setAlpha(theAlpha);
				canvas.drawText(
						itemInfo.labels[itemInfo.index],
						left,
						mBounds.top
								+ temp
								- topOffset, paint);
			}
			
			if (checkable) {
				Drawable d = isSelected() ? arrowSelectedDrawable : arrowDrawable;
				// The arrow is centred vertically: a 62 px row and a 24 px arrow give a top 19
				// below mBounds.top. Its right edge sits checkPadding in from the row's width.
				int checkHeight = (height - d.getIntrinsicHeight()) / 2;
				checkHeight+= mBounds.top - topOffset;
				d.setBounds(
						 width - checkPadding - d.getIntrinsicWidth(), checkHeight, 
						 width - checkPadding - d.getIntrinsicWidth() + d.getIntrinsicWidth(),
						 checkHeight + d.getIntrinsicHeight());
				
				d.draw(canvas);
			}
		}
		else {
			int width = mBounds.right - mBounds.left;
			int height = mBounds.bottom - mBounds.top;
			int left = leftOffset + padding.left;
			int top = padding.top + mBounds.top - topOffset;
			
			int theAlphaIcon = (int) (iconAlpha > 0 ? (255 * iconAlpha) : 255);
			int theAlpha = (int) (selectedAlpha > 0 ? (isSelected() ? 255 * selectedAlpha : 255)
					: (isEnabled() ? 255 : 127));
			
			if (isPressed()) {
				drawPressed(canvas, leftOffset, topOffset);
			}
			
			int iconRight;
			if (mIcon != null) {
				int ih = height - padding.top - padding.bottom;
				iconRight = left + (iconScaledToHeight ? ih : mIcon.getIntrinsicWidth());
				mIcon.setBounds(left, top, iconRight, top + ih);
				mIcon.setAlpha(theAlphaIcon);
				mIcon.draw(canvas);
				mIcon.setAlpha(255);
			}
			else {
				// With no icon, iconRight is 0, so the text starts at x = padding.right.
				iconRight = 0;
			}
			
			// The string resource is resolved on the first draw and kept in mText.
			if (textResId > 0 && mText == null) {
				mText = view.getContext().getResources().getString(textResId);
			}
			
			if (mText != null) {
				TextPaint paint = textPaint;
				int temp = 0;

				paint.setTextSize(primaryTextSize);
				paint.setColor(Color.WHITE);
				paint.setAlpha(theAlpha);
				
				// FontMetrics.top is negative, so this halves the height plus the font's top
				// extent; height 62 and top -30 give a baseline 46 below mBounds.top.
				temp = (int) ((height - paint.getFontMetrics().top)/2);
				
				int left2 = iconRight + padding.right;
				
				Rect textBound = new Rect();
				paint.getTextBounds(mText, 0, mText.length(), textBound);
				int availableTextWidth = width - left2; 
						
				// room taken by the check arrow on the right
				int padding = checkable ? arrowSelectedDrawable.getMinimumWidth() + checkPadding * 2 : 0;
				// The local padding hides the field here. With a 24 px arrow and checkPadding 19,
				// 62 px are reserved, so with 300 px available the text is drawn whole up to 238
				// px and otherwise ellipsized within 208 px.
				if (textBound.width() <= availableTextWidth - padding) {
					canvas.drawText(mText, 
							left2, mBounds.top + (temp - topOffset), paint);
				}
				else {
					drawEllipsizedText(canvas, paint, mText, availableTextWidth - padding - 30, left2,
							mBounds.top + (temp - topOffset));
				}
			}
			
			// checkWidth stays -1 when the row is not checkable, which also skips the secondary
			// icon below.
			int checkWidth = -1;
			int checkHeight = 0;
			if (checkable) {
				Drawable d = isSelected() ? arrowSelectedDrawable : arrowDrawable;
				checkHeight = (height - d.getIntrinsicHeight()) / 2;
				checkHeight+= mBounds.top - topOffset;
				checkWidth = width - checkPadding - d.getIntrinsicWidth();
				d.setBounds(checkWidth, checkHeight, 
						checkWidth + d.getIntrinsicWidth(),
						checkHeight + d.getIntrinsicHeight());
				
				d.draw(canvas);
			}
			
			if (secondaryIconResId > 0 && checkWidth > 0) {
				if (secondaryIcon == null) {
					secondaryIcon = view.getContext().getResources()
							.getDrawable(secondaryIconResId);
				}
				
				if (secondaryIcon != null) {
				checkHeight = (height - secondaryIcon.getIntrinsicHeight()) / 2;
				checkHeight+= mBounds.top - topOffset;
				// The secondary icon's right edge sits iconSpacing to the left of the arrow's left
				// edge.
				checkWidth -= iconSpacing;
				secondaryIcon.setBounds(checkWidth - secondaryIcon.getIntrinsicWidth(), checkHeight, 
						checkWidth,
						checkHeight + secondaryIcon.getIntrinsicHeight());
				
				secondaryIcon.draw(canvas);
				}
			}
		}
	}

	
	/**
	 * Paints the pressed highlight across the row's bounds, either with pressedDrawable or as a
	 * rectangle filled with pressedPaint; both paths use the same geometry.
	 */
	protected void drawPressed(Canvas canvas, int leftOffset, int topOffset) {
		if (pressedDrawable != null || pressedPaint == null) {
			int drawOrientation = CameraAppController.getAppOrientation();
			if (!CameraAppController.isScreenXLargeFlag()) {
				// On normal screens, orientation 180 or 270 moves the top down by pressedTopOffset
				// and the bottom by pressedBottomOffset. Other orientations move the top up by
				// pressedBottomOffset and the bottom up by pressedTopOffset. Extra-large screens
				// use the opposite pairing.
				if (drawOrientation == 180 || drawOrientation == 270) {
					pressedDrawable.setBounds(mBounds.left,
							mBounds.top - topOffset + pressedTopOffset,
							mBounds.right, mBounds.bottom - topOffset
									+ pressedBottomOffset);
				} else {
					pressedDrawable.setBounds(mBounds.left,
							mBounds.top - topOffset - pressedBottomOffset,
							mBounds.right, mBounds.bottom - topOffset
									- pressedTopOffset);
				}
			} else {
				if (drawOrientation == 180 || drawOrientation == 270) {
					pressedDrawable.setBounds(mBounds.left,
							mBounds.top - topOffset - pressedBottomOffset,
							mBounds.right, mBounds.bottom - topOffset
									- pressedTopOffset);
				} else {
					pressedDrawable.setBounds(mBounds.left,
							mBounds.top - topOffset + pressedTopOffset,
							mBounds.right, mBounds.bottom - topOffset
									+ pressedBottomOffset);
				}
			}

			pressedDrawable.draw(canvas);
			
		} else if (pressedPaint != null) {
			int drawOrientation = CameraAppController.getAppOrientation();
			if (!CameraAppController.isScreenXLargeFlag()) {
				if (drawOrientation == 180 || drawOrientation == 270) {
					canvas.drawRect(mBounds.left,
							mBounds.top - topOffset + pressedTopOffset,
							mBounds.right, mBounds.bottom - topOffset
									+ pressedBottomOffset, pressedPaint);
				} else {
					canvas.drawRect(mBounds.left,
							mBounds.top - topOffset - pressedBottomOffset,
							mBounds.right, mBounds.bottom - topOffset
									- pressedTopOffset, pressedPaint);
				}
			} else {
				if (drawOrientation == 180 || drawOrientation == 270) {
					canvas.drawRect(mBounds.left,
							mBounds.top - topOffset - pressedBottomOffset,
							mBounds.right, mBounds.bottom - topOffset
									- pressedTopOffset, pressedPaint);
				} else {
					canvas.drawRect(mBounds.left,
							mBounds.top - topOffset + pressedTopOffset,
							mBounds.right, mBounds.bottom - topOffset
									+ pressedBottomOffset, pressedPaint);
				}
			}
		}
	}

	/**
	 * Only VISIBLE (0) clears bit 0x1, and any other value sets it, so after GONE getVisibility
	 * reports INVISIBLE. The owner view is redrawn only when the state changed and reinvalidate is
	 * true.
	 */
	public final void setVisibilityInternal(int visibility,
			boolean reinvalidate) {
		if (visibility != getVisibility()) {
			if (visibility == 0) {
				mViewFlags &= -2;
			} else {
				mViewFlags |= 1;
			}

			if (reinvalidate && view != null) {
				view.invalidate();
			}
		}
	}

	public final int getVisibility() {
		return (mViewFlags & 1) != 0 ? View.INVISIBLE : View.VISIBLE;
	}

	public final void setVisibility(int visibility) {
		setVisibilityInternal(visibility, true);
	}

	/**
	 * Returns whichever data object is set, preferring itemData; rows built from ids or text
	 * return null.
	 */
	public final Object getItemData() {
		return itemData != null ? itemData : (itemInfo != null ? itemInfo : null);
	}

	public final View getView() {
		return view;
	}

	public final long getItemId() {
		return itemId;
	}
	
	public final void setTag(Object obj) {
		tag = obj;
	}

	public final void setTag2(Object obj) {
		tag2 = obj;
	}

	public final Object getTag() {
		return tag;
	}

	public final Object getTag2() {
		return tag2;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	
	// Breaks the text into lines at word boundaries so that it fits the item width.
	protected final void drawWrappedText(Canvas canvas, TextPaint paint,
			String text, int x, int y) {
		// The line budget is the row width minus the starting x that was passed in.
		int maxWidth = mBounds.right - mBounds.left - x;
		String[] words = text.split(" ");
		int currentWidth = 0;
		StringBuffer buff = new StringBuffer();
		// Wrapping is greedy: with maxWidth 200, a space of 10 and word widths 80, 90 and 50, the
		// running width goes to 90, then 190. The third word (190 + 50 > 200) starts a new line at
		// width 60; the trailing space is counted after each word but not in the check.
		int spaceLength = (int) paint.measureText(" ");
		boolean reset = false;

		int length = words.length;
		for (int i = 0; i < length; i++) {
			String wordStr = words[i];
			int wordWidth = (int) paint.measureText(wordStr);
			if (currentWidth + wordWidth > maxWidth) {
				currentWidth = wordWidth + spaceLength;
				buff.append("\n");
				buff.append(wordStr);
				buff.append(" ");
				reset = true;
			} else {
				buff.append(wordStr);
				buff.append(" ");
				currentWidth += wordWidth + spaceLength;
			}
		}

		// Line ends come from the inserted newlines, while the StaticLayout itself is as wide as
		// the canvas.
		StaticLayout staticLayout = new StaticLayout(buff, paint,
				canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		final int firstParagraphDir = staticLayout.getParagraphDirection(0);
		canvas.save();

		// When any line break was inserted, the block starts textGap higher.
		canvas.translate(x, reset ? (y - textGap) : y);

		// layout is ltr
		if (firstParagraphDir == Layout.DIR_LEFT_TO_RIGHT) {
			staticLayout.draw(canvas);
		// layout is rtl
		} else if (firstParagraphDir == Layout.DIR_RIGHT_TO_LEFT) {
			staticLayout = new StaticLayout(buff, paint, canvas.getWidth(),
					Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
			staticLayout.draw(canvas);
		}

		canvas.restore();
	}

	// Draws the leading characters that fit in maxWidth, followed by "...".
	protected boolean drawEllipsizedText(Canvas canvas, TextPaint paint,
			String text, int maxWidth, int x, int y) {
		float[] atomicWidth = new float[text.length()];

		// getTextWidths fills one width per character. With widths of 10 and maxWidth 35, the
		// fourth character would reach 40, so the first three are drawn followed by the dots.
		int charac = paint.getTextWidths(text, atomicWidth);
		int tot = 0;
		String drawSubtext = new String();
		for (int i = 0; i < charac; i++) {
			if (tot + atomicWidth[i] > maxWidth) {
				drawSubtext = String
						.copyValueOf(text.toCharArray(), 0, i);
				break;
			} else {
				tot += atomicWidth[i];
			}
		}
		canvas.drawText(drawSubtext + "...", x, y, paint);

		return true;
	}
}
