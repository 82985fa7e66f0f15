/*
 * Draws one row of a settings menu and holds the flags that list code reads about it: whether it
 * expands, scrolls or acts as a radio button, and which parent row it belongs to. Layout values
 * live in static fields shared by every row. setItemProperty fills them from a styled attribute
 * array and resources, and onOrientationChange then copies the portrait or landscape padding into
 * the fields onDraw reads. Each instance takes its height from a dimension resource and builds two
 * translucent background paints in its constructor. onDraw fills the row's bounds, shifted by the
 * scroll offset, and draws the main text from the holder.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.teltario.camera.util.Utility;
import com.teltario.commonui.R;

public class SettingItem extends Item {
	/**
	 * These stay zero until setItemProperty runs with a non-null context, so rows drawn before
	 * that get zero padding and a zero text size.
	 */
	protected static int sMainTextTopPadding = 0;
	protected static int sSubTextTopPadding = 0;
	protected static int sSettingTextSize = 0;
	protected static int sSettingSubTextSize = 0;
	protected static int sSettingTitleTextSize = 0;

	protected static int sTitleItemPaddingLeft = 0;
	protected static int sTitleItemPaddingTop = 0;
	protected static int sItemPaddingLeft = 0;
	/**
	 * Each Port/Land pair keeps both candidates, and onOrientationChange copies one of them into
	 * sItemPaddingLeft, sItemPaddingRight and sSubItemPaddingLeft, which are the fields drawing
	 * reads.
	 */
	protected static int sItemPaddingLeftPort = 0;
	protected static int sItemPaddingLeftLand = 0;
	protected static int sItemPaddingTop = 0;
	protected static int sItemPaddingRight = 0;
	protected static int sItemPaddingRightPort = 0;
	protected static int sItemPaddingRightLand = 0;
	protected static int sEvBarButtonPaddingTop = 0;
	protected static int sScrollBarPaddingTop = 0;
	protected static int sWbImagePaddingLeft = 0;
	protected static int sZoomBarPaddingLeft = 0;
	protected static int sZoomBarPaddingRight = 0;
	protected static int sWbPaddingTopText = 0;
	protected static int sSubItemPaddingLeft = 0;
	protected static int sSubItemPaddingLeftLand = 0;
	protected static int sSubItemPaddingLeftPort = 0;
	/**
	 * This is static, so setAlpha on any one row changes the value for every row.
	 */
	protected static int sItemAlpha = 255;
	protected static boolean sIsPortrait = false;
	protected static boolean sIsReverse = false;
	protected static boolean sIsPadLayout = false;
	protected boolean mTouchable = false;
	protected boolean mScrollable = false;
	protected boolean mScrollBarGestureUp = false;
	protected boolean mExpandable = false;
	protected boolean misExpand = false;
	/**
	 * -1 means no index has been set yet.
	 */
	protected int mScrollBarIndex = -1;
	protected boolean mScrollBarImageEnabled = false;
	protected int mParentNum = -1;
	protected boolean mRadioValue = false;
	protected boolean mIsRadioButton = false;
	/**
	 * Fixed row height in pixels, set in the constructor; getMeasuredHeight falls back to
	 * mMeasureHeight only when this is zero or less.
	 */
	protected int mHeight = 0;
	private Paint mItemBackgroundPaint = null;
	private Paint mExpandItemBackgroundPaint = null;

	public SettingItem(View parent, SettingMainItemAdapter.StringHolder mainHolder) {
		super(parent, mainHolder);
		// getDimension returns pixels as a float, and the cast drops the fraction, so 62.7 px
		// becomes 62.
		mHeight = (int) (parent.getContext().getResources()
				.getDimension(R.dimen.default_item_height));
		loadColorProperty();
	}

	/**
	 * Each paint is created only while its field is still null, so a second call keeps the
	 * existing paints. Both paints use the same color and differ only in alpha: 153 of 255 for
	 * plain rows and 216 for expanded ones.
	 */
	private void loadColorProperty() {
		int color;
		if (mItemBackgroundPaint == null) {
			color = mParent.getContext().getResources()
					.getColor(R.color.setting_menu_sub_title_bg_color);
			mItemBackgroundPaint = new Paint();
			mItemBackgroundPaint.setColor(color);
			mItemBackgroundPaint.setStyle(Paint.Style.FILL);
			// setAlpha must come after setColor, because setColor also replaces the alpha with the
			// color's own.
			mItemBackgroundPaint.setAlpha(153);
		}
		if (mExpandItemBackgroundPaint == null) {
			color = mParent.getContext().getResources()
					.getColor(R.color.setting_menu_sub_title_bg_color);
			mExpandItemBackgroundPaint = new Paint();
			mExpandItemBackgroundPaint.setColor(color);
			mExpandItemBackgroundPaint.setStyle(Paint.Style.FILL);
			mExpandItemBackgroundPaint.setAlpha(216);
		}
	}

	/**
	 * Loads the shared styling into the static fields and should run before onOrientationChange,
	 * which copies from the Port/Land values set here. Styled values fall back to the given
	 * defaults, such as 62 for minimum height and 18 and 14 for the text sizes.
	 */
	public static void setItemProperty(Context context, TypedArray ta) {
		String largeIconPadding;
		Rect iconPadding;
		// A null array leaves every static field as it was, including the context-based paddings
		// below.
		if (ta == null)
			return;
		sHighlight = null;
		sMinimumItemHeight = (int) ta.getDimension(
				R.styleable.MainMenu_itemMinHeight, 62.0F);
		sTextSize = (int) ta.getDimension(R.styleable.MainMenu_itemTextSize,
				18.0F);
		sSubTextSize = (int) ta.getDimension(
				R.styleable.MainMenu_itemSubTextSize, 14.0F);
		sSelectedAlphaPercent = ta
				.getInteger(R.styleable.MainMenu_selectedAlpha, 0);
		// The attribute is given as a percentage, so a positive value is divided by 100, while
		// zero stays zero.
		if (sSelectedAlphaPercent > 0.0F)
			sSelectedAlphaPercent /= 100.0F;
		sIconAlphaPercent = ta.getInteger(R.styleable.MainMenu_iconAlpha, 0);
		if (sIconAlphaPercent > 0.0F)
			sIconAlphaPercent /= 100.0F;
		sMainTextColor = ta.getInt(R.styleable.MainMenu_itemTextColor, -1);
		sSubTextColor = ta.getInt(R.styleable.MainMenu_itemSubTextColor,
				Color.parseColor("#9f9fa3"));
		sExtraIconPadding = ta.getInteger(
				R.styleable.MainMenu_extraIconPadding, 0);
		largeIconPadding = ta.getString(R.styleable.MainMenu_largeIconPadding);
		iconPadding = Utility.parseRect(
				ta.getString(R.styleable.MainMenu_iconPadding), context);
		// parseRect results replace the current padding only when non-null, so an absent or
		// unparsable attribute keeps the previous Rect.
		if (iconPadding != null)
			sIconPadding = iconPadding;
		iconPadding = Utility.parseRect(largeIconPadding, context);
		if (iconPadding != null)
			sLargeIconPadding = iconPadding;
		// Without a context only the styled attributes above are refreshed; the dimension-based
		// paddings and sIsPadLayout keep their prior values.
		if (context != null) {
			sTitleItemPaddingLeft = (int) context.getResources().getDimension(
					R.dimen.title_item_padding_Left);
			sTitleItemPaddingTop = (int) context.getResources().getDimension(
					R.dimen.title_item_padding_top);
			sItemPaddingLeft = (int) context.getResources().getDimension(
					R.dimen.item_padding_left);
			// The landscape left padding reads the same dimension as sItemPaddingLeft, and only
			// the portrait variant has its own resource; the right and sub-item paddings follow
			// the same pattern.
			sItemPaddingLeftLand = (int) context.getResources().getDimension(
					R.dimen.item_padding_left);
			sItemPaddingLeftPort = (int) context.getResources().getDimension(
					R.dimen.item_padding_left_Port);
			sItemPaddingTop = (int) context.getResources().getDimension(
					R.dimen.item_padding_top);
			sItemPaddingRight = (int) context.getResources().getDimension(
					R.dimen.item_padding_right);
			sItemPaddingRightLand = (int) context.getResources().getDimension(
					R.dimen.item_padding_right);
			sItemPaddingRightPort = (int) context.getResources().getDimension(
					R.dimen.item_padding_right_Port);
			sEvBarButtonPaddingTop = (int) context.getResources().getDimension(
					R.dimen.evbarbutton_padding_top);
			sScrollBarPaddingTop = (int) context.getResources().getDimension(
					R.dimen.scrollbar_padding_top);
			sWbImagePaddingLeft = (int) context.getResources().getDimension(
					R.dimen.wbImage_padding_left);

			sMainTextTopPadding = (int) context.getResources().getDimension(
					R.dimen.setting_main_text_top_padding);
			sSubTextTopPadding = (int) context.getResources().getDimension(
					R.dimen.setting_sub_text_top_padding);
			sSettingTextSize = (int) context.getResources().getDimension(
					R.dimen.setting_item_text_size);
			sSettingSubTextSize = (int) context.getResources().getDimension(
					R.dimen.setting_item_sub_text_size);
			sSettingTitleTextSize = (int) context.getResources().getDimension(
					R.dimen.setting_menu_title_text_size);
			sZoomBarPaddingLeft = (int) context.getResources().getDimension(
					R.dimen.setting_zoombar_padding_left);
			sZoomBarPaddingRight = (int) context.getResources().getDimension(
					R.dimen.setting_zoombar_padding_right);
			sWbPaddingTopText = (int) context.getResources().getDimension(
					R.dimen.setting_wb_padding_top_text);
			sSubItemPaddingLeft = (int) context.getResources().getDimension(
					R.dimen.setting_sub_item_padding_left);
			sSubItemPaddingLeftLand = (int) context.getResources().getDimension(
					R.dimen.setting_sub_item_padding_left);
			sSubItemPaddingLeftPort = (int) context.getResources().getDimension(
					R.dimen.setting_sub_item_padding_left_port);

			sIsPadLayout = context.getResources().getBoolean(
					com.teltario.miniviewer.R.bool.setting_is_pad_layout);
		}
	}

	/**
	 * Orientation is in degrees. 0 and 180 choose the portrait paddings, and any other value, such
	 * as 90 or 270, chooses landscape. sIsReverse is true only for 180 and 90.
	 */
	public static void onOrientationChange(int orientation) {
		if (orientation == 0 || orientation == 180) {
			sItemPaddingLeft = sItemPaddingLeftPort;
			sItemPaddingRight = sItemPaddingRightPort;
			sSubItemPaddingLeft = sSubItemPaddingLeftPort;
			// In this branch sIsPortrait copies sIsPadLayout, while the other branch stores its
			// negation, so on a non-pad layout a 90 degree turn sets it true.
			sIsPortrait = sIsPadLayout;
			sIsReverse = (orientation == 180);
		} else {
			sItemPaddingLeft = sItemPaddingLeftLand;
			sItemPaddingRight = sItemPaddingRightLand;
			sSubItemPaddingLeft = sSubItemPaddingLeftLand;
			sIsPortrait = !sIsPadLayout;
			sIsReverse = (orientation == 90);
		}
	}

	public void setRoundValue() {
	}

	public boolean isArrowDraw() {
		return false;
	}

	public void setAlpha(int value) {
		sItemAlpha = value;
	}

	public void setTouchable(boolean value) {
		mTouchable = value;
	}

	public void setScrollable(boolean value) {
		mScrollable = value;
	}

	public boolean isScrollable() {
		return mScrollable;
	}

	public boolean isExpandList() {
		return mExpandable;
	}

	public boolean isExpanded() {
		return misExpand;
	}

	public void setExpanded(boolean value) {
		misExpand = value;
	}

	public void setIsExpandList(boolean value) {
		mExpandable = value;
	}

	public void setTouchPosition(int x, int y) {
	}

	public void setParentNum(int value) {
		mParentNum = value;
	}

	public int getParentNum() {
		return mParentNum;
	}

	public void setRadioValue(boolean value) {
		mRadioValue = value;
	}

	public boolean getRadioValue() {
		return mRadioValue;
	}

	public boolean isRadioButton() {
		return mIsRadioButton;
	}

	public void setIsRadioButton(boolean value) {
		mIsRadioButton = value;
	}

	public void evButtonClick(int x, int y) {
	}

	public void evButtonClickUp(int x, int y) {
	}

	public int getSelectedItemIndex() {
		return -1;
	}

	public void setScrollBarIndex(int index) {
		mScrollBarIndex = index;
	}

	/**
	 * This fills mBounds rather than rc, moved up by scrollY, so a row with top 300 and scrollY
	 * 120 is painted at 180. Horizontal scroll is not applied to the fill.
	 */
	protected void drawItemBackground(Rect rc, int scrollY, Canvas canvas) {
		if (mItemBackgroundPaint != null) {
			canvas.drawRect(mBounds.left, mBounds.top - scrollY, mBounds.right,
					mBounds.bottom - scrollY, mItemBackgroundPaint);
		}
	}

	protected void drawExpandItemBackground(Rect rc, int scrollY, Canvas canvas) {
		if (mExpandItemBackgroundPaint != null) {
			canvas.drawRect(mBounds.left, mBounds.top - scrollY, mBounds.right,
					mBounds.bottom - scrollY, mExpandItemBackgroundPaint);
		}
	}

	@Override
	public int getMeasuredHeight() {
		// Returns the fixed height when it is positive, otherwise the measured height kept by the
		// base class.
		return (mHeight > 0) ? mHeight : mMeasureHeight;
	}

	@Override
	public void onDraw(Canvas canvas, int scrollX, int scrollY) {
		drawItemBackground(mBounds, scrollY, canvas);
		int textX = scrollX + sItemPaddingLeft;

		sTextPaint.setTextSize(sSettingTextSize);
		sTextPaint.setColor(sMainTextColor);
		// The baseline sits one text size below the top padding: with padding 10 and size 30, the
		// text is drawn 40 px below the row top, minus scrollY.
		int textY = sMainTextTopPadding + sSettingTextSize;
		// A null main text leaves only the background drawn.
		if (mMainHolder.mainText != null)
			canvas.drawText(mMainHolder.mainText, textX, mBounds.top + textY
					- scrollY, sTextPaint);
	}
}
