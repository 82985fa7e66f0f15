/*
 * Runnable that closes the bar's manual-setting popup if a controller exists, then reports the
 * setting button as hidden through onViewVisibilityChanged(false, ...).
 */
package com.teltario.camera.view.bar;

final class HideBarTask2 implements Runnable {
    final ModeBarView bar;

    HideBarTask2(ModeBarView modeBar) {
        this.bar = modeBar;
    }

    @Override
    public final void run() {
        if (this.bar.popupController != null) {
            this.bar.popupController.dismissManualSetting(false);
        }
        this.bar.onViewVisibilityChanged(false, this.bar.settingButton);
    }
}
