/*
 * Runs one of two deferred jobs for a camera view, on a Handler created on the constructing
 * thread, which therefore needs a Looper. If needsRefresh is set, it refreshes the view;
 * otherwise, if active is set and the focus view is enabled, it starts focus. postDelayed arms the
 * refresh, postDefault and start arm the focus start, and remove cancels either job. postDefault
 * and postDelayed first remove any queued run, so only one is pending. After onDispatch drops the
 * handler, these calls only update the flags.
 */
package com.teltario.camera.view;

import android.os.Handler;

public final class ViewDelayedTask implements Runnable {
    private boolean active;
    final CameraBaseView cameraView;
    protected boolean needsRefresh;
    protected Handler handler = null;

    public ViewDelayedTask(CameraBaseView view) {
        this.active = false;
        this.needsRefresh = false;
        this.cameraView = view;
        this.active = false;
        this.needsRefresh = false;
        this.handler = new Handler();
    }

    public final void onDispatch() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this);
        }
        this.handler = null;
    }

    /**
     * Schedules a focus start 60 ms later and clears any pending refresh request.
     */
    public final void postDefault(int delay) {
        this.active = true;
        if (this.handler != null) {
            this.handler.removeCallbacks(this);
            this.handler.postDelayed(this, 60L);
        }
        this.needsRefresh = false;
    }

    public final void postDelayed(int delay) {
        this.active = false;
        if (this.handler != null) {
            this.handler.removeCallbacks(this);
            this.handler.postDelayed(this, delay);
        }
        this.needsRefresh = true;
    }

    public final void start() {
        this.active = true;
        if (this.handler != null) {
            this.handler.post(this);
        }
    }

    public final void remove() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this);
        }
        // The focus view is reset only when a refresh was pending, that is, after postDelayed.
        if (this.cameraView.focusView != null && this.needsRefresh) {
            this.cameraView.focusView.resetFocus();
        }
        this.active = false;
        this.needsRefresh = false;
    }

    public final void deactivate() {
        this.active = false;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.needsRefresh) {
            this.cameraView.mModel.setRefreshNeeded(true);
            this.cameraView.refresh();
            this.needsRefresh = false;
        } else if (this.cameraView.focusView != null && this.cameraView.focusView.isEnabled() && this.active) {
            this.cameraView.focusView.startFocus();
        }
    }
}
