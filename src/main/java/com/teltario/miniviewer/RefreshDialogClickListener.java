/*
 * Dialog click listener that calls PhotoViewActivity.access$7900 for any button, because the which
 * argument is ignored.
 */
package com.teltario.miniviewer;

import android.content.DialogInterface;

final class RefreshDialogClickListener implements DialogInterface.OnClickListener {
    private final PhotoViewActivity activity;

    RefreshDialogClickListener(final PhotoViewActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        PhotoViewActivity.access$7900(this.activity);
    }
}
