/*
 * Draws a menu row with a primary text, an optional secondary label picked by selection state, and
 * a selected or unselected icon placed checkPadding from the right of the row width and vertically
 * centred in mBounds. draw2 takes its content from itemData if set, else itemInfo, else mText
 * loaded lazily from textResId, and lays out all three cases the same way, shifting text by viewX
 * and viewY. The two icons are static, so every instance shares them and onDispatch clears them
 * for all.
 */
package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class TextIconOptionButton extends MenuItem2
{

  /**
   * Null icons are simply not drawn.
   */
  protected static Drawable selectedIcon = null;
  protected static Drawable unselectedIcon = null;
  protected int labelX;

  public static void onDispatch()
  {
    unselectedIcon = null;
    selectedIcon = null;
  }

  @Override
  public final void draw2(Canvas canvas, int viewX, int viewY)
  {
	if (itemData != null)
	{
      int w = mBounds.right - mBounds.left;
      int h = mBounds.bottom - mBounds.top;
      int xi = viewX + padding.left;
      // Enabled rows draw at full opacity, disabled ones at 127 after truncation.
      int alpha = (int)(isEnabled() ? 255.0D : 127.5D);

      // The pressed background goes first so text and icon paint over it.
      if (isPressed())
        drawPressed(canvas, viewX, viewY);

      textPaint.setTextSize(primaryTextSize);
      textPaint.setColor(primaryTextColor);
   
      // Example: textGap 10 and primaryTextSize 30 give 40; without labels the text goes to
      // drawWrappedText at top + 20, otherwise its baseline sits at top + 40.
      int lineOffset = textGap + primaryTextSize;
      if (itemData.text != null)
      {
        // setColor resets the paint's alpha, so alpha is applied after each colour change.
        textPaint.setAlpha(alpha);
        if (itemData.labels == null)
        	drawWrappedText(canvas, textPaint, this.itemData.text, xi, mBounds.top + lineOffset / 2 - viewY);
        else{        	
          canvas.drawText(itemData.text, xi, mBounds.top + lineOffset - viewY, textPaint);
        }
      }

      textPaint.setColor(secondaryTextColor);
      textPaint.setTextSize(secondaryTextSize);
     
      // With subTextGap 6 and secondaryTextSize 20 this adds 26, putting the label baseline at top
      // + 66.
      int secondaryOffset = lineOffset + (subTextGap + secondaryTextSize);
      if (itemData.labels != null)
      {
        textPaint.setAlpha(alpha);
        // Index 1 when selected, 0 otherwise, so a selected row needs at least two labels.
        canvas.drawText(itemData.labels[(isSelected() ? 1 : 0)], xi, secondaryOffset + mBounds.top - viewY, textPaint);
      }

      Drawable drawable;
      if (isSelected()){
    	   drawable = TextIconOptionButton.selectedIcon;
      }
      else{
         drawable = TextIconOptionButton.unselectedIcon;
      }
      if (drawable != null)
      {
        // Example: row height 100 and icon height 40 give a top 30 below mBounds.top; width 400,
        // checkPadding 20 and icon width 40 give x 340, counted from the canvas origin.
        int iconTop = (h - drawable.getIntrinsicHeight()) / 2 + mBounds.top - viewY;
        int drawableInt = w - checkPadding - drawable.getIntrinsicWidth();
        
        drawable.setBounds(drawableInt, iconTop, drawable.getIntrinsicWidth() + drawableInt, drawable.getIntrinsicHeight() + iconTop);
        drawable.draw(canvas);
      }
    }
    else if (this.itemInfo != null)
    {
      int w = mBounds.right - mBounds.left;
      int h = mBounds.bottom - mBounds.top;
      int xi = viewX + padding.left;
      int alpha = (int)(isEnabled() ? 255.0D : 127.5D);

      if (isPressed())
        drawPressed(canvas, viewX, viewY);

      textPaint.setTextSize(primaryTextSize);
      textPaint.setColor(primaryTextColor);
     
      int lineOffset = textGap + primaryTextSize;
      if (itemInfo.text != null)
      {
        textPaint.setAlpha(alpha);
        if (itemInfo.labels == null)
        	drawWrappedText(canvas, textPaint, this.itemInfo.text, xi, mBounds.top + lineOffset / 2 - viewY);
        else
          canvas.drawText(itemInfo.text, xi, mBounds.top + lineOffset - viewY, textPaint);
      }

      textPaint.setColor(secondaryTextColor);
      textPaint.setTextSize(secondaryTextSize);
      
      int secondaryOffset = lineOffset + (subTextGap + secondaryTextSize);
      if (itemInfo.labels != null)
      {
        textPaint.setAlpha(alpha);
        canvas.drawText(itemInfo.labels[(isSelected() ? 1 : 0)], xi, secondaryOffset + mBounds.top - viewY, textPaint);
      }

      Drawable drawable;
      
      if (isSelected())
    	  drawable = TextIconOptionButton.selectedIcon;
      else
    	  drawable = TextIconOptionButton.unselectedIcon;

      if (drawable != null)
      {
        int iconTop = (h - drawable.getIntrinsicHeight()) / 2 + mBounds.top - viewY;
        int drawableInt = w - checkPadding - drawable.getIntrinsicWidth();
        
        drawable.setBounds(drawableInt, iconTop, drawable.getIntrinsicWidth() + drawableInt, drawable.getIntrinsicHeight() + iconTop);
        drawable.draw(canvas);
      }
    }
    else
    {  
	  int w = mBounds.right - mBounds.left;
      int h = mBounds.bottom - mBounds.top;
      
      // This branch starts text at labelX instead of the left padding.
      int xi = this.labelX + viewX;
      int alpha = (int)(isEnabled() ? 255.0D : 127.5D);

      if (isPressed()){
        drawPressed(canvas, viewX, viewY);
      }
	  
      textPaint.setTextSize(primaryTextSize);
      textPaint.setColor(primaryTextColor);
       
      int lineOffset = textGap + primaryTextSize;
      // The string is fetched once and kept in mText, and only for a positive resource id.
      if ((this.textResId > 0) && (this.mText == null))
        this.mText = this.view.getContext().getResources().getString(this.textResId);
      if (this.mText != null)
      {
        textPaint.setAlpha(alpha);
        drawWrappedText(canvas, textPaint, this.mText, xi, mBounds.top + lineOffset / 2 - viewY);
      }
      
      Drawable drawable;
      
      if (isSelected())
        drawable = TextIconOptionButton.selectedIcon;
      else
        drawable = TextIconOptionButton.unselectedIcon;
      
      if (drawable != null)
      {
        int iconTop = (h - drawable.getIntrinsicHeight()) / 2 + mBounds.top - viewY;
        int dIntWidth = w - checkPadding - drawable.getIntrinsicWidth();
        
        drawable.setBounds(dIntWidth, iconTop, dIntWidth + drawable.getIntrinsicWidth(), iconTop + drawable.getIntrinsicHeight());
        drawable.draw(canvas);
      }
    }
  }

  // -- protected members -- //
  protected TextIconOptionButton()
  {
    super(null, 0, 0, 0L);
  }

}
