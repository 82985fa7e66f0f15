/*
 * Runs on the UI thread to push the stored brightness level, kept on a 0 to 255 scale, into the
 * activity window as a percentage.
 */
package com.teltario.camera;

final class BrightnessApplyRunnable implements java.lang.Runnable {

    BrightnessApplyRunnable(LightSensorHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        boolean ready = (this.handler.manager.getActivity() == null) ? false
                : this.handler.manager.brightness == null ? false : true;

        // Skips when the activity has been collected or onDispatch has cleared the accessor.
        if (!ready) return;

        float level = this.handler.manager.brightness.getBrightness();
        // Example: a stored 180 becomes 180 * 100 / 255 ≈ 70.6, which setWindowBrightnessPercent
        // turns into a window brightness of about 0.706.
        level = level * 100f / 255f;
        LightSensorManager.setWindowBrightnessPercent(this.handler.manager.getActivity(), level);
    }

    final LightSensorHandler handler;
}
