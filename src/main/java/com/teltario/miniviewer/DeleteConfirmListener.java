package com.teltario.miniviewer;

import android.content.DialogInterface;

/**
 * "Yes" in the delete dialog: the photo on screen is deleted.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final PhotoViewActivity activity;

    DeleteConfirmListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteCurrentPhoto();
    }
}
