package com.teltario.camera.cambase;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 100 and 2000 must match MSG_QUERY_DETECT_MODE_RESULT and DETECT_MODE_QUERY_INTERVAL in
 * SmartSceneManager.
 */
class SmartSceneManager$SmartSceneHandler extends Handler {
    final SmartSceneManager outer;
    SmartSceneManager$SmartSceneHandler(SmartSceneManager outer, Looper looper) {
        super(looper);
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                outer.queryDetectMode();
                // Re-arms the next poll only while the manager still holds a handler.
                // releaseHandler() clears it to end the cycle.
                if (outer.mSmartSceneHandler != null) {
                    outer.mSmartSceneHandler.sendEmptyMessageDelayed(100, 2000L);
                }
                break;
        }
    }
}
