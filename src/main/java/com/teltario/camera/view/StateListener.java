/*
 * Callback with one boolean; UiMessageHandler passes true on messages 3, 5 and 6.
 */
package com.teltario.camera.view;

interface StateListener {
    void onStateChanged(boolean state);
}
