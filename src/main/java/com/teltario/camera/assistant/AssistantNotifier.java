/*
 * Turns tip text into a Message with code 60 and routes it through ControllerMessages to the
 * camera app controller; onDispatch drops that controller reference.
 */
package com.teltario.camera.assistant;

import android.os.Message;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.util.Utility;

public final class AssistantNotifier {

    private CameraAppController mController;

    public AssistantNotifier(CameraAppController controller) {
        mController = controller;
    }

    public final void showMessage(String message) {
        Message msg = Utility.obtainMessage(message, 0, 0, 60);
        ControllerMessages.sendMessage(mController, msg);
    }

    public final void onDispatch() {
        mController = null;
    }

}
