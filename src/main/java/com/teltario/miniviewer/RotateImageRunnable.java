/*
 * Rotates the single current photo by a given number of degrees, the one-file counterpart of
 * RotateBucketRunnable. The file path comes from static PhotoViewActivity state: the storage
 * choice, the subfolder flag and name, and currentFileName. The MediaStore id comes from
 * currentPhotoUri, so all of that must be set before this runs. The callback is posted on mHandler
 * whatever happens.
 */
package com.teltario.miniviewer;

import android.content.ContentValues;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import java.io.File;
import java.io.IOException;

final class RotateImageRunnable implements Runnable {
    private final Runnable callback;
    private final PhotoViewActivity activity;
    private final int rotation;

    RotateImageRunnable(final PhotoViewActivity activity, final int rotation, final Runnable callback) {
        this.activity = activity;
        this.rotation = rotation;
        this.callback = callback;
    }

    public final void run() {
        try {
            int currentRotation = 0;
            String photoPath;
            if (!PhotoViewActivity.useExternalStorage) {
                // The subfolder is used only when subfolderFlag equals "1" and a name is set;
                // otherwise the file sits directly in the camera folder, whose path is joined to
                // the name without an added separator.
                if (PhotoViewActivity.subfolderFlag != null && PhotoViewActivity.subfolderFlag.equals("1") && PhotoViewActivity.subfolderName != null) {
                    photoPath = SampleProvider.internalCameraPath + PhotoViewActivity.subfolderName + "/" + PhotoViewActivity.currentFileName;
                } else {
                    photoPath = SampleProvider.internalCameraPath + PhotoViewActivity.currentFileName;
                }
            } else {
            	String mediaPath = this.activity.getExternalCameraPath();
                if (PhotoViewActivity.subfolderFlag != null && PhotoViewActivity.subfolderFlag.equals("1") && PhotoViewActivity.subfolderName != null) {
                	photoPath = mediaPath + PhotoViewActivity.subfolderName + "/" + PhotoViewActivity.currentFileName;
                } else {
                	photoPath = mediaPath + PhotoViewActivity.currentFileName;
                }
            }
            // An unreadable file throws IOException here, which skips all updates; only the stack
            // trace is printed.
            ExifInterface exifInterface = new ExifInterface(photoPath);
            // As in the bucket version, codes 6, 8 and 3 map to 90, 270 and 180, and every other
            // code leaves 0.
            switch (exifInterface.getAttributeInt("Orientation", 0)) {
                case 6:
                    currentRotation = 90;
                    break;
                case 8:
                    currentRotation = 270;
                    break;
                case 3:
                    currentRotation = 180;
                    break;
            }
            Uri uri = Media.EXTERNAL_CONTENT_URI;
            ContentValues contentValues = new ContentValues();
            // For example, current 270 plus rotation 180 gives 450 % 360 = 90; a negative sum such
            // as -90 is raised to 270.
            int newRotation = (currentRotation + this.rotation) % 360;
            if (newRotation < 0) {
                newRotation += 360;
            }
            // A failed save is only logged; the MediaStore row is still updated with the new
            // orientation.
            try {
                exifInterface.setAttribute("Orientation", PhotoViewActivity.access$6600(this.activity, newRotation));
                exifInterface.saveAttributes();
                PhotoViewActivity.currentOrientation = String.valueOf(newRotation);
            } catch (IOException ex) {
                Log.v("MiniViewer", "PhotoViewActivity, cannot set exif data: " + photoPath);
                ex.printStackTrace();
            }
            contentValues.put("_size", (new File(photoPath)).length());
            // The id is the last path segment of currentPhotoUri, so a URI ending in /media/42
            // gives 42. A non-numeric segment throws NumberFormatException, which escapes this
            // method after the finally posts the callback.
            int photoId = Integer.parseInt((Uri.parse(PhotoViewActivity.currentPhotoUri).getPathSegments()).get((Uri.parse(PhotoViewActivity.currentPhotoUri).getPathSegments()).size() - 1));
            contentValues.put("orientation", newRotation);
            this.activity.getContentResolver().update(uri, contentValues, "_id=?", new String[]{String.valueOf(photoId)});
            this.activity.getContentResolver().notifyChange(uri, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The callback is queued even after a failure, so the caller is always told the work
            // has ended.
            this.activity.mHandler.postDelayed(this.callback, 0L);
        }
    }
}
