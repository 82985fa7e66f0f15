/*
 * Handles OK on the discard dialog. It marks the viewer confirmed, so cleanup keeps no image and
 * returns only beauty settings, then starts the save worker.
 */
package com.teltario.camera.burst;

import android.content.DialogInterface;
import android.os.Message;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    
    final BeautyBurstViewer activity;
    
    ConfirmClickListener(BeautyBurstViewer activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.confirmed = true;
        // Message 100 reaches the UI handler only when startWorkerThread reports that the worker
        // started.
        if (activity.startWorkerThread(activity.saveRunnable)) {
            Message message = new Message();
            message.what = 100;
            this.activity.uiHandler.sendMessage(message);
        }
    }
    
}
