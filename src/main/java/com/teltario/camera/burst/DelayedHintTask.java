package com.teltario.camera.burst;

/**
 * Posted by cancelAndFinish. It shows the save wait dialog and runs hintTask on a worker thread,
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
        if (!page.startWorkerThread(page.hintTask)) {
            TimeShiftBurstPage.dismissDialog(page.waitDialog);
        }
    }
}
