package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.util.Log;

class CamStill$RawPictureCallback
  implements Camera.PictureCallback
{
  final CamStill camStill;

  CamStill$RawPictureCallback(CamStill camStill)
  {
    this.camStill = camStill;
  }

  /**
   * Raw frames are only logged. Neither the data nor the camera argument is read.
   */
  @Override
  public void onPictureTaken(byte[] data, Camera camera)
  {
    Log.v("CameraApp", "mRawPictureCallback::onPictureTaken(), got JpegPictureCallback...");
  }
}
