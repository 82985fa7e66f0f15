/*
 * On click, when clicks are allowed and the current MIME type is an image, rotates by +90 degrees,
 * either the target file when rotateFlag is "1" or the shown photo otherwise; non-image types get
 * a toast.
 */
package com.teltario.miniviewer;

import android.view.View;
import android.widget.Toast;

final class RotateRightClickListener implements View.OnClickListener {
  private PhotoViewActivity context;
  final PhotoViewActivity activity;

  public RotateRightClickListener(PhotoViewActivity activity, PhotoViewActivity context) {
    this.activity = activity;
    this.context = context;
  }

  public final void onClick(View view) {
    if (this.activity.canHandleClick())
      if (PhotoViewActivity.currentMimeType.startsWith("image")) {
        // A nonzero rotationState means a rotation is still in flight, so the click is dropped;
        // the image load task sets it back to 0.
        if (activity.rotationState == 0) {
          activity.rotationState = 1;
          if (activity.needsBackgroundReset) {
            activity.setVisualQualityEnhancementPause(false);
            activity.rootView.setBackgroundColor(-16777216);
          }

          if ((PhotoViewActivity.rotateFlag != null) && (PhotoViewActivity.rotateFlag.equals("1")))
            activity.rotateFile(PhotoViewActivity.rotateTarget, 90);
          else
            activity.rotatePhoto(90);
        }
      }
      else
        Toast.makeText(this.context, "unknown mimetype!", Toast.LENGTH_SHORT).show();
  }
}
