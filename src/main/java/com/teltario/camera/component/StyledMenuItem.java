/*
 * Base settings-menu row whose layout metrics are static fields shared by all rows. loadStyle
 * fills them from styled attributes and dimension resources, and onOrientationChange picks the
 * portrait or landscape insets. Each instance holds touch, selection and animation flags plus two
 * fill paints for its background. draw2 paints the background and title. CheckableMenuItem
 * overrides draw2, and the empty onPressStart, onTapped, onRefresh and onPositionChanged are there
 * to be overridden.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.teltario.camera.R;
import com.teltario.camera.util.Utility;

public class StyledMenuItem extends MenuItem2 {
    /**
     * These metrics are written by loadStyle and onOrientationChange and read by the draw code;
     * they stay 0 until loadStyle runs.
     */
    protected static int iconRightMargin = 0;
    protected static int itemSpacing = 0;
    /**
     * Alpha cap set by setAlpha; CheckableMenuItem clamps its text and icon alpha to it.
     */
    protected static int maxAlpha = 255;
    protected static boolean isRightToLeft = false;
    protected static boolean isRotated90 = false;
    /**
     * Portrait and landscape copies; onOrientationChange copies one set into leftInset, rightInset
     * and checkboxInset.
     */
    protected static int leftInsetPortrait = 0;
    protected static int leftInsetLandscape = 0;
    protected static int rightInsetPortrait = 0;
    protected static int rightInsetLandscape = 0;
    protected static boolean isRtlLayout = false;
    protected static int extraSpacingA = 0;
    protected static int extraSpacingB = 0;
    protected static int rowHeight = 0;
    protected static int checkboxInsetLandscape = 0;
    protected static int checkboxInsetPortrait = 0;
    protected static int titleTopMargin = 0;
    protected static int titleBlockHeight = 0;
    protected static int titleTextSize = 0;
    protected static int subtitleTextSize = 0;
    protected static int checkboxInset = 0;
    protected static int rightInset = 0;
    protected static int leftInset = 0;
    protected static int iconPaddingTop = 0;
    protected static int iconPadding = 0;
    protected static int iconSpacing2 = 0;
    protected static int iconOffsetY = 0;
    protected static int maxTextWidth = 0;

    protected boolean touchable = false;
    protected boolean scrollable = false;
    protected boolean hasPendingAction = false;
    protected boolean touchLocked = false;
    protected boolean expanded = false;
    protected int touchIndex = -1;
    protected boolean flagJ = false;
    /**
     * -1 means no index; CheckableMenuItem treats above 0 as pressed and 0 or more as
     * checkbox-aligned.
     */
    protected int selectedIndex = -1;
    
    protected boolean highlighted = false;
    protected boolean animating = false;
    protected int mHeight = 0;
    /**
     * These are instance fields, so the constructor's null checks always pass and each row builds
     * its own pair.
     */
    private Paint normalPaint = null;
    private Paint pressedPaint2 = null;

    public StyledMenuItem(View view, ItemData iInfo) {
        super(view, iInfo);
        // getMeasuredHeight returns this fixed height whenever it is positive.
        this.mHeight = (int) view.getContext().getResources().getDimension(R.dimen.setting_icon_height);
        if (normalPaint == null) {
            int color = this.view.getContext().getResources().getColor(R.color.setting_divider);
            normalPaint = new Paint();
            normalPaint.setColor(color);
            normalPaint.setStyle(Paint.Style.FILL);
            // Both paints use the same divider colour: 153 (60%) opacity for normal rows and 216
            // (about 85%) for pressed ones.
            normalPaint.setAlpha(153);
        }
        if (pressedPaint2 == null) {
            int color = this.view.getContext().getResources().getColor(R.color.setting_divider);
            pressedPaint2 = new Paint();
            pressedPaint2.setColor(color);
            pressedPaint2.setStyle(Paint.Style.FILL);
            pressedPaint2.setAlpha(216);
        }
    }

    /**
     * Does nothing when styledAttrs is null. Dimension defaults are raw pixel values (62, 18, 14).
     * Index 1 fills defaultPadding and index 0 alternatePadding, each only when parseRect returns
     * non-null, so older values survive. Resource metrics are read only when ctx is non-null.
     */
    public static void loadStyle(Context ctx, TypedArray styledAttrs) {
        if (styledAttrs != null) {
            MenuItem2.pressedDrawable = null;
            MenuItem2.itemHeight = (int) styledAttrs.getDimension(2, 62.0f);
            MenuItem2.primaryTextSize = (int) styledAttrs.getDimension(3, 18.0f);
            MenuItem2.secondaryTextSize = (int) styledAttrs.getDimension(4, 14.0f);
            // Alpha values are given in percent
            MenuItem2.selectedAlpha = styledAttrs.getInteger(7, 0);
            // E.g. 80 becomes 0.8; the default 0 skips the division.
            if (MenuItem2.selectedAlpha > 0) {
                MenuItem2.selectedAlpha /= 100.0f;
            }
            MenuItem2.iconAlpha = styledAttrs.getInteger(8, 0);
            if (MenuItem2.iconAlpha > 0) {
            	MenuItem2.iconAlpha /= 100.0f;
            }
            // -1 as an ARGB int is opaque white.
            MenuItem2.primaryTextColor = styledAttrs.getInt(5, -1);
            MenuItem2.secondaryTextColor = styledAttrs.getInt(6, Color.parseColor("#9f9fa3"));
            MenuItem2.iconSpacing = styledAttrs.getInteger(22, 0);
            String paddingStr = styledAttrs.getString(0);
            Rect pad = Utility.parseRect(styledAttrs.getString(1), ctx);
            if (pad != null) {
            	MenuItem2.defaultPadding = pad;
            }
            pad = Utility.parseRect(paddingStr, ctx);
            if (pad != null) {
            	MenuItem2.alternatePadding = pad;
            }
            if (ctx != null) {
                iconPadding = (int) ctx.getResources().getDimension(R.dimen.setting_icon_padding);
                iconPaddingTop = (int) ctx.getResources().getDimension(R.dimen.setting_icon_padding_top);
                leftInset = (int) ctx.getResources().getDimension(R.dimen.setting_left_padding);
                // leftInset, rightInset and checkboxInset start from the landscape resources until
                // onOrientationChange runs.
                leftInsetLandscape = (int) ctx.getResources().getDimension(R.dimen.setting_left_padding);
                leftInsetPortrait = (int) ctx.getResources().getDimension(R.dimen.setting_left_padding_portrait);
                iconRightMargin = (int) ctx.getResources().getDimension(R.dimen.setting_right_margin);
                rightInset = (int) ctx.getResources().getDimension(R.dimen.setting_right_padding);
                rightInsetLandscape = (int) ctx.getResources().getDimension(R.dimen.setting_right_padding);
                rightInsetPortrait = (int) ctx.getResources().getDimension(R.dimen.setting_right_padding_portrait);
                iconSpacing2 = (int) ctx.getResources().getDimension(R.dimen.setting_icon_spacing2);
                iconOffsetY = (int) ctx.getResources().getDimension(R.dimen.setting_icon_offset_y);
                maxTextWidth = (int) ctx.getResources().getDimension(R.dimen.setting_max_text_width);
                titleTopMargin = (int) ctx.getResources().getDimension(R.dimen.setting_title_top_margin);
                titleBlockHeight = (int) ctx.getResources().getDimension(R.dimen.setting_title_height);
                titleTextSize = (int) ctx.getResources().getDimension(R.dimen.setting_title_text_size);
                subtitleTextSize = (int) ctx.getResources().getDimension(R.dimen.setting_subtitle_text_size);
                itemSpacing = (int) ctx.getResources().getDimension(R.dimen.setting_item_spacing);
                extraSpacingA = (int) ctx.getResources().getDimension(R.dimen.setting_extra_spacing_0);
                extraSpacingB = (int) ctx.getResources().getDimension(R.dimen.setting_extra_spacing_1);
                rowHeight = (int) ctx.getResources().getDimension(R.dimen.setting_row_height);
                checkboxInset = (int) ctx.getResources().getDimension(R.dimen.setting_checkbox_inset);
                checkboxInsetLandscape = (int) ctx.getResources().getDimension(R.dimen.setting_checkbox_inset);
                checkboxInsetPortrait = (int) ctx.getResources().getDimension(R.dimen.setting_checkbox_inset_portrait);
                isRtlLayout = ctx.getResources().getBoolean(R.bool.menu_item_rtl);
            }
        }
    }

    /**
     * 0 and 180 use the portrait insets and keep isRtlLayout as the direction; any other value
     * uses the landscape insets and inverts it. isRotated90 is true only for 90 and 180, so 270
     * gives landscape insets, isRightToLeft = !isRtlLayout and isRotated90 false.
     */
    public static void onOrientationChange(int orientation) {
        int i;
        if (orientation == 0 || orientation == 180) {
            StyledMenuItem.leftInset = StyledMenuItem.leftInsetPortrait;
            StyledMenuItem.rightInset = StyledMenuItem.rightInsetPortrait;
            StyledMenuItem.checkboxInset = StyledMenuItem.checkboxInsetPortrait;
            StyledMenuItem.isRightToLeft = StyledMenuItem.isRtlLayout;
            if (orientation == 180) {
                i = 1;
            } else {
                i = 0;
            }
            StyledMenuItem.isRotated90 = i != 0;
            return;
        }
        StyledMenuItem.leftInset = StyledMenuItem.leftInsetLandscape;
        StyledMenuItem.rightInset = StyledMenuItem.rightInsetLandscape;
        StyledMenuItem.checkboxInset = StyledMenuItem.checkboxInsetLandscape;
        StyledMenuItem.isRightToLeft = (!StyledMenuItem.isRtlLayout);
        if (orientation == 90) {
            i = 1;
        } else {
            i = 0;
        }
        StyledMenuItem.isRotated90 = i != 0;
    }

    /**
     * Both fills cover the full row width and height, shifted up by paddingY.
     */
    protected final void drawNormalBackground(int paddingY, Canvas canvas) {
        if (normalPaint != null) {
            canvas.drawRect(mBounds.left, mBounds.top - paddingY, mBounds.right, (mBounds.bottom - paddingY), normalPaint);
        }
    }

    protected final void drawPressedBackground(int paddingY, Canvas canvas) {
        if (pressedPaint2 != null) {
            canvas.drawRect(mBounds.left, mBounds.top - paddingY, mBounds.right, (mBounds.bottom - paddingY), pressedPaint2);
        }
    }

    public void onRefresh() {
    }

    public final void setTouchable(boolean touchable2) {
        touchable = touchable2;
    }

    public final void setScrollable(boolean scrollable2) {
        scrollable = scrollable2;
    }

	public int getPriority() {
        return -1;
    }

    public boolean canDismiss() {
        return false;
    }

    /**
     * Static, so it changes the cap for every row at once.
     */
    public static void setAlpha(int alpha) {
        StyledMenuItem.maxAlpha = alpha;
    }

    public final boolean isScrollable() {
        return scrollable;
    }

    public final boolean isTouchLocked() {
        return touchLocked;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final void setExpanded(boolean expanded2) {
        expanded = expanded2;
    }

    public final void lockTouch(boolean lockTouch) {
        touchLocked = lockTouch;
    }

    public void onPositionChanged(int parentX, int parentY) {
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setHighlighted(boolean highlighted2) {
        highlighted = highlighted2;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    public final boolean isAnimating() {
        return animating;
    }

    public final void startAnimation(boolean animating2) {
        animating = animating2;
    }

    /**
     * MenuGestureListener2 calls this on press with the touch coordinates, and with (-1, -1) once
     * the press turns into a list scroll.
     */
    public void onPressStart(int tapX, int tapY) {
    }

    /**
     * Called on tap-up unless the list was scrolled.
     */
    public void onTapped(int tapX, int tapY) {
    }

    public final void setTouchIndex(int touchIndex2) {
        touchIndex = touchIndex2;
    }

    /**
     * E.g. an mHeight of 96 from resources wins over any measured value; 0 falls back to
     * measuredHeight.
     */
    @Override
	public int getMeasuredHeight() {
        return mHeight > 0 ? mHeight : measuredHeight;
    }

    /**
     * Draws only the normal background and one title line at titleTopMargin + titleTextSize below
     * the row top, x at paddingX + leftInset; itemData must be non-null.
     */
    @Override
	public void draw2(Canvas canvas, int paddingX, int paddingY) {
        drawNormalBackground(paddingY, canvas);
        int textX = (paddingX + leftInset);
        textPaint.setTextSize(titleTextSize);
        textPaint.setColor(primaryTextColor);
        int m = titleTopMargin + titleTextSize;
        if (itemData.text != null) {
            canvas.drawText(itemData.text, textX, mBounds.top + m - paddingY, textPaint);
        }
    }
}
