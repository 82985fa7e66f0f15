/*
 * Builds the LightSensorManager off the calling thread and stores it in app.brightnessController,
 * using the threshold from CameraCustomizeFeature.
 */
package com.teltario.camera;

import com.teltario.camera.feature.CameraCustomizeFeature;

final class BrightnessInitThread extends Thread {

    BrightnessInitThread(MirrorApp app, BrightnessAccessor accessor) {

        super();

        this.app = app;
        this.brightness = accessor;
    }

    @Override
    public final void run() {

        // Thread.run does nothing here because no Runnable target was passed to super().
        super.run();

        this.app.brightnessController = new LightSensorManager(app, brightness,
                CameraCustomizeFeature.getScreenBrightnessThreshold());
    }

    final MirrorApp app;
    final BrightnessAccessor brightness;
}
