/*
 * Draws one cell of a menu bar in one of two ways: as a centred icon when iconMode is set, or as a
 * padded, rotatable icon with pressed and selected highlighting. Style values from loadStyle and
 * the tint from setTintColor are static, so every instance shares them. The first constructor
 * creates the paints. A parent is expected to call measure, set mBounds, then call draw2 with its
 * offsets. onOrientationChange only stores the angle that the next draw2 applies.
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
import android.util.DisplayMetrics;
import android.view.View;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;

/**
 * Render the item on the menu bar.
 */
public class BarMenuItem extends MenuItem2
{
    /**
     * Shared tint applied to every icon draw; null means untinted.
     */
    protected static ColorFilter colorFilter = null;
    protected static Paint paint = null;
    // side of the square cell in XLarge text mode, from the style
    protected static int baseSize = 0;
    protected static TextPaint textPaint = null;

    /**
     * Static, so each new instance reloads it and replaces the drawable that all instances use.
     */
    protected static Drawable highlightDrawable = null;

    protected BarMenuItemConfig params = null;

    /**
     * Angle in degrees; draw2 rotates the icon by its negative, so 90 draws the icon turned by
     * -90.
     */
    protected int mCurrentDegree = 0;

    /**
     * Selects the centred-icon paths in measure and draw2; false unless a subclass or caller sets
     * it.
     */
    protected boolean iconMode = false;
    
    protected int padding2 = 4;

    public BarMenuItem(View v, BarMenuItemConfig resources)
    {
        // The id argument is guarded inline because super must come first; a null config then
        // fails on the next line with IllegalArgumentException.
        super(v, -1, -1, resources != null ? resources.itemId : -1);
        if (resources == null) throw new IllegalArgumentException();

        this.params = resources;
        this.view = v;

        this.textResId = this.params.textResId;
        this.itemId = this.params.itemId;

        this.mBounds = new Rect();
        this.iconResId = this.params.iconResId;

        // Loads the icon only when the resource id is positive; text-only items keep mIcon null.
        if (this.mIcon == null && iconResId > 0)
        {
            mIcon = this.view.getContext().getResources().getDrawable(iconResId);
        }

        final Context context = v.getContext();

        // The shared paints are created by the first instance and reused by later ones.
        if (textPaint == null)
        {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
        }
        if (paint == null)
        {
            paint = new Paint();
        }

        highlightDrawable = context.getResources().getDrawable(2130837651);
    }
    
    
    /**
     * Load static style attribute for all instances of this class.
     * 
     * @param context
     * @param a
     */
    public static void loadStyle(final Context context, final TypedArray a)
    {
        // A null array leaves every shared style value as it was.
        if (a != null)
        {
            // Loading a style clears any tint set earlier by setTintColor.
            colorFilter = null;

            // loading dimensions
            baseSize = (int)a.getDimension(2, 0);
            primaryTextSize = (int)a.getDimension(3, 26);

            // Alphas are stored as integer percentages and turned into fractions, so 80 becomes
            // 0.8; 0 stays 0, which draw2 treats as fully opaque.
            selectedAlpha = a.getInteger(7, 0);
            if(selectedAlpha > 0)
                selectedAlpha = selectedAlpha / 100f;
            iconAlpha = a.getInteger(8, 0);
            if(iconAlpha > 0)
                iconAlpha = iconAlpha / 100f;

            // loading colors
            primaryTextColor = a.getInt(5, 0xff000000);
            
            // loading padding
            final String landscapePadding = a.getString(1);
            // The string at index 1 becomes defaultPadding and the one at index 0 becomes
            // alternatePadding; a string that Utility.parseRect turns into null keeps the previous
            // Rect.
            final String portraitPadding = a.getString(0);

            Rect r = Utility.parseRect(landscapePadding, context);
            if (r != null)
            {
                defaultPadding = r;
            }

            r = Utility.parseRect(portraitPadding, context);
            if (r != null)
            {
                alternatePadding = r;
            }
        }
    }

    /**
     * Sets the tint color of the menu item (best viewed with icons).
     * 
     * @param color
     */
    public static void setTintColor(final int color)
    {
        // -1 clears the tint; any other colour is applied with SRC_ATOP, which colours only the
        // icon's non-transparent pixels.
        if (color != -1)
        {
            colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        else
        {
            colorFilter = null;
        }
    }

    /**
     * Picks one of three sizings: icon mode with an icon resource, XLarge text mode, or
     * MenuItem2's default. With no view, nothing is measured.
     */
    @Override
    public final void measure(final int myWidthSpec, final int myHeightSpec)
    {
        if (view != null)
        {
            // in icon mode or resources.iconResId > 0;
            if(iconMode && params != null && params.iconResId > 0)
            {
                if(mIcon == null)
                    mIcon = view.getContext().getResources().getDrawable(params.iconResId);
                if(!CameraAppController.isXLargeLayout())
                {
                    this.padding = defaultPadding;
                    // Outside XLarge layouts the cell is twice the icon height, so a 48 px icon
                    // gives 96; in XLarge the previous measuredHeight is kept.
                    measuredHeight = mIcon.getIntrinsicHeight() * 2;
                }
                else
                {
                    this.padding = alternatePadding;
                }
                measuredWidth = itemWidth;
            }
            // XlargeLayout + text mode
            else if(CameraAppController.isXLargeLayout())
            {
                new DisplayMetrics();
                // 2 dp in pixels; a density of 3.0 gives 6.
                padding2 = (int) (view.getResources().getDisplayMetrics().density * 2);
                this.padding = defaultPadding;
                measuredWidth = baseSize;
                measuredHeight = baseSize;                
                // Makes draw2 give the icon a width equal to its drawn height, which fits the
                // square baseSize cell.
                iconScaledToHeight = true;
            }
            else
                super.measure(myWidthSpec, myHeightSpec);
            
        }
    }
    
    
   @Override
    public final void draw2(Canvas canvas, int shiftX, int shiftY)
    {    
       if(iconMode)
       {
           if(mIcon != null)
           {
                // Centring example: bounds 100 px high and a 40 px icon give top = mBounds.top +
                // 30 - shiftY.
                final int top = this.mBounds.top
                           + ((this.mBounds.bottom - this.mBounds.top) - mIcon.getIntrinsicHeight()) / 2 
                           - shiftY;
                final int left = this.mBounds.left + ((this.mBounds.right - this.mBounds.left) - mIcon.getIntrinsicWidth()) / 2;
                   
                if (params.iconResId > 0 && mIcon != null)
                {
                    mIcon.setBounds(left, top, 
                                           left + mIcon.getIntrinsicWidth(), 
                                           top + mIcon.getIntrinsicHeight());
                    mIcon.setAlpha(255);
                    mIcon.setColorFilter(colorFilter);
    
                    mIcon.draw(canvas);
                }
           }
       }
       else
       {
           if (params != null)
           {
               final int base = this.mBounds.bottom - this.mBounds.top;
               
               final int top = padding.top + mBounds.top - shiftY;
               final int left = padding.left - shiftX + mBounds.left;
               
               // Height left between the top and bottom padding; the icon is never drawn taller
               // than this.
               final int iconBase = base - padding.top - padding.bottom;
               
               // An iconAlpha of 0.5 gives 127; an unset iconAlpha of 0 gives 255.
               final int alpha = iconAlpha > 0 ? 
                       (int)(255 * iconAlpha) : 255;
                   
               // The two saves pair with the two restores at the end: the outer one undoes the
               // clip, the inner one undoes the translate and rotate.
               canvas.save();
               // intersect paint region.
               canvas.clipRect(mBounds.left + padding.left - shiftX, 
                                    mBounds.top + padding.top - shiftY, 
                                    mBounds.right - shiftX, 
                                    mBounds.bottom - shiftY);
               
               canvas.save();
               if (params.iconResId > 0)
               {
                   if(mIcon != null)
                   {
                       final int h = iconBase > mIcon.getIntrinsicHeight() ? mIcon.getIntrinsicHeight() : iconBase;
                       
                       int iconWidth = 0;
                       if(iconScaledToHeight)
                       {
                           iconWidth = h;
                       }
                       else
                       {
                           iconWidth = mIcon.getIntrinsicWidth();
                       }
                       
                       // Moves the origin to the icon centre, rotates, then moves back by half the
                       // size, so the icon turns about its own centre and its bounds can start at
                       // 0,0.
                       canvas.translate(left + iconWidth/2, top + h/2);
                       canvas.rotate(-mCurrentDegree);
                       canvas.translate(-iconWidth/2, -h/2);
                       
                       mIcon.setBounds(0, 0, iconWidth, h);
                       mIcon.setAlpha(alpha);
                       mIcon.setColorFilter(colorFilter);
                       mIcon.draw(canvas);
                       // Alpha and filter are reset after drawing, so later draws of this drawable
                       // start opaque and untinted.
                       mIcon.setAlpha(255);
                       mIcon.setColorFilter(null);

                       drawIconBounds(canvas, mIcon.getBounds());
                   }
    
                   // The text is only looked up and cached here; this path does not draw it.
                   if(textResId > 0)
                   {
                       if(mText == null)
                           mText = view.getContext().getResources().getString(textResId);
                   }
    
                   // drawPressed runs inside the rotated frame, so a highlight sized from the
                   // icon's bounds lands on the icon.
                   if (this.isPressed() || this.isSelected())
                   {
                       drawPressed(canvas, shiftX, shiftY);
                   }
               }
               // restore icon paint 
               canvas.restore();
               // restore main canvas paint
               canvas.restore();
           }
           else
               super.draw2(canvas, shiftX, shiftY);
       }
    }
    
    /**
     * A callback for draw operation on this icon button. May be useful
     * in case you want to draw bounding. We cannot use post-draw because,
     * the menu item is drawn by parent.
     * @param canvas
     */
    protected void drawIconBounds(final Canvas canvas, final Rect bounds)
    {
        
    }
    

    /**
     * Renders the selected state onto the canvas.
     * 
     * @param canvas
     */
    @Override
    protected final void drawPressed(Canvas canvas, int offsetX, int offsetY)
    {
        // now on selected

        if (highlightDrawable != null || pressedPaint == null)
        {
            // The icon's bounds here are the ones draw2 last set, which in its rotated frame start
            // at 0,0.
            highlightDrawable.setBounds(mIcon.getBounds());
            highlightDrawable.draw(canvas);
        }
        else
        {
            // This rectangle path runs only when there is no highlight drawable and a pressed
            // paint exists. Its edges are shifted by the pressed offsets one way for 180 and 270
            // degrees and another way for other angles, with a separate pair of cases in XLarge
            // layouts.
            int orientation = CameraAppController.getAppOrientation();

            // portrait or landscape mode
            if (!CameraAppController.isXLargeLayout())
            {
                if (orientation == 180 || orientation == 270)
                {
                    canvas.drawRect(this.mBounds.left, this.mBounds.top - offsetY - pressedTopOffset,
                            this.mBounds.right - pressedTopOffset, this.mBounds.bottom - offsetY + pressedBottomOffset,
                            pressedPaint);
                }
                else
                {
                    canvas.drawRect(this.mBounds.left, this.mBounds.top - offsetY - pressedBottomOffset,
                            this.mBounds.right - pressedTopOffset, this.mBounds.bottom - offsetY + pressedTopOffset,
                            pressedPaint);
                }
            }
            else
            {
                if (orientation == 180 || orientation == 270)
                {
                    canvas.drawRect(this.mBounds.left, this.mBounds.top - offsetY - pressedBottomOffset,
                            this.mBounds.right, this.mBounds.bottom - offsetY - pressedTopOffset, pressedPaint);
                }
                else
                {
                    canvas.drawRect(this.mBounds.left, this.mBounds.top - offsetY + pressedTopOffset, this.mBounds.right,
                            this.mBounds.bottom - offsetY + pressedBottomOffset, pressedPaint);
                }
            }
        }
    }

    /**
     * Sets internal rotation property.
     * 
     * @param rotation
     */
    public final void onOrientationChange(final int rotation)
    {
        // Only stores the angle; nothing changes on screen until the next draw2.
        mCurrentDegree = rotation;
    }
}
