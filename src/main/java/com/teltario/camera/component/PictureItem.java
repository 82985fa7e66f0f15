/*
 * A menu item that draws an icon, an optional label and an optional badge, in one of three layouts
 * chosen in draw2: icon only, side label, or the default icon with the selected list entry below
 * it. Most of the styling is static and shared by all items: loadStyle fills it from a TypedArray,
 * setPressedTint sets the press tint, and onDispatch releases the paints. The params' gravity
 * value is used as the icon resource id. onOrientationChange stores an angle, and the icon, label
 * and badge are drawn rotated by its negative about their own centers. Labels are first drawn into
 * temporary bitmaps, which are then drawn onto the canvas.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import com.teltario.camera.R;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.Utility;

public final class PictureItem extends MenuItem2{

	/**
	 * Where the side-label layout puts the label: RIGHT centers it on the icon's right edge, and
	 * BOTTOM centers it under the icon.
	 */
	public enum SUB_GRAVITY {
		RIGHT,
		BOTTOM
	}

	/**
	 * BUTTON items are filled with the selected tint when selected and get a left border line when
	 * not selected; ITEM items get the selected overlay instead.
	 */
	public enum TYPE {
		ITEM,
		BUTTON
	}

	/**
	 * SRC_ATOP filter applied to the icon and the badge while pressed; null means no press tint.
	 */
	private static ColorFilter pressedFilter = null;
	/**
	 * Transparent fill laid down in each label bitmap before the text is drawn.
	 */
	private static Paint labelBackgroundPaint = null;
	private static Drawable selectedOverlay = null;
	/**
	 * Size of the secondary icon (badge) in both layouts.
	 */
	protected static int				 		badgeHeight = 0;
	protected static int                        badgeWidth = 0;
	protected static boolean 			 		sideLabel = false;
	/**
	 * -1 means unset. Colors are signed ints, so an opaque color such as 0xFF336699 is below -1
	 * and takes the tintList path in loadStyle; selectedTint > 0 only holds for colors whose alpha
	 * is below 0x80.
	 */
	protected static int 				 		selectedTint = -1;
	protected static ColorStateList				tintList;
	protected static SUB_GRAVITY				subGravity = SUB_GRAVITY.RIGHT;
	/**
	 * -1 is opaque white as a color; labelSelectedColor equal to -1 falls back to labelColor.
	 */
	protected static int						labelColor = -1;
	protected static int						labelSelectedColor = -1;
	/**
	 * In the side-label layout, when true the trailing drawable shows while the item is selected
	 * rather than while it is pressed.
	 */
	protected static boolean					highlightOnSelect = false;
	/**
	 * Gap between the icon and a BOTTOM label; -1 or any negative value means half the text
	 * height.
	 */
	protected static int						labelOffset = 0;
	protected static boolean					hasBorder = false;
	protected static Paint						mBorderPaint = null;
	/**
	 * Set once in the constructor, which rejects null.
	 */
	protected PictureItemParams itemData2 = null;
	protected boolean iconOnly = false;
	protected TYPE itemType = TYPE.ITEM;
	protected Paint			clearPaint = null;
	/**
	 * Created lazily per item and used only to fill a selected BUTTON with its tint.
	 */
	protected Paint			tintPaint = null;
	/**
	 * Degrees set by onOrientationChange; drawing rotates by the negative of this value.
	 */
	private int mCurrentDegree = 0;
	protected boolean	paddingEnabled = false;
	/**
	 * Horizontal inset of the selected overlay in the side-label layout, used only when
	 * paddingEnabled is true.
	 */
	protected int		padding3= 0;

	public PictureItem ( View parentView, PictureItemParams itemData, boolean iconOnly ) {
		// The ternary is needed because the super call must come first and runs before the null
		// check below, so a null itemData would otherwise throw NullPointerException instead of
		// IllegalArgumentException.
		super(parentView,  - 1, -1, itemData != null ? itemData.id : -1 );

		if ( itemData == null ) {
			throw new IllegalArgumentException();
		}

		// Initialize the value of the member
		this.iconOnly = iconOnly;
		itemData2 = itemData;
		view = parentView;
		itemId = itemData2.id;

		mBounds = new Rect();
		setSelected ( itemData2.selected );


			// The params' gravity value is the icon resource id; the drawable loads only for
			// positive ids and only if no icon is already set.
			iconResId = itemData2.gravity;
			Context context = view.getContext();

			//get the icon resource
			if ( mIcon == null && iconResId > 0 ) {
				mIcon = view.getContext().getResources().getDrawable(iconResId);
			}


			secondaryIconResId = itemData2.secondaryIconResId;
			if ( secondaryIcon == null && secondaryIconResId > 0 ) {
				secondaryIcon = view.getContext().getResources().getDrawable(secondaryIconResId);
			}
			// Cached here so enableLabelPadding can switch the overlay inset on without another
			// resource lookup.
			padding3 = (int) context.getResources().getDimension(R.dimen.padding_5);

		// Makes sure the shared paints exist before the first draw.
		initPaints(parentView.getContext());
	}

	public PictureItem ( View parentView, PictureItemParams itemData ) {
		this (parentView, itemData, false);
	}

	/**
	 * Clears only the shared paints. The next constructor recreates the label background through
	 * initPaints, but the border paint returns only through loadStyle with the border enabled.
	 * selectedOverlay and tintList are kept.
	 */
	public static void onDispatch()
	{
	    // remember to call the onDispatch() of the super class
	    MenuItem2.onDispatch();

	    labelBackgroundPaint = null;
	    pressedFilter = null;
	    mBorderPaint = null;

	}

	/**
	 * Updates static style fields used by every PictureItem. A null array leaves them all
	 * unchanged, and the numbers are attribute indices within the array.
	 */
	public static void loadStyle ( Context context, TypedArray a) {

		if ( a != null ) {
			// The press tint is dropped, so setPressedTint must be called after loadStyle to keep
			// one.
			pressedFilter = null;

			itemHeight = (int) a.getDimension ( 2, 62 );
			primaryTextSize = (int) a.getDimension ( 3, 26 );

			// Percent becomes a fraction, so 60 gives 0.6; 0 means unset, and draw then uses full
			// alpha.
			selectedAlpha = a.getInteger(7, 0);
			if ( selectedAlpha > 0 ) {
				selectedAlpha = selectedAlpha / 100.0f;
			}

			iconAlpha = a.getInteger(8, 0);
			if ( iconAlpha > 0 ) {
				iconAlpha = iconAlpha / 100.0f;
			}

			labelColor =  a.getInt(6,-1);
			
			badgeHeight = (int) a.getDimension ( 24 , 62 );
			badgeWidth = (int) a.getDimension ( 25, 62 );

			// When the color is below -1 (any color with the alpha high bit set), the attribute is
			// also read as a color state list, whose default color is used for the tint.
			selectedTint = a.getColor(31, -1);
			if(selectedTint < -1)
			{
				tintList = a.getColorStateList(31);
			}
			labelSelectedColor = a.getInt(35,-1);
			selectedOverlay = context.getResources().getDrawable(
									R.drawable.camera_parameter_background_focused_holo);
			
			highlightOnSelect = a.getBoolean(36, false);
			labelOffset = a.getInt(37,-1);
			
			String gravity = a.getString(32);
			// A missing value, or anything other than "bottom" in any case, gives RIGHT.
			if ( gravity != null && gravity.equalsIgnoreCase("bottom") ) {
				subGravity = SUB_GRAVITY.BOTTOM;
			}
			else {
				subGravity = SUB_GRAVITY.RIGHT;
			}
			
			Rect padding = Utility.parseRect(a.getString(1), context );
			// defaultPadding is replaced only when the string parses, so a bad value keeps the
			// previous padding.
			if ( padding != null ) {
				defaultPadding = padding;
			}

			sideLabel = a.getBoolean(30, false);
			hasBorder = a.getBoolean(16, false);
			// The border paint is created once and kept until onDispatch clears it.
			if(hasBorder && mBorderPaint == null)
			{
				mBorderPaint = new Paint();
				mBorderPaint.setColor(context.getResources().getColor(R.color.checkbox_border_color));
				mBorderPaint.setStrokeWidth(1f);				
			}			
		}
	}

	// Create the shared text paint and label background paint if they have
	// not been created yet
	private static void initPaints(Context context) {
		// textPaint is shared by all items and created lazily here or just before a label is
		// drawn.
		if (textPaint == null) {
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
		}

		if(labelBackgroundPaint == null){
			labelBackgroundPaint = new Paint();
			labelBackgroundPaint.setColor(Color.TRANSPARENT);
		}
	}



	public final void setType ( TYPE type ) {
		itemType = type;
	}

	public final boolean isIconOnly () {
		return iconOnly;
	}

	/**
	 * Icon-only items get a fixed size: itemWidth wide and twice the icon height tall, so a 48 px
	 * icon gives 96. Other items use the inherited measure. With no view, the measured size is
	 * left unchanged.
	 */
	@Override
	public final void measure ( int widthMeasureSpec, int heightMeasureSpec) {

		if ( view != null ) {
			if ( iconOnly && itemData2 != null && itemData2.gravity > 0 ) {
				if( mIcon == null ) {
					mIcon = view.getContext().getResources().getDrawable(itemData2.gravity);
				}

				// The padding of the item is always defaultPadding
				padding = defaultPadding;

				// The width of the item is always itemWidth
				measuredWidth = itemWidth;

				// The height of the item is icon height * 2

				measuredHeight = mIcon.getIntrinsicHeight() * 2;
			} else {
				super.measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	/**
	 * -1 clears the tint, so opaque white cannot be used as a tint. SRC_ATOP colors only the
	 * opaque pixels of the icon.
	 */
	public static void setPressedTint ( int tint ) {
		if ( tint != -1 ) {
			pressedFilter = new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP );
		}
		else {
			pressedFilter = null;
		}
	}
	
	/**
	 * Switches whether the selected overlay in the side-label layout is inset by padding3 on both
	 * sides.
	 */
	public final void enableLabelPadding(boolean enable){
		padding3 = padding3;
		paddingEnabled = enable;
	}

	/**
	 * scrollX and scrollY are subtracted from mBounds to get canvas coordinates. Every canvas.save
	 * made in a branch is undone on every exit path, including the early returns.
	 */
	@Override
	public final void draw2(Canvas canvas, int scrollX, int scrollY) {

		if ( iconOnly ) {
			if (mIcon != null ) {
				//the coordinate of the top-left corner of the image
				int iconTop = mBounds.top + (mBounds.bottom - mBounds.top - mIcon.getIntrinsicHeight()) / 2 - scrollY;
				int iconLeft = mBounds.left + ( mBounds.right - mBounds.left - mIcon.getIntrinsicWidth() ) / 2 - scrollX;

				// Draw the image centered in the item without rotation
				if ( itemData2.gravity > 0 && mIcon != null ) {
					mIcon.setBounds( iconLeft, iconTop, iconLeft + mIcon.getIntrinsicWidth(), iconTop + mIcon.getIntrinsicHeight());
					// Alpha and filter are reset so that an icon-only item never shows the pressed
					// tint or a faded state.
					mIcon.setAlpha(255);
					mIcon.setColorFilter(null);

					mIcon.draw( canvas );
				}
			}

		}

		else if ( itemData2 != null ) {

			if(sideLabel)
			{
				int iconHeight = mIcon != null ? mIcon.getIntrinsicHeight() : 0;
				int iconWidth = mIcon != null ? mIcon.getIntrinsicWidth() : 0;
				
				int width = mBounds.right - mBounds.left;
				int height = mBounds.bottom - mBounds.top;
				int iconY = (mBounds.top - scrollY) + (height - iconHeight) / 2;
				int iconX = (mBounds.left - scrollX) + (width - iconWidth) / 2;
				
				// Icon alpha comes from the iconAlpha fraction: 0.6 gives 153, and unset gives
				// 255. The label alpha iAlpha2 uses selectedAlpha when an item is selected, or 127
				// for a disabled item.
				int iAlpha = (int) (iconAlpha > 0 ? (iconAlpha * 255.0f) : 255);
				int iAlpha2 = 255;
				if ( selectedAlpha > 0 ) {
					iAlpha2 = (int) (isSelected() ? (selectedAlpha * 255.0f) : 255);
				}
				else if ( !isEnabled() ) {
					iAlpha2 = (int) 127.0f;
				}
				
				// Outer save for the clip to the item; the inner save below is for the icon
				// transform. Both are restored before any return.
				canvas.save();
				canvas.clipRect(mBounds.left - scrollX, mBounds.top - scrollY,
						mBounds.right - scrollX, mBounds.bottom - scrollY);

				// A selected BUTTON fills its whole clipped area with the tint before the icon is
				// drawn.
				if(isSelected() && itemType == TYPE.BUTTON && (selectedTint > 0 || tintList != null ) ) {
					
					if(clearPaint == null)
					{
						clearPaint = new Paint();
					}
					clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					
					if(tintPaint == null)
					{
						tintPaint = new Paint();
					}
					
					if(selectedTint > 0)
					{
						tintPaint.setColor(selectedTint);
					}
					else
					{
						tintPaint.setColor(tintList.getDefaultColor());
					}
						
					canvas.drawPaint(tintPaint);
				}
				
				// The inner save is for the icon transform; the label, trailing drawable and badge
				// are drawn in the same space, relative to the icon's top-left corner.
				canvas.save();

				int bw = 0;
				if (itemData2.gravity > 0 && mIcon != null) {
					
					if(isPressed() && pressedFilter != null)
					{
						mIcon.setColorFilter(pressedFilter);
					}
					
					bw = mIcon.getIntrinsicWidth();
					
					// Variable defined for rotation
					bw = mIcon.getIntrinsicWidth();

					// Translate the object to (iconX + bw / 2, iconY + iconHeight / 2)
					canvas.translate(iconX + bw / 2, iconY + iconHeight / 2);
					// rotate the object by (-mCurrentDegree) degrees
					canvas.rotate(-mCurrentDegree);
					// Translate the object back to (iconX, iconY)
					canvas.translate(-bw / 2, -iconHeight / 2);

					mIcon.setBounds(0, 0, bw, iconHeight);
					// Disabled icons use alpha 102, about 40 percent.
					mIcon.setAlpha( isEnabled() ? iAlpha : 102 );
					mIcon.draw(canvas);

					// Clearing the color filter of the icon
					mIcon.setAlpha(255);
					// Alpha and filter are put back so the next draw starts from full alpha and no
					// filter.
					mIcon.setColorFilter(null);

				}
				// The selected entry of the item list, when there is one, takes the place of the
				// subtitle.
				String subLabel = itemData2.subtitle;
				
				// The selected entry of the item list replaces the subtitle
				if ( itemData2.items != null && itemData2.selectedIndex >= 0 ) {
					subLabel = itemData2.items[itemData2.selectedIndex];
				}
				
				if(subLabel != null)
				{
					// textPaint is recreated on demand because the shared paints can be released.
					if(textPaint == null)
					{
						initPaints(view.getContext());
					}
					
					if(isSelected() && labelSelectedColor != -1)
					{
						textPaint.setColor(labelSelectedColor);					
					}
					else
					{
						textPaint.setColor(labelColor);
					}

					textPaint.setTextSize(primaryTextSize );
					textPaint.setAlpha( !isEnabled() ? 102 : iAlpha2);
					textPaint.setShadowLayer(2f, 0.5f, 0.5f, Color.BLACK);
					
					// The font metrics top is negative, so its absolute value is the ascent
					// height; the baseline at textHeight - 2 keeps the glyphs inside the bitmap.
					float textHeight = Math.abs( textPaint.getFontMetrics().top);

					int cachingSize = measureTextWidth(subLabel);
					
					// A null result ends the draw; both open saves are restored first, and the
					// trailing drawable, badge and selection are skipped.
					Bitmap subtitleImg = BitmapUtil.createBitmap(cachingSize,
							(int) textHeight, Bitmap.Config.ARGB_8888);

					if(subtitleImg == null) {
						canvas.restore();
						canvas.restore();
						return;
					}

					Canvas textCanvas = new Canvas(subtitleImg);
					textCanvas.drawRect(0, 0, cachingSize, textHeight, labelBackgroundPaint);
					
					textCanvas.drawText(subLabel, 0, textHeight - 2.0f, textPaint);
					
					if(subtitleImg.isMutable()) {
						subtitleImg = Bitmap.createBitmap(subtitleImg, 0, 0, cachingSize, (int)textHeight, null, true);
					}
					
					if(subtitleImg == null) {
						canvas.restore();
						canvas.restore();
						return;
					}
					
					switch(subGravity)
					{
						case RIGHT:
							// Coordinates are in the icon space. RIGHT with a 48 px icon and a 40
							// px label gives x = 28, so the label is centered on the icon's right
							// edge, level with its top.
							canvas.drawBitmap(subtitleImg, iconWidth - subtitleImg.getWidth() / 2, 0, textPaint);
							break;
						case BOTTOM:
						default:
							// For example, a 20 px text height with no usable offset gives a 10 px
							// gap, so a 40 px label under a 48 px icon lands at x = 4 and y = 58.
							int subtitleOffset = labelOffset != -1 && labelOffset >= 0 ? labelOffset : (int)(textHeight / 2);							
							canvas.drawBitmap(subtitleImg, iconWidth / 2 - subtitleImg.getWidth() / 2, iconHeight + subtitleOffset, textPaint);
							break;
					}
				}
				if ( highlightOnSelect ? isSelected() : isPressed() ) {

					// Load the extra drawable of the item data
					if ( itemData2 != null && itemData2.extraResId > 0 ) {
						// The trailing drawable is reloaded from resources on each draw while it
						// shows.
						extraResId = itemData2.extraResId;

						// Assign trailingDrawable the corresponding drawable
						trailingDrawable = view.getContext().getResources() .getDrawable(extraResId);
					}

					if (trailingDrawable != null) {
						// The trailing drawable uses the icon's box, so it stays empty (zero
						// width) when no icon was drawn.
						trailingDrawable.setBounds( 0, 0, bw, iconHeight);

						trailingDrawable.setAlpha( iAlpha );

						trailingDrawable.draw(canvas);
						trailingDrawable.setAlpha(255);
					}
				}
				if ( secondaryIcon != null ) {
					// The badge is centered on the icon's top-right corner: a 48 px icon and a 20
					// px badge give bounds (38, -10, 58, 10).
					int xSecondary = iconWidth - badgeWidth/2;
					int ySecondary = -badgeHeight/2;
					
					if(isPressed() && pressedFilter != null)
					{
						secondaryIcon.setColorFilter(pressedFilter);
					}
					
					secondaryIcon.setBounds(xSecondary, ySecondary, xSecondary + badgeWidth, badgeHeight / 2 );
					secondaryIcon.setAlpha(iAlpha);
					secondaryIcon.draw(canvas);
					secondaryIcon.setAlpha(255);	
					secondaryIcon.setColorFilter(null);				
				}
				
				// Pops the icon transform, so the selection overlay and border are drawn in item
				// coordinates, not rotated.
				canvas.restore();
				// Draw the selection background, or the border line of an unselected button
				if(isSelected())
				{
					// The overlay spans the item width minus the optional inset on each side, and
					// vertically covers only the icon's row.
					int offset = paddingEnabled ? padding3 : 0;
					if(itemType != TYPE.BUTTON )
					{
						if(selectedOverlay != null)
						{
							selectedOverlay.setBounds(mBounds.left +  offset, iconY,
									mBounds.left + width - offset, iconY + iconHeight );
							selectedOverlay.draw(canvas);
						}
					}
				}
				else if (itemType == TYPE.BUTTON )
				{
					if(hasBorder && mBorderPaint != null)
					{
						// Only unselected BUTTON items get the left border line, and only when the
						// style enables borders.
						canvas.drawLine(mBounds.left, mBounds.top, mBounds.left, mBounds.bottom, mBorderPaint);
					}
				}
				// Pops the outer clip save.
				canvas.restore();
			}
			else
			{
				int width = mBounds.right - mBounds.left;
				int height = mBounds.bottom - mBounds.top;
				// In the default layout the icon starts at the padding origin, and its height
				// fills the item minus the vertical padding.
				int iconY = padding.top + mBounds.top - scrollY;
				int iconX = padding.left + mBounds.left - scrollX;
				
				int rw = padding.top;				
				int iconHeight = height - padding.top - padding.bottom;
				

				// The alpha of the icon
				int iAlpha = (int) (iconAlpha > 0 ? (iconAlpha * 255.0f) : 255);
				int iAlpha2 = 255;

				if ( selectedAlpha > 0 ) {
					iAlpha2 = (int) (isSelected() ? (selectedAlpha * 255.0f) : 255);
				}
				else if ( !isEnabled() ) {
					iAlpha2 = (int) 127.0f;
				}



				
				// Save data into the stack of canvas for future restoration
				canvas.save();

				// Set the range of canvas, which is defined as the top-left and right-bottom corner of the bounds of this Item
				canvas.clipRect(mBounds.left - scrollX, mBounds.top - scrollY, mBounds.right - scrollX, mBounds.bottom - scrollY);

				int bw = 0;
				// Horizontal shift of the label and the secondary icon
				int labelShift;
				
				// save data into the stack of canvas for future restoration
				canvas.save();
				
				if ( itemData2.gravity > 0 && mIcon != null ) {
					if(isPressed() && pressedFilter != null)
					{
						mIcon.setColorFilter(pressedFilter);
					}
					
					//check if exceed menu size, adjust if needed
					if(iconHeight > mIcon.getIntrinsicHeight())
						iconHeight = mIcon.getIntrinsicHeight();
					
					//get the width of the icon
					if(iconScaledToHeight)
					{
						// When icons scale to height they are drawn square, with width equal to
						// the capped height.
						bw = iconHeight;
					}
					else
					{
						bw = mIcon.getIntrinsicWidth();
						// Variable defined for rotation
						bw = mIcon.getIntrinsicWidth();
					}

					// Translate the object to (iconX + bw / 2, iconY + iconHeight / 2)
					canvas.translate(iconX + bw / 2, iconY + iconHeight / 2);
					// rotate the object by (-mCurrentDegree) degrees
					canvas.rotate(-mCurrentDegree);
					// Translate the object back to (iconX, iconY)
					canvas.translate(-bw / 2, -iconHeight / 2);

					mIcon.setBounds(0, 0, bw, iconHeight);
					mIcon.setAlpha(iAlpha);
					mIcon.draw(canvas);

					// Clearing the color filter of the icon
					mIcon.setAlpha(255);
					mIcon.setColorFilter(null);

					// The selected overlay is drawn over the icon in the rotated icon space, so it
					// turns with the icon.
					if(isSelected()){
						if ( selectedOverlay != null ) {

							selectedOverlay.setBounds( 0 , 0, bw, iconHeight );

							selectedOverlay.draw( canvas );
						}
					}
					// The label and badge are moved right by half the icon width, or by 30 px when
					// there is no icon.
					labelShift = bw / 2;
				}
				else {
					labelShift = 30;
				}

				// Unlike the side-label layout, the trailing drawable here shows only while the
				// item is pressed.
				if (isPressed() ) {

					// Load the extra drawable of the item data
					if ( itemData2 != null && itemData2.extraResId > 0 ) {
						extraResId = itemData2.extraResId;

						// Assign trailingDrawable the corresponding drawable
						trailingDrawable = view.getContext().getResources() .getDrawable(extraResId);
					}

					if (trailingDrawable != null) {
						trailingDrawable.setBounds( 0, 0, bw, iconHeight);

						trailingDrawable.setAlpha( iAlpha );

						trailingDrawable.draw(canvas);
						trailingDrawable.setAlpha(255);
					}
				}

				// Restore canvas from the stack
				canvas.restore();

				// Draw the selected entry of the item list
				if ( itemData2.items != null && itemData2.selectedIndex >= 0 ) {
					if(textPaint == null)
					{
						initPaints(view.getContext());
					}
					textPaint.setColor(secondaryTextColor);
					
					textPaint.setTextSize(primaryTextSize);
					// The selected alpha or the disabled fading applies to the label, not the icon
					// alpha.
					textPaint.setAlpha(iAlpha2);

					// Only height is needed for further calculation
					float textHeight = Math.abs(textPaint.getFontMetrics().top) + 2;

					int textBottomY = padding.bottom;

					String text = itemData2.items[itemData2.selectedIndex];
					
					// Determine the size of the image
					int cachingSize = measureTextWidth(text);
					
					Bitmap textImg = BitmapUtil.createBitmap(cachingSize,
							(int) textHeight, Bitmap.Config.ARGB_8888);
					
					// Only the outer clip save is still open here, so a single restore balances
					// it.
					if(textImg == null) {
						canvas.restore();
						return;
					}

					Canvas cvs = new Canvas(textImg);

					cvs.drawRect(0, 0, cachingSize, textHeight, labelBackgroundPaint);

					cvs.drawText(text, 0, textHeight - 2.0f, textPaint);

					Matrix mx = new Matrix();

					// The label bitmap is turned to match the icon, using the negative of the
					// current angle.
					mx.setRotate(-mCurrentDegree);

					// Get rotated textImg
					if (textImg.isMutable()) {
						textImg = BitmapUtil.createBitmap(textImg, 0, 0, cachingSize, (int) textHeight, mx, true);
					}
					
					// This null check covers the rotated copy; as above, one restore closes the
					// still-open clip save.
					if(textImg == null) {
						canvas.restore();
						return;
					}

					// Example: a 100 px item, a 40 px label and a shift of 20 give x = 50 past the
					// item's left edge.
					int x = mBounds.left - scrollX + (width - textImg.getWidth()) / 2 + labelShift;
					// The label's top edge is set textHeight + 2 px above the item's bottom edge.
					float y = mBounds.bottom - textHeight - 2.0f - scrollY;
					canvas.drawBitmap(textImg, x, y, textPaint );
				}

				if ( secondaryIcon != null ) {
					// The badge is centered horizontally like the label and placed padding.bottom
					// below the icon's bottom edge.
					int xSecondary = mBounds.left - scrollX + (width - badgeWidth)/2 + labelShift;
					int ySecondary = iconY + iconHeight + padding.bottom;
					
					if(isPressed() && pressedFilter != null)
					{
						secondaryIcon.setColorFilter(pressedFilter);
					}
					
					canvas.save();
					
					// Turns the badge about its own center, matching the icon.
					canvas.translate(xSecondary + badgeWidth/ 2, ySecondary + badgeHeight / 2);
					canvas.rotate(-mCurrentDegree);
					canvas.translate(-badgeWidth/2, -badgeHeight / 2);
					
					secondaryIcon.setBounds(0, 0, badgeWidth, badgeHeight);
					secondaryIcon.setAlpha(iAlpha);
					secondaryIcon.draw(canvas);
					secondaryIcon.setAlpha(255);
					secondaryIcon.setColorFilter(null);
					
					canvas.restore();
				}

				// Restore the canvas to the previously saved state
				canvas.restore();
			}

		}
		else {
			super.draw2(canvas, scrollX, scrollY);
		}
	}
		
	/**
	 * Adds up the per-character advance widths using the shared textPaint, so its text size must
	 * be set before the call and it must not be null; the sum is rounded up, so 39.2 gives 40.
	 */
	private static int measureTextWidth(String text) {

		float[] widths = new float[text.length()];
		textPaint.getTextWidths(text, widths);
		float textWidth2 = 0;
		for (float w : widths)
			textWidth2 += w;

		return (int) Math.ceil(textWidth2);
	}

	/**
	 * Only stores the angle; it takes effect the next time draw2 runs.
	 */
	public final void onOrientationChange(int orientation) {
		mCurrentDegree = orientation;

	}
}
