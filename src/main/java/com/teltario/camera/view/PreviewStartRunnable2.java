/*
 * Starts preview on a VideoSlowMotionApView, but only when a model exists and its preview time is
 * PREVIEW_OFF.
 */
package com.teltario.camera.view;

import com.teltario.camera.config.PreviewTime;

final class PreviewStartRunnable2
  implements Runnable
{
  final VideoSlowMotionApView host;

  PreviewStartRunnable2(VideoSlowMotionApView host)
  {
    this.host = host;
  }

  @Override
  public final void run()
  {
    if ((this.host.mModel != null) && (this.host.mModel.getPreviewTime() == PreviewTime.PREVIEW_OFF))
      this.host.startPreview();
  }
}
