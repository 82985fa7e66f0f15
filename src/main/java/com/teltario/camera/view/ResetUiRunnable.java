/*
 * Re-enables one bar view control by resource id and unchecks the capture button after a still
 * shot, skipping either one when it is null.
 */
package com.teltario.camera.view;

final class ResetUiRunnable
  implements Runnable
{
  final PhotoCallback owner;

  ResetUiRunnable(PhotoCallback owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    if (this.owner.host.barView != null)
      this.owner.host.barView.setViewEnabled(2131821164, true);
    if (this.owner.host.captureButton != null)
      this.owner.host.captureButton.setChecked(false);
  }
}
