/*
 * Dialog cancel handler that calls dismiss on the very dialog it receives; the owner page takes no
 * part in handling the cancel.
 */
package com.teltario.camera.burst;

import android.content.DialogInterface;

final class DismissOnCancelListener implements
        DialogInterface.OnCancelListener {

    DismissOnCancelListener(BurstMainPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

    final BurstMainPage owner;
}
