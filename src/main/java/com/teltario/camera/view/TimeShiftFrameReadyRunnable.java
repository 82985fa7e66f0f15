/*
 * Ends the time-shift frame-ready delay. It marks the owner's frame ready even when events can't
 * be handled, and only when they can does it run the base preview-ready step and any capture that
 * was waiting.
 */
package com.teltario.camera.view;

import android.util.Log;

final class TimeShiftFrameReadyRunnable
  implements Runnable
{
  final CameraTimeShiftView owner;

  TimeShiftFrameReadyRunnable(CameraTimeShiftView owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.frameReady = true;
    if (this.owner.canHandleEvents())
    {
      Log.v("CameraApp", "timeShift, mTimeShiftFrameReadyRunnable run");
      this.owner.superOnPreviewReady();
      if (this.owner.captureWaiting)
      {
        // Cleared before startCapture so that the call, which now sees frameReady true, goes ahead
        // rather than waiting again.
        this.owner.captureWaiting = false;
        this.owner.startCapture();
      }
    }
  }
}
