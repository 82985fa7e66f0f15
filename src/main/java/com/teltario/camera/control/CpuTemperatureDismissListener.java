/*
 * Passed to ToastView as the warning toast's dismiss callback, so a dismissed toast clears the
 * detector's toast reference.
 */
package com.teltario.camera.control;

import com.teltario.camera.component.DismissListener;

final class CpuTemperatureDismissListener implements DismissListener {
    final CpuTemperatureDetection detection;

    CpuTemperatureDismissListener(CpuTemperatureDetection detection1) {
        detection = detection1;
    }

    @Override
    public final void onDismiss() {
        detection.clearToast();
    }
}
