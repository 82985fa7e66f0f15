/*
 * Forwards CamVideo recording events to a CameraVideoView. A preview stop resets focus, and video
 * start, recording stop and size updates reset the timer to 0. Time updates drive the timer and
 * its text, and the result reaches the UI thread through RecordingResultRunnable. Limit info
 * events either end an instant capture or restore the record button, status and overlay.
 */
package com.teltario.camera.view;

import android.media.MediaRecorder;
import android.util.Log;

import com.teltario.camera.cambase.CamVideo;
import com.teltario.camera.config.MenuType;

final class VideoRecordingCallback
  implements CamVideo.Callback2
{
  final CameraVideoView host;

  VideoRecordingCallback(CameraVideoView host)
  {
    this.host = host;
  }

  @Override
  public final void onCaptureError(int error)
  {
  }

  @Override
  public final void onBurstCaptureError(int error)
  {
  }

  @Override
  public final void onStopPreview()
  {
    if (this.host.focusView != null)
      this.host.focusView.resetFocus();
  }

  @Override
  public final void onSelfTimerCountDown(int time)
  {
  }

  @Override
  public final void onStartPreviewFaceDetection(boolean isNeedReset)
  {
  }

  @Override
  public final void onEffectRecordingStop(boolean isMaxFilesize, boolean result, int error)
  {
    // isMaxFilesize is dropped; only the result and error reach the view.
    this.host.onCaptureFinished(result, error);
  }

  @Override
  public final void onVideoStarted(int maxDuration)
  {
    this.host.updateRecordingTimer(0L);
    this.host.restartFocusOnCapture();
  }

  @Override
  public final void onContinousFocusMoving(boolean moving)
  {
  }

  @Override
  public final void onCaptureCancelled()
  {
  }

  @Override
  public final void onRecordingResult(boolean result, int error)
  {
    this.host.activity.runOnUiThread(new RecordingResultRunnable(this, result, error));
  }

  @Override
  public final void onRecordingInfo(int what, int extra)
  {
    // Only the max-file-size and max-duration limits act; all other info codes are ignored.
    if ((what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) || (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED))
    {
      // In instant-capture mode, reaching a limit sends a capture message with a null payload and
      // zero arguments and clears the mode; otherwise the bar is put back to not recording.
      if (this.host.instantCapture)
      {
        this.host.sendCaptureMessage(null, 0, 0, 0L);
        this.host.instantCapture = false;
      }
      else
      {
        if (this.host.barView != null)
        {
          this.host.barView.setRecordButtonState(false);
          this.host.barView.onShowStatus();
        }
        // The overlay is shown again only if a capture had started, and the flag is cleared so
        // this runs once per capture.
        if (this.host.captureStarted)
        {
          this.host.setOverlayHidden(false);
          this.host.captureStarted = false;
        }
      }
    }
  }

  @Override
  public final void onRecordingStop(boolean isMaxFilesize)
  {
    this.host.updateRecordingTimer(0L);
  }

  @Override
  public final void onUpdateRecordingTime(long time)
  {
    Log.v("CameraApp", "CamBase.Callback::onUpdateRecordingTime()");
    this.host.updateRecordingTimer(time);
    // Side buttons are updated only while time is at least 1 and below 5 and the menu is enabled;
    // for example, 3 updates them and 5 does not.
    if ((this.host.mModel != null) && (time >= 1L) && (time < 5L) && (this.host.mModel.isMenuEnabled()))
      this.host.barView.updateSideButton(true, true);
  }

  @Override
  public final void onUpdateRecordingTimeInString(String time)
  {
    Log.v("CameraApp", "CamBase.Callback::onUpdateRecordingTimeInString()");
    if ((time != null) && (this.host.barView != null))
      this.host.barView.setTimerText(time);
  }

  @Override
  public final void onUpdateRecordingSize(long bytes)
  {
    Log.v("CameraApp", "CamBase.Callback::onUpdateRecordingSize()");
    // A size update resets the timer display to 0 rather than showing the size.
    this.host.updateRecordingTimer(0L);
  }

  @Override
  public final void onCameraPictureSizeChanged(int width, int height)
  {
  }
}
