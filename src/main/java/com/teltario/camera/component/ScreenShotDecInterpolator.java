/*
 * Mirrored curve 1 - (1 - t)^6: fast start, slow finish, 0.5 gives 0.984375.
 */
package com.teltario.camera.component;

import android.view.animation.Interpolator;

public class ScreenShotDecInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float x = t;
        return 1.0f - (float) Math.pow((1.0f - x), 6);
    }
}
