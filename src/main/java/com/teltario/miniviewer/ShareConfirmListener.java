package com.teltario.miniviewer;

import android.content.DialogInterface;

/**
 * "OK" in the slow-motion share dialog: the "don't ask again" choice is kept and the share chooser
 * opens.
 */
final class ShareConfirmListener implements DialogInterface.OnClickListener {
    private final PhotoViewActivity activity;

    ShareConfirmListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onSkipDialogCheckChanged();
        activity.callShareChooser();
    }
}
