/*
 * Maps input to x·(s+1)/(s+x) for strength s, a decelerating curve with 0→0 and 1→1; at strength
 * 0.5, input 0.5 gives 0.75.
 */
package com.teltario.camera.burst;

final class EaseInterpolator {

    public EaseInterpolator(float amount) {
        strength = amount;
    }

    public final float getInterpolation(float input) {
        float a = 1f - strength / (strength + input);
        float b = 1f - strength / (strength + 1f);
        return a / b;
    }

    private float strength = 0.5f;
}
