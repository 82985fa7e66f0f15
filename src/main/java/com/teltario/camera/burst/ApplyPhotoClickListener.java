/*
 * Dialog button handler that opens the owner's wait dialog, runs owner.saveRunnable on a worker
 * thread and lowers backPressCount by one.
 */
package com.teltario.camera.burst;

import android.content.DialogInterface;

import com.teltario.camera.R;

final class ApplyPhotoClickListener implements
        DialogInterface.OnClickListener {
    ApplyPhotoClickListener(BurstMainPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.waitDialog = owner.showWaitDialog(
                owner.activity, R.string.menu_wait);
        owner.startWorkerThread(owner.saveRunnable);
        owner.backPressCount--;
    }

    final BurstMainPage owner;

}
