/*
 * Dialog click handler that dismisses the dialog whichever button index it gets; the stored page
 * is not touched.
 */
package com.teltario.camera.burst;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final BurstMainPage page;

    DismissClickListener(BurstMainPage bui) {
        this.page = bui;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int w) {
        dialogInterface.dismiss();
    }
}
