/*
 * Clears the controller's shutterKeyPressed flag through the receiver it holds, so
 * HardwareKeyReceiver acts on the next "up" key again.
 */
package com.teltario.camera;

final class ResetKeyRunnable implements Runnable{

    final HardwareKeyReceiver receiver;

    ResetKeyRunnable(HardwareKeyReceiver receiver){
        super();
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        receiver.controller.shutterKeyPressed = false;
    }
}
