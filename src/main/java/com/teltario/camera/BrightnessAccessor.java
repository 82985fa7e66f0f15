/*
 * Abstracts reading and writing one float brightness level, which the light sensor code uses as
 * its shared value.
 */
package com.teltario.camera;

public interface BrightnessAccessor {

    float getBrightness();

    void setBrightness(float level);
}
