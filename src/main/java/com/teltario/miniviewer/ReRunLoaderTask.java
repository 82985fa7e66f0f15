package com.teltario.miniviewer;

/**
 * Runs the service's loader on its schedule thread, then lets the viewer requery the list.
 */
final class ReRunLoaderTask implements Runnable {
    private final PreloadProcessingService service;

    ReRunLoaderTask(PreloadProcessingService service) {
        this.service = service;
    }

    public final void run() {
        service.reRunScheduled = false;
        service.startLoader();
        PreloadManager.getInstance().requery();
    }
}
