package com.teltario.camera.view;

import android.os.Message;

import com.teltario.camera.ControllerMessages;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.util.DebugLog;
import com.teltario.camera.util.Utility;

/**
 * Passes camera callbacks to the time-shift view. Only take-picture, burst-picture and
 * interruption callbacks do anything.
 */
public final class TimeShiftPictureCallback
  implements CamBase.CamPictureCallback
{
  final CameraTimeShiftView owner;

  protected TimeShiftPictureCallback(CameraTimeShiftView paramCameraTimeShiftView)
  {
    this.owner = paramCameraTimeShiftView;
  }

  @Override
  public final void onTakePicture()
  {
    // The capture flags are cleared before onCaptureStarted, so the new capture starts fresh.
    this.owner.captureStopped = false;
    this.owner.captureDone = false;
    this.owner.captureSaved = false;
    this.owner.onCaptureStarted();
  }

  @Override
  @Deprecated
  public final void onShutterCallback()
  {
  }

  @Override
  @Deprecated
  public final void onPictureCallback(byte[] paramArrayOfByte, int[] paramArrayOfInt, CamBase paramCamBase)
  {
  }

  @Override
  @Deprecated
  public final void onPostViewCallback(byte[] paramArrayOfByte, CamBase paramCamBase, boolean paramBoolean)
  {
  }

  @Override
  @Deprecated
  public final void onBurstShutterCallback(int paramInt, boolean paramBoolean)
  {
  }

  @Override
  public final boolean onBurstPictureCallback(byte[] paramArrayOfByte, int[] paramArrayOfInt, CamBase paramCamBase, int paramInt, boolean paramBoolean)
  {
    // A value of 1 marks the first burst frame.
    if (paramInt == 1)
      this.owner.onFirstBurstPicture();
    return this.owner.handleBurstCallback(paramArrayOfByte, paramArrayOfInt, paramCamBase, paramInt, paramBoolean);
  }

  @Override
  public final void onBurstPostViewCallback(boolean paramBoolean1, int paramInt, boolean paramBoolean2)
  {
  }

  @Override
  public final void onBurstCaptureInterrupted(boolean paramBoolean)
  {
    DebugLog.logVerbose("CameraApp", "TimeShiftView, onBurstCaptureInterrupted; interrupted:%s", paramBoolean);
    // Interrupt handling always runs. The storage message, thumbnail refresh and burst info update
    // happen only when paramBoolean is true.
    this.owner.onBurstInterrupted();
    if (paramBoolean)
    {
      // imageSaver must be non-null here.
      Message localMessage = Utility.obtainMessage(this.owner.imageSaver.getBurstInformation(), 0, 0, 3);
      ControllerMessages.sendMessage(this.owner.mController, localMessage);
      if (this.owner.thumbnailLoader != null)
        this.owner.thumbnailLoader.requestUpdate();
      this.owner.onBurstInfoUpdate(this.owner.imageSaver.getBurstInformation());
    }
  }
}
