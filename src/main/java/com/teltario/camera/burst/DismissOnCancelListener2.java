/*
 * Closes the discard dialog when it is cancelled, for example with the back key, without changing
 * any viewer state.
 */
package com.teltario.camera.burst;

import android.content.DialogInterface;

final class DismissOnCancelListener2 implements DialogInterface.OnCancelListener {
    
    final BeautyBurstViewer activity;
    
    DismissOnCancelListener2(BeautyBurstViewer viewer) {
        this.activity = viewer;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
    
}
