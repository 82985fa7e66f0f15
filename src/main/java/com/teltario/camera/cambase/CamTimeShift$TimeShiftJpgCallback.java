package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;

import com.teltario.camera.feature.CameraCustomizeFeature;

public class CamTimeShift$TimeShiftJpgCallback extends CamStill$StillBurstPictureCallback
{
  final CamTimeShift camTimeShift;

  protected CamTimeShift$TimeShiftJpgCallback(CamTimeShift shift)
  {
    super(shift);
    this.camTimeShift = shift;
  }

  /**
   * No burst left and nothing received means the capture was interrupted. Frames arriving after
   * burst capture ended are ignored without touching the counters.
   */
  public void onPictureTaken(byte[] data, Camera camera)
  {
    boolean interrupted = (this.camTimeShift.mNumBurst <= 0) && (this.mJpegCount == 0);
    if (interrupted)
    {
      this.camTimeShift.setBurstInterrupted();
      if (this.camTimeShift.mCamPictureCallback != null)
        this.camTimeShift.mCamPictureCallback.onBurstCaptureInterrupted(false);
    }
    else if (!this.camTimeShift.mIsBurstCapturing)
    {
      Log.v("CameraApp", "timeshift, TimeShiftJpgCallback drop frame");
    }
    else
    {
      super.onPictureTaken(data, camera);
    }
  }

  public boolean isSingleCapture()
  {
    return false;
  }

  /**
   * Always 1, so getBurstPictureInformation always returns a bundle with ImageCount "1". Because
   * isSingleCapture is false, teardown runs on the last image.
   */
  public int getJpegCount()
  {
    return 1;
  }

  public Bundle getBurstPictureInformation()
  {
    Bundle bundle = super.getBurstPictureInformation();
    if (bundle != null)
    {
      bundle.putString("TimeShiftImageCount", "" + CameraCustomizeFeature.getTimeShiftImageCount());
      bundle.putString("TimeShiftImageDuration", "" + CameraCustomizeFeature.getTimeShiftDuration());
    }
    return bundle;
  }

  public void resetBurstPictureInformation()
  {
    super.resetBurstPictureInformation();
  }
}
