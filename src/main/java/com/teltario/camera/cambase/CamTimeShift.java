/*
 * Specializes still capture for time-shift burst shooting, reporting still camera mode with the
 * time-shift mode. Burst frames go to TimeShiftJpgCallback, which reads the shared fields
 * mNumBurst, mJpegCount and mIsBurstCapturing to end the burst as interrupted, drop the frame, or
 * pass it on to the still burst handling. While a burst runs, stopCapture defers to postponed
 * work, and setPostponedFunction is a no-op, so only setDoPostponedFunction reaches the parent.
 */
package com.teltario.camera.cambase;

import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.feature.CameraCustomizeFeature;
import android.hardware.Camera;
import android.os.Bundle;

public class CamTimeShift extends CamStill
{
  /**
   * Built during field initialization with this instance, so the callback shares this camera's
   * burst state.
   */
  protected CamStill.BurstPictureCallback mTimeShiftJpegCallback = new CamTimeShift.TimeShiftJpgCallback(this);

  public CamTimeShift(CameraAppController controller, CameraModel model)
  {
    super(controller, model);
  }

  /**
   * The proxy is read before super.onDispatch so the release goes to the device that was open when
   * dispatch started. The release is skipped while a postponed RELEASE is still pending.
   */
  public void onDispatch(boolean release, boolean force)
  {
    CameraManager.CameraProxy cameraProxy = this.mCameraDevice;
    super.onDispatch(release, force);
    int postponed = (cameraProxy == null) || (!cameraProxy.isPostponedContains(CameraManager.RELEASE)) ? 0 : 1;
    if ((cameraProxy != null) && (postponed == 0))
    {
      Log.v("CameraApp", "TimShift, dispatch and notifyRelease");
      cameraProxy.notifyRelease();
    }
  }

  /**
   * Empty override, so calls through this name leave the parent's postponed setting unchanged.
   */
  public void setPostponedFunction(boolean enabled)
  {
  }

  public void setDoPostponedFunction(boolean enabled)
  {
    super.setPostponedFunction(enabled);
  }

  public final CameraMode getCameraMode()
  {
    return CameraMode.CAM_STILL;
  }

  public final Mode getMode()
  {
    return Mode.TIME_SHIFT;
  }

  protected CamStill.BurstPictureCallback getBurstJpegPictureCallback()
  {
    return this.mTimeShiftJpegCallback;
  }

  protected boolean isNeedStartSingleCapture()
  {
    return false;
  }

  public boolean stopCapture()
  {
    boolean stopped;
    // While a burst runs, stopping is deferred to postponed work and false is returned; otherwise
    // the parent's result is returned.
    if (isBurstCapturing())
    {
      setDoPostponedFunction(true);
      stopped = false;
    }
    else
    {
      Log.v("CameraApp", "timeshift, stopCapture wait end");
      stopped = super.stopCapture();
    }
    return stopped;
  }

  public int getBurstNum()
  {
    return this.mModel.getBurstNum();
  }

  public void setBurstInterrupted()
  {
    Log.v("CameraApp", "timeshift, setBurstInterrupted");
    // Clearing the flag makes later frames in TimeShiftJpgCallback get dropped.
    this.mIsBurstCapturing = false;
    setDoPostponedFunction(false);
  }

  public static final String dbgGetThreadInfo()
  {
    // A thread named main with id 1 gives Thread:main(1).
    return String.format("Thread:%s(%d)", new Object[] { Thread.currentThread().getName(), Long.valueOf(Thread.currentThread().getId()) });
  }

  public void setPreviewSize(int width, int height)
  {
    // When a size is forced, the arguments are ignored and the configured row of
    // CameraParam.sCameraSize supplies width from column 0 and height from column 1.
    if (CameraCustomizeFeature.isForcePreviewSizeForTimeShift())
    {
      int index = CameraCustomizeFeature.getForcePreviewSizeForTimeShiftIndex();
      Log.d("CameraApp", "CamTimeShift, setPreviewSize width = " + CameraParam.sCameraSize[index][0] + " height = " + CameraParam.sCameraSize[index][1]);
      super.setPreviewSize(CameraParam.sCameraSize[index][0], CameraParam.sCameraSize[index][1]);
    }
    else
    {
      Log.d("CameraApp", "CamTimeShift, setPreviewSize width = " + width + " height = " + height);
      super.setPreviewSize(width, height);
    }
  }

    public static class TimeShiftJpgCallback extends CamStill.StillBurstPictureCallback
    {
      final CamTimeShift camTimeShift;

      protected TimeShiftJpgCallback(CamTimeShift shift)
      {
        super(shift);
        this.camTimeShift = shift;
      }

      public void onPictureTaken(byte[] data, Camera camera)
      {
        // With no bursts left and no JPEG counted yet, the frame ends the burst as interrupted and
        // any listener is told with false.
        boolean interrupted = (this.camTimeShift.mNumBurst <= 0) && (this.mJpegCount == 0);
        if (interrupted)
        {
          this.camTimeShift.setBurstInterrupted();
          if (this.camTimeShift.mCamPictureCallback != null)
            this.camTimeShift.mCamPictureCallback.onBurstCaptureInterrupted(false);
        }
        else if (!this.camTimeShift.mIsBurstCapturing)
        {
          // The burst has already stopped, so the frame never reaches the parent handling.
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

      public int getJpegCount()
      {
        return 1;
      }

      public Bundle getBurstPictureInformation()
      {
        // Count and duration are added as strings only when the parent returns a bundle; null is
        // returned as is.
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
}
