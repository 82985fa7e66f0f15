/*
 * Dialog button handler on a BurstMainPage that reads imageGroup and saveRunnable from the owner
 * and passes the save to owner.startWorkerThread once the check marks are cleared.
 */
package com.teltario.camera.burst;

import android.content.DialogInterface;

/**
 * 
 * Unselect all selected pictures, then start the save task.
 * 
 */

final class ClearCheckedClickListener implements
        DialogInterface.OnClickListener {

    ClearCheckedClickListener(BurstMainPage cl) {
        this.owner = cl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // A missing group or image list counts as size 0, which skips the loop but still starts
        // the save.
        int size = (owner.imageGroup != null && owner.imageGroup.images != null) 
                ? owner.imageGroup.images.size() : 0;

        if (size > 0) {
            for (BurstImage image : owner.imageGroup.images) {
                if (image != null && image.isChecked()) {
                    image.setChecked(false);
                }
            }
        }
        owner.startWorkerThread(owner.saveRunnable);
    }

    final BurstMainPage owner;
}
