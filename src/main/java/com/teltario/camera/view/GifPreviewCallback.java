/*
 * Counts camera preview frames into the burst view while it is recording, taking a frame only when
 * watchdogFlag is set and fewer than CameraParam.GIF_MAX_IMAGES frames are in. Each accepted frame
 * raises mInputCount, is reported through onBurstFrameReady, and is then queued on frameQueue.
 */
package com.teltario.camera.view;

import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CameraParam;

final class GifPreviewCallback
  implements Camera.PreviewCallback
{
  final BurstGifView burstGifView;

  GifPreviewCallback(BurstGifView burstGifView)
  {
    this.burstGifView = burstGifView;
  }

  public final void onPreviewFrame(byte[] data, Camera camera)
  {
    if ((this.burstGifView.recording) && (this.burstGifView.mInputCount < CameraParam.GIF_MAX_IMAGES) && (this.burstGifView.watchdogFlag))
    {
      // Clearing the flag lets only one frame through until watchdogFlag is set true again outside
      // this callback.
      this.burstGifView.watchdogFlag = false;
      BurstGifView gifView = this.burstGifView;
      int inputCount = 1 + gifView.mInputCount;
      gifView.mInputCount = inputCount;
      this.burstGifView.onBurstFrameReady(inputCount, true);
      Log.i("CameraApp", "Gif input a frame, InputCount = " + this.burstGifView.mInputCount);
      if (this.burstGifView.mInputCount >= CameraParam.GIF_MAX_IMAGES)
        this.burstGifView.inputDone = true;
      // Input only stops with more than one frame. The last frame is still queued after
      // openFeatureController runs.
      if ((this.burstGifView.inputDone) && (this.burstGifView.mInputCount > 1))
      {
        this.burstGifView.watchdogFlag = false;
        this.burstGifView.openFeatureController();
        Log.i("CameraApp", "Gif input stop, Total InputCount = " + this.burstGifView.mInputCount);
      }
      this.burstGifView.frameQueue.offer(data);
    }
  }
}
