package com.teltario.camera.cambase;

import android.util.Log;

/**
 * Runs one capture request. Whenever no capture starts after the model check, onCaptureCancelled
 * is reported if a callback is set.
 */
class CamStill$CaptureRunnable implements Runnable
{
  final CamStill camStill;

  CamStill$CaptureRunnable(CamStill camStill)
  {
    this.camStill = camStill;
  }

  @Override
  public void run()
  {
    if (this.camStill.mModel != null)
    {
      Log.v("CameraApp", "still, start capture");
      // The flags are set up before the self-timer and interrupt checks below, so those checks see
      // this request's state.
      this.camStill.initCaptureFlags();
      if ((this.camStill.processingSelfTime()) && (!this.camStill.checkCaptureInterrupt()))
      {
        // A null burst setting cancels the capture instead of starting one.
        if (this.camStill.mModel.getBurst() == null)
        {
          Log.v("CameraApp", "still, param is invalid");
          if (this.camStill.mCallback != null)
            this.camStill.mCallback.onCaptureCancelled();
        }
        else if ((this.camStill.mModel != null) && (this.camStill.mModel.isSlowMotionEffect()))
        {
          if (this.camStill.isNeedStartSingleCapture())
            this.camStill.startLiveEffectCapture();
          else
            this.camStill.startLiveEffectBurstCapture();
        }
        else if (this.camStill.isNeedStartSingleCapture())
        {
          this.camStill.startSingleCapture();
        }
        else
        {
          this.camStill.startBurstCapture();
        }
      }
      else if (this.camStill.mCallback != null)
      {
        this.camStill.mCallback.onCaptureCancelled();
      }
    }
  }
}
