/*
 * On click, if the current file exists, picks a MIME type from the current file name's extension
 * and, only for images, sends the photo URI to the next-gen edit action with a BeautyIcon extra
 * set to true; other types get a toast.
 */
package com.teltario.miniviewer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

final class BeautyEditClickListener implements View.OnClickListener {
  private PhotoViewActivity context;
  final PhotoViewActivity activity;

  public BeautyEditClickListener(PhotoViewActivity photoViewActivity, PhotoViewActivity context) {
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
          Intent editIntent = new Intent("action_nextgen_edit");
          // The flag grants read access to the URI; the result arrives with request code 1.
          editIntent.setDataAndType(Uri.parse(PhotoViewActivity.currentPhotoUri), type).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          editIntent.putExtra("BeautyIcon", true);
          activity.startActivityForResult(editIntent, 1);
        } else {
          Toast.makeText(context, "unknown mimetype!", Toast.LENGTH_SHORT).show();
        }
    }
  }
}
