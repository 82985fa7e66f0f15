/*
 * Dialog button listener whose onClick does nothing, for a button that should take no action of
 * its own.
 */
package com.teltario.miniviewer;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {

    final PhotoViewActivity activity;

    NoOpDialogListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
