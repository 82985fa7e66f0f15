/*
 * Hands raw preview frames to the manual video view's RightBarView, counting them in
 * previewFrameCount and passing the preview size that prepareForPreview recorded. Frames are
 * dropped while the view cannot handle events or when data is null.
 */
package com.teltario.camera.view;

import android.hardware.Camera;

import com.teltario.camera.view.bar.RightBarView;

final class ManualVideoPreviewCallback
  implements Camera.PreviewCallback
{
  final ManualVideoView manualVideoView;

  ManualVideoPreviewCallback(ManualVideoView manualVideoView)
  {
    this.manualVideoView = manualVideoView;
  }

  public final void onPreviewFrame(byte[] data, Camera camera)
  {
    if ((this.manualVideoView.canHandleEvents()) && (data != null))
    {
      ManualVideoView videoView = this.manualVideoView;
      int frameCount = 1 + videoView.previewFrameCount;
      videoView.previewFrameCount = frameCount;
      // Only every fifth preview frame is handed to the bar view.
      if (frameCount % 5 == 0)
        ((RightBarView)this.manualVideoView.barView).handleRawData(data, this.manualVideoView.mPreviewWidth, this.manualVideoView.mPreviewHeight);
    }
  }
}
