/*
 * Counts clicks on the sphere view in calibrationProgress and calls enableDebugSensor on the
 * fifteenth click and on every click after it.
 */
package com.teltario.camera.view;

import android.view.View;

final class ClickCounterListener implements View.OnClickListener {
    final SphereCaptureView owner;

    ClickCounterListener(SphereCaptureView sphereCaptureView) {
        this.owner = sphereCaptureView;
    }

    public final void onClick(View view) {
        this.owner.calibrationProgress++;
        if (this.owner.calibrationProgress >= 15) {
            this.owner.enableDebugSensor();
        }
    }
}
