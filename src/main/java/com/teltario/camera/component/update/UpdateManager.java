/*
 * Stops the update machinery in one call: onDispatch disconnects the server connection, drops the
 * pending runnable from the handler queue, then interrupts and quits the worker thread. Each step
 * is null-checked, so it may run when any part was never created.
 */
package com.teltario.camera.component.update;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.net.HttpURLConnection;

public final class UpdateManager {

	protected HandlerThread updateThread;
	protected Handler updateHandler;
    protected HttpURLConnection serverConnection;

	private Runnable pendingRunnable;

    public final void onDispatch() {
        if (serverConnection != null) {
            serverConnection.disconnect();
            Log.v("CameraApp", "UpdateManager, disconnect from server");
        }
        if (updateHandler != null) {
            updateHandler.removeCallbacks(pendingRunnable);
        }
        if (updateThread != null && updateThread.isAlive()) {
            updateThread.interrupt();
            updateThread.quitSafely();
        }
        Log.v("CameraApp", "CameraAppController, Update Manager Thread end");
    }
}
