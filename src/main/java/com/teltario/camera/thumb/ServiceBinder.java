/*
 * Binder that carries a PostProcessingService reference, so whoever holds the binder can reach the
 * service object directly.
 */
package com.teltario.camera.thumb;

import android.os.Binder;

public final class ServiceBinder extends Binder {
    final PostProcessingService service;

    public ServiceBinder(PostProcessingService service) {
        super();
        this.service = service;
    }

    public final PostProcessingService getService() {
        return this.service;
    }
}
