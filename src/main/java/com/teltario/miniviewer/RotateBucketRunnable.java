/*
 * Rotates every image in one MediaStore bucket by a given number of degrees. Each new value goes
 * both to the file's EXIF orientation tag and to the MediaStore orientation column. For each row,
 * newest first, the current EXIF rotation is added to the requested rotation and normalised into 0
 * to 359. When the work ends or fails, the callback is posted on activity.mHandler, even when the
 * query returns null.
 */
package com.teltario.miniviewer;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import java.io.File;
import java.io.IOException;

final class RotateBucketRunnable implements Runnable {
    private final String bucketId;
    private final Runnable callback;
    private final PhotoViewActivity activity;
    /**
     * Degrees added to each image's current rotation; negative values turn the other way.
     */
    private final int rotation;

    RotateBucketRunnable(final PhotoViewActivity activity, final String bucketID,
            final int rotation, final Runnable callback) {
    	this.activity = activity;
    	this.bucketId = bucketID;
        this.rotation = rotation;
        this.callback = callback;
    }

    public final void run() {
        try {
            final Uri uri = Media.EXTERNAL_CONTENT_URI;
            final String [] photoProjection={
            		Media._ID,
            		Media.BUCKET_ID,
            		Media.TITLE,
            		Media.DISPLAY_NAME,
            		Media.DATE_TAKEN,
            		Media.DATA
            	};
            final Cursor cursor = this.activity.getContentResolver().query(uri, photoProjection, "bucket_id=?", new String [] { this.bucketId }, "datetaken DESC, _id DESC");
            // The return still passes through the outer finally, so the callback is posted.
            if (cursor == null) {
                return;
            }
            Log.v("MiniViewer", "PhotoViewActivity, photo #: " + cursor.getCount());
            try {
                final int noRotation = 0;
                IOException openFailure = null;
                // Both columns are in the projection (_data is Media.DATA), so the indices are
                // valid.
                final int idColumnIndex = cursor.getColumnIndex("_id");
                final int dataColumnIndex = cursor.getColumnIndex("_data");
                while (cursor.moveToNext()) {
                    int currentRotation = noRotation;
                    final String filePath = cursor.getString(dataColumnIndex);
                    Log.v("MiniViewer", "PhotoViewActivity, filePath=" + filePath);
                    // An IOException here skips this row: the remaining rows are still rotated, and
                    // the first such failure is reported once the loop ends.
                    final ExifInterface exifInterface;
                    try {
                        exifInterface = new ExifInterface(filePath);
                    }
                    catch (IOException ex) {
                        Log.v("MiniViewer", "PhotoViewActivity, cannot read exif data: " + filePath);
                        if (openFailure == null) {
                            openFailure = ex;
                        }
                        continue;
                    }
                    // EXIF codes 6, 8 and 3 become 90, 270 and 180 degrees. Any other code,
                    // including the default 0 for a missing tag, stays at 0.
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
                    Log.v("MiniViewer", "PhotoViewActivity, filePath=" + filePath + " rotate=" + currentRotation);
                    final Uri mediaUri = Media.EXTERNAL_CONTENT_URI;
                    final ContentValues contentValues = new ContentValues();
                    // Java's % keeps the sign of the sum, so a negative result is shifted up. For
                    // example, current 90 with rotation -180 gives -90, which becomes 270.
                    int newRotation = (currentRotation + this.rotation) % 360;
                    if (newRotation < 0) {
                        newRotation += 360;
                    }
                    Log.v("MiniViewer", "PhotoViewActivity, rotation=" + newRotation);
                    try {
                        // The result of access$6600 for the new angle is written as the tag value.
                        // A failed save is logged, and this row's MediaStore update still runs.
                        exifInterface.setAttribute("Orientation", PhotoViewActivity.access$6600(this.activity, newRotation));
                        exifInterface.saveAttributes();
                        // currentOrientation is a static shared with the activity; after the loop
                        // it holds the rotation of the last row whose EXIF save succeeded.
                        PhotoViewActivity.currentOrientation = String.valueOf(newRotation);
                    }
                    catch (IOException ex) {
                        Log.v("MiniViewer", "PhotoViewActivity, cannot set exif data: " + filePath);
                        ex.printStackTrace();
                    }
                    // The file length is read after the EXIF save, because rewriting the tag
                    // rewrites the file.
                    contentValues.put("_size", (new File(filePath)).length());
                    final int photoId = cursor.getInt(idColumnIndex);
                    contentValues.put("orientation", newRotation);
                    // Each row is updated by its _id and a change is notified per row, so
                    // observers may see one event per image.
                    this.activity.getContentResolver().update(mediaUri, contentValues, "_id=?", new String[] { String.valueOf(photoId) });
                    this.activity.getContentResolver().notifyChange(mediaUri, null);
                }
                // Rethrown only after every row has been tried; the outer catch just prints it.
                if (openFailure != null) {
                    throw openFailure;
                }
            }
            finally {
                // The cursor is closed before the callback is posted in the outer finally.
                cursor.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Posting with zero delay runs the callback on mHandler's thread rather than on the
            // thread that ran this runnable.
            this.activity.mHandler.postDelayed(this.callback, 0L);
        }
    }
}
