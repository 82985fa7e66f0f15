/*
 * Worker-thread job behind the done button. It saves all files, then copies the best photo if it
 * is selected, or else the current photo. It sets the activity result to OK with that path, or to
 * CANCELED when the path is null. Finally it sends message 101 to the page's UI handler.
 */
package com.teltario.camera.burst;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

final class DoneTask implements Runnable {
    final TimeShiftBurstPage page;

    DoneTask(TimeShiftBurstPage h) {
        page = h;
    }

    @Override
    public final void run() {
        page.saveAllFiles(false);
        // Non-null only when a best index exists, the select button is on, and the copy succeeded.
        String filename = page.getSelectedPhotoPath();
        if (filename == null) {
            filename = page.saveActivePhoto();
        }
        Intent intent = new Intent();
        intent.putExtra("FILE_PATH", filename);
        page.setResult(filename != null ? (Activity.RESULT_OK) : (Activity.RESULT_CANCELED), intent);
        Log.w("BurstViewer", "main page, mDoneTask nofity finished, path="
                                   + (filename != null ? (filename) : ("null")));
        Message message = new Message();
        message.what = 101;
        page.uiHandler.sendMessage(message);
    }
}
