/*
 * Measures and draws one row of a menu or settings list onto the canvas of a parent View. The row
 * itself is not a View. onDraw picks one of three layouts: a main-setting row when a main holder
 * is set, a sub-setting row when a sub holder is set, and otherwise a plain row with an icon, a
 * text and an optional radio button. Style values, the radio drawables and the text paint are
 * static, so every item shares them. setItemProperty fills in the sizes and colours, the first
 * constructor loads the drawables and the paint, and onDispatch clears the drawables and the
 * paint. Callers set mBounds and call measure before drawing, because drawing reads the bounds,
 * the padding and the minimum-height flag that measure leaves behind. Pressed, selected, enabled
 * and visible states are kept as bits in two int fields.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;
import com.teltario.commonui.R;

public class Item {
	
	/**
	 * Every item reads these static defaults until setItemProperty replaces them with theme
	 * values.
	 */
	protected static int sTextSize = 26;
	protected static int sSubTextSize = 26;
	/**
	 * After setItemProperty this is a fraction from 0 to 1. A value of 0 or less means selected
	 * rows are not faded.
	 */
	protected static float sSelectedAlphaPercent = 0.4f;
	protected static float sIconAlphaPercent = 0.25f;
	protected static int sMinimumItemHeight = 80;
	protected static int sMinimumItemWidth = 80;
	/**
	 * As an ARGB int, -1 has every bit set, which is opaque white.
	 */
	protected static int sMainTextColor = -1;
	protected static int sSubTextColor = -1;
	protected static int sExtraIconPadding = 0;
	protected static int sRadioPadding = 19;
	protected static int sMainTextPaddingTop = 8;
	protected static int sSubTextPaddingTop = 6;
	/**
	 * Icon padding as left, top, right, bottom. measure uses the small set when the padded icon
	 * fits the minimum row height, and the large set when it does not.
	 */
	protected static Rect sIconPadding = new Rect(13, 4, 12, 4);
	protected static Rect sLargeIconPadding = new Rect(13, 4, 12, 4);
	/**
	 * Every item shares this paint, so each draw path resets its size, colour and alpha before
	 * use, because the previous item's settings are still on it.
	 */
	protected static TextPaint sTextPaint = null;
	protected static Drawable sRadioOn = null;
	protected static Drawable sRadioOff = null;
	protected static Drawable sHighlight = null;
	protected static Paint sHighlightPaint = null;
	/**
	 * measure sets this flag when it clamps the row to the minimum height. The icon is then drawn
	 * as a square whose side is the padded row height.
	 */
	protected boolean mMinimumHeight = false;
	protected boolean mMinimumWidth = false;
	private Paint.Align mTextAlign = null;
	/**
	 * Bit 0x20 means disabled and bit 0x1 means not visible. In mPrivateFlag, 0x4 means selected
	 * and 0x4000 means pressed.
	 */
	protected int mViewFlags = 0;
	protected int mPrivateFlag = 0;
	protected int mIconResId = -1;
	protected int mIconHighlightResId = -1;
	protected int mTextResId = -1;
	protected long mParam = -1;
	protected int mExtraIconResId = -1;
	protected int mNewHintIconResId = -1;
	protected Object mExtraParam = null;
	protected Object mFeatureType = null;
	protected View mParent = null;
	protected int mMeasureWidth = 0;
	protected int mMeasureHeight = 0;
	/**
	 * The parent sets these bounds. All drawing positions are taken from them, shifted by the
	 * scroll offsets.
	 */
	public Rect mBounds = null;
	protected int mSelectionPaddingTop = 0;
	protected int mSelectionPaddingBottom = 0;
	protected Drawable mIcon = null;
	protected Drawable mExtraIcon = null;
	protected Drawable mHighlightIcon = null;
	protected Drawable mNewHintIcon = null;
	protected String mText = null;
	/**
	 * measure chooses this padding. Until measure runs it stays zero, so icons and text sit at the
	 * bounds' edge.
	 */
	protected Rect mActiveIconPadding = new Rect(0, 0, 0, 0);
	protected boolean mCheckable = true;
	/**
	 * Which holder is non-null decides how the item measures, draws and reports its text.
	 */
	protected SettingMainItemAdapter.StringHolder mMainHolder = null;
	protected SettingSubItemAdapter.StringHolder mSubHolder = null;
	
	
	/**
	 * The icon and text ids are resolved lazily in measure and onDrawNormalItem. An id of 0 or
	 * less means none, because both checks require a value above 0.
	 */
	public Item(View parent, int iconId, int titleId, long param) {
		mIconResId = iconId;
		mTextResId = titleId;
		mParent = parent;
		mParam = param;
		mBounds = new Rect();
		// parent is dereferenced here, so a null parent throws a NullPointerException.
		initializeStaticVariables(parent.getContext());
	}

	public Item(View parent, SettingMainItemAdapter.StringHolder holder) {
		// A main-setting row has nothing to draw without its holder, so a null holder is rejected
		// at once.
		if (holder == null) {
			throw new IllegalArgumentException();
		}
		mMainHolder = holder;
		mParent = parent;
		mParam = mMainHolder.param;
		mBounds = new Rect();
		initializeStaticVariables(parent.getContext());
	}
	
	public Item(View parent, String text, long param) {
		mText = text;
		mParent = parent;
		mParam = param;
		mBounds = new Rect();
		initializeStaticVariables(parent.getContext());
	}
	
	/**
	 * Clears the cached drawables and the text paint so that the next constructor reloads them
	 * from its context. The draw paths use sTextPaint and the radio drawables directly, so an item
	 * can only be drawn again after at least one new Item has been constructed.
	 */
	public static void onDispatch() {
		sRadioOn = null;
		sRadioOff = null;
		sHighlight = null;
		sTextPaint = null;
	}
	
	public boolean isSeekBarItem() {
		return false;
	}

	/**
	 * Reads theme attributes by index. A null array changes nothing. Clearing sHighlight makes
	 * onDrawHighlight fill with sHighlightPaint instead of drawing a drawable.
	 */
	public static void setItemProperty(Context context, TypedArray a) {
		if (a != null) {
			sHighlight = null;
			sMinimumItemHeight = (int)a.getDimension(2, 62);
			sTextSize = (int)a.getDimension(3, 26);
			sSubTextSize = (int)a.getDimension(4, 18);
			// alpha values are given in percent
			sSelectedAlphaPercent = a.getInteger(7, 0);
			if (sSelectedAlphaPercent > 0) {
				sSelectedAlphaPercent /= 100.0f;
			}
			sIconAlphaPercent = a.getInteger(8, 0);
			if (sIconAlphaPercent > 0) {
				sIconAlphaPercent /= 100.0f;
			}
			sMainTextColor = a.getInt(5, -1);
			sSubTextColor = a.getInt(6, -1);
			sExtraIconPadding = a.getInteger(22, 0);
			// Index 0 holds the large padding and index 1 the small padding. When parseRect
			// returns null, the current padding is kept.
			String largePadding = a.getString(0);
			String smallPadding = a.getString(1);
			Rect t = Utility.parseRect(smallPadding, context);
			if (t != null) {
				sIconPadding = t;
			}
			t = Utility.parseRect(largePadding, context);
			if (t != null) {
				sLargeIconPadding = t;
			}
			// With no context, the text top paddings keep their current values.
			if (context != null) {
				sMainTextPaddingTop = (int)context.getResources().getDimension(R.dimen.menu_main_text_top_padding);
				sSubTextPaddingTop = (int)context.getResources().getDimension(R.dimen.menu_sub_text_top_padding);
			}
		}
	}
	
	private static void initializeStaticVariables(Context context) {
		// Only sRadioOn is checked, because every value in this block is set together. A null
		// sRadioOn, as onDispatch leaves it, reloads all of them.
		if (sRadioOn == null) {
			sRadioOn = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.asus_btn_radio_on_dark);
			sRadioOff = context.getResources().getDrawable(com.teltario.miniviewer.R.drawable.asus_btn_radio_off_dark);
			sHighlightPaint = new Paint();
			sHighlightPaint.setColor(context.getResources().getColor(R.color.menu_selection_color));
			sHighlightPaint.setStyle(Paint.Style.FILL);
			sRadioPadding = (int)context.getResources().getDimension(R.dimen.item_radiobox_padding);
			sTextPaint = new TextPaint();
			sTextPaint.setAntiAlias(true);
		}
	}

	public void setText(String text) {
		mText = text;
	}

	/**
	 * Holder text takes precedence over mText, so setText has no visible effect on holder-backed
	 * items.
	 */
	public String getText() {
		if (mMainHolder != null) {
			return mMainHolder.mainText;
		}
		if (mSubHolder != null) {
			return mSubHolder.mainText;
		}
		return mText;
	}

	public void setDrawable(Drawable drawable) {
		mIcon = drawable;
	}

	public void setExtraDrawable(int resId) {
		mExtraIconResId = resId;
	}

	// 0x4000 in mPrivateFlag marks the pressed state
	public void setPressed(boolean pressed) {
		// The bit is written only when the requested state differs from the current one.
		if (((mPrivateFlag & 0x4000) != 0) != pressed) {
			if (pressed) {
				mPrivateFlag |= 0x4000;
			} else {
				mPrivateFlag &= ~0x4000;
			}
		}
	}

	public boolean isPressed() {
		return ((mPrivateFlag & 0x4000) == 0x4000);
	}

	// 0x20 in mViewFlags marks the disabled state
	public void setEnabled(boolean enabled) {
		if (enabled != isEnabled()) {
			// Disabling sets (1 << 5) = 0x20. Enabling clears that bit and leaves the other flags
			// as they were.
			mViewFlags = (mViewFlags & ~0x20) | ((enabled ? 0 : 1) << 5);
		}
	}
	
	public boolean isClickable() {
		return true;
	}

	public boolean isEnabled() {
		return (mViewFlags & 0x20) == 0;
	}

	public void setSelected(boolean selected) {
		if (((mPrivateFlag & 0x4) != 0) != selected) {
			// Replaces only bit 0x4, which is set when selected is true.
			mPrivateFlag = (mPrivateFlag & ~0x4) | (selected ? 0x4 : 0);
		}
	}

	/**
	 * Only the top and bottom values are stored. onDrawHighlight uses them to grow or shrink the
	 * highlight vertically.
	 */
	public void setSelectionBorderPadding(int left, int top, int right,
			int bottom) {
		mSelectionPaddingTop = top;
		mSelectionPaddingBottom = bottom;
	}

	public boolean isSelected() {
		return ((mPrivateFlag & 0x4) != 0);
	}

	/**
	 * The result depends only on the content and the static sizes, not on the width and height
	 * passed in. Holder rows and rows without an icon get the minimum size. Icon rows get the
	 * icon's intrinsic size plus padding, adjusted as below.
	 */
	public void measure(int width, int height) {
		if (mParent != null) {
			mActiveIconPadding = sIconPadding;
			if (mMainHolder != null) {
				mMeasureWidth = sMinimumItemWidth;
				mMeasureHeight = sMinimumItemHeight;
			} else if (mSubHolder != null) {
				mMeasureWidth = sMinimumItemWidth;
				mMeasureHeight = sMinimumItemHeight;
			} else {
				// The icon drawable is loaded from its id once and then cached in mIcon.
				if (mIcon == null && mIconResId > 0) {
					mIcon = mParent.getContext().getResources()
							.getDrawable(mIconResId);
				}
				if (mIcon != null) {
					mMeasureWidth = mIcon.getIntrinsicWidth();
					mMeasureHeight = mIcon.getIntrinsicHeight()
							+ mActiveIconPadding.top
							+ mActiveIconPadding.bottom;
					// Example with a minimum of 62 and padding of 4 + 4. A 40 px icon gives 48, so
					// the row is clamped up to 62 and marked minimum. A 70 px icon gives 78, so
					// the large padding is used instead. A minimum of 0 turns this adjustment off.
					if (sMinimumItemHeight > 0) {
						if (mMeasureHeight > sMinimumItemHeight
								&& sLargeIconPadding != null) {
							mActiveIconPadding = sLargeIconPadding;
							mMeasureHeight = mIcon.getIntrinsicHeight()
									+ mActiveIconPadding.top
									+ mActiveIconPadding.bottom;
						} else {
							mMeasureHeight = sMinimumItemHeight;
							mMinimumHeight = true;
							mMinimumWidth = true;
						}
					}
				} else {
					mMeasureWidth = sMinimumItemWidth;
					mMeasureHeight = sMinimumItemHeight;
				}
			}
		}
	}

	public int getMeasuredWidth() {
		return mMeasureWidth;
	}

	public int getMeasuredHeight() {
		return mMeasureHeight;
	}

	public void onDraw(Canvas canvas, int scrollX, int scrollY) {
		if (mMainHolder != null) {
			onDrawSettingMainItem(canvas, scrollX, scrollY);
		} else if (mSubHolder != null) {
			onDrawSettingSubItem(canvas, scrollX, scrollY);
		} else {
			onDrawNormalItem(canvas, scrollX, scrollY);
		}
	}
	
	private void onDrawNormalItem(Canvas canvas, int scrollX, int scrollY) {
		int textMargin = 0;
		int w = mBounds.right - mBounds.left;
		int h = mBounds.bottom - mBounds.top;
		int right = 0;
		int left = scrollX + mActiveIconPadding.left;
		int top = mActiveIconPadding.top + mBounds.top - scrollY;
		// The icon alpha comes only from sIconAlphaPercent. For example, 0.25 gives (int) 63.75 =
		// 63. The selected and enabled states do not affect the icon.
		int alpha = (int) (sIconAlphaPercent > 0 ?  sIconAlphaPercent * 255.0f : 255.0f);
		int textAlpha = 255;
		// A configured selected fade takes priority. Disabled rows are drawn at half alpha, 127,
		// only when no selected fade is set.
		if (sSelectedAlphaPercent > 0) {
			textAlpha = (int) (isSelected() ? sSelectedAlphaPercent * 255.0f
						: textAlpha);
		} else if (!isEnabled()) {
			textAlpha = 127;
		}
		if (isPressed()) {
			onDrawHighlight(canvas, scrollX, scrollY);
		}
		if (mIcon != null) {
			int reduce = h - mActiveIconPadding.top
					- mActiveIconPadding.bottom;
			// A clamped row draws the icon as a square that fills the padded height. Otherwise the
			// icon keeps its intrinsic width. Either way, right marks where the text starts.
			if (mMinimumHeight) {
				right += left + reduce;
			} else {
				right += mIcon.getIntrinsicWidth() + left;
			}
			mIcon.setBounds(left, top, right, top
					+ reduce);
			mIcon.setAlpha(alpha);
			mIcon.draw(canvas);
			mIcon.setAlpha(255);
		}
		// The text is resolved from its id once and then cached in mText, so a later setText
		// replaces it.
		if (mTextResId > 0 && mText == null) {
			mText = mParent.getContext().getResources()
					.getString(mTextResId);
		}
		if (mText != null) {
			sTextPaint.setTextSize(sTextSize);
			sTextPaint.setColor(0xFFFFFFFF);
			sTextPaint.setAlpha(textAlpha);
			// fontMetrics.top is negative, so this places the baseline below the centre of the
			// row. For example, with h = 62 and top = -26, the baseline is (62 + 26) / 2 = 44.
			textMargin = (int) ((h - sTextPaint.getFontMetrics().top) / 2.0f);
			right += mActiveIconPadding.right;
			Rect bound = new Rect();
			sTextPaint.getTextBounds(mText, 0, mText.length(), bound);
			// A checkable row keeps room for the radio button and its padding on both sides, so
			// the text does not run under it.
			int trunc = mCheckable ? sRadioPadding * 2 + sRadioOn.getMinimumWidth() : 0;
			int maxTextWidth = w - right - trunc;
			if (bound.width() > maxTextWidth) {
				// An extra 30 px is subtracted so that the "..." added by drawLimitedText still
				// fits.
				drawLimitedText(canvas, sTextPaint, mText, maxTextWidth - 30, right,
						mBounds.top + textMargin - scrollY);
			} else {
				canvas.drawText(mText, right, mBounds.top + textMargin - scrollY,
						sTextPaint);
			}
		}
		// When the row is not checkable this stays at -1, and the extra-icon step below is
		// skipped.
		int checkboxXpos = -1;
		if (mCheckable) {
			Drawable drawable = isSelected() ? sRadioOn : sRadioOff;
			int radioTopPos = (h - drawable.getIntrinsicHeight()) / 2 + mBounds.top - scrollY;
			checkboxXpos = w - sRadioPadding - drawable.getIntrinsicWidth();
			drawable.setBounds(checkboxXpos, radioTopPos,
					checkboxXpos + drawable.getIntrinsicWidth(),
					radioTopPos + drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		if (mExtraIconResId > 0 && checkboxXpos > 0) {
			if (mExtraIcon == null) {
				mExtraIcon = mParent.getContext().getResources()
						.getDrawable(mExtraIconResId);
			}
			if (mExtraIcon != null) {
				int iconTopPos = (h - mExtraIcon.getIntrinsicHeight()) / 2
						+ mBounds.top - scrollY;
				// The extra icon's right edge sits sExtraIconPadding to the left of the radio
				// button, and the icon is centred vertically like the radio.
				right = checkboxXpos - sExtraIconPadding;
				mExtraIcon.setBounds(right
						- mExtraIcon.getIntrinsicWidth(), iconTopPos, right,
						iconTopPos + mExtraIcon.getIntrinsicHeight());
				mExtraIcon.draw(canvas);
			}
		}
	}

	/**
	 * Draws the main text and an optional sub text and nothing else. right equals the left
	 * padding, so the text starts at the padded left edge.
	 */
	private void onDrawSettingMainItem(Canvas canvas, int scrollX, int scrollY) {
		int right = 0;
		int top = 0;
		int left = scrollX + mActiveIconPadding.left;
		top = mActiveIconPadding.top;
		right = left;
		int alpha = 255;
		if (sSelectedAlphaPercent > 0) {
			alpha = (int) (isSelected() ? sSelectedAlphaPercent * 255.0f
					: alpha);
		} else if (!isEnabled()) {
			alpha = 127;
		}
		if (isPressed()) {
			onDrawHighlight(canvas, scrollX, scrollY);
		}
		
		sTextPaint.setTextSize(sTextSize);
		sTextPaint.setColor(sMainTextColor);
		// This is the baseline of the first line: the top padding plus one text size below the top
		// of the bounds.
		int yOffset = sMainTextPaddingTop + sTextSize;
		if (mMainHolder.mainText != null) {
			sTextPaint.setAlpha(alpha);
			// A main text with no sub text is wrapped and drawn starting at half the baseline
			// offset. When a sub text follows, the main text is drawn on one line.
			if (mMainHolder.subText == null) {
				drawMultilineText(canvas, sTextPaint, mMainHolder.mainText, right, mBounds.top + yOffset / 2 - scrollY);
			} else {
				canvas.drawText(mMainHolder.mainText, right, mBounds.top + yOffset
						- scrollY, sTextPaint);
			}
		}
		sTextPaint.setTextSize(sSubTextSize);
		sTextPaint.setColor(sSubTextColor);
		// The sub-text baseline sits a padding plus one sub-text size below the main baseline.
		yOffset += sSubTextPaddingTop + sSubTextSize;
		if (mMainHolder.subText != null) {
			sTextPaint.setAlpha(alpha);
			canvas.drawText(mMainHolder.subText, right, mBounds.top + yOffset
					- scrollY, sTextPaint);
		}
	}

	/**
	 * Works like onDrawNormalItem for the icon, alpha and radio button. The text shows the main
	 * text, plus the entry of subText chosen by subIndex as a second line.
	 */
	private void onDrawSettingSubItem(Canvas canvas, int scrollX, int scrollY) {
		int right = 0;
		int w = mBounds.right - mBounds.left;
		int h = mBounds.bottom - mBounds.top;
		int left = scrollX + mActiveIconPadding.left;
		int top = mActiveIconPadding.top + mBounds.top - scrollY;
		right = left;
		int alpha = (int) (sIconAlphaPercent > 0 ?  sIconAlphaPercent * 255.0f : 255.0f);
		int textAlpha = 255;
		if (sSelectedAlphaPercent > 0) {
			textAlpha = (int) (isSelected() ? sSelectedAlphaPercent * 255.0f
					: textAlpha);
		} else if (!isEnabled()) {
			textAlpha = 127;
		}
		if (isPressed()) {
			onDrawHighlight(canvas, scrollX, scrollY);
		}
		if (mIcon != null) {
			int reduce = h - mActiveIconPadding.top
					- mActiveIconPadding.bottom;
			if (mMinimumHeight) {
				right += left + reduce;
			} else {
				right += mIcon.getIntrinsicWidth() + left;
			}
			mIcon.setBounds(left, top, right, top
					+ reduce);
			mIcon.setAlpha(alpha);
			mIcon.draw(canvas);
			mIcon.setAlpha(255);
		}
		
		sTextPaint.setTextSize(sTextSize);
		sTextPaint.setColor(sMainTextColor);
		int yOffset = sMainTextPaddingTop + sTextSize;
		if (mSubHolder.mainText != null) {
			sTextPaint.setAlpha(textAlpha);
			// The main text is drawn on one line only when subIndex is at or past the last entry
			// of subText. In every other case, including a null subText, it is wrapped.
			if (mSubHolder.subText != null && mSubHolder.subIndex >= mSubHolder.subText.length - 1) {
				canvas.drawText(mSubHolder.mainText, right, mBounds.top + yOffset
					- scrollY, sTextPaint);
			} else {
				drawMultilineText(canvas, sTextPaint, mSubHolder.mainText, right, mBounds.top + yOffset / 2 - scrollY);
			}
		}
		sTextPaint.setTextSize(sSubTextSize);
		sTextPaint.setColor(sSubTextColor);
		yOffset += sSubTextPaddingTop + sSubTextSize;
		// The length check keeps subIndex inside the array. If it is out of range, no second line
		// is drawn.
		if (mSubHolder.subText != null && mSubHolder.subText.length > mSubHolder.subIndex) {
			sTextPaint.setAlpha(textAlpha);
			canvas.drawText(mSubHolder.subText[mSubHolder.subIndex], right, mBounds.top + yOffset
					- scrollY, sTextPaint);
		}
		
		if (mCheckable) {
			Drawable drawable = isSelected() ? sRadioOn : sRadioOff;
			int radioTopPos = (h - drawable.getIntrinsicHeight()) / 2 + mBounds.top - scrollY;
			int checkboxXpos = w - sRadioPadding - drawable.getIntrinsicWidth();
			drawable.setBounds(checkboxXpos, radioTopPos,
					checkboxXpos + drawable.getIntrinsicWidth(),
					radioTopPos + drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
	}
	
	/**
	 * Without a highlight drawable, the bounds are filled with sHighlightPaint. Otherwise the
	 * drawable is drawn there. Which way the selection paddings move the top and bottom edges
	 * depends on the layout size and on whether the device orientation is 180 or 270.
	 */
	protected void onDrawHighlight(Canvas canvas, int scrollX, int scrollY) {
		if (sHighlight == null && sHighlightPaint != null) {
			int orientation = CameraAppController.getDeviceOrientation();
			if (!CameraAppController.isXLargeLayout()) {
				// For orientations other than 180 and 270 on a normal layout, the top edge moves
				// up by the bottom padding and the bottom edge moves up by the top padding. The
				// xlarge layout uses the reverse.
				if (orientation != 180 && orientation != 270) {
					canvas.drawRect(mBounds.left, mBounds.top - scrollY
							- mSelectionPaddingBottom, mBounds.right,
							mBounds.bottom - scrollY - mSelectionPaddingTop,
							sHighlightPaint);
				} else {
					canvas.drawRect(mBounds.left, mBounds.top - scrollY
							+ mSelectionPaddingTop, mBounds.right, mBounds.bottom
							- scrollY + mSelectionPaddingBottom,
							sHighlightPaint);
				}
			} else {
				if (orientation != 180 && orientation != 270) {
					canvas.drawRect(mBounds.left, mBounds.top - scrollY
						+ mSelectionPaddingTop, mBounds.right, mBounds.bottom
						- scrollY + mSelectionPaddingBottom,
						sHighlightPaint);
				} else {
					canvas.drawRect(mBounds.left, mBounds.top - scrollY
							- mSelectionPaddingBottom, mBounds.right,
							mBounds.bottom - scrollY - mSelectionPaddingTop,
							sHighlightPaint);
				}
			}
			
		} else {
			int orientation = CameraAppController.getDeviceOrientation();
			if (!CameraAppController.isXLargeLayout()) {
				if (orientation != 180 && orientation != 270) {
					sHighlight.setBounds(mBounds.left, mBounds.top - scrollY
							- mSelectionPaddingBottom, mBounds.right,
							mBounds.bottom - scrollY - mSelectionPaddingTop);
				} else {
					sHighlight.setBounds(mBounds.left, mBounds.top - scrollY
							+ mSelectionPaddingTop, mBounds.right, mBounds.bottom
							- scrollY + mSelectionPaddingBottom);
				}
			} else {
				if (orientation != 180 && orientation != 270) {
					sHighlight.setBounds(mBounds.left, mBounds.top - scrollY
						+ mSelectionPaddingTop, mBounds.right, mBounds.bottom
						- scrollY + mSelectionPaddingBottom);
				} else {
					sHighlight.setBounds(mBounds.left, mBounds.top - scrollY
							- mSelectionPaddingBottom, mBounds.right,
							mBounds.bottom - scrollY - mSelectionPaddingTop);
				}
			}
			sHighlight.draw(canvas);
		}
	}

	public void setVisibility(int visibility, boolean invalidate) {
		if (visibility != getVisibility()) {
			// 0 means visible. Any other value sets bit 0x1, and getVisibility then reports 4, the
			// value of View.INVISIBLE.
			if (visibility == 0) {
				mViewFlags &= ~0x1;
			} else {
				mViewFlags |= 0x1;
			}
			// The parent is redrawn only when visibility actually changes and invalidate is true.
			if (invalidate && mParent != null) {
				mParent.invalidate();
			}
		}
	}

	public int getVisibility() {
		return ((mViewFlags & 0x1) == 0) ? 0 : 4;
	}

	public void setVisibility(int visibility) {
		setVisibility(visibility, true);
	}

	/**
	 * Returns whichever holder decides the draw mode, main holder first, or null for a plain row.
	 */
	public Object getHolder() {
		if (mMainHolder != null) {
			return mMainHolder;
		} else if (mSubHolder != null) {
			return mSubHolder;
		}
		return null;
	}
	
	public View getParent() {
		return mParent;
	}

	public long getParam() {
		return mParam;
	}
	
	public void setExtraParam(Object object) {
		mExtraParam = object;
	}
	
	public void setFeatureType(Object feature) {
		mFeatureType = feature;
	}
	
	public Object getExtraParam() {
		return mExtraParam;
	}
	
	public Object getFeatureType() {
		return mFeatureType;
	}
	
	public void setCheckable(boolean enable) {
		mCheckable = enable;
	}
	
	// Wraps the text on word boundaries and draws it, right-aligned for RTL text.
	protected void drawMultilineText(Canvas canvas,
			TextPaint paint, String text, int posX, int posY) {
		int currentXPosition = 0;
		// The space available for wrapping runs from posX to the right edge of the bounds.
		int width = mBounds.right - mBounds.left - posX;

		// Greedy wrapping: words are added until the next one would pass the width, then a newline
		// is inserted. For example, with a width of 100 and words 40, 40 and 40 wide plus a 5 px
		// space, the third word starts a new line, because 90 + 40 exceeds 100.
		String[] words = text.split(" ");
		StringBuffer input = new StringBuffer();
		
		int spaceWidth = (int) paint.measureText(" ");
		boolean multipleline = false;
		for (String word : words) {
			int wl = (int) paint.measureText(word);
			if (currentXPosition + wl > width) {
				// The new line starts with this word's width plus a space, so the next word's
				// check counts from there.
				currentXPosition = wl + spaceWidth;
				input.append("\n");
				input.append(word);
				input.append(" ");
				multipleline = true;
			} else {
				currentXPosition += wl + spaceWidth;
				input.append(word);
				input.append(" ");
			}
		}
		StaticLayout textLayoutForLTR = new StaticLayout(input, paint,
				canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

		// The direction of the first paragraph decides the alignment. Right-to-left text is laid
		// out again with opposite alignment so that it hugs the right edge.
		int lineDirection = textLayoutForLTR.getParagraphDirection(0);
		canvas.save();
		// Wrapped text is shifted up by the main-text top padding so the extra lines stay inside
		// the row.
		canvas.translate(posX, multipleline ? posY - sMainTextPaddingTop : posY);
		if (lineDirection == Layout.DIR_LEFT_TO_RIGHT)
			textLayoutForLTR.draw(canvas);
		else if (lineDirection == Layout.DIR_RIGHT_TO_LEFT) {
			StaticLayout textLayoutForRTL = new StaticLayout(input, paint,
					canvas.getWidth(), Layout.Alignment.ALIGN_OPPOSITE, 1, 0, false);
			textLayoutForRTL.draw(canvas);
		}
		canvas.restore();
	}
	
	// Draws the part of the text that fits into width, followed by "...".
	protected boolean drawLimitedText(Canvas canvas,
			TextPaint paint, String text, int width, int posX, int posY) {
		// Each character's width is added up in turn. The text is cut before the first character
		// that would pass the width.
		float[] arr = new float[text.length()];
		int count = paint.getTextWidths(text, arr);
		int currentXPosition = 0;
		String input = new String();
		for (int i = 0; i < count; i++) {
			if (currentXPosition + arr[i] > width) {
				input = String.copyValueOf(text.toCharArray(), 0, i);
				break;
			}
			currentXPosition += arr[i];
		}
		// The ellipsis is always appended and is not counted against the width.
		input += "...";
		canvas.drawText(input, posX, posY, paint);
		return true;
	}
	
}
