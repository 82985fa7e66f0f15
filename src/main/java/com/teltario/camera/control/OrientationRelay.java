/*
 * Relays each orientation reading from the platform's OrientationEventListener to every
 * OrientationObserver in the SensorControl's orientationListeners, passing the degrees unchanged
 * (0 to 359, or ORIENTATION_UNKNOWN when the device lies flat).
 */
package com.teltario.camera.control;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.Iterator;

public final class OrientationRelay extends OrientationEventListener {
    private SensorControl registry;
    private boolean mEnabled = false;

    public OrientationRelay(Context context, SensorControl reg) {
        super(context);
        registry = reg;
    }

    /**
     * Any exception from disable is swallowed so teardown does not throw.
     */
    public final void onDispatch() {
        try {
            registry = null;
            disable();
        } catch (Exception e) {
        }
    }

    @Override
    public synchronized void disable() {
        super.disable();
        mEnabled = false;
    }

    /**
     * The flag keeps repeated enable calls from registering again until disable clears it.
     */
    @Override
    public synchronized void enable() {
        if (!mEnabled)
            super.enable();
        mEnabled = true;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // Null after onDispatch, so readings that arrive later are dropped.
        if (registry != null) {
            Iterator<OrientationObserver> iterator = registry.orientationListeners.iterator();
            while (iterator.hasNext()) {
                OrientationObserver observer = iterator.next();
                observer.onOrientationChanged(orientation);
            }
        }
    }
}
