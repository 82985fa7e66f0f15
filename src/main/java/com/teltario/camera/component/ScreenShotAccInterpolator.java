/*
 * Easing curve returning t to the sixth power: slow start, 0.5 gives 0.015625.
 */
package com.teltario.camera.component;

import android.view.animation.Interpolator;

public class ScreenShotAccInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float x = t;
        return (float) Math.pow(x, 6);
    }
}
