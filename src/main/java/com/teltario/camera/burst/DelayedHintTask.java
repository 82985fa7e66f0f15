package com.teltario.camera.burst;

import com.teltario.camera.R;

/**
 * Posted by cancelAndFinish. It shows the save wait dialog and runs the save-all task on a worker thread,
 * and the dialog is dismissed if that thread cannot start.
 */
final class DelayedHintTask implements Runnable {
    final TimeShiftBurstPage page;

    DelayedHintTask(TimeShiftBurstPage h) {
        page = h;
    }

    @Override
    public final void run() {
        page.waitDialog = page.showWaitDialog(page.activity, R.string.msg_waiting_save);
        if (!page.startWorkerThread(page.saveAllRunnable)) {
            TimeShiftBurstPage.dismissDialog(page.waitDialog);
        }
    }
}
