package com.teltario.camera.view;

/**
 * Ticker playback states; this view sets PLAYING, PAUSED and STOPPED but never INIT.
 */
public enum CameraSelfShotsView$STATE {
    INIT,
    PLAYING,
    PAUSED,
    STOPPED;
}
