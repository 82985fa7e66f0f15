/*
 * Slide countdown button whose current drawable stays the normal one in every state, and whose
 * progress icon is centred in a normal-drawable-sized slot ending at the pivot and rotated with
 * the view.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public final class CenteredCountdownButton extends SlideCountdownButton
{
  public CenteredCountdownButton(Context context, AttributeSet attrs)
  {
    super(context, null);    
  }

  @Override
  public final Drawable getCurrentDrawable()
  {
    return this.normalDrawable;
  }

  @Override
  protected final void drawProgress(Canvas canvas)
  {
    if ((this.offset > 0.0F) && (this.progressDrawable2 != null))
    {
      canvas.save();
      int spaceX = this.normalDrawable.getIntrinsicWidth();
      int progIconWidth = this.progressDrawable2.getIntrinsicWidth();
      // Half the size difference insets the icon: normal width 120, progress width 80 and pivotX
      // 300 give offsetX 20 and bounds 200 to 280, centred in the slot 180 to 300.
      int offsetX = (spaceX - progIconWidth) / 2;
      int spaceY = this.normalDrawable.getIntrinsicHeight();
      int progIconHeight = this.progressDrawable2.getIntrinsicHeight();
      int offsetY = (spaceY - progIconHeight) / 2;
      this.progressDrawable2.setBounds((int)this.pivotX - offsetX - this.progressDrawable2.getIntrinsicWidth(), offsetY + (int)this.pivotY, (int)this.pivotX - offsetX, offsetY + (int)this.pivotY + this.progressDrawable2.getIntrinsicHeight());
      
      int centerX = this.progressDrawable2.getBounds().centerX();
      int centerY = this.progressDrawable2.getBounds().centerY();
      // Rotation is about the icon's own centre and is undone by restore.
      canvas.rotate(-this.mCurrentDegree, centerX, centerY);
      
      this.progressDrawable2.draw(canvas);
      canvas.restore();
    }
  }
}
