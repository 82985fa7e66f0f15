/*
 * Mirrors a check box into the pending flag of the DialogControl it was built with, so pending
 * holds the state the box last reported.
 */
package com.teltario.camera.control;

import android.widget.CompoundButton;

final class DialogCheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final DialogControl dialogControl;

    DialogCheckChangeListener(DialogControl dialogControl1) {
        dialogControl = dialogControl1;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonview, boolean checked) {
        dialogControl.pending = checked;
    }
}
