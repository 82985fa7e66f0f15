package com.teltario.camera.cambase;

import com.teltario.camera.extensions.AsusCameraExtension$CaptureFrameData;
import com.teltario.camera.extensions.AsusCameraExtension$CaptureFrameDataListener;

class CamStill$CaptureFrameForwarder
  implements AsusCameraExtension$CaptureFrameDataListener
{
  final CamStill camStill;

  CamStill$CaptureFrameForwarder(CamStill camStill)
  {
    this.camStill = camStill;
  }

  @Override
  public void onDataReady(AsusCameraExtension$CaptureFrameData frameData)
  {
    // Null frame data is dropped. mCamExtensionListener is not null-checked, so it must be set
    // before queries start.
    if (frameData == null)
      return;
    this.camStill.mCamExtensionListener.onCaptureFrameStatus(frameData.getStatue());
  }
}
