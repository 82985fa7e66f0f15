/*
 * On click, when clicks are allowed and the current MIME type is an image, rotates by -90 degrees,
 * either the rotate target file when rotateFlag is "1" or the displayed photo when it is null or
 * anything else; other types get a toast.
 */
package com.teltario.miniviewer;

import android.view.View;
import android.widget.Toast;

final class RotateLeftClickListener implements View.OnClickListener {
  private PhotoViewActivity context;
  final PhotoViewActivity activity;

  public RotateLeftClickListener(PhotoViewActivity photoViewActivity, PhotoViewActivity context) {
    this.activity = photoViewActivity;
    this.context = context;
  }

  public final void onClick(View view) {
    if (this.activity.canHandleClick()) {
      if (PhotoViewActivity.currentMimeType.startsWith("image")) {
        // rotationState works as a busy flag: once it is set to 1, further clicks are ignored
        // until the image load task resets it to 0.
        if (activity.rotationState == 0) {
          activity.rotationState = 1;
          if (activity.needsBackgroundReset) {
            this.activity.setVisualQualityEnhancementPause(false);
            activity.rootView.setBackgroundColor(-16777216);
          }

          if ((PhotoViewActivity.rotateFlag != null) && (PhotoViewActivity.rotateFlag.equals("1")))
            activity.rotateFile(PhotoViewActivity.rotateTarget, -90);
          else
            activity.rotatePhoto(-90);
        }
      }
      else
        Toast.makeText(this.context, "unknown mimetype!", Toast.LENGTH_SHORT).show();
    }
  }
}
