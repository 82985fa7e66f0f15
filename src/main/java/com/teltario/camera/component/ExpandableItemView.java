/*
 * A menu row that draws a title and a second line, which holds either the selected label or the
 * default index. It also draws an arrow that changes between collapsed and expanded, with an
 * optional leading icon to its left. The icons are cached in statics shared by all rows, and the
 * static onDispatch clears them so the next row built reloads them. The row starts collapsed with
 * touch locked.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltario.camera.R;

public final class ExpandableItemView extends StyledMenuItem {
	
	/**
	 * Shared by every instance; all four are reloaded together when any one is null.
	 */
	protected static Drawable sDrawableEnabled = null;
	protected static Drawable sCollapsedIcon = null;
	protected static Drawable sDrawableDisabled = null;
	protected static Drawable sExpandedIcon = null;
	
	private static int sIconHalfWidth = 0;
	
	/**
	 * Index into itemData.labels for the second line.
	 */
	private int selectedIndex2 = 0;

	public ExpandableItemView(View bar, final ItemData data, int selectedIndex2) {
		super(bar, data);
		this.lockTouch(true);
		this.setExpanded(false);
		this.selectedIndex2 = selectedIndex2;
		
		Context ctx = bar.getContext();
		
		// sIconHalfWidth is only computed here, and onDispatch does not reset it.
		if(sDrawableEnabled == null || sCollapsedIcon == null || sDrawableDisabled == null || sExpandedIcon == null){
			sDrawableEnabled = ctx.getResources().getDrawable(R.drawable.menu_normal);
			sCollapsedIcon = ctx.getResources().getDrawable(R.drawable.menu_styled_list_arrow);
			sDrawableDisabled = ctx.getResources().getDrawable(R.drawable.menu_pressed);
			
			sExpandedIcon = ctx.getResources().getDrawable(R.drawable.menu_styled_expanded_icon);
			
			sIconHalfWidth = ctx.getResources().getDrawable(R.drawable.menu_full_overlay).getIntrinsicWidth() / 2;
		}
		
		// textResId is loaded as a drawable id. It is used only when it is positive and no leading
		// drawable is set yet.
		auxTextId = data.textResId;
		if(leadingDrawable == null && auxTextId > 0){
			Resources res = view.getContext().getResources();
			leadingDrawable = res.getDrawable(auxTextId);
		}
	}
	
	public static void onDispatch(){
		sDrawableEnabled = null;
		sCollapsedIcon = null;
		sDrawableDisabled = null;
		sExpandedIcon = null;
	}
	
	public final void setSelectedIndex2(int index2){
		// With no item data the call is ignored. With labels, only indexes inside the array are
		// accepted. Without labels, any value is accepted for hidden items, and for all other
		// items the call is ignored.
		if(itemData == null)
			return;
		if(itemData.labels != null){
			if(index2 >= 0 && index2 < itemData.labels.length)
				selectedIndex2 = index2;
		}else{
			if(itemData.hidden)
				selectedIndex2 = index2;
		}
	}

	@Override
	public final void draw2(Canvas canvas, int menuAlpha, int barHeight) {
		drawNormalBackground(barHeight, canvas);
		
		final int right = mBounds.right;
		final int left = mBounds.left;
		final int menuItemHeight = mBounds.bottom - mBounds.top;
		
		final int textLeft = menuAlpha + leftInset;
		// Disabled rows draw at 127 (255 × 0.5, cut to an int), and both values are capped by
		// maxAlpha.
		int contentAlpha = isEnabled() ? 255 : (int)(255*0.5);
		if(maxAlpha < contentAlpha)
			contentAlpha = maxAlpha;
		
		if(this.isPressed())
			drawPressed(canvas, menuAlpha, barHeight);
		
		// Draw the dynamic text	
		textPaint.setTextSize(titleTextSize);
		textPaint.setColor(primaryTextColor);
		// Centers the two-line block vertically. A row with no labels that is not hidden centers
		// the title alone at half height.
		int textStartPos = (menuItemHeight - titleBlockHeight - subtitleTextSize)/2;
		if(itemData.labels == null && !itemData.hidden)
			textStartPos = menuItemHeight/2;
		// ascent is negative, so this is the ascent height minus the descent. Adding half of it to
		// a center y centers the glyphs: ascent -30 and descent 8 give 22, so the text is drawn 11
		// px below the center line.
		float baseline = -textPaint.descent() - textPaint.ascent();
		int textPos = (int)(textStartPos + baseline/2.0f);
		if(itemData.text != null){
			textPaint.setAlpha(contentAlpha);
			canvas.drawText(itemData.text, textLeft, textPos + mBounds.top - barHeight, textPaint);
		}
		
		textPaint.setColor(secondaryTextColor);
		textPaint.setTextSize(subtitleTextSize);
		baseline = -textPaint.descent() - textPaint.ascent();
		textPos = (int)(textStartPos+(titleTextSize+subtitleTextSize)/2+titleBlockHeight+baseline/2.0f);
		// Labels come first. Hidden items show defaultIndex as a number, and any other item draws
		// no second line.
		if(itemData.labels != null && selectedIndex2 < itemData.labels.length){
			textPaint.setAlpha(contentAlpha);
			canvas.drawText(itemData.labels[selectedIndex2], textLeft, textPos + mBounds.top - barHeight, textPaint);
		}else if(itemData.hidden){
			textPaint.setAlpha(contentAlpha);
			String text = String.valueOf(itemData.defaultIndex);
			canvas.drawText(text, textLeft, textPos + mBounds.top - barHeight, textPaint);
		}
		
		Drawable expandedIcon = null;
		if(isExpanded())
			expandedIcon = sExpandedIcon;
		else
			expandedIcon = sCollapsedIcon;
		
		if(expandedIcon != null){
			// The intrinsic height is used to center the icon vertically in the row.
			int w = expandedIcon.getIntrinsicHeight();
			int t = mBounds.top + (menuItemHeight - w)/2 - barHeight;
			// Centers the icon on a point rightInset + sIconHalfWidth in from the right edge.
			// Example: right 500, rightInset 20, sIconHalfWidth 24 and a 32 px icon give l = 500 -
			// 20 - 16 - 24 = 440 and r = 472.
			int l = mBounds.right - rightInset - expandedIcon.getIntrinsicWidth()/2 - sIconHalfWidth;
			int r = l + expandedIcon.getIntrinsicWidth();
			int b = t + w;

			expandedIcon.setAlpha(contentAlpha);
			expandedIcon.setBounds(l, t, r, b);
			expandedIcon.draw(canvas);
			
			// Draw the leading text/icon
			if(leadingDrawable != null){
				leadingDrawable.setAlpha(contentAlpha);
				// The leading drawable sits left of the arrow with a rightInset gap and is
				// centered vertically. It is drawn only when an arrow icon exists.
				l = l - rightInset - leadingDrawable.getIntrinsicWidth();
				t = mBounds.top + (menuItemHeight - leadingDrawable.getIntrinsicHeight())/2 - barHeight;
				r = l + leadingDrawable.getIntrinsicWidth();
				b = mBounds.top + (menuItemHeight + leadingDrawable.getIntrinsicHeight())/2 - barHeight;
				leadingDrawable.setBounds(l, t, r, b);
				leadingDrawable.draw(canvas);
			}
		}
	}
}
