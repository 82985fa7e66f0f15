/*
 * A still-photo mode that reports itself ready to start a capture at any time, with no condition
 * checked.
 */
package com.teltario.camera.view.mode;

import android.content.Context;

import com.teltario.camera.config.mode.BaseMode;

public class StillMode extends BaseMode {
    public StillMode(Context activity) {
        super(activity);
    }

    @Override
    public boolean isStartCaptureReady() {
        return  true;
    }
}
