/*
 * Callbacks for flash start, finish and error events.
 */
package com.teltario.camera.component.usb;

public interface FlashStateListener {
    void onFlashStart();
    void onFlashFinish();
    void onFlashError();
}
