package com.teltario.camera.component;

import android.view.animation.Interpolator;

/**
 * EaseOut, raises the inverse of the input to the sixth power, and inverses the output.
 * <p>
 * For signal from 0 to 1, an Ease-Out Interpolator specifies a progress that rapidly increases.
 */
public final class EaseOutInterpolator implements Interpolator {

    /**
     * This mirrors the ease-in curve, so 0.5 maps to 0.984375, near the end.
     */
    @Override
    public float getInterpolation(float input) {
        return 1 - (float)Math.pow(1 - input, 6);
    }

}
