/*
 * Runs one countdown per start call by posting a single delayed message to its handler, and
 * reports the time left from the wall clock; the handler later resets this timer and finishes the
 * owner, which is held only weakly.
 */
package com.teltario.camera.component;

import android.os.Handler;
import android.util.Log;

import java.lang.ref.WeakReference;

final class CountdownTimer
{
  WeakReference<SlideCountdownButton> ownerRef;
  private long durationMillis = 0;
  private long mStartTime = 0;
  protected Handler mHandler = new CountdownTimerHandler(this);

  public CountdownTimer(SlideCountdownButton owner)
  {
    if (this.ownerRef == null)
      this.ownerRef = new WeakReference<SlideCountdownButton>(owner); 
  }

  public final long getRemainingMillis()
  {
    // Zero duration marks an idle timer; while running the value can turn negative once the
    // deadline passes before the message is handled.
    if (this.durationMillis != 0)    
      return (this.durationMillis - (System.currentTimeMillis() - this.mStartTime));
    else
     return 0;
  }

  public final synchronized void cancel()
  {
    reset();
  }

  public final synchronized void start(long millis)
  {
    if (millis <= 0)
    {
      Log.w("CameraApp", "counter, CountdownTimer start, invalid countdown time");
      return ;
    }
    reset();
    mHandler.removeMessages(282625);
    this.durationMillis = millis;
    this.mStartTime = System.currentTimeMillis();
    mHandler.sendEmptyMessageDelayed(282625, this.durationMillis);  	  
  }

  final void reset()
  {
    mHandler.removeMessages(282625);
    durationMillis = 0;
    mStartTime = 0;
  }
}
