/*
 * Receives counter-change messages on the assistant's background looper. Only while
 * AssistantController.DEBUG is set, it hands the counter name and value to a StatsChecker together
 * with the controller's current menu mode.
 */
package com.teltario.camera.assistant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AssistantHandler extends Handler {

    final AssistantController controller;
    private StatsChecker statsChecker = null;

    AssistantHandler(AssistantController controller, Looper looper, AssistantController ac) {

        super(looper);
        this.controller = controller;
        statsChecker = new StatsChecker(ac);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj instanceof String) {
            String counterName = (String) msg.obj;

            int value = msg.arg1;
            int what = msg.what;

            if (AssistantController.DEBUG)
                statsChecker.onCounterChanged(controller.menuMode, counterName, value);

        }
    }
}
