/*
 * Dialog click handler that passes the page's saveRunnable to startWorkerThread, whichever button
 * index it receives.
 */
package com.teltario.camera.burst;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    final BurstMainPage page;

    PositiveClickListener(BurstMainPage bui) {
        this.page = bui;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.page.startWorkerThread(this.page.saveRunnable);
    }
}
