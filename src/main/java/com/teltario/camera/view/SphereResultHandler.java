/*
 * Is created through the no-argument Handler constructor, so it runs on the looper of the thread
 * that builds it. It unpacks message 1, whose obj is a List with the frame bytes at index 0 and
 * the gyro floats at index 1, into a SphereProcessor.processFrame call. Other messages are
 * ignored.
 */
package com.teltario.camera.view;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class SphereResultHandler extends Handler {
    final SphereProcessor processor;
    SphereResultHandler(SphereProcessor sphereProcessor) {
        this.processor = sphereProcessor;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                SphereProcessor.processFrame(this.processor, (byte[]) ((List) msg.obj).get(0), (float[]) ((List) msg.obj).get(1));
                return;
            default:
                return;
        }
    }
}
