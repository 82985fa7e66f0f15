/*
 * Runs the native defocus on the captured pair and writes the result to a new JPEG in the camera
 * directory, named from the model and the current time. If the file exists, imagePath points to
 * it. Below API level 21, EXIF is restored and a media record is inserted and broadcast. Message
 * 64 is then sent; if the file is missing, message 66 is sent and pictureCount is set to -1.
 */
package com.teltario.camera.view;

import android.os.Build;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.thumb.ImageStorage;
import com.teltario.camera.util.Utility;

import java.io.File;

final class DefocusSaveRunnable implements Runnable {
    final DefocusView view;

    DefocusSaveRunnable(DefocusView defocusView) {
        this.view = defocusView;
    }

    @Override
    public final void run() {
        String path = String.format("%s/%s%s", new Object[]{ImageStorage.cameraDirPath, Utility.buildFileName(this.view.activity, this.view.mModel, System.currentTimeMillis()), ".jpg"});
        long startTime = System.currentTimeMillis();
        Log.d("CameraApp", "[Perf] jni doDefocus ++ entertime ");
        // With no library the result is 0, and the outcome rests only on whether the file exists.
        int result = this.view.defocusLib != null ? this.view.defocusLib.doDefocus(path, this.view.jpegQuality, this.view.mOrientation) : 0;
        Log.d("CameraApp", "[Perf] jni doDefocus -- elapsetime = " + (System.currentTimeMillis() - startTime));
        Log.d("CameraApp", "defocusview, doThread res = " + result);
        // A nonzero result sets pictureCount to -1, but if the file was still written, success
        // message 64 follows.
        if (result != 0) {
            this.view.pictureCount = -1;
        }
        if (new File(path).exists()) {
            this.view.imagePath = path;
            Log.d("CameraApp", "defocusview, startDoDefocusThread file exits = " + path);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                long dateTaken = System.currentTimeMillis();
                this.view.restoreExif(this.view.imagePath);
                // The inserted record's URI is stored in slot 2 of imageUris, broadcast, and set
                // as the result URI.
                this.view.imageUris[2] = Utility.insertImageRecord(this.view.activity, "image/jpeg", this.view.mModel.getLocation(), this.view.imagePath, dateTaken, CameraAppController.getOrientationOverride(), null);
                Utility.broadcastNewPicture(this.view.mController.getActivity(), this.view.imageUris[2]);
                this.view.mModel.setResultUri(this.view.imageUris[2], 0);
            }
            ControllerMessages.sendEmptyMessage(this.view.mController, 64);
            return;
        }
        Log.d("CameraApp", "defocusview, file not exits");
        ControllerMessages.sendEmptyMessage(this.view.mController, 66);
        this.view.pictureCount = -1;
    }
}
