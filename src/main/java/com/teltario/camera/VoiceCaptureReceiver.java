package com.teltario.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.teltario.camera.util.Utility;

/**
 * The voice agent's take-photo command (VoiceCommandReceiver's CAMERA_COMMAND broadcast with the
 * capture flag) reaches the running camera here: it shoots as on a camera key press and release.
 */
final class VoiceCaptureReceiver extends BroadcastReceiver {

    final CameraAppController controller;

    VoiceCaptureReceiver(CameraAppController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra(VoiceCommandReceiver.VOICE_COMMAND_CAPTURE_FLAGS, false)) {
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                ControllerMessages.sendMessage(controller, Utility.obtainMessage(
                        new KeyEvent(action, KeyEvent.KEYCODE_CAMERA), KeyEvent.KEYCODE_CAMERA, 0, 12));
            }
        }
    }
}
