/*
 * Adjusts a view in a RelativeLayout for device orientation. The first applyMargins call snapshots
 * the margins and the view's layout params; measureRotated, when rotation is enabled, the
 * orientation is non-negative and the view has a size, rewrites the margins from that snapshot and
 * rotates the view by the negated orientation. At 90 and 270 degrees the left margin shrinks and
 * the bottom margin grows by half the width–height difference; in landscape-only mode and at other
 * angles the snapshot margins are restored unchanged.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public final class MenuRotateHelper extends MenuRotateUtility
{

  int anchorX = 0;

  int anchorY = 0;

  int centerOffset = 0;

  /**
   * Later translations always start from this copy, so repeated measures don't accumulate shifts.
   */
  Rect originalMargins = null;
  RelativeLayout.LayoutParams layoutParams = null;
  
  public MenuRotateHelper(View view, Context context, AttributeSet attr){
    super(view,context,attr);
    this.margins = new Rect(0,0,0,0);
    this.fitContent = false;
    this.mirrored = true;
  }

  @Override
  public final void onLayout(boolean changed, int l, int t, int r, int b)
  {
    // Margins are reapplied only when the bounds actually changed.
    if (changed)
      applyMargins();

    this.anchorX = l;
    this.anchorY = t;
    super.onLayout(changed, l, t, r, b);
   
    // Example: l 100, r 300, t 50, b 200 gives |200 - 150| / 2 = 25.
    this.centerOffset = (Math.abs((r - l) - (b - t)) / 2);
  }

  @Override
  protected final void applyMargins()
  {
    super.applyMargins();

    if (this.originalMargins == null)
      this.originalMargins = new Rect(this.margins);

    if (this.layoutParams == null)
      this.layoutParams = ((RelativeLayout.LayoutParams)this.mView.getLayoutParams());
      
  }

  @Override
  protected final void layoutLandscape(int width, int height)
  {
    Log.d("CameraApp", "onLayoutLandscapeMode");
  }
  
  @Override
  public final boolean measureRotated(int width, int height)
  {
    if (mView == null){
      Log.v("CameraApp", "MenuRotateUtility onMeasure not match view");
      return false;
    }
    int measuredWidth = this.mView.getMeasuredWidth();
    int measuredHeight = this.mView.getMeasuredHeight();

    // If any check fails nothing is moved or rotated, yet true is still returned.
    if (rotationEnabled && mOrientation >= 0 && measuredWidth > 0 && measuredHeight > 0)
    {
      if (this.landscapeOnly)
        applyLandscapeTranslation();
      else
        applyCenteredTranslation(measuredWidth, measuredHeight);

      this.mView.setRotation(-this.mOrientation);
    }
    
    return true;
  }

  @Override
  protected final void layoutPortrait(int orientation)
  {
  }

  @Override
  protected final void applyLandscapeTranslation()
  {
    if (layoutParams == null)
    {
      applyMargins();
    }
    layoutParams.setMargins(this.originalMargins.left, this.originalMargins.top, this.originalMargins.right, this.originalMargins.bottom);
  }

  @Override
  protected final void applyCenteredTranslation(int width, int height)
  {
    if (this.layoutParams == null)
      applyMargins();
    
    switch (this.mOrientation)
    {
    case 90:
    case 270:
      // Example: width 300 and height 100 give a shift of 100, so a left margin of 20 becomes -80
      // and a bottom margin of 10 becomes 110.
      int baseLeft = this.originalMargins.left;
      int shiftX = Math.abs(width - height) / 2;
      int left = baseLeft - shiftX;
      int baseBottom = this.originalMargins.bottom;
      int shiftY = Math.abs(width - height) / 2;
      int bottom = baseBottom + shiftY;
      this.layoutParams.setMargins(left, this.originalMargins.top, this.originalMargins.right, bottom);
      break;
    default:
      this.layoutParams.setMargins(this.originalMargins.left, this.originalMargins.top, this.originalMargins.right, this.originalMargins.bottom);
    }
  }
}
