/*
 * Dialog button listener that calls the activity's delete on any click, whatever the dialog or
 * button.
 */
package com.teltario.miniviewer;

import android.content.DialogInterface;

final class DeleteDialogListener implements DialogInterface.OnClickListener {

    final PhotoViewActivity activity;

    DeleteDialogListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.delete();
    }
}
