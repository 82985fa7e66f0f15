/*
 * Dialog button handler whose only effect is lowering the owner's backPressCount by one, whichever
 * button was pressed.
 */
package com.teltario.camera.burst;

import android.content.DialogInterface;

final class CountDownButtonListener implements
        DialogInterface.OnClickListener {
    CountDownButtonListener(BurstMainPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.backPressCount--;
    }

    final BurstMainPage owner;
}
