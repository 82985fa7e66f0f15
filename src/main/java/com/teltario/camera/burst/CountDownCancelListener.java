/*
 * Dialog cancel handler whose only effect is lowering the owner's backPressCount by one when the
 * dialog is cancelled.
 */
package com.teltario.camera.burst;

import android.content.DialogInterface;

final class CountDownCancelListener implements
        DialogInterface.OnCancelListener {
    CountDownCancelListener(BurstMainPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.owner.backPressCount--;
    }

    final BurstMainPage owner;
}
