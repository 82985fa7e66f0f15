package com.teltario.miniviewer;

import android.os.Binder;

/**
 * Binder that hands bound clients the PreloadProcessingService itself.
 */
public final class ServiceBinder extends Binder {
    public final PreloadProcessingService service;

    public ServiceBinder(PreloadProcessingService service) {
        this.service = service;
    }

    public final PreloadProcessingService getService() {
        return service;
    }
}
