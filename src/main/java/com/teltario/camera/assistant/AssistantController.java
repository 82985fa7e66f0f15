/*
 * Keeps usage counters for the camera and forwards each change to a background handler. Counts
 * live in an AssistantModel that is loaded from preferences at construction. increaseCount,
 * setCount and incrementMenuMode update the model, then post a Message carrying the key and new
 * value to an AssistantHandler on its own HandlerThread, which can pass it to a StatsChecker for
 * tips shown through the AssistantNotifier. onDispatch must come last: it saves the counts, stops
 * the thread and drops the model's and notifier's references.
 */
package com.teltario.camera.assistant;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraParam;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.util.Utility;

public final class AssistantController {

    private AssistantModel model = null;
    private AssistantNotifier notifier = null;

    private HandlerThread handlerThread = null;
    protected AssistantHandler handler = null;

    private CameraAppController mController = null;


    /**
     * Gates the handler's StatsChecker call; while it is false, posted counter messages are
     * received but produce no tips.
     */
    public static boolean DEBUG = false;


    /**
     * Written by incrementMenuMode on the caller's thread and read by AssistantHandler on the
     * handler thread when it checks stats.
     */
    Mode menuMode = null;

    public AssistantController(Context context, CameraAppController controller) {
        mController = controller;
        model = new AssistantModel(context);
        notifier = new AssistantNotifier(mController);

        if( handler == null ){
                handlerThread = new HandlerThread("AssistantController Handler Thread");
                handlerThread.start();

                // The notifier is created before this line because the handler's StatsChecker
                // reads it through getNotifier in its constructor.
                handler = new AssistantHandler(this, handlerThread.getLooper(), this);
        }

        model.load();
    }

    public final int getCount(String key) {
        return model.get(key);
    }

    public final void incrementMenuMode() {
        menuMode = mController.getModel().getMenuMode(MenuType.MENU_CAMERA);
        if (menuMode != null) {
            // The camera mode's ordinal picks its suffix, giving the same "Mode." key that
            // AssistantModel.load registered; because the key starts with "Mode.", the model's put
            // also adds one to TOTAL.
            String key = "Mode." + CameraParam.sModeValueSuffixList[menuMode.ordinal()];
            model.increase(key);

            int value = getCount(key);
            // The handler reads the counter name from obj and the new count from arg1.
            Message msg = Utility.obtainMessage(key, value, 0, 2);

            if (handler != null)
                handler.sendMessage(msg);
        }
    }

    public final void increaseCount(String key) {

        model.increase(key);
        int value = getCount(key);

        Message msg = Utility.obtainMessage(key, value, 0, 2);
        if (handler != null)
            handler.sendMessage(msg);
    }

    public final void resetCount(String key) {
        // Unlike setCount, no message is posted, so a reset never reaches the stats check; a
        // "Mode." key still bumps TOTAL through the model's put.
        model.put(key, 0);
    }

    public final void setCount(String key, int value) {

        model.put(key, value);

        Message msg = Utility.obtainMessage(key, value, 0, 1);
        if (handler != null)
            handler.sendMessage(msg);
    }

    public final AssistantNotifier getNotifier() {
        return notifier;
    }

    public final void onDispatch() {

        // Saving runs before model.onDispatch, which clears the Context that save needs to open
        // the preferences.
        model.save();

        if (handlerThread != null) {
            handlerThread.interrupt();
            handlerThread.quit();
            handlerThread = null;
        }
        if (handler != null) {
            handler = null;
        }

        if( model != null)
            model.onDispatch();

        if( notifier != null)
            notifier.onDispatch();
    }
}
