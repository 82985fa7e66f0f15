package com.teltario.camera.cambase;

import com.android.camera.ShutterListener;

/**
 * Passes shutter events on to CamStill's shutter callback, and does nothing while that callback is
 * null.
 */
class CamStill$ShutterForwarder
  implements ShutterListener
{
  final CamStill camStill;

  CamStill$ShutterForwarder(CamStill camStill)
  {
    this.camStill = camStill;
  }

  @Override
  public void onShutter()
  {
    if (this.camStill.getMyShutterCallback() != null)
      this.camStill.getMyShutterCallback().onShutter();
  }
}
