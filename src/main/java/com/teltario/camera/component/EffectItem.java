/*
 * Draws one effect-picker cell. A normal cell shows an icon rotated about its centre to follow the
 * device orientation, plus a highlight when pressed or selected and a hook for extra overlays; a
 * divider shows a plain centred icon. The style values read by setItemProperty, and the paints and
 * highlight drawable created by initializeStaticVariables, are static, so they apply to every
 * instance. measure chooses the padding and size that onDraw later uses, based on whether the cell
 * is a divider and whether the layout is extra large. onOrientationChange only stores the angle,
 * which takes effect at the next draw.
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
import android.util.DisplayMetrics;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;
import com.teltario.miniviewer.R;

public class EffectItem extends Item {

    /**
     * Set by setMaskColor and reset by setItemProperty; shared by all items.
     */
    protected static ColorFilter sMaskColorFilter = null;
    protected static Paint sTextBgPaint = null;
    protected static TextPaint sTextPaint = null;
    /**
     * Replaced on every construction. onDrawHighlight draws it over the icon whenever it is
     * present.
     */
    protected static Drawable sItemHighlight = null;

    protected EffectItemAdapter.Holder mHolder = null;


    /**
     * A divider gets a centred, unrotated icon and is measured from its icon's size.
     */
    protected boolean mIsDivider = false;
    /**
     * Device rotation in degrees. The icon is drawn rotated by the negative of this value.
     */
    protected int mCurrentDegree = 0;
    /**
     * Default padding in pixels. On extra-large layouts measure replaces it with 2 dp.
     */
    protected int mTextFramePadding = 4;
    
    public EffectItem(View context, EffectItemAdapter.Holder holder) {
        // The super call must come first, so it passes -1 for a null holder before the explicit
        // check below rejects that holder.
        super(context, -1, -1, holder != null ? holder.param : -1);

        if (holder == null) {
            throw new IllegalArgumentException();
        }

        mHolder = holder;
        mParent = context;
        mTextResId = mHolder.textId;
        mParam= mHolder.param;
        mBounds = new Rect();

        mIconResId = mHolder.mainIconResId;
        // An icon already set by the superclass is kept. Otherwise an icon is loaded, but only for
        // a positive resource id.
        if (mIcon == null && mIconResId > 0) {
            mIcon = mParent.getContext().getResources().getDrawable(mIconResId);
        }
        
        initializeStaticVariables(context.getContext());
    }

    /**
     * Copies style values from attribute indexes 0 to 8 into the shared fields. A null array
     * changes nothing.
     */
    public static void setItemProperty(Context context, TypedArray a) {
        if (a != null) {
            
            sMaskColorFilter = null;
            sMinimumItemHeight = (int) a.getDimension(2, 0);
            sTextSize = (int) a.getDimension(3, 26f);
            // --To avoid select alpha percent setting by level list ---
            sSelectedAlphaPercent = a.getInteger(7, 0);
            // Percentages arrive as whole numbers, so 80 becomes 0.8. A value of 0 stays 0 and
            // means unset, which the draw code treats as fully opaque.
            if (sSelectedAlphaPercent > 0) {
                sSelectedAlphaPercent = sSelectedAlphaPercent / 100f;
            }
            sIconAlphaPercent = a.getInteger(8, 0);
            if (sIconAlphaPercent > 0) {
                sIconAlphaPercent = sIconAlphaPercent / 100f;
            }

            sMainTextColor = a.getInt(5, Color.BLACK);
            
            String iconPaddingString = a.getString(1);
            String largeIconPaddingString = a.getString(0);
            // If a padding string does not parse, the previous padding stays in place.
            Rect result = Utility.parseRect(iconPaddingString,
                    context);
            if (result != null) {
                sIconPadding = result;
            }
            result = Utility.parseRect(largeIconPaddingString,
                    context);
            if (result != null) {
                sLargeIconPadding = result;
            }

        }

    }

    private static void initializeStaticVariables(Context context) {
        // The paints are created once and then reused by all instances.
        if (sTextPaint == null) {
            sTextPaint = new TextPaint();
            sTextPaint.setAntiAlias(true);
        }
        if (sTextBgPaint == null) {
            sTextBgPaint = new Paint();
        }

        sItemHighlight = context.getResources().getDrawable(R.drawable.btn_click);
    }
    
    @Override
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mParent != null) {
            // A divider with an icon is measured from that icon. On normal layouts its height is
            // twice the icon height; on extra-large layouts the height is left unchanged and only
            // the large padding is applied.
            if (mIsDivider && mHolder != null && mHolder.mainIconResId > 0) {
                if (mIcon == null) {
                    mIcon = mParent.getContext().getResources().getDrawable(mHolder.mainIconResId);    
                }
                
                if (!CameraAppController.isXLargeLayout()) {
                    mActiveIconPadding = sIconPadding;
                    mMeasureHeight = mIcon.getIntrinsicHeight() * 2;
                } else {
                    mActiveIconPadding = sLargeIconPadding;
                }
                
                mMeasureWidth = sMinimumItemWidth;
            } else if (CameraAppController.isXLargeLayout()) {
                DisplayMetrics display = new DisplayMetrics();
                
                float densityDpi  = mParent.getResources().getDisplayMetrics().density;
                // 2 dp converted to pixels; for example, a density of 3.0 gives 6.
                mTextFramePadding = (int) (2 * densityDpi);
                mActiveIconPadding = sIconPadding;
                // Makes the cell square. mMinimumHeight tells onDrawEffectItem to draw the icon
                // square as well.
                mMeasureHeight = mMeasureWidth = sMinimumItemHeight;
                mMinimumHeight = true;
            } else {
                super.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public static void setMaskColor(int color) {
        // -1 clears the filter. Because -1 is opaque white as an ARGB int, opaque white cannot be
        // set as a mask.
        if (color != -1) {
            // SRC_ATOP paints the colour only over the non-transparent pixels being filtered.
            sMaskColorFilter = new PorterDuffColorFilter(color,
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            sMaskColorFilter = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas, int offsetX, int offsetY) {
        // The divider flag takes priority over a holder, and an item with no holder falls back to
        // the superclass drawing.
        if (mIsDivider) {
            onDrawEffectDividerItem(canvas, offsetX, offsetY);
        } else if (mHolder != null) {
            onDrawEffectItem(canvas, offsetX, offsetY);
        } else {
            super.onDraw(canvas, offsetX, offsetY);
        }
        
    }
    
    protected void onDrawEffectItem(Canvas canvas, int offsetX, int offsetY) {
        int height = (mBounds.bottom - mBounds.top);
        int top_padding = (mActiveIconPadding.top + mBounds.top - offsetY);
        int rl_padding = (mActiveIconPadding.left + offsetX + mBounds.left);
        // Icon height available inside the vertical padding; it is capped below at the icon's own
        // height.
        int length = height - mActiveIconPadding.top - mActiveIconPadding.bottom;
        int iconAlpha = (int) (sIconAlphaPercent > 0 ? sIconAlphaPercent * 255f : 255f);
        int ialpha1 = 255;
        // When a selected-alpha style is set, a selected item uses it in place of the icon alpha;
        // for example, 0.5 gives 127.
        if (sSelectedAlphaPercent > 0) {
            iconAlpha = (int) (isSelected() ? sSelectedAlphaPercent * 255f : iconAlpha);
        }

        // The first save holds the clip to the padded cell and the second holds the rotation. Both
        // restores come after the highlight, so the highlight shares the clip and the rotation.
        canvas.save();
        canvas.clipRect(mBounds.left + mActiveIconPadding.left - offsetX, mBounds.top + mActiveIconPadding.top - offsetY, mBounds.right- offsetX,
                mBounds.bottom - offsetY);
        
        canvas.save();
        if (mHolder.mainIconResId > 0) {
            if (mIcon != null) {
                if (length > mIcon.getIntrinsicHeight()) {
                    length = mIcon.getIntrinsicHeight();
                }
                
                //if icon intrinsic height is over than item height, set intrinsic to draw square;
                int item_width = 0;
                if (mMinimumHeight) {
                    item_width = length;
                } else {
                    item_width = mIcon.getIntrinsicWidth();
                }
                
                // Moves to the icon's centre, rotates against the device angle, and moves back, so
                // the icon turns about its own centre. Its bounds then start at 0,0 in the rotated
                // space, which is also the space used by the extra icon and the highlight.
                canvas.translate(rl_padding + item_width/2, top_padding + length/2);
                canvas.rotate(-mCurrentDegree);
                canvas.translate(-item_width/2, -length/2);
                mIcon.setBounds(0, 0, item_width, length);
                mIcon.setAlpha(iconAlpha);
                mIcon.draw(canvas);
                
                // Sets the drawable back to full alpha with no filter after drawing, before the
                // subclass hook runs.
                mIcon.setAlpha(255);
                mIcon.setColorFilter(null);
                onDrawEffectExtraIcon(canvas, mIcon.getBounds());
            }
            
            // The label is only loaded and cached here, on the first draw; it is not drawn.
            if(this.mTextResId > 0 && mText == null ){
                mText = this.mParent.getContext().getResources()
                .getString(this.mTextResId);
            }
                
            // The highlight is drawn only for cells that have an icon, and inside the same clip
            // and rotation.
            if ((isPressed() || isSelected())) {
                onDrawHighlight(canvas, offsetX, offsetY);
            }
        }
        
        canvas.restore();
        canvas.restore();
    }
    
    private void onDrawEffectDividerItem(Canvas canvas, int offsetX, int offsetY) {
        if (mIcon != null) {
            // Centred vertically in the cell with the scroll offset applied, and centred
            // horizontally across the cell width.
            int top = mBounds.top
                    + (mBounds.bottom - mBounds.top - mIcon
                            .getIntrinsicHeight()) / 2 - offsetY;
            int left = (mBounds.right - mBounds.left - mIcon
                    .getIntrinsicWidth()) / 2;
            if (mHolder.mainIconResId > 0) {
                if (mIcon != null) {
                    mIcon.setBounds(left, top, left
                            + mIcon.getIntrinsicWidth(), top
                            + mIcon.getIntrinsicHeight());
                    mIcon.setAlpha(255);
                    mIcon.setColorFilter(null);
                    mIcon.draw(canvas);
                }
            }
        }
    }
    
    /**
     * Empty here. Subclasses draw overlays inside bounds, which are the icon's bounds in the
     * rotated space.
     */
    protected void onDrawEffectExtraIcon(Canvas canvas, Rect bounds) {
        //rewrite by child object
    };
    
    @Override
    protected void onDrawHighlight(Canvas canvas, int offsetX, int offsetY) {
        // A paint rectangle is used only when there is no highlight drawable. Otherwise the
        // drawable is placed over the icon's bounds, which requires an icon to have been drawn.
        if (sItemHighlight == null && sHighlightPaint != null) {
            int orientation = CameraAppController.getDeviceOrientation();
            if (!CameraAppController.isXLargeLayout()) {
                // For device orientations 180 and 270, the top and bottom selection paddings swap
                // roles.
                if (orientation == 180 || orientation == 270) {
                    canvas.drawRect(mBounds.left, mBounds.top - offsetY - mSelectionPaddingTop, 
                            mBounds.right - mSelectionPaddingTop,
                            mBounds.bottom - offsetY + mSelectionPaddingBottom, sHighlightPaint);
                } else {
                    canvas.drawRect(mBounds.left, mBounds.top - offsetY - mSelectionPaddingBottom,
                            mBounds.right - mSelectionPaddingTop,
                            mBounds.bottom - offsetY + mSelectionPaddingTop, sHighlightPaint);    
                }
                
            } else {
                // On extra-large layouts the rectangle spans the full width. For 180 and 270 the
                // paddings move both its edges up; for other orientations they move both edges
                // down.
                if (orientation == 180 || orientation == 270) {
                    canvas.drawRect(mBounds.left, mBounds.top - offsetY - mSelectionPaddingBottom,
                            mBounds.right,
                            mBounds.bottom - offsetY - mSelectionPaddingTop, sHighlightPaint);
                } else {
                    canvas.drawRect(mBounds.left, mBounds.top - offsetY + mSelectionPaddingTop,
                            mBounds.right,
                            mBounds.bottom - offsetY + mSelectionPaddingBottom, sHighlightPaint);
                }
                
            }
            
        } else {
            sItemHighlight.setBounds(mIcon.getBounds());
            sItemHighlight.draw(canvas);
        }
    }
    
    public void onOrientationChange(int degree) {
        // Only stored; the new angle appears on the next draw.
        mCurrentDegree = degree;
    }
}
