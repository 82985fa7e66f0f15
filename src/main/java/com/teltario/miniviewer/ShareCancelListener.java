package com.teltario.miniviewer;

import android.content.DialogInterface;

/**
 * "Cancel" in the slow-motion share dialog: nothing is shared.
 */
final class ShareCancelListener implements DialogInterface.OnClickListener {
    private final PhotoViewActivity activity;

    ShareCancelListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
