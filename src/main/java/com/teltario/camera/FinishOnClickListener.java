/*
 * Finishes the MirrorApp whichever dialog button is pressed, because the which argument is
 * ignored.
 */
package com.teltario.camera;

import android.content.DialogInterface;

final class FinishOnClickListener
        implements
        DialogInterface.OnClickListener {

    FinishOnClickListener(MirrorApp app) {
        this.app = app;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.app.finish();
    }

    final MirrorApp app;
}
