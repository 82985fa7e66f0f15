/*
 * A mutable integer min and max pair, both zero until set, tied to the ProConfig that made it.
 */
package com.teltario.camera.config;

public final class IntRange {
    final ProConfig config;

    public int min;

    public int max;
    
    public IntRange(ProConfig config) {
        this.config = config;
        min = 0;
        max = 0;
    }
}
