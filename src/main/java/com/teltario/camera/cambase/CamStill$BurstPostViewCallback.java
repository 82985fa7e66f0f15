package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.util.Log;

class CamStill$BurstPostViewCallback
  implements Camera.PictureCallback
{
  final CamStill camStill;

  CamStill$BurstPostViewCallback(CamStill camStill)
  {
    this.camStill = camStill;
  }

  @Override
  public void onPictureTaken(byte[] data, Camera camera)
  {
    Log.v("CameraApp", "mBurstPostViewCallback::onPictureTaken");
    // Reports the current JPEG count. A burst callback must exist whenever a picture callback is
    // set, or this throws.
    if (this.camStill.mCamPictureCallback != null)
      this.camStill.mCamPictureCallback.onBurstPostViewCallback(true, this.camStill.getBurstJpegPictureCallback().getJpegCount(), false);
  }
}
