/*
 * Closes the discard dialog when its cancel button is pressed, leaving the viewer's confirmed flag
 * and images unchanged.
 */
package com.teltario.camera.burst;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
    
    final BeautyBurstViewer activity;

    DismissOnClickListener(BeautyBurstViewer viewer) {
        this.activity = viewer;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
}
