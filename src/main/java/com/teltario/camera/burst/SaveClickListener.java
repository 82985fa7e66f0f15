/*
 * Click handler that hands the page's saveRunnable to startWorkerThread; the dialog and the button
 * index are not used.
 */
package com.teltario.camera.burst;

import android.content.DialogInterface;

final class SaveClickListener implements DialogInterface.OnClickListener {
    final BurstMainPage page;

    SaveClickListener(BurstMainPage bui) {
        this.page = bui;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int w) {
        this.page.startWorkerThread(this.page.saveRunnable);
    }
}
