/*
 * Runs on the Timer's background thread and only posts message 1 to the button's handler.
 */
package com.teltario.camera.component;

import java.util.TimerTask;

final class BlinkTask extends TimerTask {
    public final void run() {
        button.mHandler.sendEmptyMessage(1);
    }
    final BlinkingImageTextButton button;


    BlinkTask(BlinkingImageTextButton owner) {
        super();
        button = owner;
    }
}
