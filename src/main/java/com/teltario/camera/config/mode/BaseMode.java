package com.teltario.camera.config.mode;

import android.content.Context;

public abstract class BaseMode {
    public BaseMode(Context context) {}

    /**
     * Check if we are ready to capture photos.
     *
     * @return TRUE if we are ready to capture photos.
     */
    public boolean isStartCaptureReady() {
        // By default capture is always ready; subclasses may override this to hold capture back.
        return true;
    }
}
