/*
 * Runs on the UI thread and redraws the page's circle bar when one exists.
 */
package com.teltario.camera.burst;

final class PageUpdateTask implements Runnable {
    final TimeShiftBurstPage page;

    PageUpdateTask(TimeShiftBurstPage h) {
        page = h;
    }

    @Override
    public final void run() {
        if (page.controlBar != null) {
            page.controlBar.invalidateCircleBar();
        }
    }
}
