/*
 * On click, if the current file exists, chooses a MIME type from the file name's extension and,
 * for images only, opens an editor on the current photo URI for a result with request code 1. The
 * next-gen edit action is preferred, and the standard EDIT action is used when no activity
 * resolves it. Non-image types get a toast.
 */
package com.teltario.miniviewer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

final class EditClickListener implements View.OnClickListener{
  private PhotoViewActivity context;
  final PhotoViewActivity activity;

  public EditClickListener(PhotoViewActivity photoViewActivity, PhotoViewActivity context) {
    this.activity = photoViewActivity;
    this.context = context;
  }

  public final void onClick(View view) {
    if (this.activity.checkFileExist()) {

      String type;
      if (PhotoViewActivity.currentName.endsWith(".jpg") | PhotoViewActivity.currentName.endsWith(".JPG"))
        type = "image/*";
      else if (PhotoViewActivity.currentName.endsWith(".mp4"))
        type = "video/*";
      else {
          type = "*/*";
      }

      if (type.startsWith("image")) {
        Intent nextgenEdit = new Intent("action_nextgen_edit");
        Log.v("MiniViewer", "PhotoViewActivity, mCurrentPhotoUri=" + PhotoViewActivity.currentPhotoUri);
        // The flag lets the editor read the photo.
        nextgenEdit.setDataAndType(Uri.parse(PhotoViewActivity.currentPhotoUri), type).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Fall back to the generic edit action when no next-gen editor is installed
        if (activity.getPackageManager().queryIntentActivities(nextgenEdit, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
          nextgenEdit.setAction("android.intent.action.EDIT");
        }
        activity.startActivityForResult(nextgenEdit, 1);
      } else {
        Toast.makeText(this.context, "unknown mimetype!", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
