package com.teltario.camera.component.tiltshift;

/**
 * Interface for listening to changes in the position of the mask effect.
 */
public interface TiltShiftListener {

    /**
     * Used to update the on-screen gradient, if one is present.
     *
     * @param x X position of the center of the in-focus region, measured in
     *            pixels
     * @param y Y position of the center of the in-focus region, measured in
     *            pixels
     * @param a Angle of the in-focus strip
     * @param r Radius of the in-focus region, measured in pixels
     */
    public void onGradientChanged(
            float x, float y, float a, float r,
            float shaderX, float shaderY, float shaderOffset, float shaderRadius);

    /**
     * Used to set the shader's linear gradient.
     */
    public void onLinearGradientSet(float shaderX, float shaderY, float shaderOffset,
            float shaderRadius);

    /**
     * Gives the radial centre and radius in source coordinates, matching the shader values of
     * onLinearGradientSet.
     */
    public void onRadialGradientSet(float shaderX, float shaderY, float shaderRadius);


}
