/*
 * Receives tick messages and, for code 1, bumps the owning button's blink counter and invalidates
 * it so onDraw runs again; other codes are ignored.
 */
package com.teltario.camera.component;

import android.os.Handler;
import android.os.Message;

final class BlinkHandler extends Handler {
    final BlinkingImageTextButton button;


    public final void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;

            case 1:
                button.blinkCount = button.blinkCount + 1L;
                button.invalidate();
                break;
        }
    }


    BlinkHandler(BlinkingImageTextButton owner) {
        super();
        button = owner;
    }
}
