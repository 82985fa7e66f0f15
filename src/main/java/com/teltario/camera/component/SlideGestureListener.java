/*
 * Gesture callbacks that steer a SlideCountdownButton by writing its fields directly: a press, or
 * an armed scroll, during a countdown interrupts it and returns to dragging. A scroll moves the
 * offset along the button's axis and reports the unreleased position, and snapToStep rounds the
 * offset down to a whole step on release.
 */
package com.teltario.camera.component;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SlideGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final SlideCountdownButton owner;

  protected SlideGestureListener(SlideCountdownButton countdownView)
  {
    this.owner = countdownView;
  }

  public final boolean onDown(MotionEvent event)
  {
    if (this.owner.mState == 2)
    {
      this.owner.interrupted = true;
      this.owner.mState = 1;
      this.owner.listener.onInterrupt();
      this.owner.postInvalidate();
    }
    // Returning true claims the down event, so the button keeps receiving the rest of the gesture.
    return true;
  }

  public final void snapToStep()
  {
    if (this.owner.touchPhase == 2){
      this.owner.touchPhase= 0;
    }
    else if (!this.owner.interrupted)
    {
      // Example: offset 170 with stepSize 60 snaps to 120.
      int stepStart = (int)(this.owner.offset / this.owner.stepSize);
      this.owner.offset = (stepStart * this.owner.stepSize);
      this.owner.postInvalidate();
    }
  }

  public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
  {
    if ((this.owner.isDisabled()) || (this.owner.armed == false)){
      return false;
    }

    if (this.owner.mState == 2)
    {
      this.owner.interrupted = true;
      this.owner.mState = 1;
      this.owner.listener.onInterrupt();
      this.owner.postInvalidate();
    }

    this.owner.mState = 1;

    switch (this.owner.direction)
    {
    case 3:
      // distanceX is the previous x minus the current one, so for direction 3 a 10 px move
      // leftwards adds 10; direction 2 grows on rightward moves.
      this.owner.offset -= -1.0F * distanceX;
      break;
    case 2:
      this.owner.offset -= distanceX;
      break;
    case 1:
      this.owner.offset -= -1.0F * distanceY;
      break;
    case 0:
      this.owner.offset -= distanceY;
    }

    if (this.owner.offset > this.owner.maxOffset)
      this.owner.offset = this.owner.maxOffset;

    this.owner.postInvalidate();
    if (this.owner.listener != null)
    {
      float[] position = { 0.0F, 0.0F };
      this.owner.computePosition(position);
      long millis = this.owner.offsetToMillis(this.owner.offset);
      this.owner.listener.onPositionChanged(millis, position[0], position[1], false);
    }    
    return true;
  }
}
