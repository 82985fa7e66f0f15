/*
 * Wraps a call to CamParamFileManager.writeParams with a stream fixed at construction, so the
 * write can run later on whatever thread executes it.
 */
package com.teltario.camera;

import java.io.FileOutputStream;

final class FileWriteRunnable implements java.lang.Runnable {

    FileWriteRunnable(CamParamFileManager manager, FileOutputStream outputStream) {
        this.manager = manager;
        this.outputStream = outputStream;
    }

    @Override
    public final void run() {
        this.manager.writeParams(this.outputStream);
    }

    final CamParamFileManager manager;
    final FileOutputStream outputStream;
}
