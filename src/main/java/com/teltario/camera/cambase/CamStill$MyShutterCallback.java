package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.config.Mode;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.util.PerfTimer;

public class CamStill$MyShutterCallback
  implements Camera.ShutterCallback
{
  final CamStill camStill;
  protected boolean shutterCB;

  protected CamStill$MyShutterCallback(CamStill camStill)
  {
    this.camStill = camStill;
    this.shutterCB = false;
  }

  public void reset()
  {
    this.shutterCB = false;
  }

  public boolean isShutterCBReceived()
  {
    return this.shutterCB;
  }

  @Override
  public void onShutter()
  {
    // Timing is marked even while stopping. Everything after is skipped in that case, and
    // shutterCB stays false.
    PerfTimer.onShutterCallback();
    if (this.camStill.mIsToStop)
      return;
    this.shutterCB = true;
    Log.v("CameraApp", "mShutterCallback::onShutter()");
    if (this.camStill.mCamBaseSetting != null)
      this.camStill.mCamBaseSetting.checkCaptured3DNRValues();
    if (this.camStill.mCamPictureCallback != null)
      this.camStill.mCamPictureCallback.onShutterCallback();
    // Preview is started from the shutter only when this is enabled and a model exists. Even then,
    // it needs preview time off or HDR or super-resolution mode.
    if ((!this.camStill.isShutterCBStartPreviewEnabled()) || (this.camStill.mModel == null))
      return;
    if (this.camStill.mModel.getPreviewTimeNoCache() == PreviewTime.PREVIEW_OFF)
    {
      this.camStill.startPreview(true);
      return;
    }
    if ((this.camStill.mModel.getMode() == Mode.HDR) || (this.camStill.mModel.getMode() == Mode.SUPER_RESOLUTION))
    {
      this.camStill.startPreview(true);
      return;
    }
  }
}
