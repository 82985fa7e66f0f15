/*
 * Handles the asynchronous result of a Play services panorama query. On success it stores the
 * returned viewer intent on the activity, then shows or hides the panorama button and sets
 * panoramaAvailable to match. Failures are only logged.
 */
package com.teltario.miniviewer;

import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.panorama.PanoramaApi.PanoramaResult;

final class PanoramaResultCallback implements ResultCallback {
    private final PhotoViewActivity activity;

    PanoramaResultCallback(final PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Result result) {
    	PanoramaResult panoramaResult = (PanoramaResult) result;
        // Without a button there is nothing to show or hide, so the result is dropped and
        // panoramaViewerIntent keeps its old value.
        if (this.activity.panoramaButton == null) {
            Log.e("MiniViewer", "PhotoViewActivity, mPanoListener mPlayPanoramaIntent=null");
            return;
        }
        // A failed status also leaves the intent, the flag and the button unchanged.
        if (!panoramaResult.getStatus().isSuccess()) {
            Log.e("MiniViewer", "PhotoViewActivity, mPanoListener error: " + panoramaResult);
            return;
        }
        // A successful result may still carry a null intent; that case hides the button below.
        this.activity.panoramaViewerIntent = panoramaResult.getViewerIntent();
        // panoramaAvailable always matches the button's visibility.
        if (this.activity.panoramaViewerIntent == null) {
            this.activity.panoramaAvailable = false;
            this.activity.panoramaButton.setVisibility(View.GONE);
        } else {
            this.activity.panoramaAvailable = true;
            this.activity.panoramaButton.setVisibility(View.VISIBLE);
        }
        Log.v("MiniViewer", "PhotoViewActivity, mPanoListener found viewerIntent: " + String.valueOf(this.activity.panoramaViewerIntent));
    }
}
