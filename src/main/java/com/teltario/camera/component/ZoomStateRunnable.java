/*
 * Runnable that sets the optical zoom control's target on its first run after construction or
 * resetProgress. State 1 targets CameraParam.sOpticalZoomValueThreshold, state 2 targets zero, and
 * any other state sets nothing. Progress then moves to the end value, so later runs do nothing
 * until progress is reset.
 */
package com.teltario.camera.component;

import com.teltario.camera.CameraParam;

public final class ZoomStateRunnable implements Runnable {
    final OpticalZoomControl mControl;
    final int STATE_IDLE;
    final int STATE_OPTICAL;
    final int STATE_DIGITAL;
    final int PROGRESS_START;
    final int PROGRESS_RUNNING;
    final int PROGRESS_END;
    private int mState;
    private int mProgress;

    public final void setState(int state) {
        this.mState = state;
    }

    /**
     * Puts progress back to PROGRESS_START whatever the argument, which re-arms run.
     */
    public final void resetProgress(int progress) {
        this.mProgress = PROGRESS_START;
    }

    @Override
    public final void run() {
        if (this.mProgress == PROGRESS_START) {
            switch (this.mState) {
                case 1:
                    // The running value is overwritten with PROGRESS_END as soon as the switch
                    // ends.
                    mProgress = 4;
                    this.mControl.updateZoomTarget(CameraParam.sOpticalZoomValueThreshold);
                    break;
                case 2:
                    mProgress = 4;
                    this.mControl.updateZoomTarget(0);
                    break;
                default:
                    break;
            }
            mProgress = PROGRESS_END;
        }
    }

    public ZoomStateRunnable(OpticalZoomControl controller) {
        this.mControl = controller;
        this.STATE_IDLE = 0;
        this.STATE_OPTICAL = 1;
        this.STATE_DIGITAL = 2;
        this.PROGRESS_START = 3;
        this.PROGRESS_RUNNING = 4;
        this.PROGRESS_END = 5;
        this.mState = 0;
        this.mProgress = PROGRESS_START;
    }
}
