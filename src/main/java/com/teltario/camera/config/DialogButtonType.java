/*
 * Dialog button kinds: cancel, copy, OK and done.
 */
package com.teltario.camera.config;

public enum DialogButtonType {
    BUTTON_CANCEL,
    BUTTON_COPY,
    BUTTON_OK,
    BUTTON_DONE
}
