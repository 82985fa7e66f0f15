/*
 * Exposes MirrorApp.brightness as a BrightnessAccessor, so code holding the accessor reads and
 * writes that field directly.
 */
package com.teltario.camera;

final class MirrorAppBrightness
        implements
        BrightnessAccessor {

    MirrorAppBrightness(MirrorApp app) {
        this.app = app;
    }

    @Override
    public final float getBrightness() {
        return this.app.brightness;
    }

    @Override
    public final void setBrightness(float level) {
        this.app.brightness = level;
        return;
    }

    final MirrorApp app;
}
