package com.teltario.camera.view;

import com.teltario.camera.cambase.CamBase;

/**
 * Still-picture callback for the video view. Only onPictureCallback acts, and burst frames are
 * refused by returning false.
 */
final class PhotoCallback
  implements CamBase.CamPictureCallback
{
  final CameraVideoView host;

  PhotoCallback(CameraVideoView paramCameraVideoView)
  {
    this.host = paramCameraVideoView;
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
  public final void onPictureCallback(byte[] paramArrayOfByte, int[] paramArrayOfInt, CamBase paramCamBase)
  {
    // The UI reset is queued on the UI thread, while saving runs on the calling thread, so the two
    // may overlap.
    this.host.activity.runOnUiThread(new ResetUiRunnable(this));
    this.host.saveSingleImage(paramArrayOfByte);
  }

  @Override
  public final void onPostViewCallback(byte[] paramArrayOfByte, CamBase paramCamBase, boolean paramBoolean)
  {
  }

  @Override
  public final void onBurstShutterCallback(int paramInt, boolean paramBoolean)
  {
  }

  @Override
  public final boolean onBurstPictureCallback(byte[] paramArrayOfByte, int[] paramArrayOfInt, CamBase paramCamBase, int paramInt, boolean paramBoolean)
  {
    return false;
  }

  @Override
  public final void onBurstPostViewCallback(boolean paramBoolean1, int paramInt, boolean paramBoolean2)
  {
  }

  @Override
  public final void onBurstCaptureInterrupted(boolean paramBoolean)
  {
  }
}
