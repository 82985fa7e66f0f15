/*
 * Feeds each camera preview frame to the decode thread as message 0, with the preview width and
 * height that DecodeHandler reads from arg1 and arg2. getHandler blocks until the decode thread
 * has made its handler; if it returns null, the frame is dropped.
 */
package com.teltario.camera.component.barcode;

import android.hardware.Camera;
import android.os.Handler;

final class PreviewFrameCallback
  implements Camera.PreviewCallback
{
  final FrameHandler frameHandler;

  PreviewFrameCallback(FrameHandler frameHandler)
  {
    this.frameHandler = frameHandler;
  }

  @Override
  public final void onPreviewFrame(byte[] data, Camera camera)
  {
    Handler handler = this.frameHandler.decodeThread.getHandler();
    if (handler == null)
      return;
    handler.obtainMessage(0, this.frameHandler.previewSize.width, this.frameHandler.previewSize.height, data).sendToTarget();
  }
}
