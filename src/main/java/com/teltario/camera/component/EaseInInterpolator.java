package com.teltario.camera.component;

import android.view.animation.Interpolator;

/**
 * EaseIn, raises the input to the sixth power.
 * <p>
 * For signal from 0 to 1, an Ease-In Interpolator specifies a progress that slowly increases.
 */
public final class EaseInInterpolator implements Interpolator {

    /**
     * The input is raised to the sixth power, so 0.5 maps to 0.015625.
     */
    @Override
    public float getInterpolation(float input) {
        return (float)Math.pow(input, 6);
    }
}
