/*
 * Injects one key press, down then up, for the given key code on its own named thread, because
 * Instrumentation's synchronous send methods refuse to run on the main thread; failures are only
 * logged.
 */
package com.teltario.camera;

import android.app.Instrumentation;
import android.util.Log;

final class KeySendThread extends Thread {

    KeySendThread(TestControl control, String threadName, int keyCode) {
        super(threadName);
        this.control = control;
        this.keyCode = keyCode;
    }

    @Override
    public final void run() {
        try {
            Instrumentation instrumentation = new Instrumentation();
            instrumentation.sendKeyDownUpSync(this.keyCode);
        } catch(Exception e) {
            Log.e("CameraApp", "TestControl, when sendKeyDownUpSync", e);
        }
    }

    final TestControl control;
    final int keyCode;
}
