/*
 * When a dialog is cancelled, takes one back off the page's back-press count, so the next back
 * press counts from the lower value.
 */
package com.teltario.camera.burst;

import android.content.DialogInterface;

final class OnCancelDecrementListener implements DialogInterface.OnCancelListener {
    final BurstMainPage owner;

    OnCancelDecrementListener(BurstMainPage owner) {
        this.owner = owner;
    }

    public void onCancel(DialogInterface dialog) {
        owner.backPressCount--;
    }
}
