package com.teltario.miniviewer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final PhotoViewActivity activity;
    ShareClickListener(PhotoViewActivity activity_) {
         this.activity = activity_;
    }

    public final void onClick(View paramView) {
        // Shares the current photo using the activity's static URI and MIME type. The intent is
        // limited to a single package, and the share hint is hidden before it starts.
        Uri localUri = Uri.parse(PhotoViewActivity.currentPhotoUri);
        Intent localIntent1 = new Intent("android.intent.action.SEND");
        localIntent1.setType(PhotoViewActivity.currentMimeType);
        localIntent1.setPackage("com.teltario.zencircle");
        localIntent1.putExtra("android.intent.extra.STREAM", localUri);
        this.activity.zenCircleFab.setVisibility(View.GONE);
        this.activity.startActivity(localIntent1);
    }
}
