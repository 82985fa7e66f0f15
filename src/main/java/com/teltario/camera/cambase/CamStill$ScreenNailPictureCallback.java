package com.teltario.camera.cambase;

import android.util.Log;

import com.android.camera.NailCamera;
import com.android.camera.PictureDataCallback;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.util.PerfTimer;

class CamStill$ScreenNailPictureCallback
  implements PictureDataCallback
{
  final CamStill camStill;

  CamStill$ScreenNailPictureCallback(CamStill camStill)
  {
    this.camStill = camStill;
  }

  @Override
  public void onPictureTaken(int[] data, NailCamera nailCamera)
  {
    PerfTimer.markJpegCallback();
    // mSig is opened here and again at the end, so a waiter is released both when handling starts
    // and when it finishes.
    this.camStill.mSig.open();
    Log.v("CameraApp", new StringBuilder("mScreenNailPictureCallback::onPictureTaken(), got JpegPictureCallback...").append(data != null).toString());
    // Null data reports error 93 but does not return. The later steps still run and receive the
    // null data.
    if (data == null)
    {
      this.camStill.mLastErrorCode = 93;
      if (this.camStill.mCallback != null)
        this.camStill.mCallback.onCaptureError(this.camStill.mLastErrorCode);
    }
    // mCallbackFinish stays false while this callback is handling the data. It becomes true only
    // after setCapturing(false).
    this.camStill.mCallbackFinish = false;
    if (this.camStill.mCamPictureCallback != null)
      this.camStill.mCamPictureCallback.onPictureCallback(null, data, null);
    if (this.camStill.mModel.getPreviewTimeNoCache() == PreviewTime.PREVIEW_OFF)
      this.camStill.notifySystemCaptureFinish(null);
    else
      this.camStill.stopPreview();
    if (this.camStill.mCamBaseSetting != null)
      this.camStill.mCamBaseSetting.setRotationWhenDeviceRotation();
    this.camStill.mIsCapturing = false;
    // nailCamera must be non-null, because the image width and height come from it.
    int width = nailCamera.getWidth();
    int height = nailCamera.getHeight();
    this.camStill.processIntentJpegData(null, data, width, height, null);
    this.camStill.mModel.setCapturing(false);
    Log.v("CameraApp", "mScreenNailPictureCallback::onPictureTaken() end");
    this.camStill.mCallbackFinish = true;
    this.camStill.mSig.open();
  }
}
