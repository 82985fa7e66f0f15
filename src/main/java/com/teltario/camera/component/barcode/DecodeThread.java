/*
 * Background thread that owns a looper and the DecodeHandler bound to it; getHandler blocks until
 * run() has created that handler.
 */
package com.teltario.camera.component.barcode;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread
{
  private DecodeHandler handler = null;
  private FrameHandler frameHandler = null;
  private final CountDownLatch readyLatch;

  public DecodeThread(FrameHandler frameHandler)
  {
    this.frameHandler = frameHandler;
    this.readyLatch = new CountDownLatch(1);
  }

  /**
   * Waits on the latch, which run() counts down right after it creates the handler. An interrupt
   * ends the wait early, and the handler may then still be null; PreviewFrameCallback checks for
   * that.
   */
  public final DecodeHandler getHandler()
  {
    try
    {
      this.readyLatch.await();
    }
    catch (InterruptedException e)
    {
    }
    return this.handler;
  }

  @Override
  public final void run()
  {
    // The looper must exist before the handler is built, because a Handler binds to the current
    // thread's looper.
    Looper.prepare();
    this.handler = new DecodeHandler(this.frameHandler);
    this.readyLatch.countDown();
    Looper.loop();
  }
}
