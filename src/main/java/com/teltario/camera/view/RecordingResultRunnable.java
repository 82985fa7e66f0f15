/*
 * Carries a recording result and error code from VideoRecordingCallback to the host view's
 * onRecordingResult, so the call can run on the UI thread.
 */
package com.teltario.camera.view;

final class RecordingResultRunnable
  implements Runnable
{
  final VideoRecordingCallback owner;
  final boolean success;
  final int errorCode;

  RecordingResultRunnable(VideoRecordingCallback owner, boolean success, int errorCode)
  {
    this.owner = owner;
    this.success = success;
    this.errorCode = errorCode;
  }

  @Override
  public final void run()
  {
    this.owner.host.onRecordingResult(this.success, this.errorCode);
  }
}
