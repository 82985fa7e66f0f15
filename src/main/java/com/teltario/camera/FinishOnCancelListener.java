/*
 * Finishes the MirrorApp when a dialog is cancelled, for example by the back key.
 */
package com.teltario.camera;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener{

    FinishOnCancelListener(MirrorApp app) {
            this.app = app;
        }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.app.finish();
    }

    final MirrorApp app;
}
