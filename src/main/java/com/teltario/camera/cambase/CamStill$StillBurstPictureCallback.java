package com.teltario.camera.cambase;

import android.hardware.Camera;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.android.camera.j;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.config.PreviewTime;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;

/**
 * mJpegCount counts every callback, including dropped frames, and mDropCount counts the dropped
 * ones. Their difference is the number of images actually delivered.
 */
public class CamStill$StillBurstPictureCallback
  implements CamStill$BurstLiveEffectPictureCallback
{
  final CamStill camStill;
  public int mJpegCount;
  public int mDropCount;
  public Bundle mBundle;

  protected CamStill$StillBurstPictureCallback(CamStill still)
  {
    this.camStill = still;
    this.mJpegCount = 0;
    this.mDropCount = 0;
    this.mBundle = null;
  }

  /**
   * For example, 5 callbacks with 2 drops give 3.
   */
  public int getJpegCount()
  {
    return this.mJpegCount - this.mDropCount;
  }

  public boolean isSingleCapture()
  {
    return this.mJpegCount - this.mDropCount == 1;
  }

  public void resetBurstPictureInformation()
  {
    this.mJpegCount = 0;
    this.mDropCount = 0;
    // Resetting the shared timestamp makes the next "time usage" log measure from burstStartTime.
    CamStill.burstConsumedTime = 0L;
    this.mBundle = null;
  }

  public void setLocation(Location location)
  {
    // The bundle is created even for a null location so later setters can fill it.
    if (this.mBundle == null)
      this.mBundle = new Bundle();
    if (location != null)
    {
      this.mBundle.putDouble("latitude", location.getLatitude());
      this.mBundle.putDouble("longitude", location.getLongitude());
    }
  }

  public void setOrientation(int orientation)
  {
    if (this.mBundle == null)
      this.mBundle = new Bundle();
    if (!Utility.isSpecialDevice())
      this.mBundle.putInt("orientation", orientation);
    // On special devices no orientation is stored, so this logs the Bundle default of 0.
    Log.v("CameraApp", "still, burst orientation=" + this.mBundle.getInt("orientation"));
  }

  public void setSize(Camera.Size size)
  {
    if (size != null)
    {
      if (this.mBundle == null)
        this.mBundle = new Bundle();
      if (!this.camStill.mModel.isSlowMotionEffect())
      {
        boolean supportRotation = CameraCustomizeFeature.isSupportBurstPhotoRotation();
        int orientation = CameraAppController.getOrientationOverride();
        // Width and height are swapped for rotated captures: 4000x3000 is stored as 3000x4000.
        // Slow-motion effect always keeps the size as given.
        if ((supportRotation) && ((orientation == 90) || (orientation == 270)))
        {
          this.mBundle.putInt("width", size.height);
          this.mBundle.putInt("height", size.width);
        }
        else if (CameraAppController.isPadFone2Layout())
        {
          this.mBundle.putInt("width", size.height);
          this.mBundle.putInt("height", size.width);
        }
        else
        {
          this.mBundle.putInt("width", size.width);
          this.mBundle.putInt("height", size.height);
        }
      }
      else
      {
        this.mBundle.putInt("width", size.width);
        this.mBundle.putInt("height", size.height);
      }
      Log.v("CameraApp", "still, burst width=" + this.mBundle.getInt("width"));
      Log.v("CameraApp", "still, burst height=" + this.mBundle.getInt("height"));
    }
  }

  /**
   * Writes the size unswapped, overriding any swap done by setSize.
   */
  public void resetSize(Camera.Size size)
  {
    if (size != null)
    {
      if (this.mBundle == null)
        this.mBundle = new Bundle();
      this.mBundle.putInt("width", size.width);
      this.mBundle.putInt("height", size.height);
      Log.v("CameraApp", "still, burst resetSize width=" + this.mBundle.getInt("width"));
      Log.v("CameraApp", "still, burst resetSize height=" + this.mBundle.getInt("height"));
    }
  }

  /**
   * Returns null when no image was delivered. ImageCount is stored as a string.
   */
  public Bundle getBurstPictureInformation()
  {
    Bundle bundle;
    if (getJpegCount() > 0)
    {
      if (this.mBundle == null)
        this.mBundle = new Bundle();
      this.mBundle.putString("ImageCount", Integer.toString(getJpegCount()));
      bundle = this.mBundle;
    }
    else
    {
      bundle = null;
    }
    return bundle;
  }

  public void onPictureTaken(byte[] data, Camera camera)
  {
    onPictureTaken(data, camera, null, null);
    // The buffer goes back to the device only after the frame has been fully handled.
    if ((CameraCustomizeFeature.isSupportRawCB()) && (this.camStill.mCameraDevice != null))
      this.camStill.mCameraDevice.addRawImageCallbackBuffer(data);
  }

  public void onPictureTaken(byte[] data, Camera camera, int[] argbData, j extraInfo)
  {
    boolean dropped = false;
    this.camStill.getMyPostPictureCallback().postViewCallbacked = false;
    if (this.camStill.mIsToStop)
      return;
    // Leading frames are discarded while the drop budget lasts. Each discarded frame raises both
    // counters, so getJpegCount does not change.
    if (this.camStill.mNumBurstToDrop > 0)
    {
      this.camStill.mNumBurstToDrop--;
      this.mJpegCount++;
      this.mDropCount++;
      Log.v("CameraApp", new StringBuilder().append("mBurstJpegPictureCallback::onPictureTaken(), got JpegPictureCallback... DROPPING .....count=").append(this.mJpegCount).append(", drop count=").append(this.mDropCount).append(", time usage=")
          .append(CamStill.burstConsumedTime == 0L ? System.currentTimeMillis() - CamStill.burstStartTime : System.currentTimeMillis() - CamStill.burstConsumedTime).toString());
      CamStill.burstConsumedTime = System.currentTimeMillis();
      return;
    }
    // Orientation is taken from the first JPEG only. ARGB frames skip it.
    if ((this.mJpegCount == 0) && (argbData == null))
      this.camStill.handleCapturedImageOrientation(data);
    this.mJpegCount++;
    // A callback with neither JPEG nor ARGB data counts as a drop.
    this.mDropCount = ((data == null) && (argbData == null) ? 1 : 0) + this.mDropCount;
    Log.v("CameraApp", new StringBuilder().append("mBurstJpegPictureCallback::onPictureTaken(), got JpegPictureCallback... count=").append(this.mJpegCount).append(", drop count=").append(this.mDropCount).append(", time usage=")
        .append(CamStill.burstConsumedTime == 0L ? System.currentTimeMillis() - CamStill.burstStartTime : System.currentTimeMillis() - CamStill.burstConsumedTime).toString());
    CamStill.burstConsumedTime = System.currentTimeMillis();
    int allowance = this.camStill.getBurstShutterAllowance();
    // This test must come first. When every frame so far is a drop and the drops exceed the
    // allowance, error 94 is reported. Otherwise, reaching the allowance reports 95. Both stop
    // handling with mCallbackFinish set.
    if ((this.mDropCount >= this.mJpegCount) && (this.mDropCount > allowance))
    {
      Log.v("CameraApp", "onPictureTaken, error burst no data");
      if (this.camStill.mCallback != null)
        this.camStill.mCallback.onBurstCaptureError(94);
      this.camStill.mCallbackFinish = true;
      return;
    }
    if (this.mDropCount >= allowance)
    {
      Log.v("CameraApp", "onPictureTaken, error burst drop frame limited reached");
      if (this.camStill.mCallback != null)
        this.camStill.mCallback.onBurstCaptureError(95);
      this.camStill.mCallbackFinish = true;
      return;
    }
    this.camStill.mCallbackFinish = false;
    // Only frames carrying data count down the remaining burst.
    if ((data != null) || (argbData != null))
      this.camStill.mNumBurst--;
    boolean lastImage;
    if (this.camStill.mNumBurst <= 0)
    {
      this.camStill.mIsCapturing = false;
      this.camStill.mModel.setBurstCapturing(false);
      lastImage = true;
    }
    else
    {
      lastImage = false;
    }
    if ((lastImage) && (this.camStill.mModel.isPicZoomOn()))
    {
      Log.v("CameraApp", "PicZoom, restore zoom");
      this.camStill.setZoom(this.camStill.origZoom);
    }
    if ((!this.camStill.isPostviewCBDataExist()) && (lastImage) && (this.camStill.mCamPictureCallback != null))
      this.camStill.mCamPictureCallback.onBurstCaptureInterrupted(false);
    // If the consumer rejects the image, the counters are rolled back so the frame is not counted.
    if ((this.camStill.mCamPictureCallback != null) && ((data != null) || (argbData != null)) && (!this.camStill.mCamPictureCallback.onBurstPictureCallback(data, argbData, this.camStill.getThis(), this.mJpegCount - this.mDropCount, lastImage)))
    {
      this.mJpegCount--;
      this.mDropCount -= (data == null) && (argbData == null) ? 1 : 0;
    }
    // Burst teardown runs only on the last image of a multi-image capture. A single capture leaves
    // mNumBurst and the preview to other code.
    if ((lastImage) && (!isSingleCapture()))
    {
      if (lastImage)
      {
        if (this.camStill.mCamBaseSetting != null)
          this.camStill.mCamBaseSetting.resetParametersAfterBurst(this.camStill.mIsBurstCapturing);
        this.camStill.stopPreview();
        if (this.camStill.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF)
          this.camStill.startPreview(true);
      }
      this.camStill.mNumBurst = -1;
      this.mJpegCount = 0;
      this.camStill.mIsBurstCapturing = false;
      this.camStill.mModel.setBurstCapturing(false);
      if ((this.camStill.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF) && (this.camStill.mCamBaseSetting != null))
        this.camStill.mCamBaseSetting.setRotationWhenDeviceRotation();
      // The capture thread reference is kept while a stop is pending.
      if (!this.camStill.mIsToStop)
        this.camStill.mCaptureThread = null;
    }
    else
    {
      Log.v("CameraApp", new StringBuilder().append("mBurstJpegPictureCallback::onPictureTaken(), waiting next image, count down=").append(this.camStill.mNumBurst).append(", dropped=")
          .append((data == null) && (argbData == null) ? true : dropped).toString());
    }
    this.camStill.mCallbackFinish = true;
    Log.v("CameraApp", "mBurstJpegPictureCallback::onPictureTaken() end");
  }
}
