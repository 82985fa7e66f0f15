/*
 * On click, if the current file exists and the burst viewer package is installed, opens it on the
 * current photo URI and MIME type with the REVIEW action and a VIEW command; otherwise it only
 * logs an error.
 */
package com.teltario.miniviewer;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.teltario.miniviewer.util.Utils;

final class BurstViewerClickListener implements View.OnClickListener {
  private PhotoViewActivity context;
  final PhotoViewActivity activity;

  public BurstViewerClickListener(PhotoViewActivity photoViewActivity, PhotoViewActivity context) {
    this.activity = photoViewActivity;
    this.context = context;
  }

  public final void onClick(View view) {
    if (activity.checkFileExist()) {
        if (Utils.isPackageInstalled(activity, "com.teltario.ephotoburst"))
        {
          Intent burstIntent = new Intent("com.teltario.camera.burst.action.REVIEW");
          // setClassName pins the exact component, so the intent is not resolved against other
          // apps and no chooser appears.
          burstIntent.setClassName("com.teltario.ephotoburst", "com.teltario.ephotoburst.app.EPhoto");
          burstIntent.putExtra("command", "VIEW");
          burstIntent.setDataAndType(Uri.parse(PhotoViewActivity.currentPhotoUri), PhotoViewActivity.currentMimeType);
          activity.startActivity(burstIntent);
        }
        else
        {
          Log.e("MiniViewer", "PhotoViewActivity, EPhoto burst viewer is not installed.");
        }
    }
  }
}
