/*
 * Runs ZXing decoding on the decode thread's looper. Message 0 carries a preview frame (bytes in
 * obj, width in arg1, height in arg2), and message 1 stops the loop. Each result goes back to the
 * FrameHandler: message 1 with the Result on success, or message 0 on failure.
 */
package com.teltario.camera.component.barcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

public final class DecodeHandler extends Handler
{
  private boolean running = true;
  private FrameHandler frameHandler;
  private final MultiFormatReader reader;

  public DecodeHandler(FrameHandler frameHandler)
  {
    this.frameHandler = frameHandler;
    this.reader = new MultiFormatReader();
  }

  @Override
  public final void handleMessage(Message message)
  {
    // After a quit request, any frames still queued are ignored.
    if (!this.running)
      return;
    switch (message.what)
    {
    case 0:
    {
      byte[] data = (byte[])message.obj;
      int width = message.arg1;
      int height = message.arg2;
      // The crop rectangle is the full frame, so the whole image is scanned for a code.
      PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
      BinaryBitmap bitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
      Result result;
      try
      {
        result = this.reader.decodeWithState(bitmap);
      }
      catch (ReaderException e)
      {
        result = null;
      }
      finally
      {
        // reset() runs after every attempt, whether it succeeded or failed, so state from
        // decodeWithState does not carry into the next frame.
        this.reader.reset();
      }
      if (this.frameHandler != null)
      {
        if (result != null)
          this.frameHandler.obtainMessage(1, result).sendToTarget();
        else
          this.frameHandler.obtainMessage(0).sendToTarget();
      }
      break;
    }
    case 1:
      this.running = false;
      // Quitting the looper ends the Looper.loop() call, which lets DecodeThread.run() return.
      Looper.myLooper().quit();
      break;
    default:
      break;
    }
    super.handleMessage(message);
  }
}
