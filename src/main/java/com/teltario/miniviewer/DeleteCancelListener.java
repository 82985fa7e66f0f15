package com.teltario.miniviewer;

import android.content.DialogInterface;

/**
 * "No" in the delete dialog: the dialog closes and the photo stays.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
    private final PhotoViewActivity activity;

    DeleteCancelListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
