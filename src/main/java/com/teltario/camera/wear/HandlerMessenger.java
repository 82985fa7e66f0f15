/*
 * Forwards one signal to the app handler as empty message 2; when that handler is null it finishes
 * the activity held by ActivityHolder instead.
 */
package com.teltario.camera.wear;

import android.os.Handler;

final class HandlerMessenger implements Runnable {
    final RemoteManager manager;

    HandlerMessenger(RemoteManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Handler uiHandler = this.manager.appHandler.getHandler();
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(2);
        } else {
            ActivityHolder.getActivity().finish();
        }
    }
}
