/*
 * Carries one video save from VideoSaver.enqueue to its run method: the values to insert, the
 * resulting uri, a path or descriptor for reading a frame, and an array for a failure code.
 */
package com.teltario.camera.thumb;

import android.content.ContentValues;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

final class SaveRequest2 {
    int[] resultCodes;
    ContentValues contentValues;
    Uri videoUri;
    StringBuffer filePath;
    ParcelFileDescriptor parcelFd;

    private SaveRequest2() {
        super();
    }

    SaveRequest2(byte unused) {
        this();
    }
}
