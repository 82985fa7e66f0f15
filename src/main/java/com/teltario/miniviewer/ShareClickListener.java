/*
 * Shares the current photo on click. It builds a SEND intent from the activity's static current
 * URI and MIME type, limits it to one fixed app package, hides the activity's floating button, and
 * starts the intent.
 */
package com.teltario.miniviewer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final PhotoViewActivity activity;
    ShareClickListener(PhotoViewActivity activity_) {
         this.activity = activity_;
    }

    public final void onClick(View view) {
        Uri uri = Uri.parse(PhotoViewActivity.currentPhotoUri);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(PhotoViewActivity.currentMimeType);
        intent.setPackage("com.teltario.zencircle");
        intent.putExtra("android.intent.extra.STREAM", uri);
        this.activity.zenCircleFab.setVisibility(View.GONE);
        this.activity.startActivity(intent);
    }
}
