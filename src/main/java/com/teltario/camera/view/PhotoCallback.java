/*
 * Picture callback for CameraVideoView's single still shots. Only onPictureCallback acts: it
 * queues ResetUiRunnable on the UI thread, then saves the JPEG bytes through the view. The other
 * hooks do nothing, and the burst picture hook returns false.
 */
package com.teltario.camera.view;

import com.teltario.camera.cambase.CamBase;

final class PhotoCallback
  implements CamBase.CamPictureCallback
{
  final CameraVideoView host;

  PhotoCallback(CameraVideoView host)
  {
    this.host = host;
  }

  @Override
  public final void onTakePicture()
  {
  }

  @Override
  public final void onShutterCallback()
  {
  }

  @Override
  public final void onPictureCallback(byte[] data, int[] burstAttribute, CamBase cambase)
  {
    // When called off the UI thread, the UI reset is only queued, so it may run before or during
    // saveSingleImage.
    this.host.activity.runOnUiThread(new ResetUiRunnable(this));
    this.host.saveSingleImage(data);
  }

  @Override
  public final void onPostViewCallback(byte[] data, CamBase cambase, boolean isPostViewAvailable)
  {
  }

  @Override
  public final void onBurstShutterCallback(int burstNum, boolean isLast)
  {
  }

  @Override
  public final boolean onBurstPictureCallback(byte[] data, int[] burstAttribute, CamBase cambase, int frameNumber, boolean isLast)
  {
    return false;
  }

  @Override
  public final void onBurstPostViewCallback(boolean isRetro, int remainNumber, boolean isLast)
  {
  }

  @Override
  public final void onBurstCaptureInterrupted(boolean isInterrupted)
  {
  }
}
