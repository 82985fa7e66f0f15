/*
 * Draws one entry of a mode list on top of the layout and state handling inherited from Item. The
 * entry is either a selectable mode whose icon rotates with the device, or a divider icon centered
 * in its bounds. Shared look is held in static fields: setItemProperty fills sizes, alphas and
 * paddings from a TypedArray, setMaskColor sets a tint for all icons, and each constructor makes
 * the paints once and reloads the highlight drawable. onDraw picks the divider or mode path. The
 * mode path clips, rotates and draws the icon, then an optional extra icon from subclasses, then a
 * highlight when pressed or selected.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;
import com.teltario.miniviewer.R;

public class ModeItem extends Item {

    protected static Paint sTextBgPaint =  null;
    protected static TextPaint sTextPaint = null;
    /**
     * Tint applied to every mode icon; null means icons are drawn in their own colors.
     */
    protected static ColorFilter sMaskColorFilter = null; 
    
    protected static Drawable sItemHighlight = null;
    /**
     * When true the item is measured and drawn as a divider instead of a mode entry.
     */
    protected boolean mIsDivider = false;
    
    protected ModeItemAdapter.Holder mHolder = null;
    /**
     * Icon rotation in degrees; the icon is drawn rotated by its negative around its own center.
     */
    protected int mCurrentDegree = 0;
    protected int mTextFramePadding = 4;
    
    public ModeItem(View parent, ModeItemAdapter.Holder holder) {
        // The holder's param is read inline because super must run first; a null holder passes -1
        // and is then rejected below.
        super(parent, -1, -1, (holder != null ? holder.param : -1));
        if(holder == null)
            throw new IllegalArgumentException();
        
        mHolder = holder;
        mParent = parent;
        mTextResId = mHolder.textId;
        mParam = mHolder.param;
        mBounds = new Rect();
        mIconResId = mHolder.mainIconResId;
        // Loads the icon only when none is set yet and the holder names a positive resource id.
        if(mIcon == null && mIconResId > 0) {
            mIcon = mParent.getContext().getResources().getDrawable(mIconResId);
        }
        initializeStaticVariables(parent.getContext());
    }
    
    /**
     * Reads fixed attribute indexes: 2 minimum height, 3 text size (26 if absent), 7 and 8
     * selected and icon alpha percents, 5 text color, and 1 and 0 the regular and large padding
     * strings. A null array changes nothing.
     */
    public static void setItemProperty(Context context, TypedArray properties) {
        if(properties != null) {
            // Clears any tint set earlier by setMaskColor.
            sMaskColorFilter = null;
            sMinimumItemHeight = (int)properties.getDimension(2, 0);
            sTextSize = (int)properties.getDimension(3, 26);
            sSelectedAlphaPercent = properties.getInteger(7, 0);
            // A positive percent such as 60 is scaled by 1/100 before it is used as an alpha
            // factor; zero leaves the draw code on full alpha 255.
            if(sSelectedAlphaPercent > 0)
                sSelectedAlphaPercent /= 100.0f;
            sIconAlphaPercent = properties.getInteger(8, 0);
            if(sIconAlphaPercent > 0)
                sIconAlphaPercent /= 100.0f;
            sMainTextColor = properties.getInt(5, Color.BLACK);
            String regularPadding = properties.getString(1);
            String largePadding = properties.getString(0);
            // A padding is replaced only when its string parses, so an absent or unparsable value
            // keeps the previous padding.
            Rect padding = Utility.parseRect(regularPadding, context);
            if(padding != null)
                sIconPadding = padding;
            
            padding = Utility.parseRect(largePadding, context);
            if(padding != null)
                sLargeIconPadding = padding;
        }
    }

    private static void initializeStaticVariables(Context context) {
        // Paints are shared by all items and created once, while the highlight drawable is
        // reloaded on every construction.
        if(sTextPaint == null) {
            sTextPaint = new TextPaint();
            sTextPaint.setAntiAlias(true);
        }

        if(sTextBgPaint == null)
            sTextBgPaint = new Paint();
        
        sItemHighlight = context.getResources().getDrawable(R.drawable.btn_click);
    }
    
    @Override
    public void measure(int parentWidth, int parentHeight) {
        if(mParent != null) {
            // A divider with an icon is sized from that icon. On a normal layout its height is
            // twice the icon's intrinsic height, e.g. 48 gives 96. On an extra-large layout only
            // the padding changes and the earlier height stays.
            if(mIsDivider && mHolder != null && mHolder.mainIconResId > 0) {
                if(mIcon == null) {
                    mIcon = mParent.getContext().getResources().getDrawable(mHolder.mainIconResId);
                }
                if(!CameraAppController.isXLargeLayout()) {
                    mActiveIconPadding = sIconPadding;
                    mMeasureHeight = mIcon.getIntrinsicHeight() * 2;
                } else {
                    mActiveIconPadding = sLargeIconPadding;
                }
                mMeasureWidth = sMinimumItemWidth;
            } else {
                super.measure(parentWidth, parentHeight);
            }
        }
    }
    
    /**
     * Any color other than white tints icons with SRC_ATOP, which keeps their alpha shape; white
     * removes the tint.
     */
    public static void setMaskColor(int color) {
        if(color != Color.WHITE) {
            sMaskColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            sMaskColorFilter = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas, int offsetX, int offsetY) {
        // The divider flag takes precedence over the holder; the base drawing is used only when
        // there is no holder.
        if(mIsDivider) {
            onDrawModeDividerItem(canvas, offsetX, offsetY);
        } else if (mHolder != null){
            onDrawModeItem(canvas, offsetX, offsetY);
        } else {
            super.onDraw(canvas, offsetX, offsetY);
        }
    }

    protected void onDrawModeItem(Canvas canvas, int relativeDeltaX, int relativeDeltaY) {
        final int itemWidth = mBounds.right - mBounds.left;
        
        // The start point is the padded top-left corner of the bounds, shifted by the scroll
        // offset.
        int startY = mActiveIconPadding.top + mBounds.top - relativeDeltaY;
        int startX = mActiveIconPadding.left + mBounds.left - relativeDeltaX;        

        int activeWidth = itemWidth - mActiveIconPadding.left - mActiveIconPadding.right;
        // Icon alpha is 255 times the icon fraction when one is set, e.g. 0.5 gives 127.
        int iconAlpha = (int)(sIconAlphaPercent > 0 ? 255 * sIconAlphaPercent : 255);
        int textAlpha = 255;
        
        if(sSelectedAlphaPercent > 0) {
            textAlpha = (int) (isSelected() ? sSelectedAlphaPercent * 255 : textAlpha);
        }
        
        //simple clipping... the mode items will not overlap
        canvas.save();
        // The clip starts at the padded corner but ends at the unpadded bottom-right edge.
        canvas.clipRect(mBounds.left + mActiveIconPadding.left - relativeDeltaX, mBounds.top + mActiveIconPadding.top - relativeDeltaY
                , mBounds.right - relativeDeltaX, mBounds.bottom - relativeDeltaY);
        
        // The second save scopes the rotation transforms; the two restores at the end undo both
        // saves.
        canvas.save();
        if(mHolder.mainIconResId > 0) {
            
            if(mIcon != null) {
                // The icon is never drawn wider than its intrinsic width, e.g. an 80 px slot with
                // a 64 px icon draws it at 64.
                if(activeWidth > mIcon.getIntrinsicWidth()) {
                    activeWidth = mIcon.getIntrinsicWidth();
                }
                // With mMinimumWidth set, the icon is drawn square at the clamped width; otherwise
                // it keeps its intrinsic height.
                int activeHeight = mMinimumWidth ?  activeWidth : mIcon.getIntrinsicHeight();
                // Moves to the icon's center, rotates there, then moves back so the icon turns in
                // place; e.g. a 64 by 64 icon translates by startX + 32 and startY + 32.
                canvas.translate(startX + activeWidth / 2, startY + activeHeight / 2);
                canvas.rotate(-mCurrentDegree);
                canvas.translate(-activeWidth / 2, -activeHeight / 2);
                mIcon.setBounds(0, 0, activeWidth, activeHeight);
                // Alpha and tint are reset after drawing, so later draws of this drawable start
                // from full alpha and no filter.
                mIcon.setAlpha(iconAlpha);
                mIcon.setColorFilter(sMaskColorFilter);
                mIcon.draw(canvas);
                mIcon.setAlpha(255);
                mIcon.setColorFilter(null);
                // Subclasses get the icon bounds in the rotated local coordinates.
                onDrawModeExtraIcon(canvas, mIcon.getBounds());
            }
            
            // The text is resolved from its resource once and cached in mText.
            if(mTextResId > 0 && mText == null) {
                mText = mParent.getContext().getResources().getString(mTextResId);
            }
            // The highlight is drawn inside the same clip and rotation as the icon.
            if(isPressed() || isSelected()) {
                onDrawHighlight(canvas, relativeDeltaX, relativeDeltaY);
            }
        }
        canvas.restore();
        canvas.restore();
        
    }

    private void onDrawModeDividerItem(Canvas canvas, int offsetX, int offsetY) {
        if(mIcon != null) {
            // Vertically centered within the bounds and shifted by offsetY. The horizontal start
            // is centered from zero rather than from mBounds.left, and it ignores offsetX.
            int startY = mBounds.top + (mBounds.bottom - mBounds.top - mIcon.getIntrinsicHeight()) / 2;
            int startX = (mBounds.right - mBounds.left - mIcon.getIntrinsicWidth()) / 2;
            
            startY -= offsetY;
            if(mHolder.mainIconResId > 0 && mIcon != null) {              
                mIcon.setBounds(startX, startY, startX + mIcon.getIntrinsicWidth(), startY + mIcon.getIntrinsicHeight());
                mIcon.setAlpha(255);
                mIcon.setColorFilter(null);
                mIcon.draw(canvas);
            }
        }
    }

    protected void onDrawModeExtraIcon(Canvas canvas, Rect rect) {
        //Override by subclass
    }
    
    @Override
    protected void onDrawHighlight(Canvas canvas, int offsetX, int offsetY) {
        // A painted rectangle is used only when no highlight drawable is loaded and a highlight
        // paint exists. Its horizontal edges swap the top and bottom selection paddings for
        // orientations 180 and 270, and they differ between normal and extra-large layouts.
        if(sItemHighlight == null && sHighlightPaint != null) {
            final int orientation = CameraAppController.getDeviceOrientation();
            if(!CameraAppController.isXLargeLayout()) {
                //draw highlight
                if(orientation == 180 || orientation == 270) {
                    canvas.drawRect(mBounds.left - offsetX - mSelectionPaddingTop, mBounds.top, 
                            mBounds.right - offsetX + mSelectionPaddingBottom, mBounds.bottom - mSelectionPaddingTop, 
                            sHighlightPaint);
                } else {
                    canvas.drawRect(mBounds.left - offsetX - mSelectionPaddingBottom, mBounds.top, 
                            mBounds.right - offsetX + mSelectionPaddingTop, mBounds.bottom - mSelectionPaddingTop, 
                            sHighlightPaint);
                }
            } else {
                if(orientation == 180 || orientation == 270) {
                    canvas.drawRect(mBounds.left - offsetX - mSelectionPaddingBottom, mBounds.top, 
                            mBounds.right - offsetX -  mSelectionPaddingTop, mBounds.bottom, 
                            sHighlightPaint);
                } else {
                    canvas.drawRect(mBounds.left - offsetX + mSelectionPaddingTop, mBounds.top, 
                            mBounds.right - offsetX + mSelectionPaddingBottom, mBounds.bottom, 
                            sHighlightPaint);
                }
            }
        } else {
            // Covers the icon's last bounds, so it relies on mIcon having been drawn first, as
            // onDrawModeItem does.
            sItemHighlight.setBounds(mIcon.getBounds());
            sItemHighlight.draw(canvas);
        }
    }

}
