package com.teltario.camera.cambase;

import android.util.Log;

import com.android.camera.NailCamera;
import com.android.camera.PictureDataCallback;

class CamStill$BurstScreenNailPictureCallback
  implements PictureDataCallback
{
  final CamStill camStill;

  CamStill$BurstScreenNailPictureCallback(CamStill camStill)
  {
    this.camStill = camStill;
  }

  @Override
  public void onPictureTaken(int[] data, NailCamera nailCamera)
  {
    CamStill$BurstPictureCallback burstCallback = this.camStill.getBurstJpegPictureCallback();
    // Only a live-effect burst callback can take screen-nail data. A missing burst callback, or
    // one of another kind, drops the frame after logging.
    if ((burstCallback == null) || (!(burstCallback instanceof CamStill$BurstLiveEffectPictureCallback)))
    {
      Log.v("CameraApp", "mScreenNailBurstPictureCallback::onPictureTaken() invalid cb");
      return;
    }
    ((CamStill$BurstLiveEffectPictureCallback)burstCallback).onPictureTaken(null, null, data, nailCamera);
  }
}
