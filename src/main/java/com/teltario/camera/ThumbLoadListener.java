/*
 * Defers a thumbnail refresh on the owning controller until a result reports ready; a pending flag
 * links onThumbReady to onResult.
 */
package com.teltario.camera;

import com.teltario.camera.thumb.ResultCallback2;

public final class ThumbLoadListener
  implements ResultCallback2
{
  final CameraAppController owner;
  boolean pendingLoad;

  protected ThumbLoadListener(CameraAppController owner)
  {
    this.owner = owner;
    this.pendingLoad = false;
  }

  public final void onThumbReady(boolean ready)
  {
    this.pendingLoad = true;
    if (this.owner.mImageSaver != null)
      this.pendingLoad = !onResult(this.owner.mImageSaver.isSaving());
  }

  @Override
  public final synchronized boolean onResult(boolean ready)
  {
    // A refresh consumes the pending flag only through the caller; any other call clears it and
    // returns false.
    if (ready && this.pendingLoad)
    {
      this.owner.updateThumbnail();
      return true;
    }
    this.pendingLoad = false;
    return false;
  }
}
