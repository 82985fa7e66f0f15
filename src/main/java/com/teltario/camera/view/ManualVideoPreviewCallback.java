package com.teltario.camera.view;

import android.hardware.Camera;

import com.teltario.camera.view.bar.RightBarView;

/**
 * Passes sampled preview frames from ManualVideoView to its bar view.
 */
final class ManualVideoPreviewCallback
  implements Camera.PreviewCallback
{
  final ManualVideoView manualVideoView;

  ManualVideoPreviewCallback(ManualVideoView paramManualVideoView)
  {
    this.manualVideoView = paramManualVideoView;
  }

  public final void onPreviewFrame(byte[] paramArrayOfByte, Camera paramCamera)
  {
    // Null frames and frames arriving while events can't be handled are skipped and not counted.
    if ((this.manualVideoView.canHandleEvents()) && (paramArrayOfByte != null))
    {
      ManualVideoView localManualVideoView = this.manualVideoView;
      // Only accepted frames are counted, so accepted frames 5, 10, 15 reach the bar.
      int i = 1 + localManualVideoView.previewFrameCount;
      localManualVideoView.previewFrameCount = i;
      // Only every fifth preview frame is handed to the bar view.
      if (i % 5 == 0)
        ((RightBarView)this.manualVideoView.barView).handleRawData(paramArrayOfByte, this.manualVideoView.mPreviewWidth, this.manualVideoView.mPreviewHeight);
    }
  }
}
