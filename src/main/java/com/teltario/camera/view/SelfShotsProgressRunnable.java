/*
 * Applies one self-timer progress value to CameraSelfShotsView's bar: a positive value shows the
 * timer text, hides the overlay info and disables the bar, while 0 or less marks the timer as not
 * running and enables the bar.
 */
package com.teltario.camera.view;

import com.teltario.camera.view.bar.CameraBarView;

final class SelfShotsProgressRunnable implements Runnable {
    final CameraSelfShotsView owner;
    final int progress;

    SelfShotsProgressRunnable(CameraSelfShotsView ownerView, int progressValue) {
        owner = ownerView;
        progress = progressValue;
    }

    @Override
    public final void run() {
        if (owner.barView != null) {
            boolean selfShotsRun = progress > 0;
            ((CameraBarView) owner.barView).updateSelfTimerText(progress, selfShotsRun);
            if (selfShotsRun) {
                owner.hideOverlayInfo();
            }
            owner.barView.setEnabled(!selfShotsRun);
        }
    }
}
