/*
 * Routes camera picture events into CameraTimeShiftView. onTakePicture clears the view's three
 * capture flags before reporting the start. Each burst frame goes to handleBurstCallback, and
 * frame 1 first marks the wait for the burst to stop. An interrupt report runs the view's
 * interrupt handling and, when isInterrupted is set, publishes the saver's burst information; the
 * single-shot, shutter and post-view hooks are empty.
 */
package com.teltario.camera.view;

import android.os.Message;

import com.teltario.camera.ControllerMessages;
import com.teltario.camera.cambase.CamBase;
import com.teltario.camera.util.DebugLog;
import com.teltario.camera.util.Utility;

public final class TimeShiftPictureCallback
  implements CamBase.CamPictureCallback
{
  final CameraTimeShiftView owner;

  protected TimeShiftPictureCallback(CameraTimeShiftView owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onTakePicture()
  {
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
  public final void onPictureCallback(byte[] data, int[] burstAttribute, CamBase cambase)
  {
  }

  @Override
  @Deprecated
  public final void onPostViewCallback(byte[] data, CamBase cambase, boolean isPostViewAvailable)
  {
  }

  @Override
  @Deprecated
  public final void onBurstShutterCallback(int burstNum, boolean isLast)
  {
  }

  @Override
  public final boolean onBurstPictureCallback(byte[] data, int[] burstAttribute, CamBase cambase, int frameNumber, boolean isLast)
  {
    // Only frameNumber 1 triggers onFirstBurstPicture; the result of handleBurstCallback is passed
    // back to the camera.
    if (frameNumber == 1)
      this.owner.onFirstBurstPicture();
    return this.owner.handleBurstCallback(data, burstAttribute, cambase, frameNumber, isLast);
  }

  @Override
  public final void onBurstPostViewCallback(boolean isRetro, int remainNumber, boolean isLast)
  {
  }

  @Override
  public final void onBurstCaptureInterrupted(boolean isInterrupted)
  {
    DebugLog.logVerbose("CameraApp", "TimeShiftView, onBurstCaptureInterrupted; interrupted:%s", isInterrupted);
    // Interrupt handling always runs. The storage message, thumbnail refresh and burst info update
    // happen only when isInterrupted is true.
    this.owner.onBurstInterrupted();
    if (isInterrupted)
    {
      // The bundle is sent as message 3 before onBurstInfoUpdate sets hasBurstInfo; from then on,
      // burst frames no longer reach the base handler.
      Message msg = Utility.obtainMessage(this.owner.imageSaver.getBurstInformation(), 0, 0, 3);
      ControllerMessages.sendMessage(this.owner.mController, msg);
      if (this.owner.thumbnailLoader != null)
        this.owner.thumbnailLoader.requestUpdate();
      this.owner.onBurstInfoUpdate(this.owner.imageSaver.getBurstInformation());
    }
  }
}
