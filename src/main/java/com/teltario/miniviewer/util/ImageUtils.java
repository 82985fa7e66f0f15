package com.teltario.miniviewer.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.teltario.miniviewer.loaders.PhotoBitmapLoaderInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers of the viewer's loaders.
 */
public final class ImageUtils {
    private static final String TAG = "MiniViewer";

    private ImageUtils() {
    }

    /**
     * The bitmap turned by degrees (clockwise). recycleSource frees the source once a new bitmap
     * was made. 0 degrees gives the source itself.
     */
    public static Bitmap rotateBitmap(Bitmap source, int degrees, boolean recycleSource) {
        if (source == null || degrees % 360 == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
        if (recycleSource && rotated != source) {
            source.recycle();
        }
        return rotated;
    }

    /** The photo's EXIF, null when the file can't be read. */
    public static ExifInterface getExifInterface(String path) {
        try {
            return new ExifInterface(path);
        } catch (IOException e) {
            Log.e(TAG, "ImageUtils, cannot read EXIF of " + path);
            return null;
        }
    }

    /**
     * Decodes the picture at uri so that neither side exceeds maxSize (halving as needed). A failed
     * decode gives status 1 and no bitmap.
     */
    public static PhotoBitmapLoaderInterface.BitmapResult createLocalBitmap(ContentResolver resolver,
            Uri uri, int maxSize) {
        PhotoBitmapLoaderInterface.BitmapResult result = new PhotoBitmapLoaderInterface.BitmapResult();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            int sample = 1;
            while (maxSize > 0 && (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize)) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = resolver.openInputStream(uri);
            try {
                result.bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            result.status = result.bitmap != null ? 0 : 1;
        } catch (IOException | OutOfMemoryError | SecurityException e) {
            Log.e(TAG, "ImageUtils, createLocalBitmap failed for " + uri + ": " + e);
            result.bitmap = null;
            result.status = 1;
        }
        return result;
    }
}
