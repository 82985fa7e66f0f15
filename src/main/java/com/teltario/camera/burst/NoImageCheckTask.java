/*
 * Polling task that, while the owner is resumed, reposts itself every 1.5 seconds until the
 * window's pending work is cancelled and the last image path exists.
 */
package com.teltario.camera.burst;

import android.util.Log;

final class NoImageCheckTask implements Runnable {
    final SubBarView owner;

    NoImageCheckTask(SubBarView slotView) {
        owner = slotView;
    }

    @Override
    public final void run() {
        if (owner.photoSlots != null) {
            // Short-circuit: the file check runs only once tryCancelPending returns true.
            if (!owner.photoSlots.tryCancelPending() || !owner.isAllImageExisting()) { 
                if (owner.resumed && owner.handler != null) {
                    owner.handler.postDelayed(owner.noImageTask, 1500L);
                }
            } else {
                Log.v("BurstViewer", "album view, burst mCheckNoImageTask all image checked");
            }
        }
    }
}
