/*
 * Runs the defocus step off the UI thread and hands the result back. onPreExecute opens the
 * feature controller. doInBackground runs doDefocus on imagePath with the given blur level and, on
 * success, loads a scaled bitmap of that file. onPostExecute closes the controller and sends
 * message 81 carrying the bitmap, or only message 82 when paused or when there is no bitmap.
 */
package com.teltario.camera.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.util.Utility;

final class DefocusAsyncTask extends AsyncTask<Object, Void, Object> {
    final DefocusView view;

    DefocusAsyncTask(DefocusView defocusView) {
        this.view = defocusView;
    }

    /**
     * The byte argument is ignored; this delegates to the one-argument constructor.
     */
    DefocusAsyncTask(DefocusView defocusView, byte unused) {
        this(defocusView);
    }

    @Override
    protected final void onPreExecute() {
        this.view.openFeatureController();
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Element 0 is the Integer that execute() was given, the blur level.
        if (this.view.defocusLib.doDefocus(this.view.imagePath, ((Integer) params[0]).intValue(), this.view.mOrientation) == 0) {
            // With a null model or controller this falls through to return null even though
            // doDefocus succeeded.
            if (!(this.view.mModel == null || this.view.mController == null)) {
                return Utility.loadScaledBitmap(this.view.imagePath, this.view.mModel.getDisplayLarger(), this.view.mModel.getDisplayDensity());
            }
        } else {
            Log.d("CameraApp", "DefocusAsyncTask doRefocus failed");
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        Log.d("CameraApp", "DefocusAsyncTask, onPostExecute start");
        this.view.closeFeatureController();
        // A paused activity or a null bitmap (a failed defocus or a missing model or controller)
        // sends only message 82 and skips the bitmap message.
        if (this.view.pausedByActivity || bitmap == null) {
            Log.d("CameraApp", "DefocusAsyncTask, ActivityPausing!!! update gallery icon");
            if (this.view.mController != null) {
                ControllerMessages.sendEmptyMessage(this.view.mController, 82);
                return;
            }
            return;
        }
        CameraAppController.setOrientationOverride(CameraAppController.getOrientationOverride());
        Message msg = Utility.obtainMessage(bitmap, 0, 0, 81);
        // The bitmap message goes out only when mController is set; otherwise the bitmap is
        // dropped.
        if (this.view.mController != null) {
            ControllerMessages.sendMessage(this.view.mController, msg);
        }
        Log.d("CameraApp", "DefocusAsyncTask, bmp decode done MSG_CAPTURING_FINISH SEND");
    }
}
