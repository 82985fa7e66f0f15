package com.teltario.camera.cambase;

import android.hardware.Camera;

import com.teltario.camera.util.PerfTimer;

class CamStill$MyPictureCallback
  implements Camera.PictureCallback
{
  final CamStill camStill;
  /**
   * jpegCB is set when a JPEG arrives, and jpegCBFinished only after that JPEG is handled. reset
   * clears both for the next capture.
   */
  protected boolean jpegCB;
  protected boolean jpegCBFinished;

  CamStill$MyPictureCallback(CamStill camStill)
  {
    this.camStill = camStill;
    this.jpegCB = false;
    this.jpegCBFinished = false;
  }

  public void reset()
  {
    this.jpegCB = false;
    this.jpegCBFinished = false;
  }

  public boolean isJpegCBReceived()
  {
    return this.jpegCB;
  }

  public boolean isJpegCBFinished()
  {
    return this.jpegCBFinished;
  }

  /**
   * True only while a received JPEG is still being handled.
   */
  public boolean waitForJpegCallback()
  {
    return (this.jpegCB) && (!this.jpegCBFinished);
  }

  @Override
  public void onPictureTaken(byte[] data, Camera camera)
  {
    this.jpegCB = true;
    PerfTimer.markJpegCallback();
    this.camStill.mSig.open();
    this.camStill.mCallbackFinish = false;
    this.camStill.handleJpegCallbackAndPreview(data, camera);
    this.camStill.mCallbackFinish = true;
    this.jpegCBFinished = true;
    this.camStill.mSig.open();
  }
}
