package com.teltario.camera.burst;

/**
 * Touch callbacks of a burst slot strip (down, up, tap, long tap on a slot), plus the selection
 * change a pie strip reports. Every callback does nothing unless a subclass overrides it.
 */
public abstract class BurstSelectionListener {
    public void onDown(int index) {
    }

    public void onUp() {
    }

    public void onSingleTap(int index) {
    }

    public void onLongTap(int index) {
    }

    public void onSelectionChanged(int index) {
    }
}
