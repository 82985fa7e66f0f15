/*
 * After a media scan finishes, posts message 18 to the controller with the file's uri, path, EXIF
 * orientation and an animation flag.
 */
package com.teltario.camera.control;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.File;

import com.teltario.camera.ControllerMessages;
import com.teltario.camera.util.Utility;

//
// .onScanCompleted
//
final class PartyScanCompletedListener implements
        MediaScannerConnection.OnScanCompletedListener {

    final PartyModeControl partyControl;

    PartyScanCompletedListener(PartyModeControl control) {
        partyControl = control;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Log.v("CameraApp", "party mode scan complete, path = " + path
                + "; uri = " + uri);

        // Any message 18 still queued is removed before posting, so a burst of scans delivers only
        // the last one.
        int orientation = Utility.getExifOrientation2(path);

        // remove previous message
        ControllerMessages.removeMessages(partyControl.mController, 18);

        Bundle data = new Bundle();
        // The scanner gives a null uri when the file was not added; a file uri built from the path
        // is used instead.
        data.putString("imageUri", (uri != null ? uri
                : Uri.fromFile(new File(path))).toString());
        data.putString("filePath", path);

        // orientation of content
        data.putInt("orientation", orientation);

        data.putBoolean("animation", true);

        Message msg = Utility.obtainMessage(data, 0, 0, 18);

        // send message
        ControllerMessages.sendMessage(partyControl.mController, msg);
    }
}
