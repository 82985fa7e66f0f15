/*
 * Shows a short toast built from the application context, then finishes the MirrorApp reached
 * through the OpenCameraRunnable owner.
 */
package com.teltario.camera;

import android.widget.Toast;

final class FinishAfterToast
        implements
        Runnable {

    FinishAfterToast(OpenCameraRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.app.getApplicationContext(), 2131231225, Toast.LENGTH_SHORT)
                .show();
        this.owner.app.finish();
    }

    final OpenCameraRunnable owner;
}
