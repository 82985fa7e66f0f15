/*
 * Passed to the media scanner when the defocus result is deleted; once the scan completes, it asks
 * the view to reload its gallery thumbnail and logs the scanned path and the uri the scanner
 * returned.
 */
package com.teltario.camera.view;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

final class DefocusScanListener implements MediaScannerConnection.OnScanCompletedListener {

    private static final String TAG = "CameraApp";

    private final DefocusView defocusView;

    DefocusScanListener(DefocusView defocusView) {
        this.defocusView = defocusView;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        defocusView.refreshAfterDelete();

        Log.i(TAG, "[Defocus][Delete]Scanned " + path + ":");
        Log.i(TAG, "[Defocus][Delete]-> uri=" + uri);
    }
}
