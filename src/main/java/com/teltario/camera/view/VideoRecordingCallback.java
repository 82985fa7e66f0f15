package com.teltario.camera.view;

import android.util.Log;

import com.teltario.camera.cambase.CamVideo;
import com.teltario.camera.config.MenuType;

/**
 * Passes recording events from the camera to CameraVideoView; callbacks not needed here are empty.
 */
final class VideoRecordingCallback
  implements CamVideo.Callback2
{
  final CameraVideoView host;

  VideoRecordingCallback(CameraVideoView paramCameraVideoView)
  {
    this.host = paramCameraVideoView;
  }

  @Override
  public final void onCaptureError(int paramInt)
  {
  }

  @Override
  public final void onBurstCaptureError(int paramInt)
  {
  }

  @Override
  public final void onStopPreview()
  {
    if (this.host.focusView != null)
      this.host.focusView.resetFocus();
  }

  @Override
  public final void onSelfTimerCountDown(int paramInt)
  {
  }

  @Override
  public final void onStartPreviewFaceDetection(boolean paramBoolean)
  {
  }

  @Override
  public final void onEffectRecordingStop(boolean paramBoolean1, boolean paramBoolean2, int paramInt)
  {
    this.host.onCaptureFinished(paramBoolean2, paramInt);
  }

  @Override
  public final void onVideoStarted(int paramInt)
  {
    this.host.updateRecordingTimer(0L);
    this.host.restartFocusOnCapture();
  }

  @Override
  public final void onContinousFocusMoving(boolean paramBoolean)
  {
  }

  @Override
  public final void onCaptureCancelled()
  {
  }

  @Override
  public final void onRecordingResult(boolean paramBoolean, int paramInt)
  {
    // The flag and code are captured now and handled later on the UI thread.
    this.host.activity.runOnUiThread(new RecordingResultRunnable(this, paramBoolean, paramInt));
  }

  @Override
  public final void onRecordingInfo(int paramInt1, int paramInt2)
  {
    // 800/801: maximum duration or file size reached
    if ((paramInt1 == 801) || (paramInt1 == 800))
    {
      // An instant capture sends a capture message and clears the flag. Otherwise the bar controls
      // are restored, plus the overlay if capture had started.
      if (this.host.instantCapture)
      {
        this.host.sendCaptureMessage((Object)null, 0, 0, 0L);
        this.host.instantCapture = false;
      }
      else
      {
        if (this.host.barView != null)
        {
          this.host.barView.setRecordButtonState(false);
          this.host.barView.onShowStatus();
        }
        if (this.host.captureStarted)
        {
          this.host.setOverlayHidden(false);
          this.host.captureStarted = false;
        }
      }
    }
  }

  @Override
  public final void onRecordingStop(boolean paramBoolean)
  {
    this.host.updateRecordingTimer(0L);
  }

  @Override
  public final void onUpdateRecordingTime(long paramLong)
  {
    Log.v("CameraApp", "CamBase.Callback::onUpdateRecordingTime()");
    this.host.updateRecordingTimer(paramLong);
    // The menu state is refreshed only for times from 1 up to 4, not on every update.
    if ((((CameraVideoView)this.host).mModel != null) && (paramLong >= 1L) && (paramLong < 5L) && (((CameraVideoView)this.host).mModel.isMenuEnabled()))
      this.host.barView.updateSideButton(true, true);
  }

  @Override
  public final void onUpdateRecordingTimeInString(String paramString)
  {
    Log.v("CameraApp", "CamBase.Callback::onUpdateRecordingTimeInString()");
    if ((paramString != null) && (this.host.barView != null))
      this.host.barView.setTimerText(paramString);
  }

  @Override
  public final void onUpdateRecordingSize(long paramLong)
  {
    Log.v("CameraApp", "CamBase.Callback::onUpdateRecordingSize()");
    // A size update resets the timer to 0 and does not use the size.
    this.host.updateRecordingTimer(0L);
  }

  @Override
  public final void onCameraPictureSizeChanged(int paramInt1, int paramInt2)
  {
  }
}
