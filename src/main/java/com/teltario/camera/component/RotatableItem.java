/*
 * A menu item that draws either a centered icon by itself or a padded icon turned by
 * mCurrentDegree, plus a pressed highlight. Style values are static, so every instance shares
 * them: loadStyle sets the minimum width, text size, alpha fractions and padding, and setTint sets
 * the tint. The constructor copies ids from ItemInfo, loads the icon and creates the shared paints
 * once. measure sets icon-only sizes itself and otherwise passes to the superclass. draw2 uses the
 * resulting bounds and padding.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.util.Utility;

public final class RotatableItem extends MenuItem2 {

    /**
     * Shared by all items. It is null when no tint applies, and loadStyle resets it to null.
     */
    protected static ColorFilter tintFilter = null;
    protected static Paint sharedPaint = null;
    protected static TextPaint sharedTextPaint = null;
    /**
     * Reloaded by every constructor. drawPressed draws it at the icon bounds whenever it is set.
     */
    protected static Drawable fallbackDrawable = null;
    // minimum width of an item, from the style
    protected static int minWidth = 0;

	protected ItemInfo itemInfo2 = null;
	protected boolean iconOnly = false;
    protected int mCurrentDegree = 0;

    protected int iconPadding = 4;

    public RotatableItem (View view, ItemInfo info)
	{
    	// The id is computed before the null check because the super call must come first; a null
    	// info throws right after it.
    	super (view, -1, -1, (info != null) ? info.itemId : -1);
    	
    	if ( null == info )
    		throw new IllegalArgumentException();
    	
    	itemInfo2 = info;
    	
    	this.view = view;
    	
        textResId = itemInfo2.textResId;
        itemId = itemInfo2.itemId;
        
        mBounds = new Rect();
        
        iconResId = itemInfo2.iconResId;
        
        // The icon is loaded only for a positive resource id, so items without an icon keep mIcon
        // null.
        if ( null == mIcon && iconResId > 0 )
            mIcon = view.getContext().getResources().getDrawable(iconResId);

        final Context context = view.getContext();

        // The paints are created only on the first construction and reused by every later item.
        if ( null == sharedTextPaint ) {
            sharedTextPaint = new TextPaint();
            sharedTextPaint.setAntiAlias(true);
        }
        
        if ( null == sharedPaint )
            sharedPaint = new Paint();

        fallbackDrawable = context.getResources().getDrawable(R.drawable.btn_selected_fallback);
	}
    
    public static void loadStyle ( final Context context, final TypedArray styledAttributes )
    {
    	if ( null != styledAttributes ) {
            tintFilter = null;

            // Dimensions are truncated to int; the defaults apply when an attribute is missing.
            minWidth = (int) (styledAttributes.getDimension(2 , 0));

            primaryTextSize = (int) (styledAttributes.getDimension(3, 26));
            
            // Alpha values are read as whole percentages and turned into fractions. For example,
            // 50 becomes 0.5, while 0 stays 0, which draw2 treats as fully opaque.
            selectedAlpha = styledAttributes.getInteger(7, 0);
            if (selectedAlpha > 0)
            	selectedAlpha = selectedAlpha / 100.0f;
            
            iconAlpha = styledAttributes.getInteger(8, 0);
            if (iconAlpha > 0)
            	iconAlpha = iconAlpha / 100.0f;
            
            primaryTextColor = styledAttributes.getInt(5, 0xff000000);

            final String p = styledAttributes.getString(1);
            final String p2 = styledAttributes.getString(0);
            
            // Each padding replaces the current one only when parsing succeeds; otherwise the
            // earlier padding is kept.
            Rect r = Utility.parseRect(p,context);
            
            if ( null != r )
                defaultPadding = r;
            
            r = Utility.parseRect ( p2, context );
            
            if ( null != r )
                alternatePadding = r;
    	}
    }

    @Override
    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {

        if ( null != view ) {
        	// The icon-only path applies only when a positive icon id exists. Every other case
        	// uses the superclass measurement.
        	if ( iconOnly && itemInfo2 != null && itemInfo2.iconResId > 0 ) {
        		
        		if ( null == mIcon )
                    mIcon = view.getContext().getResources().getDrawable(itemInfo2.iconResId);

                // Normal layouts use the default padding and twice the icon's height. Extra-large
                // layouts switch only the padding and keep the earlier measured height.
                if (!CameraAppController.isXLargeLayout()) {
                    padding = defaultPadding;
                    measuredHeight = mIcon.getIntrinsicHeight() * 2 ;
                } else {
                    padding = alternatePadding;
                 }
                measuredWidth = itemWidth;
        	} else
        		super.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    public static void setTint ( final int color )
    {
    	// Opaque white turns tinting off. Any other color builds a SRC_ATOP filter that paints the
    	// color over the icon's visible pixels and keeps their alpha.
    	if ( color != 0xffffffff )
    		tintFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    	else
    		tintFilter = null;
    }

    @Override
    public final void draw2(Canvas canvas, int scrollX, int scrollY) {
        if ( iconOnly ) {
        	if ( null != mIcon ) {
                // The icon is centered in the bounds. For example, a 100 px tall item and a 48 px
                // icon give an offset of 26; the scroll is subtracted so the icon moves with the
                // list.
                final int center = ((mBounds.bottom-mBounds.top) - mIcon.getIntrinsicHeight()) / 2;
                final int top = mBounds.top + center - scrollY;
                
                final int centertext = ((mBounds.right-mBounds.left) - mIcon.getIntrinsicWidth()) / 2;
                final int left = mBounds.left + centertext - scrollX;
            
                if ( itemInfo2.iconResId > 0) {
                    if (null != mIcon) {
                        mIcon.setBounds(left, top,left + mIcon.getIntrinsicWidth(),top + mIcon.getIntrinsicHeight());
                        // Alpha and filter are reset so values left by a tinted draw do not carry
                        // over.
                        mIcon.setAlpha(255);
                        mIcon.setColorFilter(null);
                        mIcon.draw(canvas);
                    }
                }
        	}
        }
        else
        	if ( itemInfo2 != null ) {
                final int w = (mBounds.right-mBounds.left);
                final int top = padding.top - scrollY + mBounds.top;
                final int left = padding.left + mBounds.left - scrollX;
                final int w2 = w - padding.left - padding.right;
                // The alpha fraction is turned into 0 to 255. For example, 0.5 gives 127; 0 means
                // fully opaque.
                final int alpha = (int) ((iconAlpha > 0) ? 255 * iconAlpha : 255);

                canvas.save();

                // The clip starts at the left and top padding, and the icon is drawn inside it.
                canvas.clipRect(mBounds.left + padding.left - scrollX,
                        mBounds.top + padding.top - scrollY,
                        mBounds.right - scrollX,
                        mBounds.bottom - scrollY);

                canvas.save();

                if ( itemInfo2.iconResId > 0) {
                	if ( null != mIcon ) {
                        // The icon width is capped to the width left after padding. For example, w
                        // 120 with 10 px padding on each side leaves 100, so a 64 px icon stays
                        // 64. A fitted icon is drawn square.
                        final int iw = (w2 > mIcon.getIntrinsicWidth() ) ? mIcon.getIntrinsicWidth() : w2;
                        final int ih = (iconFitted) ? iw : mIcon.getIntrinsicHeight();

                        // Translating to the icon's center, rotating, then translating back turns
                        // the icon about its own center and not about the canvas origin.
                        canvas.translate(left+(iw/2), top+(ih/2));
                        canvas.rotate(-mCurrentDegree);
                        canvas.translate(-iw/2, -ih/2);

                         mIcon.setBounds(0, 0, iw, ih);
                        mIcon.setAlpha(alpha);
                        mIcon.setColorFilter(tintFilter);
                         mIcon.draw(canvas);

                         // Alpha and filter are restored after drawing so the next user of this
                         // drawable starts untinted and opaque.
                         mIcon.setAlpha(255);
                         mIcon.setColorFilter(null);

                         mIcon.getBounds();
                	}

                	if ( textResId > 0 && null == mText )
                		mText = view.getContext().getResources().getString(textResId);

                	// The pressed or selected highlight is drawn only for items with an icon,
                	// inside the clip and the rotation.
                	if (isPressed ( ) || isSelected ( ))
                    	drawPressed ( canvas, scrollX, scrollY );
                }

                // The two restores match the two saves above, removing the rotation and then the
                // clip.
                canvas.restore();
                canvas.restore();
            }
        	else
        		super.draw2 ( canvas, scrollX, scrollY );
    }
    
    @Override
    protected final void drawPressed ( Canvas canvas, int tx, int ty )
    {
        // The rectangle highlight is used only without a fallback drawable; its pressed offsets
        // swap sides with the orientation and with the extra-large layout.
        if ( null == fallbackDrawable && pressedPaint != null ) {

            final int direction = CameraAppController.getAppOrientation();
            if ( ! CameraAppController.isXLargeLayout() )
                switch ( direction ) {
                case 180:
                case 270:
                    canvas.drawRect ( mBounds.left-tx-pressedTopOffset,
                            mBounds.top,
                            mBounds.right-tx+pressedBottomOffset,
                            mBounds.bottom-pressedTopOffset, pressedPaint);
                    break;
                default:
                    canvas.drawRect ( mBounds.left-tx-pressedBottomOffset,
                            mBounds.top,
                            mBounds.right-tx+pressedTopOffset,
                            mBounds.bottom-pressedTopOffset, pressedPaint);
                    break;
                }
            else
                switch ( direction ) {
                case 180:
                case 270:
                    canvas.drawRect ( mBounds.left-tx-pressedBottomOffset,
                            mBounds.top,
                            mBounds.right-tx-pressedTopOffset,
                            mBounds.bottom, pressedPaint);
                    break;
                default:
                    canvas.drawRect ( mBounds.left-tx+pressedTopOffset,
                            mBounds.top,
                            mBounds.right-tx+pressedBottomOffset,
                            mBounds.bottom, pressedPaint);
                    break;
                }

        }
        else {
        	// The fallback highlight takes the icon's current bounds, so it needs mIcon to be set.
        	fallbackDrawable.setBounds(mIcon.getBounds());
            fallbackDrawable.draw(canvas);
        }
    }
}
