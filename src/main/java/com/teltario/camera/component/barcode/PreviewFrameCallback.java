package com.teltario.camera.component.barcode;

import android.hardware.Camera;
import android.os.Handler;

final class PreviewFrameCallback
  implements Camera.PreviewCallback
{
  final FrameHandler frameHandler;

  PreviewFrameCallback(FrameHandler paramFrameHandler)
  {
    this.frameHandler = paramFrameHandler;
  }

  @Override
  public final void onPreviewFrame(byte[] paramArrayOfByte, Camera paramCamera)
  {
    // May block the camera callback until the decode thread has its handler ready.
    Handler localHandler = this.frameHandler.decodeThread.getHandler();
    if (localHandler == null)
      return;
    // Width and height go in arg1 and arg2, and the byte array goes in obj, as DecodeHandler reads
    // them.
    localHandler.obtainMessage(0, this.frameHandler.previewSize.width, this.frameHandler.previewSize.height, paramArrayOfByte).sendToTarget();
  }
}
